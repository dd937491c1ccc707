/*
 * Feeds a drop-down from a list of strings and narrows it with a case-insensitive substring
 * filter. getFilter gives a SuggestionFilter its own copy of the list, and performFiltering builds
 * the matches from that copy. publishResults then overwrites the adapter's items in place and
 * notifies observers. getCount and both view callbacks read that same items list, so the rows
 * shown are whatever the last publish left there.
 */
package com.selrador.qwikspecstandard.adapters;

import android.content.Context;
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

public class SuggestionAdapter extends ArrayAdapter<String> implements Filterable {

    private final Context context;
    private final ArrayList<String> allItems;
    private ArrayList<String> items;

    public SuggestionAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        items = objects;
        // allItems and items refer to the same list that was passed in, so a publish that narrows
        // items also narrows allItems. A filter created by a later getFilter call therefore starts
        // from the last published matches, while an existing filter keeps its own copy.
        allItems = objects;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return buildView(position, cnvtView, prnt, false);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return buildView(pos, cnvtView, prnt, true);
    }

    private View buildView(int pos, View view, ViewGroup prnt, boolean value) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View mySpinner = inflater.inflate(R.layout.suggestion_spinner_item, prnt, false);
        TextView main_text = (TextView) mySpinner.findViewById(R.id.text);
        // Concatenating an empty string turns a null entry into the text "null" instead of passing
        // null to setText.
        main_text.setText(items.get(pos) + "");
        return mySpinner;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return new SuggestionFilter(this, allItems);
    }

    class SuggestionFilter extends Filter {

        SuggestionAdapter adapter;
        final List<String> source = new ArrayList<>();
        List<String> results;

        public SuggestionFilter(SuggestionAdapter adapter, List<String> source) {
            this.adapter = adapter;
            this.source.addAll(source);
            results = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // results is a new list on each run, so matches from an earlier
            // constraint never leak in and a list being published is never changed.
            results = new ArrayList<>();
            final FilterResults filterResults = new FilterResults();

            // We implement here the filter logic
            if (constraint == null || constraint.length() == 0) {
                // No filter implemented we return all the list
                results.addAll(source);

            } else {
                // We perform filtering operation
                String pattern = constraint.toString().toLowerCase().trim();
                // The constraint is trimmed and lower-cased once, and each entry is lower-cased
                // per test, using default-locale rules; e.g. " Pump" becomes "pump" and matches
                // "Fire Pump 2".
                for (String obj : source)
                    if (obj.toLowerCase().contains(pattern)) results.add(obj);
            }

            filterResults.values = results;
            filterResults.count = results.size();

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {

            // Clearing and then refilling keeps the same list object that getCount and buildView
            // read, rather than swapping in a new one.
            adapter.items.clear();
            adapter.items.addAll((List<String>) filterResults.values);

            adapter.notifyDataSetChanged();
        }
    }
}
