/*
 * Keeps a table of built-in theme keys paired with their descriptors, plus two sets that class
 * theme keys as dark or light. isDarkTheme maps a descriptor back to its key by scanning
 * ThemeUtils.getThemes(), then checks that key against the dark set first and the light set
 * second. The sets also list keys absent from the table, such as theme_default and
 * theme_dark_purple, so classification depends on the keys ThemeUtils returns, not on the table.
 */
package app.barometer.support;

import java.util.Map;
import java.util.Set;

import kotlin.Pair;

import net.garvotec.android.apps.barometer.R;

import themes.ThemeDescriptor;
import themes.ThemeUtils;

public abstract class ThemeRegistry {
    /**
     * Each pair holds a key and a descriptor built from a name string resource, a base style, a
     * flag that is true only for the EXT entries, three further style resources and a trailing 0.
     */
    public static final Pair<String, ThemeDescriptor>[] themes = new Pair[]{
            new Pair<>("LIGHT", new ThemeDescriptor(R.string.theme_name_light, R.style.AppTheme, false, R.style.AppTheme_PreferencesActivity_Wallpaper, R.style.AppTheme_NoActionBar_Wallpaper, R.style.AppTheme_NoActionBar, 0)),
            new Pair<>("DARK", new ThemeDescriptor(R.string.theme_name_dark, R.style.AppTheme_Dark, false, R.style.AppTheme_Dark_Wallpaper, R.style.AppTheme_Dark_NoActionBar_Wallpaper, R.style.AppTheme_Dark_NoActionBar, 0)),
            new Pair<>("TEAL_ORANGE", new ThemeDescriptor(R.string.theme_name_orange_teal, R.style.AppTheme_TealOrange, false, R.style.AppTheme_TealOrange_PreferencesActivity_Wallpaper, R.style.AppTheme_TealOrange_NoActionBar_Wallpaper, R.style.AppTheme_TealOrange_NoActionBar, 0)),
            new Pair<>("EXT1", new ThemeDescriptor(R.string.theme_name_gray_orange, R.style.AppTheme_ThemeExt1, true, R.style.AppTheme_ThemeExt1_PreferencesActivity_Wallpaper, R.style.AppTheme_ThemeExt1_NoActionBar_Wallpaper, R.style.AppTheme_ThemeExt1_NoActionBar, 0)),
            new Pair<>("EXT2", new ThemeDescriptor(R.string.theme_name_blue_red, R.style.AppTheme_ThemeExt2, true, R.style.AppTheme_ThemeExt2_PreferencesActivity_Wallpaper, R.style.AppTheme_ThemeExt2_NoActionBar_Wallpaper, R.style.AppTheme_ThemeExt2_NoActionBar, 0)),
            new Pair<>("EXT3", new ThemeDescriptor(R.string.theme_name_peas, R.style.AppTheme_ThemeExt3, true, R.style.AppTheme_ThemeExt3_PreferencesActivity_Wallpaper, R.style.AppTheme_ThemeExt3_NoActionBar_Wallpaper, R.style.AppTheme_ThemeExt3_NoActionBar, 0)),
            new Pair<>("EXT4", new ThemeDescriptor(R.string.theme_name_black_orange_dark, R.style.AppTheme_ThemeExt4, true, R.style.AppTheme_ThemeExt4_Wallpaper, R.style.AppTheme_ThemeExt4_NoActionBar_Wallpaper, R.style.AppTheme_ThemeExt4_NoActionBar, 0)),
            new Pair<>("EXT5", new ThemeDescriptor(R.string.theme_name_pink_black, R.style.AppTheme_ThemeExt5, true, R.style.AppTheme_ThemeExt5_PreferencesActivity_Wallpaper, R.style.AppTheme_ThemeExt5_NoActionBar_Wallpaper, R.style.AppTheme_ThemeExt5_NoActionBar, 0)),
            new Pair<>("EXT6", new ThemeDescriptor(R.string.theme_name_dark_peas, R.style.AppTheme_ThemeExt6, true, R.style.AppTheme_ThemeExt6_Wallpaper, R.style.AppTheme_ThemeExt6_NoActionBar_Wallpaper, R.style.AppTheme_ThemeExt6_NoActionBar, 0)),
    };

    /**
     * A key found here makes isDarkTheme return true; a key in neither set makes it throw.
     */
    public static final Set<String> darkThemeNames = kotlin.collections.SetsKt.setOf(new String[]{
            "DARK",
            "EXT6",
            "EXT4",
            "theme_default",
            "theme_material_me",
            "theme_dark_purple",
            "theme_dark_gray",
            "theme_dark_cherry",
            "theme_dark_plum",
            "theme_dark_blue_gray"
    });

    /**
     * Consulted only after darkThemeNames, so a key listed in both sets would be reported as dark.
     */
    public static final Set<String> lightThemeNames = kotlin.collections.SetsKt.setOf(new String[]{
            "LIGHT",
            "EXT5",
            "TEAL_ORANGE",
            "EXT1",
            "EXT2",
            "EXT3",
            "theme_default_light",
            "theme_purple_name",
            "theme_light_gray",
            "theme_light_peas",
            "theme_light_cherry",
            "theme_light_plum",
            "theme_light_blue_gray"
    });

    /**
     * Requires a descriptor that appears as a value in ThemeUtils.getThemes(); otherwise it throws
     * rather than guessing light or dark.
     */
    public static final boolean isDarkTheme(ThemeDescriptor themeDescriptor) {
        Set<Map.Entry<String, ThemeDescriptor>> availableThemes = ThemeUtils.getThemes().entrySet();
        Map.Entry<String, ThemeDescriptor> themeDescriptorEntry = null;
        // Matches with equals and stops at the first hit, so if two keys hold equal descriptors
        // the map's iteration order decides which key is used.
        for (Map.Entry<String, ThemeDescriptor> candidateEntry : availableThemes) {
            if (themeDescriptor.equals(candidateEntry.getValue())) {
                themeDescriptorEntry = candidateEntry;
                break;
            }
        }
        // No matching entry, or a null key, falls through to the final throw.
        if (themeDescriptorEntry != null) {
            String themeId = themeDescriptorEntry.getKey();
            if (themeId != null) {
                if (darkThemeNames.contains(themeId)) {
                    return true;
                } else if (lightThemeNames.contains(themeId)) {
                    return false;
                } else {
                    // The descriptor was found but its key is in neither set; the message carries
                    // both descriptor and key.
                    throw new UnsupportedOperationException("I don't know whether theme " + themeDescriptor + "/" + themeId + " is dark or light");
                }
            }
        }
        throw new UnsupportedOperationException("I don't know how to handle theme " + themeDescriptor);
    }
}
