/*
 * Opens the contact dialog on a launched main screen and exercises its rows. The live-chat row is
 * hidden. Email starts a chooser around a mailto intent, and calling starts ACTION_CALL to the
 * support number. Back closes the dialog. CALL_PHONE is granted first, so the call is started
 * without a permission prompt.
 */
package evnelia.com.evnelia.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.norlarex.R;
import com.selnenix.evnelia.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import evnelia.com.evnelia.AppLauncher;
import evnelia.com.evnelia.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactUsDialogTest {

    @Test
    public void emailCallAndBack() throws Exception {
        MainActivity main = AppLauncher.launchMainScreen().get();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ContactUsDialog dialog = AppLauncher.openDialog(main, R.id.btn_contact_us, "contact");
        View view = dialog.getView();
        assertEquals(View.GONE, view.findViewById(R.id.ln_live_chat).getVisibility());

        view.findViewById(R.id.ln_email_support).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + Constants.EMAIL_SUPPORT, email.getDataString());

        view.findViewById(R.id.ln_call_support).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + Constants.CALL_SUPPORT, call.getDataString());

        // With this check on, Robolectric resolves intents against installed activities, so with
        // none installed the email tap shows the toast instead.
        shadowOf(main.getApplication()).checkActivities(true);
        view.findViewById(R.id.ln_email_support).performClick();
        assertEquals("No email clients installed.", ShadowToast.getTextOfLatestToast());

        view.findViewById(R.id.img_back).performClick();
        // Dismissal completes asynchronously, so the test idles until the fragment is removed.
        AppLauncher.idleUntil(() -> !dialog.isAdded());
        assertFalse(dialog.isAdded());
    }
}
