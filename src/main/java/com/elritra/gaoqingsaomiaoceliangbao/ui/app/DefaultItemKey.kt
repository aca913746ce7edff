package com.elritra.gaoqingsaomiaoceliangbao.ui.app

// Default lazy-list key: null lets the list fall back to the item position.
internal object DefaultItemKey : (Any) -> Any? {
    /**
     * Every item gets the null key, so item identity follows list position.
     */
    override fun invoke(item: Any): Any? = null
}
