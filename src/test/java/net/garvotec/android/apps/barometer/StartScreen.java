/*
 * Runs as a JUnit test only so that Robolectric sets up the app. It looks up the launcher activity
 * through the package manager, starts it, lets background work settle, and prints the visible view
 * tree to standard output; Start runs this class through JUnitCore.
 */
package net.garvotec.android.apps.barometer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The host's part of the start, not a test: Robolectric creates the Application that the
 * manifest names, then this starts the activity of the MAIN/LAUNCHER filter and prints the texts
 * of its visible views.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {
    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The package filter keeps the lookup to this app's own launcher entry; the first match is
        // used, and with no match get(0) throws.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        String name = found.get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(launcherClass).setup().get();
        // let the screen's background loading finish, as it would on a device
        for (int i = 0; i < 40; i++) {
            // Forty rounds of idling plus 50 ms sleeps give background threads about two seconds
            // of real time, with posted main-thread work run between them.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("Application: " + context.getClass().getName());
        System.out.println("Screen: " + name + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Skips an invisible view together with its whole subtree. Prints a TextView's non-empty text,
     * or a leaf view's class and id entry name when it has an id, and recurses into groups with
     * the same indent, so the output is flat.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (!(view instanceof ViewGroup) && view.getId() > 0) {
            System.out.println(indent + "[" + view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId()) + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
