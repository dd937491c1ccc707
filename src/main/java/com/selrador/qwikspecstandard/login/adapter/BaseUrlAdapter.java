/*
 * Spinner and suggestion adapter that shows base URL entries by customer name and narrows them
 * with a case-insensitive substring filter. getView and getDropDownView share one row builder, and
 * getCount reads the current items list. Each getFilter call builds a BaseUrlFilter that copies
 * the original entries at that moment. Its results are written back into the adapter's items list,
 * followed by a notify.
 */
package com.selrador.qwikspecstandard.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.login.model.get_url.BaseUrlModel;

import java.util.ArrayList;
import java.util.List;

public class BaseUrlAdapter extends ArrayAdapter<BaseUrlModel> implements Filterable {

    private final Context context;
    /**
     * Holds the same list object as items, not a copy.
     */
    private final ArrayList<BaseUrlModel> originalItems;
    /**
     * The list the rows and count are read from; publishResults replaces its contents in place.
     */
    private ArrayList<BaseUrlModel> items;

    public BaseUrlAdapter(Context context, int resource, ArrayList<BaseUrlModel> items) {

        super(context, resource, items);
        this.context = context;
        this.items = items;
        originalItems = items;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View view = createItemView(position, convertView, parent, false);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = createItemView(position, convertView, parent, true);
        return view;
    }

    /**
     * A new row is inflated on every call; the text is the entry's customer name.
     */
    private View createItemView(int position, View convertView, ViewGroup parent, boolean paddingLeft) {

        final View view;
        view = LayoutInflater.from(context)
                .inflate(R.layout.suggestion_spinner_item, parent, false);

        TextView textView = view.findViewById(R.id.text);
        // String concatenation shows "null" rather than failing when the name is null.
        textView.setText("" + items.get(position).getCustomerName());
        return view;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Filter getFilter() {

        // A fresh filter is built on each call from the list as it is now.
        return new BaseUrlFilter(this, originalItems);
    }

    class BaseUrlFilter extends Filter {

        /**
         * A private copy made at construction, so clearing the adapter's list later does not empty
         * what this filter searches.
         */
        final List<BaseUrlModel> allEntries = new ArrayList<>();
        BaseUrlAdapter adapter;
        List<BaseUrlModel> filteredItems;

        public BaseUrlFilter(BaseUrlAdapter adapter, List<BaseUrlModel> entries) {
            this.adapter = adapter;
            allEntries.addAll(entries);
            filteredItems = new ArrayList<>();
        }

        /**
         * Runs off the main thread under Android's Filter; it only reads allEntries and builds a
         * new list.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<BaseUrlModel> filteredItems = new ArrayList<>();
            Filter.FilterResults results = new FilterResults();

            // A null or empty constraint returns every entry.
            if (constraint != null && constraint.length() != 0) {
                // Lowercased, then trimmed: "  North " becomes "north" and matches "North Site"; a
                // constraint of only spaces trims to "", which every name contains, so all entries
                // pass.
                String filterText = constraint.toString().toLowerCase().trim();
                for (BaseUrlModel entry : allEntries) {
                    if (entry.getCustomerName().toLowerCase().contains(filterText)) {
                        filteredItems.add(entry);
                    }
                }

            } else {
                filteredItems.addAll(allEntries);
            }
            results.values = filteredItems;
            results.count = filteredItems.size();

            return results;
        }

        /**
         * Runs on the main thread; the adapter's list is emptied and refilled with the matches
         * before the view is told to redraw.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            adapter.items.clear();
            adapter.items.addAll((List<BaseUrlModel>) results.values);
            adapter.notifyDataSetChanged();

        }
    }
}
