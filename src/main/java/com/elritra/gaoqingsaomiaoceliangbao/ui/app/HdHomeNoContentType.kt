package com.elritra.gaoqingsaomiaoceliangbao.ui.app

// Default content type for lazy list items: none.
object HdHomeNoContentType : Function1<Any?, Any?> {
    /**
     * Returning null puts every item under one shared content type.
     */
    override fun invoke(it: Any?): Any? {
        return null
    }
}
