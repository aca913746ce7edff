/*
 * Turns a per-item content-type function into an index-based one by applying it to items[index].
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

class HdHomeItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
