package util

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.widget.TextView
import app.alerts.ui.AlertEditorHost
import app.alerts.ui.CustomAlertDialog
import galtarex.PlaceholderLinkSpan
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * The condition sentences of the custom alert editor, with their placeholders as links: the
 * buildPlaceholderText / setPlaceholderText moved out of app.util.AppUtils (left out of the build:
 * the rest of that merged class is library internals), under the name the editor's Butterknife twin
 * (CustomAlertEditDialog) gives this role.
 */
object ConditionTextFormatter {
    // Text between a pair of '$' is a placeholder key; it is replaced by its value and made clickable
    fun buildPlaceholderText(context: Context, i: Int, map: Map<String, String>, listener: AlertEditorHost?): SpannableStringBuilder {
        var sb: StringBuilder
        var boxLength2 = 0
        var boxLength3 = 0
        val spannableStringBuilder = SpannableStringBuilder()
        val string: String = context.getString(i)
        sb = StringBuilder()
        var foundSymbo = false
        for (charAt in string) {
            if (charAt == '$') {
                if (foundSymbo) {
                    val obj = sb.toString()
                    val get: String = map[obj]
                        ?: throw IllegalArgumentException("Unable to find value for placeholder '" + obj + "', locale: " + Locale.getDefault())
                    spannableStringBuilder.append(get)
                    // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge does
                    // not extend the link.
                    spannableStringBuilder.setSpan(PlaceholderLinkSpan(listener?.let { WeakReference(it) }, obj, 1), boxLength3, boxLength3 + get.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableStringBuilder.setSpan(UnderlineSpan(), boxLength3, boxLength3 + get.length, 0)
                    // Keeps boxLength2 equal to the output length: the key and its two '$'
                    // advanced it by key length plus 2, so this leaves a net gain of the value
                    // length. For "a $k$" with k mapped to "xyz", the span covers 2 to 5 and
                    // the counter ends at 5.
                    boxLength2 -= obj.length - get.length + 2
                    foundSymbo = false
                } else {
                    // Records where the replacement will start in the output, since nothing
                    // inside the key is appended.
                    boxLength3 = boxLength2
                    foundSymbo = true
                }
                sb = StringBuilder()
            } else if (foundSymbo) {
                sb.append(charAt)
            } else {
                spannableStringBuilder.append(charAt)
            }
            boxLength2++
        }
        // A '$' with no closing partner drops the key characters after it without an error.
        return spannableStringBuilder
    }

    fun setPlaceholderText(textView: TextView, i: Int, map: Map<String, String>, customAlertDialog: CustomAlertDialog?) {
        val context: Context = textView.context
        val buildPlaceholderText: SpannableStringBuilder = buildPlaceholderText(context, i, map, customAlertDialog)
        if (customAlertDialog != null) {
            textView.text = buildPlaceholderText
        } else {
            // Without a dialog the spans are discarded by toString, so the text shows no
            // underline or links.
            textView.text = buildPlaceholderText.toString()
        }
        // A highlight colour of 0 is transparent, so tapping a link shows no highlight.
        textView.highlightColor = Color.TRANSPARENT
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
