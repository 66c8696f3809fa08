/*
 * Holds whether an alert definition matched and the pressure change it was judged on, and writes
 * both to a Parcel for EvaluationResultCreator to read back.
 */
package app.alerts

import android.os.Parcel
import android.os.Parcelable
import net.garvotec.android.apps.barometer.model.AlertRuleDefinition

data class EvaluationResult(val isMatching: Boolean,
                            val change: AlertRuleDefinition.Change?) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EvaluationResult> = EvaluationResultCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The match flag goes out as an int, followed by a presence flag that tells the reader
        // whether a change follows.
        dest.writeInt(if (isMatching) 1 else 0)
        if (change == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            change.writeToParcel(dest, flags)
        }
    }
}
