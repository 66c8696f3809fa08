/*
 * Restores a Result from a Parcel by mirroring Result.writeToParcel field by field.
 */
package app.alerts

import android.os.Parcel
import android.os.Parcelable
import net.garvotec.android.apps.barometer.model.AlertRuleDefinition

class ResultCreator : Parcelable.Creator<Result> {
    override fun newArray(size: Int): Array<Result?> {
        return arrayOfNulls(size)
    }

    override fun createFromParcel(source: Parcel): Result {
        // A 0 presence flag means no rule bytes were written, so the next value read is the change
        // float.
        val rule: AlertRuleDefinition? = if (source.readInt() == 0) null else AlertRuleDefinition.CREATOR.createFromParcel(
                source)
        val changeMilliBars = source.readFloat()
        val evaluationResult: EvaluationResult?
        evaluationResult = if (source.readInt() != 0) {
            EvaluationResult.CREATOR.createFromParcel(source)
        } else null
        return Result(rule, changeMilliBars, evaluationResult)
    }
}
