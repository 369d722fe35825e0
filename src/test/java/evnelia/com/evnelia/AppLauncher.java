package evnelia.com.evnelia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import androidx.fragment.app.DialogFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import evnelia.com.evnelia.activity.MainActivity;
import evnelia.com.evnelia.activity.SplashActivity;
import stub.backend.BackendServer;

/**
 * Does the Android host's part: starts the backend stand-in, the launcher activity, and the
 * activity that it starts.
 */
public final class AppLauncher {

    private AppLauncher() {
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    public static void idleUntil(BooleanSupplier condition) {
        // A 10-second budget for background work such as the sign-in and the branch load.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs work queued on the main looper, such as AsyncTask.onPostExecute, which
            // otherwise stays pending.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // A real sleep gives background threads time to run; idling the looper does not.
            SystemClock.sleep(20);
        }
    }

    /** Launches SplashActivity and returns the intent it starts once its sign-in is done. */
    public static Intent launchSplash() throws Exception {
        BackendServer.start();
        // setup() takes the splash through create, start and resume, so it begins signing in.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The assignment keeps the intent once it is seen, because getNextStartedActivity removes
        // it.
        idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Launches the app up to its main screen, with the restaurants loaded. */
    public static ActivityController<MainActivity> launchMainScreen() throws Exception {
        // Starts MainActivity with the intent the splash sent, as the device would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launchSplash()).setup();
        ListView branches = controller.get().findViewById(com.norlarex.R.id.list_branches);
        // The adapter appears only once the branches have loaded.
        idleUntil(() -> branches.getAdapter() != null);
        return controller;
    }

    /** Taps a main-screen button and returns the dialog it shows under the tag, once its view is made. */
    @SuppressWarnings("unchecked")
    public static <T extends DialogFragment> T openDialog(MainActivity main, int button, String tag) {
        main.findViewById(button).performClick();
        // Waits for the view as well, because it is made on a later looper pass than the fragment
        // is added.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
