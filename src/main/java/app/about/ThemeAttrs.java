/*
 * Holds attribute resource id groups as int arrays of sizes one, two, three, five, nine and six.
 * The abstract class has only static fields, so it serves as a constant holder.
 */
package app.about;

import net.garvotec.android.apps.barometer.R;

/**
 * Styleable attribute id arrays.
 */
public abstract class ThemeAttrs {
    // aapt here numbers attrs under type 1, so the arrays name their attrs
    public static final int[] singleAttrIds = {R.attr.ctvNumberOfColumns};
    /**
     * An attribute's position in its array is its index, e.g. esbMaxValue is index 1, so
     * reordering ids changes the later indices.
     */
    public static final int[] pairAttrIds = {R.attr.esbLabel, R.attr.esbMaxValue};
    public static final int[] tripleAttrIds = {R.attr.fvDescription, R.attr.fvIcon, R.attr.fvTitle};
    public static final int[] quintAttrIds = {R.attr.fsmvActionButtonLabel, R.attr.fsmvActionButtonTint, R.attr.fsmvIcon, R.attr.fsmvIconTint, R.attr.fsmvMessage};
    public static final int[] nonetAttrIds = {R.attr.nonetAttr1, R.attr.nonetAttr2, R.attr.nonetAttr3, R.attr.nonetAttr4,
            R.attr.nonetAttr5, R.attr.nonetAttr6, R.attr.nonetAttr7, R.attr.nonetAttr8, R.attr.nonetAttr9};
    public static final int[] sextetAttrIds = {R.attr.svDiscount, R.attr.svPeriod, R.attr.svPrice, R.attr.svRelativePrice, R.attr.svTitle, R.attr.svTrial};
}
