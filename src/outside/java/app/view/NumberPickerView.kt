/*
 * An abstract LinearLayout number picker whose settings are public fields for direct access. When
 * a listener is set, setValue reaches the place editor activity through it, recomputes that
 * activity's place diameter and calls requestMap with a new PlaceEditCallback; a null placeMap
 * skips that call.
 */
package app.view

import alert.PlaceEditCallback
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

abstract class NumberPickerView : LinearLayout {

  @JvmField var listener: OnValueChangedListener? = null
  @JvmField var viewContext: Context? = null
  @JvmField var minValue: Int = 0
  @JvmField var maxValue: Int = 0
  @JvmField var step: Int = 0
  @JvmField var defaultValue: Int = 0
  @JvmField var textColor: Int = 0
  @JvmField var textSize: Int = 0
  @JvmField var buttonColor: Int = 0
  @JvmField var buttonSize: Int = 0

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  open fun setOnValueChangedListener(listener: OnValueChangedListener?) {
    this.listener = listener
  }

  open fun setValue(value: Int) {
    // Nothing happens without a listener, and any listener set must be a PlaceEditCallback, or the
    // cast throws ClassCastException.
    val listener = this.listener
    if (listener != null) {
      // the place editor recomputes the diameter and refreshes its map
      val activity = (listener as PlaceEditCallback).activity
      activity.mPlaceInfo.diameterMeters = activity.computeDiameterMeters()
      activity.placeMap?.requestMap(PlaceEditCallback(activity))
    }
  }
}
