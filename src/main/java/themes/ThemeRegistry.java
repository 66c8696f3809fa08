/*
 * Builds, once when the class loads, the fixed table of selectable themes: fourteen kotlin Pairs,
 * each a String key with a ThemeDescriptor. Order in the array is the order the entries are
 * created below. Only the first two entries are free, and only the MaterialMe entry asks for a
 * minimum API level. Nothing changes the table after the static block runs.
 */
package themes;

import kotlin.Pair;

import net.garvotec.android.apps.barometer.R;

/**
 * Abstract and holding only static state, so it cannot be instantiated directly; callers read
 * THEMES.
 */
public abstract class ThemeRegistry {

    /**
     * Raw Pair array: each first is the String key and each second a ThemeDescriptor, so readers
     * must cast both.
     */
    public static final Pair[] THEMES;

    static {
        // Arguments follow the constructor order: name string, base style, paid flag, wallpaper
        // style, wallpaper style without action bar, style without action bar, minimum API level.
        ThemeDescriptor theme1 = new ThemeDescriptor(R.string.uilib_theme_name_dark, R.style.UiLib_Theme, false, R.style.UiLib_Theme_Wallpaper, R.style.UiLib_Theme_NoActionBar_Wallpaper, R.style.UiLib_Theme_NoActionBar, 0);
        // The key "theme_default" goes with the dark base style UiLib_Theme and its "dark" name
        // string, while "theme_default_light" goes with the Light style.
        Pair pair = new Pair("theme_default", theme1);
        ThemeDescriptor theme2 = new ThemeDescriptor(R.string.uilib_theme_name_default, R.style.UiLib_Theme_Light, false, R.style.UiLib_Theme_Light_Wallpaper, R.style.UiLib_Theme_Light_NoActionBar_Wallpaper, R.style.UiLib_Theme_Light_NoActionBar, 0);
        Pair pair2 = new Pair("theme_default_light", theme2);
        // First paid entry and the only one whose minSdkInt is non-zero, 31, so a check against
        // the running API level would drop just this theme on older devices.
        ThemeDescriptor theme3 = new ThemeDescriptor(R.string.uilib_theme_name_material_me, R.style.UiLib_Theme_MaterialMe, true, R.style.UiLib_Theme_MaterialMe_Wallpaper, R.style.UiLib_Theme_MaterialMe_NoActionBar_Wallpaper, R.style.UiLib_Theme_MaterialMe_NoActionBar, 31);
        Pair pair3 = new Pair<>("theme_material_me", theme3);
        // From here on every entry is paid with minSdkInt 0, mostly in light-then-dark pairs of
        // one colour; this light purple entry uses the key "theme_purple_name".
        ThemeDescriptor theme4 = new ThemeDescriptor(R.string.uilib_theme_name_light_purple, R.style.UiLib_Theme_Light_Purple, true, R.style.UiLib_Theme_Light_Purple_Wallpaper, R.style.UiLib_Theme_Light_Purple_NoActionBar_Wallpaper, R.style.UiLib_Theme_Light_Purple_NoActionBar, 0);
        Pair pair4 = new Pair("theme_purple_name", theme4);
        ThemeDescriptor theme5 = new ThemeDescriptor(R.string.uilib_theme_name_dark_purple, R.style.UiLib_Theme_Purple, true, R.style.UiLib_Theme_Purple_Wallpaper, R.style.UiLib_Theme_Purple_NoActionBar_Wallpaper, R.style.UiLib_Theme_Purple_NoActionBar, 0);
        Pair pair5 = new Pair<>("theme_dark_purple", theme5);
        ThemeDescriptor theme6 = new ThemeDescriptor(R.string.uilib_theme_name_light_gray, R.style.UiLib_Theme_Light_Gray, true, R.style.UiLib_Theme_Light_Gray_Wallpaper, R.style.UiLib_Theme_Light_Gray_NoActionBar_Wallpaper, R.style.UiLib_Theme_Light_Gray_NoActionBar, 0);
        Pair pair6 = new Pair("theme_light_gray", theme6);
        ThemeDescriptor theme7 = new ThemeDescriptor(R.string.uilib_theme_name_dark_grey, R.style.UiLib_Theme_Gray, true, R.style.UiLib_Theme_Gray_Wallpaper, R.style.UiLib_Theme_Gray_NoActionBar_Wallpaper, R.style.UiLib_Theme_Gray_NoActionBar, 0);
        Pair pair7 = new Pair("theme_dark_gray", theme7);
        // Light peas has no matching dark entry.
        ThemeDescriptor theme8 = new ThemeDescriptor(R.string.uilib_theme_name_light_peas, R.style.UiLib_Theme_Light_Peas, true, R.style.UiLib_Theme_Light_Peas_Wallpaper, R.style.UiLib_Theme_Light_Peas_NoActionBar_Wallpaper, R.style.UiLib_Theme_Light_Peas_NoActionBar, 0);
        Pair pair8 = new Pair("theme_light_peas", theme8);
        ThemeDescriptor theme9 = new ThemeDescriptor(R.string.uilib_theme_name_light_blue_gray, R.style.UiLib_Theme_Light_BlueGray, true, R.style.UiLib_Theme_Light_BlueGray_Wallpaper, R.style.UiLib_Theme_Light_BlueGray_NoActionBar_Wallpaper, R.style.UiLib_Theme_Light_BlueGray_NoActionBar, 0);
        Pair pair9 = new Pair("theme_light_blue_gray", theme9);
        ThemeDescriptor theme10 = new ThemeDescriptor(R.string.uilib_theme_name_dark_blue_grey, R.style.UiLib_Theme_BlueGray, true, R.style.UiLib_Theme_BlueGray_Wallpaper, R.style.UiLib_Theme_BlueGray_NoActionBar_Wallpaper, R.style.UiLib_Theme_BlueGray_NoActionBar, 0);
        Pair pair10 = new Pair("theme_dark_blue_gray", theme10);
        ThemeDescriptor theme11 = new ThemeDescriptor(R.string.uilib_theme_name_light_cherry, R.style.UiLib_Theme_Light_Cherry, true, R.style.UiLib_Theme_Light_Cherry_Wallpaper, R.style.UiLib_Theme_Light_Cherry_NoActionBar_Wallpaper, R.style.UiLib_Theme_Light_Cherry_NoActionBar, 0);
        Pair pair11 = new Pair("theme_light_cherry", theme11);
        ThemeDescriptor theme12 = new ThemeDescriptor(R.string.uilib_theme_name_dark_cherry, R.style.UiLib_Theme_Cherry, true, R.style.UiLib_Theme_Cherry_Wallpaper, R.style.UiLib_Theme_Cherry_NoActionBar_Wallpaper, R.style.UiLib_Theme_Cherry_NoActionBar, 0);
        Pair pair12 = new Pair("theme_dark_cherry", theme12);
        ThemeDescriptor theme13 = new ThemeDescriptor(R.string.uilib_theme_name_light_plum, R.style.UiLib_Theme_Light_Plum, true, R.style.UiLib_Theme_Light_Plum_Wallpaper, R.style.UiLib_Theme_Light_Plum_NoActionBar_Wallpaper, R.style.UiLib_Theme_Light_Plum_NoActionBar, 0);
        Pair pair13 = new Pair("theme_light_plum", theme13);
        ThemeDescriptor theme14 = new ThemeDescriptor(R.string.uilib_theme_name_dark_plum, R.style.UiLib_Theme_Plum, true, R.style.UiLib_Theme_Plum_Wallpaper, R.style.UiLib_Theme_Plum_NoActionBar_Wallpaper, R.style.UiLib_Theme_Plum_NoActionBar, 0);
        Pair pair14 = new Pair("theme_dark_plum", theme14);
        // Array order matches creation order, so index 0 is "theme_default" and index 2 the
        // MaterialMe entry.
        THEMES = new Pair[]{pair, pair2, pair3, pair4, pair5, pair6, pair7, pair8, pair9, pair10, pair11, pair12, pair13, pair14};
    }
}
