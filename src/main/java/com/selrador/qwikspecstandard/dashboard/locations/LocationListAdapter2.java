/*
 * Shows locations in a RecyclerView, and each row gets chart chips built at bind time from the
 * chart templates' JSON and the location's stats map. Binding parses each template's JSON array
 * into nested maps with parseStats. Bar and pie templates then add a summary block of
 * label-and-count chips to the row's snag container, and every other template adds one row per
 * displayed stat group to its issue container. Two list fields share state: locations is what is
 * shown, counted and bound, while filteredLocations keeps the unfiltered list that name searches
 * run over. The filter replaces the shown list with the matches, onFlagChanged re-sorts it by
 * modified date, and both end with notifyDataSetChanged.
 */
package com.selrador.qwikspecstandard.dashboard.locations;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.LocationRowBindingBase;
import com.selrador.qwikspecstandard.dashboard.contracts.LocationSelectListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FlagListener;
import com.selrador.qwikspecstandard.xlsys.domain.ChartTemplate;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.util.AppConstants;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationListAdapter2 extends RecyclerView.Adapter    implements Filterable,
        FlagListener {
    /**
     * The list currently shown; getItemCount, binding and sorting all read it, and the filter
     * replaces it with each result.
     */
    private List<Location> locations;
    /**
     * The unfiltered list that searches run over. It starts as the same object as locations, and
     * an empty search hands this very list back as the shown one.
     */
    private List<Location> filteredLocations;
    private final Context context;
    private final List<ChartTemplate> chartTemplates;
    private final LocationSelectListener listener;
    private final Gson gson;
    /**
     * Scratch map from stat id to label for the bar or pie template being bound. bindCharts
     * refills it right before addStatsSummary reads it, and its insertion order sets the chip
     * order.
     */
    private final LinkedHashMap<String, String> statsLabels = new LinkedHashMap<>();

    /**
     * Holds the binding from the most recent inflate; each holder keeps its own reference, and
     * that one is what binding uses.
     */
    private LocationRowBindingBase binding;

    /**
     * The given list is kept in both fields. Filtering and sorting assign new lists to the fields
     * rather than reordering this one.
     */
    public LocationListAdapter2(Context context, ArrayList<Location> locations,
                                List<ChartTemplate> chartTemplates, LocationSelectListener listener) {
        this.locations = locations;
        this.filteredLocations = locations;
        this.context = context;
        this.chartTemplates = chartTemplates;
        this.listener = listener;
        this.gson = new Gson();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from inflateViewHolder, so the cast matches.
        bindLocation((LocationViewHolder) holder, position);
    }

    public LocationViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the row layout without attaching it to the parent, since RecyclerView attaches
        // rows itself.
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.layout_phase_list_item,
                parent,
                false);
        return new LocationViewHolder(binding, context);
    }

    public void bindLocation(LocationViewHolder holder, int position) {
        bindCharts(holder, position);
    }

    private void bindCharts(LocationViewHolder holder, int position) {
        // Holders are recycled, so chips from the previously bound location are cleared first.
        // Without this, each rebind would stack new chips on top of old ones.
        holder.binding.snagContainer.removeAllViews();
        holder.binding.issueContainer.removeAllViews();
        // The position indexes the shown list, so after filtering or sorting it refers to the
        // current order.
        holder.binding.setLocation(locations.get(position));


        for(ChartTemplate chartDetail: chartTemplates) {
            // Bar and pie templates get a summary block of counts. Any other display type is
            // treated as a list of stat groups, each with its own field definitions.
            switch (chartDetail.getDisplayType()) {
                case "bar":
                case "pie":
                    statsLabels.clear();
                    // The template JSON is parsed again on each bind. The result is a list of maps
                    // holding statsId, statsLabel and a Boolean statsDisplay, which matches the
                    // casts below.
                    List<Map<String, Object>> stats = parseStats(gson.fromJson(chartDetail.getJsonAttribute(), JsonArray.class));
                    statsLabels.clear();
                    // Only displayed stats enter statsLabels, keyed by id. A repeated statsId
                    // keeps its first position but takes the later label.
                    for (Map<String, Object> statsItem: stats) {
                        if ((Boolean) statsItem.get("statsDisplay")) {
                            statsLabels.put((String) statsItem.get("statsId"),
                                    (String) statsItem.get("statsLabel"));
                        }
                    }

                    addStatsSummary(holder, locations.get(position), chartDetail.getId(), chartDetail.getChartLabel());
                    break;
                default:
                    // Here each top-level stat is a group whose fieldDefinitions were parsed
                    // recursively into the same map shape.
                    List<Map<String, Object>> statsField = parseStats(gson.fromJson(chartDetail.getJsonAttribute(), JsonArray.class));
                    for(Map<String, Object> fieldItem: statsField) {
                        if ((Boolean) fieldItem.get("statsDisplay")
                                && fieldItem.get("fieldDefinitions") != null) {
                            // Both the template id and the chart id come from the same template
                            // id. A displayed stat without fieldDefinitions gets no row.
                            addFieldStatsRow(holder, locations.get(position), chartDetail.getId(),
                                    (List<Map<String, Object>>) fieldItem.get("fieldDefinitions"),
                                    (String) fieldItem.get("statsId"),
                                    (String) fieldItem.get("statsLabel"),
                                    chartDetail.getId());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Appends one padded chip showing the label and then the whole-number part of value; a null
     * value leaves just the label and a space. The position picks the background cyclically, so
     * position 4 with three backgrounds uses index 1.
     */
    private void addStatValueView(LocationViewHolder holder, Double value, String label,
                                  LinearLayout linearLayout, int position) {
        AppCompatTextView textView = new AppCompatTextView(context);
        LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(tvParam);
        textView.setPadding((int)context.getResources().getDimension(R.dimen.dp_4),(int)context.getResources().getDimension(R.dimen.dp_4),
                (int)context.getResources().getDimension(R.dimen.dp_4),
                (int)context.getResources().getDimension(R.dimen.dp_4));

        // The margins are set on the params object after it was attached, and they still apply
        // because the view keeps that same object.
        tvParam.setMargins((int)context.getResources().getDimension(R.dimen.dp_4),(int)context.getResources().getDimension(R.dimen.dp_4),
                (int)context.getResources().getDimension(R.dimen.dp_4),
                (int)context.getResources().getDimension(R.dimen.dp_4));
        textView.setBackground(ContextCompat.getDrawable(context,
                AppConstants.statusBackgroundsBackup[position % AppConstants.statusBackgroundsBackup.length]));
        // intValue truncates, so 3.9 shows as 3.
        textView.setText("" + label + " " + (value != null ? value.intValue() : ""));
        linearLayout.addView(textView);
    }

    /**
     * Builds one horizontal row for a stat group: the group label, then one chip per displayed
     * field definition. Each value is read from the location's stats under chartId, then under the
     * group's statsId, then under the field's statsId. If any level of that path is missing, the
     * chip shows 0. count numbers only the displayed fields, so backgrounds cycle over the chips
     * that are shown.
     */
    private void addFieldStatsRow(LocationViewHolder holder, Location location, String templateId,
                                  List<Map<String, Object>> fieldDefinitions,
                                  String statsId, String statsLabel, String chartId) {

        int count = 0;

        LinearLayout parentLayout = new LinearLayout(context);
        parentLayout.setOrientation(LinearLayout.HORIZONTAL);

        AppCompatTextView groupNameTV = new AppCompatTextView(context);
        LinearLayout.LayoutParams groupParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        groupNameTV.setLayoutParams(groupParam);
        groupNameTV.setPadding((int)context.getResources().getDimension(R.dimen.dp_4),(int)context.getResources().getDimension(R.dimen.dp_4),
                (int)context.getResources().getDimension(R.dimen.dp_4),
                (int)context.getResources().getDimension(R.dimen.dp_4));

        groupParam.setMargins((int)context.getResources().getDimension(R.dimen.dp_4),(int)context.getResources().getDimension(R.dimen.dp_4),
                (int)context.getResources().getDimension(R.dimen.dp_4),
                (int)context.getResources().getDimension(R.dimen.dp_4));
        groupNameTV.setText("" + statsLabel);
        parentLayout.addView(groupNameTV);

        for (Map<String, Object> statsField: fieldDefinitions) {
            if ((Boolean)statsField.get("statsDisplay")) {
                if (location != null && location.getStats() != null
                        && location.getStats().get(chartId) != null
                        && location.getStats().get(chartId).get(statsId) != null
                        && statsField != null) {
                    // The group entry must be a Map and the field value a Double, or the casts
                    // throw. A field id absent from the group map yields null, and that chip shows
                    // only its label.
                    Double value = (Double) ((Map) location.getStats().get(chartId)
                            .get(statsId)).get(statsField.get("statsId"));
                    addStatValueView(holder, value, (String) statsField.get("statsLabel"),
                            parentLayout, count++);
                } else {
                    Double value = 0D;
                    addStatValueView(holder, value, (String) statsField.get("statsLabel"),
                            parentLayout, count++);
                }
            }
        }
        // Only the group label was added, so there is nothing to show
        if (parentLayout.getChildCount() == 1) {
            // The row was never attached, so clearing it discards it and the issue container gets
            // nothing for this group.
            parentLayout.removeAllViews();
        } else
            holder.binding.issueContainer.addView(parentLayout);
    }

    /**
     * Turns a JSON array of stat objects into a list of ordered maps, one per element, in array
     * order. Each element needs statsSeqNumber, statsId, statsLabel, statsDisplay and isLeaf. A
     * null or empty array gives an empty list.
     */
    private List<Map<String, Object>> parseStats(JsonArray statsParents) {
        List<Map<String, Object>> beans = new ArrayList<>();
        Map<String, Object> strObject = null;
        if (statsParents != null && statsParents.size() > 0) {
            for (int index = 0; index < statsParents.size(); index++) {
                strObject = new LinkedHashMap<>();
                JsonObject statsJsonObject = statsParents.get(index).getAsJsonObject();
                strObject.put("statsSeqNumber", statsJsonObject.get("statsSeqNumber").getAsInt());
                strObject.put("statsId", statsJsonObject.get("statsId").getAsString());
                strObject.put("statsLabel", statsJsonObject.get("statsLabel").getAsString());
                strObject.put("statsDisplay", statsJsonObject.get("statsDisplay").getAsBoolean());
                strObject.put("isLeaf", statsJsonObject.get("isLeaf").getAsBoolean());
                // A fieldDefinitions array is parsed by this same method into a nested list. Its
                // absence is stored as an explicit null, so callers only need to compare the value
                // with null.
                if (statsJsonObject.has("fieldDefinitions")) {
                    strObject.put("fieldDefinitions", parseStats(statsJsonObject.get("fieldDefinitions").getAsJsonArray()));
                } else {
                    strObject.put("fieldDefinitions", null);
                }

                beans.add(strObject);
            }
        }
        return beans;
    }

    /**
     * Builds one block for a bar or pie chart: the chart label, followed by rows of chips, one per
     * entry of statsLabels, read from the location's stats under chartId. The block is appended to
     * the row's snag container even when no chip is made.
     */
    private void addStatsSummary(LocationViewHolder holder, Location location, String chartId, String chartLabel) {
        int count = 0;

        AppCompatTextView groupNameTV = new AppCompatTextView(context);

        LinearLayout snagContainer = new LinearLayout(context);
        snagContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        groupNameTV.setLayoutParams(param);
        groupNameTV.setPadding((int)context.getResources().getDimension(R.dimen.dp_4),(int)context.getResources().getDimension(R.dimen.dp_4),
                (int)context.getResources().getDimension(R.dimen.dp_4),
                (int)context.getResources().getDimension(R.dimen.dp_4));

        param.setMargins((int)context.getResources().getDimension(R.dimen.dp_4),(int)context.getResources().getDimension(R.dimen.dp_4),
                (int)context.getResources().getDimension(R.dimen.dp_4),
                (int)context.getResources().getDimension(R.dimen.dp_4));
        groupNameTV.setText("" + chartLabel);
        snagContainer.addView(groupNameTV);
        LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParam.setMargins((int)context.getResources().getDimension(R.dimen.dp_4),(int)context.getResources().getDimension(R.dimen.dp_4),
                (int)context.getResources().getDimension(R.dimen.dp_4),
                (int)context.getResources().getDimension(R.dimen.dp_4));

        // Stays null until the first entry; since count starts at 0, that entry always creates a
        // row.
        LinearLayout linearLayout = null;
        for (Map.Entry<String, String> statsItem: statsLabels.entrySet()) {
            // Start a new row every ten stats
            if (count % 10 == 0) {
                // For example, 23 labels start rows at counts 0, 10 and 20, holding 10, 10 and 3
                // entries. count also advances for entries that make no chip, so a row can hold
                // fewer chips.
                linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(lParam);
                snagContainer.addView(linearLayout);
            }
            String label  = statsItem.getValue();
            LinkedHashMap<String, LinkedHashMap<String, Object>> stats = location.getStats();
            int countSnags = 0;
            // When the location has no stats, or none for this chart, no chip is made. The entry
            // still counts toward rows and colours.
            if (stats != null && stats.containsKey(chartId)) {
                LinkedHashMap<String, Object> statsItems = stats.get(chartId);

                if (statsItems.containsKey(statsItem.getKey())) {
                    try {
                        // The stored value is turned to text and parsed, so the number 12.7 and
                        // the string "12.7" both show 12. A value that fails to parse prints a
                        // trace and shows 0.
                        countSnags = (int)Double.parseDouble(String.valueOf(statsItems.get(statsItem.getKey())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only a value whose text is empty is skipped. A null value prints as the word
                    // null, fails to parse, and so still gets a chip showing 0.
                    if (!TextUtils.isEmpty(String.valueOf(statsItems.get(statsItem.getKey())))) {
                        AppCompatTextView textView = new AppCompatTextView(context);
                        LinearLayout.LayoutParams tvParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        textView.setLayoutParams(tvParam1);
                        // The colour follows count, which is the entry's place in statsLabels, so
                        // chips at the same position keep the same colour from one location to the
                        // next.
                        textView.setBackground(ContextCompat.getDrawable(context,
                                AppConstants.statusBackgrounds[count % AppConstants.statusBackgrounds.length]));


                        textView.setPadding((int)context.getResources().getDimension(R.dimen.dp_4),(int)context.getResources().getDimension(R.dimen.dp_4),
                                (int)context.getResources().getDimension(R.dimen.dp_4),
                                (int)context.getResources().getDimension(R.dimen.dp_4));


                        tvParam1.setMargins((int)context.getResources().getDimension(R.dimen.dp_4),(int)context.getResources().getDimension(R.dimen.dp_4),
                                (int)context.getResources().getDimension(R.dimen.dp_4),
                                (int)context.getResources().getDimension(R.dimen.dp_4));
                        textView.setText("" + (label) + " " + (countSnags));

                        if (linearLayout != null)
                            linearLayout.addView(textView);
                    }
                }
                else {
                    // The chart has stats, but none under this id, so the chip shows 0 with the
                    // same styling.
                    AppCompatTextView textView = new AppCompatTextView(context);
                    LinearLayout.LayoutParams tvParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(tvParam1);
                    textView.setBackground(ContextCompat.getDrawable(context,
                            AppConstants.statusBackgrounds[count % AppConstants.statusBackgrounds.length]));


                    textView.setPadding((int)context.getResources().getDimension(R.dimen.dp_4),(int)context.getResources().getDimension(R.dimen.dp_4),
                            (int)context.getResources().getDimension(R.dimen.dp_4),
                            (int)context.getResources().getDimension(R.dimen.dp_4));


                    tvParam1.setMargins((int)context.getResources().getDimension(R.dimen.dp_4),(int)context.getResources().getDimension(R.dimen.dp_4),
                            (int)context.getResources().getDimension(R.dimen.dp_4),
                            (int)context.getResources().getDimension(R.dimen.dp_4));
                    textView.setText(""+(label)+" 0");

                    if (linearLayout != null)
                        linearLayout.addView(textView);
                }
            }
            count++;
        }
        // The local snagContainer is the whole block; it is added to the binding's container of
        // the same name.
        holder.binding.snagContainer.addView(snagContainer);

    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so the count follows filtering; a null list reports no items.
        return locations != null ? locations.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter that works on the adapter's two list fields.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Restores the full list if it was null, so a search always has a source.
                if (filteredLocations == null) {
                    filteredLocations = locations;
                }
                // An empty query returns the full list itself rather than a copy, which makes the
                // two fields the same object again. Any other query matches lowercased names that
                // contain the lowercased query, so "tow" matches "Tower B".
                List<Location> searchResults = constraint.length() == 0 ? filteredLocations
                        : filterByName(constraint.toString().toLowerCase());
                FilterResults results = new FilterResults();
                results.values = searchResults;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread. The results replace the shown list and a full redraw
                // follows.
                locations = (List<Location>) results.values;
                notifyDataSetChanged();
            }

            List<Location> filterByName(String constraint) {
                List<Location> filterList = new ArrayList<>();
                // Searches always scan the full list rather than the previous results, so a query
                // can widen as well as narrow.
                for (Location location : filteredLocations) {
                    if (location.getLocationName().toLowerCase().contains(constraint)
                            || location.getLocationName().toLowerCase().contains(constraint)) {
                        filterList.add(location);
                    }
                }
                return filterList;
            }
        };
    }

    @Override
    public void onFlagChanged(final boolean ascending) {
        // Sorts a copy of the shown list and shows it. Before any filter the shown list is the
        // full list, so the full order changes too. After filtering, only the results are sorted, and
        // clearing the filter brings back the full list in its own order. Modified dates must be
        // non-null.
        List<Location> sorted = new ArrayList<>(locations);
        // The raw Comparator's compare(Object, Object) casts both items and calls the Location
        // overload, which Java picks as the more specific match.
        Collections.sort(sorted, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compare((Location) o1, (Location) o2);
            }

            public int compare(Location message1, Location message2) {
                // Descending order swaps the operands rather than negating the result.
                return ascending ? message1.getModifiedDate().compareTo(message2.getModifiedDate())
                        : message2.getModifiedDate().compareTo(message1.getModifiedDate());
            }
        });
        // This compares identity, not equality. The fields are the same object when no query, or
        // an empty one, is in effect, and in that case the full list takes the new order.
        if (filteredLocations == locations) {
            filteredLocations = sorted;
        }
        locations = sorted;
        notifyDataSetChanged();
    }

    /**
     * Holds one row's binding and registers itself as the row's click handler, so a tap reports
     * the bound location to the adapter's listener.
     */
    public class LocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final LocationRowBindingBase binding;

        LocationViewHolder(LocationRowBindingBase binding, Context context) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.setClickHandler(this);
            String role = AppUtils.getStringPref(context, "role");
            if (!TextUtils.isEmpty(role)) {
                switch (role) {
                    case "DPH-P":
                        break;
                    case "DPH":
                        break;
                    case "CEO":
                        break;
                    case "CXO":
                    case "HOD":
                    case "PH":
                        break;
                    case "CQH":
                        break;
                    case "BUH":
                        break;
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Reads the location currently set on the binding, so after recycling a tap reports
            // whichever location was bound last.
            if (binding != null && listener != null) {
                listener.onGroupSelected(binding.getLocation());
            }
        }
    }
}
