package binding;

import android.view.View;

import butterknife.internal.Utils;

/**
 * The view lookups of generated view bindings: Butterknife's own, under the name the bindings use.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static View findRequiredView(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }
}
