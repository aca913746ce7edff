/*
 * Maps a list index to the content type computed from items[index]; an index outside items throws.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

internal class ItemContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
