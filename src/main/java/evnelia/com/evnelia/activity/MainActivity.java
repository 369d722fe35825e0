/*
 * Shows the company's restaurant names in a list and opens the city, cuisine-filter and contact
 * dialogs from three buttons. onCreate wires the buttons, registers this activity as the receiver
 * of FiltersCuisinesListener, and then loads every branch on a background task. The loaded
 * collection is kept in branches and handed to each new filter dialog, while filtered results only
 * replace the list's adapter. CuisinesAdapter reads and writes listPosition directly. A call
 * placed through checkPerCallSuport may pause for the CALL_PHONE prompt and resume in
 * onRequestPermissionsResult.
 */
package evnelia.com.evnelia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norlarex.R;
import com.selnenix.core.model.Area;
import com.selnenix.core.model.Branch;
import com.selnenix.core.model.City;
import com.selnenix.core.model.Company;
import com.selnenix.core.service.api.v2.BranchService;
import com.selnenix.evnelia.util.Constants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import evnelia.com.evnelia.dialog.ContactUsDialog;
import evnelia.com.evnelia.dialog.FiltersCuisinesDialog;
import evnelia.com.evnelia.dialog.SelectCityDialog;
import evnelia.com.evnelia.listener.FiltersCuisinesListener;

/**
 * Main screen: the chosen city, the company's restaurants, and the city, cuisine and support
 * dialogs.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        FiltersCuisinesListener.OnUpdateBranches {

    /**
     * Request code that onRequestPermissionsResult matches to recognise the CALL_PHONE prompt.
     */
    private static final int REQUEST_CALL_PHONE = 1;

    public Collection<City> cities = new LinkedList<>();
    /**
     * Chooses which City name setCity shows: 2 gives name2, 3 gives name3, and any other value,
     * including the default 1, gives name1.
     */
    public int intLanguage = 1;
    /**
     * Positions ticked in the cuisine filter, kept on the activity so they are still there when
     * the dialog is opened again.
     */
    public Collection<Integer> listPosition = new LinkedList<>();
    public Company company;
    public City city;
    public Area area;

    /**
     * Every branch from the initial load. It stays empty if the load fails or has not finished
     * yet, so a filter dialog opened then gets no branches.
     */
    private Collection<Branch> branches = new LinkedList<>();
    /**
     * The number waiting on the permission result; the result callback does not carry it.
     */
    private String phoneToCall;
    private TextView tvCity;
    private ListView listBranches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvCity = findViewById(R.id.tv_city);
        listBranches = findViewById(R.id.list_branches);
        findViewById(R.id.btn_select_city).setOnClickListener(this);
        findViewById(R.id.btn_filter_cuisines).setOnClickListener(this);
        findViewById(R.id.btn_contact_us).setOnClickListener(this);
        // Registers before the load starts. The singleton keeps one receiver, so the most recently
        // created MainActivity, for example after recreation, gets the filter results.
        FiltersCuisinesListener.getIntance().setReceiver(this);
        loadBranches();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_select_city) {
            new SelectCityDialog().show(getSupportFragmentManager(), "city");
        } else if (v.getId() == R.id.btn_filter_cuisines) {
            // Each tap builds a new dialog with the branches field as it is at that moment.
            new FiltersCuisinesDialog(branches).show(getSupportFragmentManager(), "cuisines");
        } else if (v.getId() == R.id.btn_contact_us) {
            new ContactUsDialog().show(getSupportFragmentManager(), "contact");
        }
    }

    private void loadBranches() {
        final BranchService branchService = new BranchService();
        // doInBackground runs the network call off the main thread, and onPostExecute runs back on
        // the main thread, where views may be touched.
        new AsyncTask<Void, Void, Collection<Branch>>() {
            @Override
            protected Collection<Branch> doInBackground(Void... voids) {
                try {
                    // Empty deliveryZoneType, cuisines, city and area values and a null position
                    // ask for the company's branches with none of those filters or coordinates.
                    return branchService.findBranches(Constants.COMPANY_ID, "", "", "", "", null);
                } catch (Exception e) {
                    // Any failure is printed and becomes null. onPostExecute ignores null, so the
                    // list keeps no adapter and branches stays empty.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Collection<Branch> branches) {
                if (branches != null) {
                    MainActivity.this.branches = branches;
                    updateBranches(branches);
                }
            }
        }.execute();
    }

    /**
     * Lists the given branches; the cuisine filter keeps working from all the loaded ones.
     */
    @Override
    public void updateBranches(Collection<Branch> branches) {
        List<String> names = new ArrayList<>();
        for (Branch branch : branches) {
            names.add(branch.getName());
        }
        // Replaces the adapter on every call, with the names in the collection's iteration order.
        listBranches.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    public void setCity(City city) {
        this.city = city;
        if (intLanguage == 2) {
            tvCity.setText(city.getName2());
        } else if (intLanguage == 3) {
            tvCity.setText(city.getName3());
        } else {
            tvCity.setText(city.getName1());
        }
    }

    /**
     * Dials the number with ACTION_CALL, asking for CALL_PHONE first when it is not granted.
     */
    public void checkPerCallSuport(String phone) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            // Reached only when the permission is granted, because ACTION_CALL dials directly.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phone));
            startActivity(callIntent);
        } else {
            // Saved before asking, so that onRequestPermissionsResult can dial the same number
            // later.
            phoneToCall = phone;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length is checked first because the result array can be empty, for example when the
        // request is cancelled. A denial dials nothing.
        if (requestCode == REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Goes back through checkPerCallSuport, which now finds the permission granted and
            // dials.
            checkPerCallSuport(phoneToCall);
        }
    }
}
