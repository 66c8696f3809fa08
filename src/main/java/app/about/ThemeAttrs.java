package app.about;

import net.garvotec.android.apps.barometer.R;

/**
 * Styleable attribute id arrays.
 */
public abstract class ThemeAttrs {
    /**
     * Each array's length matches its name; final fixes only the reference, so callers can still
     * overwrite elements.
     */
    public static final int[] singleAttrIds = {2130969003};
    public static final int[] pairAttrIds = {2130969114, 2130969115};
    public static final int[] tripleAttrIds = {2130969227, 2130969228, 2130969229};
    // aapt here numbers attrs under type 1, so the arrays the build's views read name their attrs
    public static final int[] quintAttrIds = {R.attr.fsmvActionButtonLabel, R.attr.fsmvActionButtonTint, R.attr.fsmvIcon, R.attr.fsmvIconTint, R.attr.fsmvMessage};
    public static final int[] nonetAttrIds = {2130969633, 2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969639,
            2130969640, 2130970215};
    public static final int[] sextetAttrIds = {2130969950, 2130969951, 2130969952, 2130969953, 2130969954, 2130969955};
}
