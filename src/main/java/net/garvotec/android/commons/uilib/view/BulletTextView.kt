/*
 * Row view that inflates a bullet layout into itself. Its text lives in the child TextView with id
 * android.R.id.text1, which both the text property and the XML android:text attribute read or
 * write.
 */
package net.garvotec.android.commons.uilib.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import net.garvotec.android.apps.barometer.R

/**
 * Unordered list item text view.
 *
 */
class BulletTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Text of the widget. You can read or write directly.
     */
    var text: CharSequence
        get() = findViewById<TextView>(android.R.id.text1).text
        set(text) {
            findViewById<TextView>(android.R.id.text1).text = text
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.uilib_bullet_text_view, this)
        attrs?.let {
            // Only android:text is requested, so index 0 is that attribute. The typed array is
            // recycled right after use.
            context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).let { sa ->
                findViewById<TextView>(android.R.id.text1).text = sa.getText(0)
                sa.recycle()
            }
        }
    }
}
