/*
 * Decides which alert, if any, should fire for a series of chart pressure samples. evaluateAlerts
 * builds one ValuesProvider from the data and passes it to evaluateDefinition, first for every
 * user-defined alert and then, only if none of those matched, for the built-in rule definitions
 * whose category is enabled. evaluateDefinition compares a definition's thresholds against either
 * the pressure change over its recent-hours window or the current pressure. It returns an
 * EvaluationResult holding the match flag and the change it used. The mutable Result collects the
 * chosen rule, its rise in millibars and that EvaluationResult.
 */
package app.alerts

import android.content.Context
import net.garvotec.android.apps.barometer.model.ChartItem
import net.garvotec.android.apps.barometer.model.AlertCategory
import net.garvotec.android.apps.barometer.model.AlertDefinition
import net.garvotec.android.apps.barometer.model.AlertRuleDefinition
import net.garvotec.android.apps.barometer.model.customalerts.PressureChangeType
import net.garvotec.android.apps.barometer.model.customalerts.PressureComparator
import net.garvotec.android.apps.barometer.model.customalerts.SecondaryConditionOperator
import net.garvotec.android.apps.barometer.model.customalerts.SecondaryConditionPressureComparator
import units.PressureConverter

object AlertEvaluator {

    fun evaluateAlerts(context: Context, data: List<ChartItem>, alertCategories: Array<AlertCategory>, customAlerts: HashSet<AlertDefinition>, considerAltitude: Boolean): Result {
        var alertRuleDefinition: AlertRuleDefinition? = null
        var evaluationResult: EvaluationResult? = null
        // Result starts with no rule, zero change and no evaluation result, and is returned as is
        // when nothing matches.
        val result = Result(alertRuleDefinition, 0.0f, evaluationResult)

        // One provider is shared by every evaluation below, so all definitions are judged against
        // the same data and altitude setting.
        val valuesProvider = AlertRuleDefinition.ValuesProvider(data, considerAltitude)

        if (customAlerts.size > 0) {
            // first check if custom alerts are here - only enter loop if there is any
            for (alertDefinition in customAlerts) {
                val _evaluationResult = evaluateDefinition(context, valuesProvider, alertDefinition)
                // This loop does not stop at a match, so a later matching custom alert overwrites
                // an earlier one; with a HashSet the winner depends on iteration order, not
                // insertion order.
                if (_evaluationResult.isMatching) {
                    result.rule = AlertRuleDefinition(alertDefinition.notificationTitle, alertDefinition.notificationText, alertDefinition)
                    result.evaluationResult = _evaluationResult
                    val ruleChange = _evaluationResult.change
                    // The window's rise() is recorded whatever the definition tests, including
                    // fall, steady or absolute-level rules.
                    result.changeMilliBars = ruleChange?.rise() ?: 0f
                }
            }
        }

        if (result.rule == null) { // if no custom rule matched, evaluate the default alerts

            // Built-in rules are tried in enum declaration order and, unlike the custom loop, the
            // first match wins because of the break.
            for (alertRuleDefinition3 in AlertRuleDefinition.values()) {
                var shouldEvaluate = false
                val definitionCategory = alertRuleDefinition3.alertCategory

                // A linear scan of the enabled categories; an empty array means no built-in rule
                // is evaluated.
                for (category in alertCategories) {
                    if (definitionCategory == category) {
                        shouldEvaluate = true
                        break
                    }
                }

                if (shouldEvaluate && alertRuleDefinition3.alertCategory != AlertCategory.CUSTOM) { // custom are already evaluated above
                    // ruleDefinition is force-unwrapped, so every enabled non-CUSTOM built-in must
                    // have one or this throws NullPointerException.
                    val _evaluationResult2 = evaluateDefinition(context, valuesProvider, alertRuleDefinition3.ruleDefinition!!)
                    if (_evaluationResult2.isMatching) {
                        result.rule = alertRuleDefinition3
                        result.evaluationResult = _evaluationResult2
                        result.changeMilliBars = _evaluationResult2.change?.rise() ?: 0f
                        break
                    }
                }
            }
        }

        return result
    }

    /**
     * When the provider yields no change for the window, this returns a non-matching result with a
     * null change; otherwise the change is attached whether or not the definition matched.
     */
    fun evaluateDefinition(context: Context, valuesProvider: AlertRuleDefinition.ValuesProvider, definition: AlertDefinition): EvaluationResult {
        var result = EvaluationResult(false, null)

        val pressureChange = definition.pressureChange

        val nHoursChange = valuesProvider.nHoursChange(context, definition.recentHours)

        if (nHoursChange != null) {

            // Absolute thresholds (GOES_ABOVE, GOES_BELLOW and the secondary condition) are
            // compared against this converted value directly, with no conversion of the threshold
            // fields.
            val currentPressureInDesiredUnit = PressureConverter.convert(context, nHoursChange.currentPlace, valuesProvider.currentPressure)

            if (pressureChange == PressureChangeType.FALL || pressureChange == PressureChangeType.RISE) {
                var changeInMbars: Float
                if (pressureChange == PressureChangeType.RISE || pressureChange == PressureChangeType.FALL) {
                    // Mapping RISE to rise() and FALL to fall() lets one set of threshold
                    // comparisons serve both directions.
                    changeInMbars = if (pressureChange == PressureChangeType.RISE) nHoursChange.rise() else nHoursChange.fall()
                } else {
                    throw AssertionError("Unexpected value of pressure change type: $pressureChange")
                }
                val pressureComparison = definition.pressureComparator
                // Every bound is inclusive: BETWEEN 1 and 3 matches a change of 1.0 or 2.5 but not
                // 3.5, and ABOVE 2 matches exactly 2.0.
                val matchesDefinition = if (pressureComparison == PressureComparator.BETWEEN) {
                    changeInMbars >= definition.pressureChangeValueMilliBars && changeInMbars <= definition.pressureChangeValueMilliBars2
                } else if (pressureComparison == PressureComparator.BELLOW) {
                    changeInMbars <= definition.pressureChangeValueMilliBars
                } else if (pressureComparison == PressureComparator.ABOVE) {
                    changeInMbars >= definition.pressureChangeValueMilliBars
                } else {
                    throw UnsupportedOperationException("Unsupported pressure comparator: ${pressureComparison!!}")
                }
                if (matchesDefinition) {
                    // ALWAYS accepts any primary match, while ONLY_WHEN also requires the current
                    // pressure to be strictly below or above the secondary value, so ONLY_WHEN
                    // BELLOW 1000 fails at exactly 1000.
                    val isMatchingSecondaryCondition = if (definition.secondaryConditionOperator == SecondaryConditionOperator.ALWAYS) {
                        true
                    } else if (definition.secondaryConditionOperator == SecondaryConditionOperator.ONLY_WHEN) {
                        val secondaryConditionPressureComparator = definition.secondaryConditionComparator
                        if (secondaryConditionPressureComparator == SecondaryConditionPressureComparator.BELLOW) {
                            currentPressureInDesiredUnit < definition.secondaryConditionPressureValueMilliBars
                        } else if (secondaryConditionPressureComparator == SecondaryConditionPressureComparator.ABOVE) {
                            currentPressureInDesiredUnit > definition.secondaryConditionPressureValueMilliBars
                        } else {
                            throw AssertionError("Unsupported value of secondary condition comparator: " + definition.secondaryConditionComparator!!)
                        }
                    } else {
                        throw AssertionError("Unexpected value of secondary condition")
                    }
                    // The result matches only when both the primary comparison and the secondary
                    // condition hold.
                    result = EvaluationResult(isMatchingSecondaryCondition, nHoursChange)
                } else {
                    result = EvaluationResult(false, nHoursChange)
                }
            } else if (pressureChange == PressureChangeType.GOES_ABOVE) {
                // The comparison is strict: with a threshold of 1020, a current value of 1020 does
                // not match and 1020.1 does.
                result = EvaluationResult(currentPressureInDesiredUnit > definition.pressureValueMilliBars, nHoursChange)
            } else if (pressureChange == PressureChangeType.GOES_BELLOW) {
                result = EvaluationResult(currentPressureInDesiredUnit < definition.pressureValueMilliBars, nHoursChange)
            } else if (pressureChange == PressureChangeType.STEADY) {
                // STEADY ignores the comparator and thresholds; the absolute fall must be under
                // 0.2, so a fall of 0.15 or -0.15 matches but 0.2 does not.
                val matches = Math.abs(nHoursChange.fall()) < 0.2
                result = EvaluationResult(matches, nHoursChange)
            } else {
                throw AssertionError("Unexpected pressure change: ${pressureChange!!}")
            }
        }
        return result
    }
}
