/*
 * Exercises the cuisine filter dialog on a main screen whose branches have loaded. It reads the
 * dialog's rows through the list adapter and ticks them by clicking freshly built row views.
 * Results are checked in the main list, in main.listPosition, and in toasts for no match or a
 * rejected request. Ticks live on the activity, so they persist between openings, and the last
 * test checks that a recreated activity still leaves a working restored dialog.
 */
package evnelia.com.evnelia.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlarex.R;
import com.selnenix.core.model.City;
import com.selnenix.core.util.GenericRestTemplate;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import evnelia.com.evnelia.AppLauncher;
import evnelia.com.evnelia.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FiltersCuisinesDialogTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void launch() throws Exception {
        controller = AppLauncher.launchMainScreen();
        main = controller.get();
    }

    private FiltersCuisinesDialog open() {
        return AppLauncher.openDialog(main, R.id.btn_filter_cuisines, "cuisines");
    }

    private void chooseCity(String name) {
        // Only city and name1 are filled. The default intLanguage of 1 makes setCity show name1.
        main.setCity(new Gson().fromJson("{\"city\":\"" + name + "\",\"name1\":\"" + name + "\"}", City.class));
    }

    private static List<String> rows(ListAdapter adapter, int view) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Null convertView and parent force a new row each time. A CheckBox is a TextView, so
            // the same read works for cuisine names and counts.
            rows.add(((TextView) adapter.getView(i, null, null).findViewById(view)).getText().toString());
        }
        return rows;
    }

    private static CheckBox cuisine(FiltersCuisinesDialog dialog, int position) {
        ListView list = dialog.getView().findViewById(R.id.list_view);
        // A fresh row bound to this position. Its click listener writes to main.listPosition even
        // though the row is not on screen.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.ck_cuisine);
    }

    private void apply(FiltersCuisinesDialog dialog) {
        dialog.getView().findViewById(R.id.btn_apply).performClick();
    }

    private List<String> mainList() {
        return rows(((ListView) main.findViewById(R.id.list_branches)).getAdapter(), android.R.id.text1);
    }

    @Test
    public void listsEachCuisineOnceAndAllSearchesTheCity() {
        chooseCity("London");
        FiltersCuisinesDialog dialog = open();
        ListAdapter cuisines = ((ListView) dialog.getView().findViewById(R.id.list_view)).getAdapter();
        // Each cuisine appears once with its branch count. Here Thai and Vegan are offered by two
        // branches, and Indian and Italian by one.
        assertEquals(List.of("Thai", "Vegan", "Indian", "Italian"), rows(cuisines, R.id.ck_cuisine));
        assertEquals(List.of("2", "2", "1", "1"), rows(cuisines, R.id.tv_cuisine_number));

        // Nothing is ticked, so applying searches every cuisine in London.
        apply(dialog);
        AppLauncher.idleUntil(() -> !dialog.isAdded());

        assertEquals(List.of("Thai Garden", "Curry House"), mainList());
    }

    @Test
    public void oneTickedCuisineSearchesItAndIsKeptForNextTime() {
        FiltersCuisinesDialog dialog = open();
        // Position 2 is Indian in the order checked by the first test.
        CheckBox indian = cuisine(dialog, 2);
        indian.performClick();
        assertFalse(((CheckBox) dialog.getView().findViewById(R.id.checkboxAll)).isChecked());

        apply(dialog);
        AppLauncher.idleUntil(() -> !dialog.isAdded());
        assertEquals(List.of("Curry House"), mainList());

        FiltersCuisinesDialog again = open();
        assertFalse(((CheckBox) again.getView().findViewById(R.id.checkboxAll)).isChecked());
        // The tick comes from listPosition, which the activity kept after the first dialog closed.
        assertTrue(cuisine(again, 2).isChecked());
        cuisine(again, 2).performClick();
        // Unticking removes the position by value, leaving nothing ticked.
        assertTrue(main.listPosition.isEmpty());
    }

    @Test
    public void noMatchOrErrorKeepsTheDialogOpenAndTickingAllClearsTheSelection() {
        chooseCity("Manchester");
        FiltersCuisinesDialog dialog = open();
        cuisine(dialog, 2).performClick();

        apply(dialog);
        AppLauncher.idleUntil(() -> main.getString(R.string.no_restaurant_for_cuisines).equals(ShadowToast.getTextOfLatestToast()));
        // A search that finds nothing shows the toast and keeps the dialog open for another
        // choice.
        assertTrue(dialog.isAdded());

        // A JWT the backend rejects turns the next search into the response_error toast.
        GenericRestTemplate.setJwt("not-a-token");
        apply(dialog);
        AppLauncher.idleUntil(() -> main.getString(R.string.response_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isAdded());

        // Tapping this container ticks All, clears listPosition and unticks the Indian row.
        dialog.getView().findViewById(R.id.ln_container).performClick();
        assertTrue(((CheckBox) dialog.getView().findViewById(R.id.checkboxAll)).isChecked());
        assertTrue(main.listPosition.isEmpty());
        assertFalse(cuisine(dialog, 2).isChecked());
    }

    @Test
    public void recreatedWhileSearchingFinishesQuietlyAndTheRestoredDialogStillTicksAll() {
        apply(open());
        // Recreation while the search is still running; the new activity loads its own branches,
        // which the wait below covers.
        controller.recreate();
        main = controller.get();
        AppLauncher.idleUntil(() -> ((ListView) main.findViewById(R.id.list_branches)).getAdapter() != null);

        CheckBox all = main.getSupportFragmentManager().findFragmentByTag("cuisines").getView().findViewById(R.id.checkboxAll);
        all.performClick();
        // Two clicks from the restored state must end with All ticked, with no crash from the
        // finished search.
        all.performClick();
        assertTrue(all.isChecked());
    }
}
