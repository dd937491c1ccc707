/*
 * Spinner and drop-down adapter over a list of strings that can narrow what it shows with a
 * case-insensitive substring match. displayedItems and allItems both start as the very list passed
 * in, and getCount and every row read displayedItems. getFilter builds a SuggestionFilter from a
 * copy of allItems taken at that moment. Publishing a result clears displayedItems and refills it
 * with the matches, which changes allItems too because they are one list object.
 */
package com.selrador.qwikspecstandard.doument.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSpinnerAdapter extends ArrayAdapter<String> implements Filterable {

    private ArrayList<String> displayedItems;
    private final ArrayList<String> allItems;
    private final Context context;

    public SuggestionSpinnerAdapter(@NonNull Context context,
                                    @LayoutRes int resource, @NonNull ArrayList<String> objects) {
        super(context, resource, objects);
        this.context = context;
        this.displayedItems = objects;
        allItems = objects;
    }

    @NonNull
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createItemView(position, convertView, parent, false);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createItemView(position, convertView, parent, true);
    }

    /**
     * Both getView and getDropDownView come here. Each call inflates a new suggestion_spinner_item
     * row and writes the string at that position into it, so a null entry shows as the text null.
     */
    private View createItemView(int position, View convertView, ViewGroup parent, boolean isSelected) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.suggestion_spinner_item, parent, false);
        TextView titleTextView = (TextView) view.findViewById(R.id.text);
        titleTextView.setText("" + displayedItems.get(position));

        return view;
    }

    @Override
    public int getCount() {
        // Overrides the ArrayAdapter count so the row count follows the filtered list.
        return displayedItems.size();
    }

    @Override
    public Filter getFilter() {
        return new SuggestionFilter(this, allItems);
    }

    class SuggestionFilter extends Filter {
        List<String> filtered;
        SuggestionSpinnerAdapter adapter;
        final List<String> items = new ArrayList<>();

        public SuggestionFilter(SuggestionSpinnerAdapter adapter, List<String> data) {
            this.adapter = adapter;
            // A copy, so later changes to the adapter's list do not change which strings this
            // filter searches.
            items.addAll(data);
            filtered = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // results.values is a new list on every run of this filter.
            filtered = new ArrayList<>();
            FilterResults results = new Filter.FilterResults();

            // A null or empty query keeps every item. Otherwise the query is lowercased and
            // trimmed, while items are only lowercased. For example, the query " Rfi " becomes rfi
            // and matches Open RFI.
            if (charSequence == null || charSequence.length() == 0) {
                filtered.addAll(items);
            } else {
                String filterPattern = charSequence.toString().toLowerCase().trim();

                for (String item : items) {
                    if(item.toLowerCase().contains(filterPattern)){
                        filtered.add(item);
                    }
                }
            }

            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // clear followed by addAll keeps the same list object, so allItems, which is that
            // object, ends up holding only the matches as well.
            adapter.displayedItems.clear();
            adapter.displayedItems.addAll((List) filterResults.values);
            adapter.notifyDataSetChanged();
        }
    }
}
