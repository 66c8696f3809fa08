package net.garvotec.android.commons.uilib.view.multitoggle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.ArrayRes;

/**
 * A row of toggle buttons of which one is on: the value is the index of that button, -1 when none
 * is. A tap turns its button on and reports the new value to the listener.
 */
public class MultiStateToggleButton extends LinearLayout {

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    private CharSequence[] texts = new CharSequence[0];
    private int value = -1;
    private OnValueChangedListener onValueChangedListener;

    public MultiStateToggleButton(Context context) {
        this(context, null);
    }

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** One button for each text of the array resource; the one at [selected] is on. */
    public void setElements(@ArrayRes int arrayRes, int selected) {
        texts = getResources().getTextArray(arrayRes);
        removeAllViews();
        for (int i = 0; i < texts.length; i++) {
            ToggleButton button = new ToggleButton(getContext());
            button.setText(texts[i]);
            button.setTextOn(texts[i]);
            button.setTextOff(texts[i]);
            final int index = i;
            button.setOnClickListener(v -> setValue(index));
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        value = selected;
        refreshButtons();
    }

    public void setValue(int value) {
        this.value = value;
        refreshButtons();
        if (onValueChangedListener != null) {
            onValueChangedListener.onValueChanged(value);
        }
    }

    public int getValue() {
        return value;
    }

    public CharSequence[] getTexts() {
        return texts;
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.onValueChangedListener = listener;
    }

    private void refreshButtons() {
        for (int i = 0; i < getChildCount(); i++) {
            ((ToggleButton) getChildAt(i)).setChecked(i == value);
        }
    }
}
