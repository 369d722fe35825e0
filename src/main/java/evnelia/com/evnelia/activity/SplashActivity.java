/*
 * Shows the splash layout and signs the user in with the backend in the background before opening
 * the main screen. onCreate reads the remembered credentials and the saved customer JSON from the
 * default shared preferences. When the upgrade flag is set, a customer is stored, and a remembered
 * username or password is missing, it copies email and password out of that JSON, requests a
 * temporary token, then calls authenticate. Otherwise it calls authenticate at once. authenticate
 * stores the customer it gets back and hands off to MainActivity.
 */
package evnelia.com.evnelia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selnenix.core.model.Customer;
import com.selnenix.core.service.api.v2.CustomerService;
import com.selnenix.core.util.CommonUtil;
import com.selnenix.evnelia.util.Constants;
import com.google.gson.Gson;
import com.norlarex.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application Splash screen
 */
public final class SplashActivity extends AppCompatActivity {

    private static final int SPLASH_DELAY_MILLIS = 2000;

    private ImageView splash;
    private LinearLayout linearLayout;

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in onSaveInstanceState(Bundle). <b>Note: Otherwise it is null.</b>
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        this.splash = findViewById(R.id.splash);
        this.linearLayout = findViewById(R.id.ln_splash);

        // All keys read here live in the default shared preferences, the same store that
        // authenticate reads and writes.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        String userNameRemember = prefs.getString("userNameRemember", "");
        String passwordRemember = prefs.getString("passwordRemember", "");
        String customerPrefs = prefs.getString("customer", "");

        // A missing key counts as true. An install that never wrote the flag therefore takes the
        // migration branch whenever the other two conditions hold.
        boolean isUpgradeToV2 = prefs.getBoolean("isUpgradeToV2", true);
        // Example: the customer JSON is present and userNameRemember is "" while the password is
        // set, so the credentials are restored from the JSON.
        if (isUpgradeToV2 && !customerPrefs.equals("") && (userNameRemember.equals("") || passwordRemember.equals(""))) {
            try {
                // getString throws JSONException if email or password is absent. Nothing is
                // applied then, and the catch marks the user logged out, so authenticate falls
                // back to a temporary token.
                JSONObject jsonObject = new JSONObject(customerPrefs);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("userNameRemember", jsonObject.getString("email"));
                editor.putString("passwordRemember", jsonObject.getString("password"));
                editor.apply();
            } catch (JSONException e) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isLogin", false);
                editor.apply();
                e.printStackTrace();
            }
            // Runs asynchronously and calls authenticate from its onPostExecute, so the two
            // requests run one after the other.
            authenticateUpgrade(prefs);

            isUpgradeToV2 = prefs.getBoolean("isUpgradeToV2",false);

        } else {
            authenticate(prefs);
        }
    }

    /**
     * Start Main Screen and Finish Splash Screen
     */
    private void startNextActivity() {
        // Any launch URI is forwarded so MainActivity gets the same data. finish removes the
        // splash from the back stack.
        Uri intentData = getIntent().getData();
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.setData(intentData);
        startActivity(intent);
        finish();

    }

    /**
     * Authenticate Service
     */
    private void authenticate(final SharedPreferences prefs) {
        // isLogin picks between a full login with the remembered credentials and an anonymous
        // temporary token built from CommonUtil.getIPAddress(true).
        boolean isLogin = prefs.getBoolean("isLogin", false);
        final String username = prefs.getString("userNameRemember", "");
        final String password = prefs.getString("passwordRemember", "");

        final CustomerService customerService = new CustomerService();
        new AsyncTask<Void, Void, Customer>() {
            @Override
            protected Customer doInBackground(Void... voids) {
                try {
                    if (isLogin) {
                        return customerService.authenticateCustomer(username, password, Constants.COMPANY_ID);
                    } else {
                        String ipAddress = CommonUtil.getIPAddress(true);
                        return customerService.authenticateTemporaryToken(ipAddress, "app", Constants.COMPANY_ID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Customer customer) {
                // Only a successful first attempt writes the customer JSON that onCreate reads on
                // the next launch.
                if (customer != null) {
                    SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = mPrefs.edit();
                    Gson gson = new Gson();
                    editor.putString("customer", gson.toJson(customer));
                    editor.apply();
                    startNextActivity();
                } else {
                    // If the first attempt fails, a temporary token is tried once; if that also
                    // returns null, the splash screen shows the error and closes.
                    new AsyncTask<Void, Void, Customer>() {
                        @Override
                        protected Customer doInBackground(Void... voids) {
                            try {
                                String ipAddress = CommonUtil.getIPAddress(true);
                                return customerService.authenticateTemporaryToken(ipAddress, "app", Constants.COMPANY_ID);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Customer customer) {
                            // A customer from this fallback token is not saved to preferences, but
                            // the main screen still opens.
                            if (customer != null) {
                                startNextActivity();
                            } else {
                                Toast.makeText(SplashActivity.this, getResources().getString(R.string.response_error), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    }.execute();
                }
            }
        }.execute();
    }

    /**
     * Upgrade Authenticate Service
     */
    private void authenticateUpgrade(final SharedPreferences prefs) {
        final CustomerService customerService = new CustomerService();
        new AsyncTask<Void, Void, Customer>() {
            @Override
            protected Customer doInBackground(Void... voids) {
                try {
                    String ipAddress = CommonUtil.getIPAddress(true);
                    return customerService.authenticateTemporaryToken(ipAddress, "app", Constants.COMPANY_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Customer customer) {
                // The token result is ignored. authenticate runs next whether or not this request
                // returned a customer.
                authenticate(prefs);
            }
        }.execute();
    }
}
