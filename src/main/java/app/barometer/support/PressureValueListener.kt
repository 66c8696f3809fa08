package app.barometer.support

/** A target of the value dialog that takes the chosen value with the unit it is given in. */
interface PressureValueListener {
    fun onPressureValueSelected(i18Units: String, value: Float, requestCode: Int)
}
