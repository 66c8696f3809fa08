/*
 * Rebuilds an EvaluationResult from a Parcel, reading its fields in the order
 * EvaluationResult.writeToParcel writes them.
 */
package app.alerts

import android.os.Parcel
import android.os.Parcelable
import net.garvotec.android.apps.barometer.model.AlertRuleDefinition

class EvaluationResultCreator : Parcelable.Creator<EvaluationResult> {
    override fun newArray(size: Int): Array<EvaluationResult?> {
        return arrayOfNulls(size)
    }

    override fun createFromParcel(source: Parcel): EvaluationResult {
        // Any nonzero int counts as a match; a 0 presence flag means no change follows, so nothing
        // more is read.
        val matches = source.readInt() != 0
        val change: AlertRuleDefinition.Change? = if (source.readInt() == 0) null else
            AlertRuleDefinition.Change.CREATOR.createFromParcel(source)
        return EvaluationResult(matches, change)
    }
}
