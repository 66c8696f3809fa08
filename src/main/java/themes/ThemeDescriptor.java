/*
 * Immutable value holding one theme's resource ids: a string id for its display name, style ids
 * for the base, no-action-bar and wallpaper variants, a paid flag and a minimum API level. equals
 * and hashCode compare all seven fields, so descriptors built from the same ids are
 * interchangeable in sets and as map keys. toString lists every field inside "Theme(...)".
 */
package themes;

import text.StringFormatter;

import format.FormatUtil;

public final class ThemeDescriptor {

    /**
     * String resource id of the display name, not the name text itself.
     */
    public final int themeName;

    public final int themeResId;

    public final boolean isPaidTheme;

    public final int wallpaperThemeResId;

    public final int wallpaperNoActionBarThemeResId;

    public final int noActionBarThemeResId;

    /**
     * Lowest API level the theme needs; ThemeRegistry passes 31 for the MaterialMe entry and 0 for
     * every other entry.
     */
    public final int minSdkInt;

    public ThemeDescriptor(int themeName, int themeResId, boolean isPaidTheme, int wallpaperThemeResId, int wallpaperNoActionBarThemeResId, int noActionBarThemeResId, int minSdkInt) {
        this.themeName = themeName;
        this.themeResId = themeResId;
        this.isPaidTheme = isPaidTheme;
        this.wallpaperThemeResId = wallpaperThemeResId;
        this.wallpaperNoActionBarThemeResId = wallpaperNoActionBarThemeResId;
        this.noActionBarThemeResId = noActionBarThemeResId;
        this.minSdkInt = minSdkInt;
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity short-circuits to true; otherwise every field must match.
        if (this != obj) {
            if (!(obj instanceof ThemeDescriptor)) {
                return false;
            }
            ThemeDescriptor other = (ThemeDescriptor) obj;
            if (!(this.themeName == other.themeName && this.themeResId == other.themeResId && this.isPaidTheme == other.isPaidTheme && this.wallpaperThemeResId == other.wallpaperThemeResId && this.wallpaperNoActionBarThemeResId == other.wallpaperNoActionBarThemeResId && this.noActionBarThemeResId == other.noActionBarThemeResId && this.minSdkInt == other.minSdkInt)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with the usual multiplier of 31; the boolean contributes 1231 or 1237,
        // the values Boolean.hashCode gives, so equal descriptors always hash alike.
        return ((((((((((this.themeName * 31) + this.themeResId) * 31) + (this.isPaidTheme ? 1231 : 1237)) * 31) + this.wallpaperThemeResId) * 31) + this.wallpaperNoActionBarThemeResId) * 31) + this.noActionBarThemeResId) * 31 + this.minSdkInt;
    }

    @Override
    public final String toString() {
        // The text starts with "Theme(", not the class name; the last field and the closing
        // parenthesis are added through FormatUtil.finish.
        StringBuilder builder = StringFormatter.builderOf("Theme(themeName=", this.themeName, ", themeResId=", this.themeResId, ", isPaidTheme=");
        builder.append(this.isPaidTheme);
        builder.append(", wallpaperThemeResId=");
        builder.append(this.wallpaperThemeResId);
        builder.append(", wallpaperNoActionBarThemeResId=");
        builder.append(this.wallpaperNoActionBarThemeResId);
        builder.append(", noActionBarThemeResId=");
        builder.append(this.noActionBarThemeResId);
        builder.append(", minSdkInt=");
        return FormatUtil.finish(this.minSdkInt, ")", builder);
    }
}
