package com.selrador.qwikspecstandard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrador.qwikspecstandard.xlsys.domain.User;

import java.util.List;

/**
 * Shows user names in the reassign spinner. The caller maps the selected position back into its
 * own user list.
 */
public class UserSpinnerAdapter extends BaseAdapter {

    private final Context context;
    private final List<User> users;
    private final LayoutInflater inflater;

    public UserSpinnerAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        // A null list gives zero rows, so the spinner is empty and nothing is indexed.
        return this.users != null ? this.users.size() : 0;
    }

    /**
     * Returns null and id 0 for every position, so a selection must be resolved by position, not
     * through these methods.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters defined in the cell's
     * layout file. The convertView, which may be null, provides the previous view for reuse.
     *
     * @param position    The position of the item within the adapter's data set of the item whose view
     *                    we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view is
     *                    non-null and of an appropriate type before using. If it is not possible to convert
     *                    this view to display the correct data, this method can create a new view.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    /**
     * convertView is never reused. A fresh simple_spinner_item is inflated on each call, and it is
     * used for both the closed spinner and the dropdown rows.
     */
    private View buildView(int position, View convertView, ViewGroup parent) {
        View v = inflater.inflate(android.R.layout.simple_spinner_item,
                parent, false);
        User user = this.users.get(position);
        ((TextView) v.findViewById(android.R.id.text1)).setText(user.getName());
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }
}
