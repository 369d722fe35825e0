/*
 * Turns a collection of cuisines into checkbox rows for a list, each showing the cuisine's name
 * and its branch count. Ticks are stored as row positions in the activity's listPosition, so they
 * outlive the dialog. Ticking a row also clears the separate All checkbox passed in.
 */
package evnelia.com.evnelia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norlarex.R;
import com.selnenix.core.model.CuisineType;

import java.util.Collection;

import evnelia.com.evnelia.activity.MainActivity;

/**
 * Cuisine rows of the filter dialog; the ticked positions are kept in activity.listPosition.
 */
public class CuisinesAdapter extends BaseAdapter {

    private final MainActivity activity;
    private final Collection<CuisineType> cuisineTypes;
    private final CheckBox ckAll;

    public CuisinesAdapter(MainActivity activity, Collection<CuisineType> cuisineTypes, CheckBox ckAll) {
        this.activity = activity;
        this.cuisineTypes = cuisineTypes;
        this.ckAll = ckAll;
    }

    @Override
    public int getCount() {
        return cuisineTypes.size();
    }

    @Override
    public CuisineType getItem(int i) {
        // A Collection has no positional access, so each call copies it into an array to index it.
        return (CuisineType) cuisineTypes.toArray()[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        // Inflates only when the list offers no recycled row. A recycled row is fully rebound
        // below, including its tick and listener.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_cuisine, viewGroup, false);
        }
        CuisineType cuisineType = getItem(i);
        final CheckBox ckCuisine = view.findViewById(R.id.ck_cuisine);
        TextView tvNumber = view.findViewById(R.id.tv_cuisine_number);
        ckCuisine.setText(cuisineType.getName());
        tvNumber.setText(String.valueOf(cuisineType.getNumber()));
        // The tick is set from listPosition on every bind, so a recycled row never keeps another
        // position's state.
        ckCuisine.setChecked(activity.listPosition.contains(i));
        ckCuisine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ckCuisine.isChecked()) {
                    activity.listPosition.add(i);
                    ckAll.setChecked(false);
                } else {
                    // Integer.valueOf makes remove drop the value i rather than the element at
                    // index i. For example, with list [2, 0], unticking row 0 leaves [2].
                    activity.listPosition.remove(Integer.valueOf(i));
                }
            }
        });
        return view;
    }
}
