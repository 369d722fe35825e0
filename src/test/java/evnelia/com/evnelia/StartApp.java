package evnelia.com.evnelia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the app against the backend stand-in and prints what
 * the main screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Walks the whole window, starting from the decor view.
        View screen = AppLauncher.launchMainScreen().get().getWindow().getDecorView();
        System.out.println("Main screen:");
        print(screen);
    }

    private static void print(View view) {
        // Checked before ViewGroup: a ListView's rows print from its adapter, not from its child
        // views.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println("  - " + list.getAdapter().getItem(i));
            }
        } else if (view instanceof TextView) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
