/*
 * Drives SplashActivity through its sign-in choices, set up through the default SharedPreferences
 * and checked through the stored customer, the shared JWT and the next activity it starts. A
 * missing, failed or unreadable stored login leads to a guest token. Remembered or older stored
 * credentials lead to a customer sign-in. An unreachable backend ends with an error toast and no
 * next screen.
 */
package evnelia.com.evnelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.norlarex.R;
import com.selnenix.core.model.Customer;
import com.selnenix.core.util.GenericRestTemplate;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import evnelia.com.evnelia.AppLauncher;
import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private void remember(String email, String password) {
        // The isLogin flag and the userNameRemember and passwordRemember keys are what the splash
        // reads for a remembered sign-in.
        prefs.edit().putBoolean("isLogin", true).putString("userNameRemember", email)
                .putString("passwordRemember", password).apply();
    }

    private JSONObject storedCustomer() throws Exception {
        // This throws unless the customer preference holds JSON, because the "" default does not
        // parse.
        return new JSONObject(prefs.getString("customer", ""));
    }

    @Test
    public void firstLaunchGetsTemporaryTokenStoresCustomerAndOpensMainScreen() throws Exception {
        Intent next = AppLauncher.launchSplash();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Customer customer = new Gson().fromJson(prefs.getString("customer", ""), Customer.class);
        assertFalse(customer.getToken().isEmpty());
        // The shared JWT is the customer's token with a "Bearer " prefix.
        assertEquals("Bearer " + customer.getToken(), GenericRestTemplate.getJwt());
    }

    @Test
    public void rememberedCustomerSignsInWithCredentials() throws Exception {
        remember("anna@mail.example", "anna-secret");

        AppLauncher.launchSplash();

        assertEquals("anna@mail.example", storedCustomer().getString("email"));
        assertEquals("Bearer " + storedCustomer().getString("token"), GenericRestTemplate.getJwt());
    }

    @Test
    public void wrongPasswordFallsBackToTemporaryTokenWithoutStoringCustomer() throws Exception {
        remember("anna@mail.example", "wrong");
        // Recorded before launch, so the test can show that a new guest token replaced it.
        String jwtBefore = GenericRestTemplate.getJwt();

        Intent next = AppLauncher.launchSplash();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The empty default means nothing was saved under customer after the failed sign-in.
        assertEquals("", prefs.getString("customer", ""));
        assertFalse(GenericRestTemplate.getJwt().equals(jwtBefore));
    }

    @Test
    public void upgradeCopiesCredentialsFromStoredCustomerThenSignsIn() throws Exception {
        // The stored customer holds credentials but no token and no remembered keys. The splash
        // copies email and password into the remembered keys and then signs in, which adds the
        // token.
        prefs.edit().putBoolean("isLogin", true)
                .putString("customer", "{\"email\":\"anna@mail.example\",\"password\":\"anna-secret\"}").apply();

        AppLauncher.launchSplash();

        assertEquals("anna@mail.example", prefs.getString("userNameRemember", ""));
        assertEquals("anna-secret", prefs.getString("passwordRemember", ""));
        assertTrue(storedCustomer().has("token"));
        assertEquals("anna@mail.example", storedCustomer().getString("email"));
    }

    @Test
    public void malformedStoredCustomerClearsLoginAndUsesTemporaryToken() throws Exception {
        prefs.edit().putBoolean("isLogin", true).putString("customer", "not json").apply();

        Intent next = AppLauncher.launchSplash();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A default of true makes the check fail if the flag was merely left unset.
        assertFalse(prefs.getBoolean("isLogin", true));
        // storedCustomer parses, so the unreadable value was replaced with JSON that has no email.
        assertFalse(storedCustomer().has("email"));
    }

    @Test
    public void unreachableServerShowsResponseErrorAndClosesTheSplash() throws Exception {
        BackendServer.start();
        // Opening and closing a socket yields a port with nothing listening on it.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ProxySelector system = ProxySelector.getDefault();
        // Requests that consult the default ProxySelector are sent to that dead port and fail to
        // connect.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", closed.getLocalPort())));
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AppLauncher.idleUntil(splash::isFinishing);
            assertEquals(splash.getString(R.string.response_error), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            // Restored so that later tests reach the backend again.
            ProxySelector.setDefault(system);
        }
    }
}
