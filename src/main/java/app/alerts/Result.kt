/*
 * Mutable outcome of AlertEvaluator.evaluateAlerts, holding the chosen rule, its change in
 * millibars and its evaluation result, which can be written to and restored from a Parcel.
 */
package app.alerts

import android.os.Parcel
import android.os.Parcelable
import net.garvotec.android.apps.barometer.model.AlertRuleDefinition

data class Result(var rule: AlertRuleDefinition?,
                  var changeMilliBars: Float,
                  var evaluationResult: EvaluationResult?) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Result> = ResultCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable field is preceded by a 0/1 presence flag, and ResultCreator must read rule,
     * float, then evaluation result in exactly this order or every later field is misread.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (rule == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            rule!!.writeToParcel(dest, flags)
        }
        dest.writeFloat(changeMilliBars)
        if (evaluationResult == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            evaluationResult!!.writeToParcel(dest, flags)
        }
    }
}
