package app.about;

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
    public static final int[] quintAttrIds = {2130969222, 2130969223, 2130969224, 2130969225, 2130969226};
    public static final int[] nonetAttrIds = {2130969633, 2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969639,
            2130969640, 2130970215};
    public static final int[] sextetAttrIds = {2130969950, 2130969951, 2130969952, 2130969953, 2130969954, 2130969955};
}
