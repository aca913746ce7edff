/*
 * Maps a list index to the key function's result for items[index]; an index outside items throws.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

internal class ItemKeyLookup(
    private val key: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
