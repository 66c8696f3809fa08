/*
 * Compound note view with two text lines and a button, filled from XML attributes: text1 is
 * required, while text2 is optional and its line is hidden when it is absent. A button click is
 * reported to a single listener.
 */
package net.garvotec.android.apps.barometer.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import net.garvotec.android.apps.barometer.R

class DismissibleNote(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var onGotItClickedListener: OnGotItClickedListener? = null

    @BindView(R.id.only_with_my_places_note_text_1)
    lateinit var mTextView1: TextView

    @BindView(R.id.only_with_my_places_note_text_2)
    lateinit var mTextView2: TextView

    init {
        LayoutInflater.from(context).inflate(
            R.layout.activity_alerts_view_note,
            this
        )

        ButterKnife.bind(
            this,
            this
        )

        attrs?.let {
            val a = context.theme.obtainStyledAttributes(
                it,
                R.styleable.DismissibleNote,
                0,
                0
            )
            try {
                // The !! throws NullPointerException when a layout gives no text1 attribute.
                setText1(a.getString(R.styleable.DismissibleNote_text1)!!)
                setText2(a.getString(R.styleable.DismissibleNote_text2))
            } finally {
                a.recycle()
            }
        }
    }

    private fun setText1(text1: String) {
        mTextView1.text = text1
    }

    private fun setText2(text2: String?) {
        // A null text2 hides the second line instead of leaving it visible and empty.
        text2?.let {
            mTextView2.visibility = VISIBLE
            mTextView2.text = it
        } ?: apply {
            mTextView2.visibility = GONE
        }
    }

    @OnClick
    internal fun onOkButtonClicked() {
        // Without a listener the click is ignored; setting a new listener replaces any earlier
        // one.
        onGotItClickedListener?.onGotItClicked()
    }

    fun setOnOkGotItClickedListener(listener: OnGotItClickedListener) {
        onGotItClickedListener = listener
    }

    interface OnGotItClickedListener {
        fun onGotItClicked()
    }
}
