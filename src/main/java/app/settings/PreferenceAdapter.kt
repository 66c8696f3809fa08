package app.settings

import android.view.View
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.PreferenceViewHolder
import androidx.preference.R

/**
 * Used only when useDefaultAdapter is false.
 */
class PreferenceAdapter(screen: PreferenceScreen) : PreferenceGroupAdapter(screen) {
    override fun onBindViewHolder(holder: PreferenceViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val preference = getItem(position)

        if (preference is PreferenceCategory) {
            // We want preference categories to extend all the way right. The caption should have proper
            // padding, though.
            BasePreferenceFragment.applyPaddingToChildren(holder.itemView)
        } else {
            // Not a preference category; so get rid of extra space where the icon would go if there
            // was one.
            preference!!
            // Layouts without an icon frame are left untouched.
            val iconFrame = holder.itemView.findViewById<View>(R.id.icon_frame)
            if (iconFrame != null) {
                // Hides the empty frame only when there is no icon, so rows with icons keep their
                // space.
                iconFrame.visibility = if (preference.icon == null) View.GONE else View.VISIBLE
            }
        }
    }
}
