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
    // aapt here numbers attrs under type 1, so the arrays the build's views read name their attrs
    public static final int[] tripleAttrIds = {R.attr.fvDescription, R.attr.fvIcon, R.attr.fvTitle};
    public static final int[] quintAttrIds = {R.attr.fsmvActionButtonLabel, R.attr.fsmvActionButtonTint, R.attr.fsmvIcon, R.attr.fsmvIconTint, R.attr.fsmvMessage};
    public static final int[] nonetAttrIds = {2130969633, 2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969639,
            2130969640, 2130970215};
    public static final int[] sextetAttrIds = {R.attr.svDiscount, R.attr.svPeriod, R.attr.svPrice, R.attr.svRelativePrice, R.attr.svTitle, R.attr.svTrial};
}
