/*
 * Produces a value on demand, chosen by kind. Kind 0 inflates the subscription screen and builds
 * its binding, looking up each required child in turn. At the first child that is missing, it
 * throws NullPointerException naming that view's resource. Kind 1 turns a Java retention
 * annotation's first argument into a map holding one retention enum value. Other kinds turn a Java
 * target annotation's argument into a map of allowed targets. In kinds 1 and 2, an argument that
 * cannot be mapped gives an empty map.
 */
package app.subscription

import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import databinding.ActivitySubscriptionBinding
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.iab.activity.AbstractSubscriptionActivity
import net.garvotec.android.commons.iab.view.SubscriptionView
import net.garvotec.android.commons.uilib.view.FullScreenLoadingView
import net.garvotec.android.commons.uilib.view.GenericRadioButtonsGroup
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaAnnotationMapper
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaAnnotationTargetMapper
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaRetentionAnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaTargetAnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaArrayAnnotationArgument
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaEnumValueAnnotationArgument
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.constants.EnumValue
import kotlin.reflect.jvm.internal.impl.builtins.StandardNames
import com.karumi.dexter.R as DexterR
import viewbinding.ViewLookup

/**
 *
 *  Lazily computed values: the subscription screen binding and the argument maps
 *  of Java retention and target annotations.
 *
 */
class SubscriptionSupplier(private val any: Any, private val kind: Int) : () -> Any {

    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                val view = (any as AbstractSubscriptionActivity).layoutInflater
                    .inflate(R.layout.activity_subscription, null, false)
                // id is updated before each lookup, so the exception after the run block names the
                // view that was not found.
                var id = R.id.activity_subscription_btn_subscribe
                run {
                    // return@run leaves only the run block, which falls through to the throw
                    // below.
                    val button = ViewLookup.findChildViewById(view, id) as Button? ?: return@run
                    id = R.id.activity_subscription_change_text
                    val text = ViewLookup.findChildViewById(view, id) as TextView? ?: return@run
                    id = DexterR.id.content
                    val scrollView = ViewLookup.findChildViewById(view, id) as ScrollView? ?: return@run
                    id = R.id.featuresGroup
                    val featuresGroup = ViewLookup.findChildViewById(view, id) as LinearLayout? ?: return@run
                    id = R.id.loadingIndicator
                    val fullScreenLoadingView =
                        ViewLookup.findChildViewById(view, id) as FullScreenLoadingView? ?: return@run
                    id = R.id.subscriptionsGroup
                    val genericRadioButtonsGroup =
                        ViewLookup.findChildViewById(view, id) as GenericRadioButtonsGroup? ?: return@run
                    id = R.id.yearly
                    // The yearly view must be present but is not passed into the binding.
                    ViewLookup.findChildViewById(view, id) as SubscriptionView? ?: return@run
                    // This return leaves invoke with the finished binding. The layout's root must
                    // be a FrameLayout, or the cast fails.
                    return ActivitySubscriptionBinding(
                        view as FrameLayout,
                        button,
                        text,
                        scrollView,
                        featuresGroup,
                        fullScreenLoadingView,
                        genericRadioButtonsGroup
                    )
                }
                throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(id))
                )
            }
            1 -> {
                val descriptor = any as JavaRetentionAnnotationDescriptor
                // A first argument that is not an enum value, or is absent, gives null and leads
                // to an empty map.
                val argument = descriptor.firstArgument as? JavaEnumValueAnnotationArgument
                val retention = argument?.let {
                    // entryName!! throws if the entry has no name. A name missing from
                    // retentionNameList gives null.
                    JavaAnnotationTargetMapper.retentionNameList[it.entryName!!.asString()]
                }
                val value = if (retention != null) {
                    // Builds an enum value of the standard annotationRetention class whose entry
                    // name matches the mapped retention.
                    EnumValue(
                        ClassId.topLevel(StandardNames.FqNames.annotationRetention),
                        Name.identifier(retention.name)
                    )
                } else {
                    null
                }
                // The result is either an empty map or a map with one entry keyed by
                // RETENTION_ANNOTATION_VALUE.
                value?.let { mapOf(JavaAnnotationMapper.RETENTION_ANNOTATION_VALUE to it) } ?: emptyMap<Name, Any>()
            }
            else -> {
                val descriptor = any as JavaTargetAnnotationDescriptor
                val argument = descriptor.firstArgument
                // An array argument maps all of its elements, and a single enum argument is
                // wrapped in a one-element list. Any other argument gives null.
                val value = when (argument) {
                    is JavaArrayAnnotationArgument ->
                        JavaAnnotationTargetMapper.mapJavaTargetArguments(argument.elements)
                    is JavaEnumValueAnnotationArgument ->
                        JavaAnnotationTargetMapper.mapJavaTargetArguments(listOf(argument))
                    else -> null
                }
                // A null mapping gives an empty map. Otherwise the map has one entry keyed by
                // TARGET_ANNOTATION_ALLOWED_TARGETS.
                value?.let { mapOf(JavaAnnotationMapper.TARGET_ANNOTATION_ALLOWED_TARGETS to it) } ?: emptyMap<Name, Any>()
            }
        }
    }
}
