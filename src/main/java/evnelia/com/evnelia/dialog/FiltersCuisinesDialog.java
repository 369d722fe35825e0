/*
 * A dialog that filters branches by cuisine. When branches are supplied, it builds a list of
 * distinct cuisines and shows it through CuisinesAdapter alongside an All checkbox. The selected
 * row positions live in the host MainActivity's listPosition, which this dialog reads and resets.
 * Apply joins the chosen cuisine names with commas and fetches matching branches in the background
 * using the activity's company, city and area. A non-empty result goes to FiltersCuisinesListener
 * and the dialog closes.
 */
package evnelia.com.evnelia.dialog;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.selnenix.core.model.Branch;
import com.selnenix.core.model.CuisineType;
import com.selnenix.core.service.api.v2.BranchService;
import com.selnenix.evnelia.util.Constants;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.MaterialToolbar;
import com.norlarex.R;

import java.util.Collection;
import java.util.LinkedList;

import evnelia.com.evnelia.activity.MainActivity;
import evnelia.com.evnelia.adapter.CuisinesAdapter;
import evnelia.com.evnelia.listener.FiltersCuisinesListener;

/**
 * Cuisines Dialog
 */
public class FiltersCuisinesDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Filled by getCuisines. Apply indexes into it by position, so its order must match the rows
     * shown in the list view.
     */
    private Collection<CuisineType> cuisineTypes = new LinkedList<>();
    private Collection<Branch> branches;

    private MainActivity activity;
    private ProgressDialog mProgressBar;

    private CuisinesAdapter cuisinesAdapter;

    private MaterialToolbar frTitle;
    private ListView listView;
    private Button btnApply;
    private ImageView imgBack;
    private LinearLayout lnContainer;
    private CheckBox ckAll;

    /**
     * Optional location passed to findBranches; it stays null when the branches-only constructor
     * is used.
     */
    private LatLng latLng;

    /**
     * With this constructor branches is null, so no cuisine list or adapter is built.
     */
    public FiltersCuisinesDialog() {
        // Required empty public constructor
    }

    public FiltersCuisinesDialog(LatLng latLng, Collection<Branch> branches) {
        this.latLng = latLng;
        this.branches = branches;
    }

    public FiltersCuisinesDialog(Collection<Branch> branches) {
        this.branches = branches;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
// set the animation type of dialogFragment

        if (getDialog() != null) {
            getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        activity = (MainActivity) getActivity();
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_filters_cuisines, container, false);
        init(dialogView);

        // Without branches the list view gets no adapter and cuisineTypes stays empty.
        if(branches!=null) getCuisines();

        return dialogView;
    }

    /**
     * Get list of Cuisines types
     */
    private void getCuisines() {
        CuisineType all = new CuisineType();
        all.setName("All Cuisines");
        all.setNumber(1);

        // Each stored cuisine's number ends up as its count of branches. The first occurrence of
        // an id is stored at 1, and each later match adds 1 to it while the duplicate object is
        // dropped. Example: branches A{Pizza} and B{Pizza, Thai} give Pizza 2 and Thai 1.
        for(Branch branch : branches) {
            if (branch.getCuisineTypes() != null) {
                for (CuisineType cuisineType : branch.getCuisineTypes()) {
                    cuisineType.setNumber(1);
                    if (cuisineTypes.isEmpty()) {
                        cuisineTypes.add(cuisineType);
                    } else {
                        boolean isSet = false;
                        for (CuisineType tmp : cuisineTypes) {
                            if (tmp.getId() == cuisineType.getId()) {
                                tmp.setNumber(tmp.getNumber() + 1);
                                isSet = true;
                            }
                        }

                        if (!isSet) {
                            cuisineType.setNumber(1);
                            cuisineTypes.add(cuisineType);
                        }

                    }
                }
            }
        }

        cuisinesAdapter = new CuisinesAdapter(activity, cuisineTypes, ckAll);
        listView.setAdapter(cuisinesAdapter);
    }

    private void init(View dialogView) {
        frTitle = dialogView.findViewById(R.id.fr_title);
        listView = dialogView.findViewById(R.id.list_view);
        btnApply = dialogView.findViewById(R.id.btn_apply);
        imgBack = dialogView.findViewById(R.id.img_back);
        lnContainer = dialogView.findViewById(R.id.ln_container);
        ckAll = dialogView.findViewById(R.id.checkboxAll);

        imgBack.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        lnContainer.setOnClickListener(this);

        // A selection saved from an earlier opening unticks All so that the individual choices
        // take effect.
        if (activity.listPosition.size() > 0) {
            ckAll.setChecked(false);
        }
        ckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ckAll.isChecked()) {
                    ckAll.setChecked(true);
                    // Ticking All discards individual selections; the adapter, when one was built,
                    // is refreshed so they appear cleared.
                    activity.listPosition = new LinkedList<>();
                    if (cuisinesAdapter != null) cuisinesAdapter.notifyDataSetChanged();
                } else {
                    ckAll.setChecked(false);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            dismiss();
        } else if (v == lnContainer) {
            // Tapping the container toggles All through the same listener set in init.
            ckAll.performClick();
        } else if (v == btnApply) {
            // The progress dialog cannot be cancelled by the user and stays until getBranches'
            // onPostExecute cancels it.
            mProgressBar = new ProgressDialog(activity);
            mProgressBar.setCancelable(false);
            mProgressBar.setMessage(getResources().getString(R.string.alert_waiting));
            mProgressBar.show();

            // With All ticked, every cuisine name is sent in list order, for example "Pizza,Thai",
            // and the stored selection is cleared afterwards.
            if (ckAll.isChecked()) {
                StringBuffer cuisines = new StringBuffer();
                for (int i = 0; i < cuisineTypes.size(); i++) {
                    CuisineType cuisineType = (CuisineType) cuisineTypes.toArray()[i];
                    // Only the first name gets no leading comma.
                    if (i != 0) {
                        cuisines.append("," + cuisineType.getName());
                    } else {
                        cuisines.append(cuisineType.getName());
                    }
                }

                getBranches(cuisines.toString());

                //cleared selected position after call and get list of cuisines
                activity.listPosition = new LinkedList<>();

            } else {
                StringBuffer cuisines = new StringBuffer();
                // Stored positions index into cuisineTypes through toArray. With nothing selected
                // the string is empty and is still sent.
                for (Integer i : activity.listPosition) {
                    CuisineType cuisineType = (CuisineType) cuisineTypes.toArray()[i];
                    // The entry equal to the first stored position gets no comma. Positions [1,0]
                    // over Pizza and Thai give "Thai,Pizza".
                    if (i != activity.listPosition.toArray()[0]) {
                        cuisines.append("," + cuisineType.getName());
                    } else {
                        cuisines.append(cuisineType.getName());
                    }
                }

                getBranches(cuisines.toString());
            }
        }
    }

    private void getBranches(final String cuisines) {
        final BranchService branchService = new BranchService();
        new AsyncTask<Void, Void, Collection<Branch>>() {

            @Override
            protected Collection<Branch> doInBackground(Void... voids) {
                try {
                    // A missing company, city or area is sent as an empty string. latLng may be
                    // null.
                    return branchService.findBranches(Constants.COMPANY_ID, activity.company != null ? activity.company.getDeliveryZoneType() : "", cuisines, activity.city != null ? activity.city.getCity() : "", activity.area != null ? activity.area.getArea() : "", latLng);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Collection<Branch> branches) {
                // skip when the dialog is no longer added to its activity
                if (!isAdded()) return;
                if (branches != null) {
                    // Only a non-empty result is published and closes the dialog. An empty one
                    // leaves the dialog open with a message so the user can choose again.
                    if (branches.size() > 0) {
                        FiltersCuisinesListener.getIntance().
                                updateBranches(branches);
                        mProgressBar.cancel();

                        dismiss();

                    } else {
                        Toast.makeText(activity, getResources().getString(R.string.no_restaurant_for_cuisines), Toast.LENGTH_SHORT).show();
                        mProgressBar.cancel();
                    }
                } else {
                    // A null result means findBranches threw in doInBackground.
                    mProgressBar.cancel();
                    Toast.makeText(activity, getResources().getString(R.string.response_error), Toast.LENGTH_SHORT).show();
                }

            }

        }.execute();
    }

}
