/*
 * Turns a distance in millimetres into a display string for the chosen unit.
 */
package com.elritra.gaoqingsaomiaoceliangbao.measure

enum class MeasureUnit(val label: String) {
    Centimeter("cm"),
    Meter("m"),
    Inch("inch"),
    Foot("ft");

    /**
     * Null gives "--"; for example, 254 mm yields "25.4 cm" or "10.00 inch".
     */
    fun format(distanceMm: Float?): String {
        if (distanceMm == null) return "--"
        return when (this) {
            Centimeter -> "%.1f cm".format(distanceMm / 10f)
            Meter -> "%.3f m".format(distanceMm / 1000f)
            Inch -> "%.2f inch".format(distanceMm / 25.4f)
            Foot -> "%.2f ft".format(distanceMm / 304.8f)
        }
    }
}
