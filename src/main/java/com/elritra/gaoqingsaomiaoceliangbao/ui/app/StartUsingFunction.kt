/*
 * Adapts ScanMeasureActions into a no-argument function that calls uBtnClickStartUsing.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

internal class StartUsingFunction(
    private val actions: ScanMeasureActions
) : () -> Unit {
    override fun invoke() = actions.uBtnClickStartUsing()
}
