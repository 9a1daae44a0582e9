package org.weltetia.como;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.ComoServer;

/**
 * The app's start, not a test: it does what Android's launcher does and no more. It starts the
 * stand-in data server from stubs/ on loopback and points the app at it, starts the manifest's
 * launcher activity, follows each screen that opens, lets the background work finish, and prints
 * what the screen on top then shows. README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ComoServer server = new ComoServer(0, Paths.get("stubs", "data.json"));
        System.setProperty("como.server", server.address());
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<? extends Activity> top = launch(intent);
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(top.get()).getNextStartedActivity();
            if (next != null) {
                top.pause().stop();
                top = launch(next);
            }
        }
        System.out.println("Screen: " + top.get().getClass().getSimpleName());
        print(top.get().getWindow().getDecorView());
        server.stop();
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof Spinner) {
            System.out.println("  [" + ((Spinner) view).getSelectedItem() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
