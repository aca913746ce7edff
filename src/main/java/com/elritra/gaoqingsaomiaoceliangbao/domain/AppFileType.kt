/*
 * The three file kinds that records carry and that the queue formatter labels.
 */
package com.elritra.gaoqingsaomiaoceliangbao.domain

enum class AppFileType { PDF, JPG, TXT }
