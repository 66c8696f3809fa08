package preview

import android.widget.TextView
import androidx.preference.PreferenceViewHolder

object TextBinder {
    /** Shows [text] in the text view [id] of [holder], in [color]. */
    @JvmStatic
    fun bindText(holder: PreferenceViewHolder, id: Int, text: CharSequence?, color: Int) {
        val view = holder.findViewById(id) as TextView
        view.text = text
        view.setTextColor(color)
    }
}
