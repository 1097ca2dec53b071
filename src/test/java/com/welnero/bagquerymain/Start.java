/*
 * Finds this package's MAIN/LAUNCHER activity through the package manager and builds it, then
 * builds each activity the current one starts. It stops once a screen starts nothing for three
 * seconds. It then walks that screen's view tree and the latest showing dialog, printing every
 * visible non-empty text.
 */
package com.welnero.bagquerymain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start, not a test: starts the stand-in server, launches the manifest's
 * MAIN/LAUNCHER activity under Robolectric, follows the screens the app opens until it settles
 * and prints the one then shown. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        HttpServer server = TestSupport.server(TestSupport.DATA);
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Takes the first match; this throws if the manifest declares no launcher activity.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
            Intent next = launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
            Activity activity = null;
            // Each screen the app opens is started in turn, until none opens for 3 s.
            while (next != null) {
                // The class named in each started intent is loaded by reflection and built with
                // that same intent.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                Activity shown = activity;
                // The three-second window restarts for each new screen.
                long quiet = System.currentTimeMillis() + 3000;
                next = null;
                while (next == null && System.currentTimeMillis() < quiet) {
                    // Idling the main looper delivers messages posted by the screen's background
                    // threads.
                    shadowOf(Looper.getMainLooper()).idle();
                    next = shadowOf(shown).getNextStartedActivity();
                    // The sleep gives those threads time to finish between checks.
                    Thread.sleep(50);
                }
            }
            System.out.println("== screen: " + activity.getTitle());
            print(activity.getWindow().getDecorView());
            // A dialog such as a progress spinner has its own window, outside the activity's view
            // tree.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog:");
                print(dialog.getWindow().getDecorView());
            }
        } finally {
            server.stop(0);
        }
    }

    private static void print(View view) {
        // Only the view's own flag is checked, but returning here also skips every child of a
        // hidden group.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit texts are TextViews too, so their labels and contents print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
