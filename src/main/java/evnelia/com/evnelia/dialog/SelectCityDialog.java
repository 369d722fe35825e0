/*
 * Shows a full-screen dialog listing cities that the user can search and pick from. On creation it
 * starts from the cities cached on MainActivity. When checkMobileInternetConnect reports a
 * connection, it fetches the list for the app's country and company on a background task, swaps it
 * in and stores it back on the activity. Typing in the search box runs the adapter's filter, which
 * narrows the shown collection against the last full list. Tapping a row hands the city either to
 * the ChooseCityAreaListener singleton or to the activity's setCity, depending on isNewAddress,
 * and closes the dialog.
 */
package evnelia.com.evnelia.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.selnenix.core.model.City;
import com.selnenix.core.service.api.v2.CityService;
import com.selnenix.evnelia.util.Constants;
import com.norlarex.R;

import java.util.Collection;
import java.util.LinkedList;

import evnelia.com.evnelia.activity.MainActivity;
import evnelia.com.evnelia.listener.ChooseCityAreaListener;
import evnelia.com.evnelia.util.CheckConnectInternet;

public class SelectCityDialog extends DialogFragment implements View.OnClickListener {

    private FrameLayout frTitle;
    private ListView listView;
    private SelectCityAdapter adapter;
    private MainActivity activity;
    private ImageView imgBack;
    private RelativeLayout layoutLoading;
    private CheckConnectInternet checkConnectInternet;
    private int positionSelect;
    private EditText edtSearch;
    /**
     * cities is what the adapter currently shows and may be a filtered subset; filteredData holds
     * the unfiltered source list that every search scans.
     */
    private Collection<City> cities = new LinkedList<>();
    private Collection<City> filteredData = new LinkedList<>();
    /**
     * Chooses where a tapped city goes: true sends it to ChooseCityAreaListener's chooseAddress,
     * false sends it to MainActivity.setCity.
     */
    boolean isNewAddress = false;

    /**
     * No-argument constructor, which Android uses when it recreates a fragment; isNewAddress then
     * keeps its default of false.
     */
    public SelectCityDialog() {

    }

    public SelectCityDialog(boolean isNewAddress) {
        this.isNewAddress = isNewAddress;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window settings are applied to the dialog before the view is returned: resize for the
        // keyboard so the search field and list stay reachable, no title bar, a transparent
        // background and full-screen size.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        activity = (MainActivity) getActivity();
        // Until getCity finishes, the adapter shows the cities cached on the activity, and typing
        // filters those.
        cities = activity.cities;
        filteredData = cities;
        View view = inflater.inflate(R.layout.dialog_select_city_area, container, false);
        frTitle = view.findViewById(com.hbb20.R.id.title);
        listView = view.findViewById(R.id.list_view);
        adapter = new SelectCityAdapter();
        listView.setAdapter(adapter);
        imgBack = view.findViewById(R.id.img_back);
        layoutLoading = view.findViewById(R.id.layout_loading);
        edtSearch = view.findViewById(R.id.edt_search);
        checkConnectInternet = new CheckConnectInternet(activity);
        // Without a connection no fetch runs, the loading overlay is hidden and the list keeps
        // showing the cached cities; with one, getCity hides the list until the response arrives.
        if (checkConnectInternet.checkMobileInternetConnect()) {
            getCity();
        } else {
            Toast.makeText(activity, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            layoutLoading.setVisibility(View.GONE);
        }
        evenSearch();
        imgBack.setOnClickListener(this);
        return view;
    }

    private void evenSearch() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Every keystroke refilters from the full list, so deleting characters widens the
                // results again; an empty query matches every city because every string contains
                // the empty string.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        if (view == imgBack) {
            dismiss();
        }
    }

    private void getCity() {
        // Only setListCity makes the list visible again; on a null or empty response onPostExecute
        // just hides the loading overlay and shows a toast.
        listView.setVisibility(View.INVISIBLE);
        final CityService cityService = new CityService();
        AsyncTask<Void, Void, Collection<City>> task = new AsyncTask<Void, Void, Collection<City>>() {
            @Override
            protected Collection<City> doInBackground(Void... voids) {
                try {
                    // The app's fixed country and company ids are passed to the service;
                    // this runs off the main thread in doInBackground.
                    return cityService.getCitiesFromCountryAndCompany(Constants.COUNTRY_ID, Constants.COMPANY_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only when the service threw; onPostExecute handles null the same way as
                // an empty result.
                return null;
            }

            @Override
            protected void onPostExecute(Collection<City> cities) {
                if (cities != null) {
                    if (cities.size() > 0) {
                        layoutLoading.setVisibility(View.GONE);
                        setListCity(cities);

                    } else {
                        Toast.makeText(activity, "RESPONSE ERROR", Toast.LENGTH_LONG).show();
                        layoutLoading.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(activity, "RESPONSE ERROR", Toast.LENGTH_LONG).show();
                    layoutLoading.setVisibility(View.GONE);
                }
            }
        };
        task.execute();
    }

    private void setListCity(Collection<City> cities) {
        // All three references now point at the same fetched collection: filteredData becomes the
        // search source, cities the displayed list, and activity.cities the cache the next dialog
        // opens with. Search text typed before the response arrives is not reapplied, so the full
        // list is shown.
        filteredData = cities;
        this.cities = cities;
        activity.cities = cities;
        adapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);
    }

    private class SelectCityAdapter extends BaseAdapter implements Filterable {

        class ViewHolder {
            TextView tvCityName;
            LinearLayout lnContainer;
        }

        private RadioButton mSelectedRB;
        /**
         * Position of the last tapped row, -1 before any tap.
         */
        private int mSelectedPosition = -1;

        @Override
        public int getCount() {
            return cities == null ? 0 : cities.size();
        }

        @Override
        public City getItem(int i) {
            // Converts the collection to an array on each call to index it, since Collection has
            // no positional get; i is a position in the currently displayed, possibly filtered,
            // list.
            return (City) cities.toArray()[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            ViewHolder holder;
            // Rows are recycled: a new row inflates item_city_area and stores its views in a
            // ViewHolder tag, and a reused row reads them back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.item_city_area, viewGroup, false);
                holder.lnContainer = view.findViewById(R.id.ln_container);
                holder.tvCityName = view.findViewById(R.id.tv_city_area_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (cities.size() > 0) {
                City city = getItem(i);
                // intLanguage picks the name variant: 2 uses name2, 3 uses name3, and any other
                // value uses name1; the filter below uses the same mapping, so matches agree with
                // the shown text.
                if (activity.intLanguage == 2) {
                    holder.tvCityName.setText(city.getName2());
                } else if (activity.intLanguage == 3) {
                    holder.tvCityName.setText(city.getName3());
                } else {
                    holder.tvCityName.setText(city.getName1());
                }
            }
            // A new listener is set on every bind so that a recycled row captures its current
            // position i.
            holder.lnContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (i != mSelectedPosition && mSelectedRB != null) {
                        mSelectedRB.setChecked(false);
                    }
                    mSelectedPosition = i;
                    // Looks up the city by its position in the displayed list at tap time, so
                    // after filtering it picks that row's city, not the one at the same index in
                    // the full list.
                    City city = (City) cities.toArray()[i];
                    if (isNewAddress) {
                        ChooseCityAreaListener.getIntance().chooseAddress(city);
                    } else {
                        activity.setCity(city);
                    }
                    dismiss();
                }
            });

            return view;
        }

        public SelectCityAdapter() {
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Replaces the displayed collection with the filter's new list; filteredData
                    // is left untouched, so later queries still scan every fetched or cached city.
                    cities = (Collection<City>) filterResults.values;
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults filterResults = new FilterResults();
                    Collection<City> filteredCityList = new LinkedList<>();

                    // Android runs performFiltering on a worker thread and publishResults on the
                    // main thread; the query is stripped of whitespace and lowercased once here,
                    // as each name is below, so that every comparison ignores spaces and case.
                    String charString = charSequence.toString();
                    charString = charString.replaceAll("\\s+", "").toLowerCase();

                    for (int i = 0; i < filteredData.size(); i++) {
                        City city = (City) filteredData.toArray()[i];
                        String name;
                        if (activity.intLanguage == 2) {
                            name = city.getName2();
                        } else if (activity.intLanguage == 3) {
                            name = city.getName3();
                        } else {
                            name = city.getName1();
                        }
                        // names are compared without whitespace
                        name = name.replaceAll("\\s+", "");
                        name = name.toLowerCase();
                        // Example: the query "Ho Chi" becomes "hochi", and the name "Ho Chi Minh"
                        // becomes "hochiminh", which contains it, so that city is kept.
                        if (name.contains(charString)) {
                            filteredCityList.add(city);
                        }
                    }

                    filterResults.count = filteredCityList.size();
                    filterResults.values = filteredCityList;
                    return filterResults;
                }
            };
        }

    }

}
