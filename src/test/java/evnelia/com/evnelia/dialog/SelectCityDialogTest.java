/*
 * Robolectric tests that drive SelectCityDialog on a MainActivity that AppLauncher launches before
 * each test, against whatever city data the app fetches. Small helpers show the dialog, wait for
 * its view, wait for the list to turn visible, and build rows straight from the adapter so rows
 * can be read and clicked. The tests cover filtering and picking a city for the main screen, the
 * new-address flow that hands the city to ChooseCityAreaListener, offline and refused fetches, and
 * the permission step before a support call.
 */
package evnelia.com.evnelia.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norlarex.R;
import com.selnenix.core.model.City;
import com.selnenix.core.util.GenericRestTemplate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import evnelia.com.evnelia.AppLauncher;
import evnelia.com.evnelia.activity.MainActivity;
import evnelia.com.evnelia.listener.ChooseCityAreaListener;

@RunWith(RobolectricTestRunner.class)
public class SelectCityDialogTest {

    /**
     * Reassigned by launch before each test, so values a test sets on it, such as intLanguage,
     * start from whatever launchMainScreen gives.
     */
    private MainActivity main;

    @Before
    public void launch() throws Exception {
        main = AppLauncher.launchMainScreen().get();
    }

    /**
     * The view helpers below call getView(), which is null until the fragment has created its
     * view, so this waits for it.
     */
    private SelectCityDialog open(SelectCityDialog dialog) {
        dialog.show(main.getSupportFragmentManager(), "city");
        AppLauncher.idleUntil(() -> dialog.getView() != null);
        return dialog;
    }

    private static ListView list(SelectCityDialog dialog) {
        return dialog.getView().findViewById(R.id.list_view);
    }

    /**
     * A visible list is taken as the sign that the city fetch finished; a refused fetch leaves the
     * list INVISIBLE, so that test does not call this helper.
     */
    private static ListView loaded(SelectCityDialog dialog) {
        AppLauncher.idleUntil(() -> list(dialog).getVisibility() == View.VISIBLE);
        return list(dialog);
    }

    /**
     * Asks the adapter for the row with no recycled view, so rows can be read and clicked without
     * the ListView laying them out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_city_area_name)).getText().toString();
    }

    @Test
    public void pickedCityFromTheMainScreenBecomesItsCity() {
        SelectCityDialog dialog = AppLauncher.openDialog(main, R.id.btn_select_city, "city");
        ListView list = loaded(dialog);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("London", rowText(list, 0));

        EditText search = dialog.getView().findViewById(R.id.edt_search);
        // Lower-case "milton k" here and upper-case "MAN" below both match, which checks that the
        // search ignores case.
        search.setText("milton k");
        AppLauncher.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Milton Keynes", rowText(list, 0));
        search.setText("MAN");
        // Both the count and the text are checked, because the previous filter also left one row
        // and the count alone could pass before "MAN" takes effect.
        AppLauncher.idleUntil(() -> list.getAdapter().getCount() == 1 && "Manchester".equals(rowText(list, 0)));
        row(list, 0).findViewById(R.id.ln_container).performClick();
        AppLauncher.idleUntil(() -> !dialog.isAdded());

        assertEquals("Manchester", main.city.getCity());
        assertEquals("Manchester", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
        // All four cities are still held after filtering, so the search narrows only what the list
        // shows.
        assertEquals(4, main.cities.size());
    }

    @Test
    public void newAddressFlowHandsTheCityToTheListenerInTheAppLanguage() {
        City[] chosen = new City[1];
        ChooseCityAreaListener.getIntance().setReceiver(city -> chosen[0] = city);
        // Language 3 shows the localized name ("Londra"), while the listener still receives the
        // City whose getCity() is "London".
        main.intLanguage = 3;
        ListView list = loaded(open(new SelectCityDialog(true)));
        assertEquals("Londra", rowText(list, 0));

        row(list, 0).findViewById(R.id.ln_container).performClick();

        // No wait is needed here, because the receiver has already been called when performClick
        // returns.
        assertEquals("London", chosen[0].getCity());
        // main.city is still null, so this flow does not set the main screen's city.
        assertNull(main.city);
    }

    @Test
    public void noNetworkShowsNoInternetAndFailedFetchShowsResponseError() {
        // The active network is saved so the second half of the test can go online again.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SelectCityDialog offline = open(new SelectCityDialog());
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list(offline).getVisibility());
        assertEquals(0, list(offline).getAdapter().getCount());
        // Waits for the offline dialog to be dismissed so that the second dialog is the only one
        // showing.
        offline.getView().findViewById(R.id.img_back).performClick();
        AppLauncher.idleUntil(() -> !offline.isAdded());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // A token the backend never issued gets the city look-up refused, which the dialog reports
        // as the "RESPONSE ERROR" toast.
        GenericRestTemplate.setJwt("not-a-token");
        SelectCityDialog refused = open(new SelectCityDialog());
        AppLauncher.idleUntil(() -> "RESPONSE ERROR".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, list(refused).getVisibility());
    }

    @Test
    public void supportCallAsksForThePermissionThenDials() {
        main.checkPerCallSuport("+441632960000");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The first call only requests CALL_PHONE; no ACTION_CALL is started before the permission
        // is granted.
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(main).getNextStartedActivity().getAction()));

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The request code recorded with the permission request is passed back with a granted
        // result, which is what makes the activity dial.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+441632960000", call.getDataString());
    }
}
