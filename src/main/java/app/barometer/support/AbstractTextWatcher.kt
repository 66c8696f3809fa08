package app.barometer.support

import android.text.Editable
import android.text.TextWatcher

/**
 * Abstract class that allows to skip implementation of methods that do not have to be present
 * in order to be TextWatcher.
 */
internal abstract class AbstractTextWatcher : TextWatcher {
    /**
     * Does nothing by default.
     */
    override fun afterTextChanged(s: Editable) { /* nothing by default */
    }

    /**
     * Does nothing by default.
     */
    final override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { /* nothing by default */ }

    /**
     * Does nothing by default.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { /* nothing by default */ }
}
