/*
 * Shows one card per location, each filled with statistic chips built from a set of chart
 * templates and, when the configuration allows, the number of child areas that have tasks. For
 * every card, populateViewHolder walks the templates: pie and bar templates first fill the shared
 * statsLabels map and then call addStatsSection, which reads it, while other templates go through
 * addFieldStats with their nested field definitions. The visible list can be narrowed by a name
 * filter and reordered by modified date through onFlagChanged, with allLocations keeping the
 * unfiltered list. Tapping a card hands its location and the fixed parent location to the
 * listener.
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
import com.selrador.qwikspecstandard.binding.LocationCardBindingBase;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.dashboard.contracts.LocationPairListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FlagListener;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.ChartTemplate;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.util.AppConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationListAdapter extends
        RecyclerView.Adapter<LocationListAdapter.LocationViewHolder> implements Filterable, FlagListener {

    private final Context context;

    private final LocationPairListener clickListener;

    /**
     * Overwritten with each newly inflated card; holders keep their own binding, and all per-card
     * binding reads go through the holder.
     */
    private LocationCardBindingBase binding;

    private final Gson gson = new Gson();

    private List<Location> locations;

    private final Location parentLocation;

    /**
     * Scratch map shared between populateViewHolder and addStatsSection: it is cleared per
     * template, filled with the displayed stat ids and labels, and read while building that
     * template's section. Insertion order keeps the chips in definition order.
     */
    private final LinkedHashMap<String, String> statsLabels = new LinkedHashMap<>();

    private final List<ChartTemplate> chartTemplates;

    /**
     * Unfiltered list used as the source for every filter pass.
     */
    private List<Location> allLocations;

    public LocationListAdapter(Context context, ArrayList<Location> floors,
                               List<ChartTemplate> chartTemplates, Location parentLocation, LocationPairListener listener) {
        // Both fields start as the same list object. Filtering swaps only `locations`, and sorting
        // replaces `locations` with a sorted copy. So while no filter is applied, a sort also
        // replaces `allLocations`.
        this.locations = floors;
        this.allLocations = floors;
        this.context = context;
        this.parentLocation = parentLocation;
        this.chartTemplates = chartTemplates;
        this.clickListener = listener;
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        binding = (LocationCardBindingBase) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.layout_floor_list_item, parent, false);
        return new LocationViewHolder(binding, context);
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        populateViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards.
        return locations != null ? locations.size() : 0;
    }

    private void populateViewHolder(LocationViewHolder holder, int position) {
        // Holders are recycled, so chips from the previously bound location are removed before new
        // ones are added; without this they would pile up.
        holder.binding.snagContainer.removeAllViews();
        holder.binding.issueContainer.removeAllViews();
        holder.binding.setLocation(locations.get(position));
        for (ChartTemplate template : chartTemplates) {
            statsLabels.clear();
            // Pie and bar templates build one section of flat stats; any other display type builds
            // one labelled row per stat that has field definitions.
            switch (template.getDisplayType()) {
                case "pie":
                case "bar":
                    List<Map<String, Object>> statsList = parseStats(gson.fromJson(template.getJsonAttribute(), JsonArray.class));
                    for (Map<String, Object> map : statsList) {
                        // parseStats always stores a Boolean under statsDisplay, so this unboxing
                        // does not meet a null.
                        if ((boolean) map.get("statsDisplay")) {
                            statsLabels.put((String) map.get("statsId"), (String) map.get("statsLabel"));
                        }
                    }
                    // Must follow the loop above, since addStatsSection reads the labels just
                    // collected for this template.
                    addStatsSection(holder, locations.get(position), template.getId(), template.getChartLabel());
                    break;
                default:
                    List<Map<String, Object>> statsList1 = parseStats(gson.fromJson(template.getJsonAttribute(), JsonArray.class));
                    for (Map<String, Object> map : statsList1) {
                        // Stats without fieldDefinitions are skipped; parseStats stores null for
                        // them rather than leaving the key out.
                        if ((boolean) map.get("statsDisplay") && map.get("fieldDefinitions") != null) {
                            addFieldStats(holder, locations.get(position), template.getId(),
                                    (List<Map<String, Object>>) map.get("fieldDefinitions"), (String) map.get("statsId"),
                                    (String) map.get("statsLabel"), template.getId());
                        }
                    }
            }
        }
        holder.binding.setLocation(locations.get(position));
        // Child locations of this card, read from the local store on every bind.
        List<Location> areas = new LocalDataStore().findLocationsByParent(context, locations.get(position).getKeyId());
        if (!AppConfig.load(context).getFloorFragmentScreen().canHideTaskUi(context)) {
            // Counts areas that have at least one task, not tasks: children with task counts 0, 2
            // and 5 give "YOUR TASKS : 2".
            int count = 0;
            for (Location area : areas) {
                long taskCount = new LocalDataStore().countTasksForAsset(context, area.getKeyId());
                if (taskCount > 0)
                    count++;
            }
            holder.binding.taskCountContainer.setVisibility(View.VISIBLE);
            holder.binding.setTitle("YOUR TASKS : " + count);
        } else {
            holder.binding.taskCountContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one padded chip and adds it to the given row. The background cycles through
     * statusBackgroundsBackup by position, so with n backgrounds chip k takes index k mod n. The
     * value is truncated to its integer part, so 3.7 shows as 3, and a null value leaves only the
     * label and a trailing space.
     */
    private void addStatChip(LocationViewHolder lv, Double value, String label, LinearLayout issueLayout, int position) {
        AppCompatTextView issueText = new AppCompatTextView(context);
        LinearLayout.LayoutParams issueParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        issueText.setLayoutParams(issueParams);
        issueText.setPadding((int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4));
        // The margins take effect because the params object set on the view above is the same one
        // changed here, before the chip is laid out.
        issueParams.setMargins((int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4));
        issueText.setBackground(ContextCompat.getDrawable(context,
                AppConstants.statusBackgroundsBackup[position % AppConstants.statusBackgroundsBackup.length]));
        issueText.setText("" + label + " " + (value != null ? value.intValue() : ""));
        issueLayout.addView(issueText);
    }

    /**
     * Builds a horizontal row that starts with the stat label and adds one chip per displayed
     * field definition. Each value is read from the location's stats as templateId, then statId,
     * then the field's statsId; when any outer level is missing the chip shows 0. The row is added
     * to the issue container only if at least one chip was made.
     */
    private void addFieldStats(LocationViewHolder lv, Location location, String chartId, List<Map<String, Object>> fieldDefinition,
                               String statId, String label, String templateId) {
        LinearLayout issueLayout = new LinearLayout(context);
        issueLayout.setOrientation(LinearLayout.HORIZONTAL);
        AppCompatTextView labelText = new AppCompatTextView(context);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        labelText.setLayoutParams(labelParams);
        labelText.setPadding((int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4));
        labelParams.setMargins((int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4));
        labelText.setText("" + label);
        issueLayout.addView(labelText);
        // Counts only displayed fields, so chip colours cycle over the chips actually shown.
        int i = 0;
        for (Map<String, Object> map : fieldDefinition) {
            if ((boolean) map.get("statsDisplay")) {
                String _label = (String) map.get("statsLabel");
                if (location != null && location.getStats() != null
                        && location.getStats().get(templateId) != null
                        && ((LinkedHashMap) location.getStats().get(templateId)).get(statId) != null) {
                    Map<String, Object> innerMap = (Map<String, Object>) ((LinkedHashMap) location.getStats().get(templateId)).get(statId);
                    // The stored value must be a Double or absent; an absent value yields a chip
                    // with the label alone.
                    Double _value = (Double) innerMap.get(map.get("statsId"));
                    addStatChip(lv, _value, _label, issueLayout, i++);
                } else {
                    Double _value = 0d;
                    addStatChip(lv, _value, _label, issueLayout, i++);
                }
            }
        }
        // Only the label was added, so there is nothing to show
        if (issueLayout.getChildCount() == 1)
            issueLayout.removeAllViews();
        else
            lv.binding.issueContainer.addView(issueLayout);
    }

    /**
     * Builds one section for a pie or bar template: the chart label followed by chips for each
     * entry in statsLabels, placed in rows of ten. Each value is parsed as a double and truncated,
     * so "12.0" shows 12. If the location has no stats for this template at all, no chips are made
     * and only the label is added; if the template exists but a key is missing, that chip shows 0.
     */
    private void addStatsSection(LocationViewHolder lv, Location location, String templateId, String label) {
        AppCompatTextView text = new AppCompatTextView(context);
        LinearLayout section = new LinearLayout(context);
        section.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams sectionContainer = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        text.setLayoutParams(sectionContainer);
        text.setPadding((int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4));
        sectionContainer.setMargins((int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4));
        text.setText("" + label);
        section.addView(text);
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.setMargins((int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4));
        LinearLayout row = null;
        // Counts every entry, shown or not, so colours and row breaks follow the entry's place in
        // statsLabels; 23 entries give rows of 10, 10 and 3.
        int i = 0;
        for (Map.Entry<String, String> entry : statsLabels.entrySet()) {
            // A new row is started every ten entries
            if (i % 10 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                section.addView(row);
            }
            String _label = entry.getValue();
            int _value = 0;
            LinkedHashMap<String, LinkedHashMap<String, Object>> statistics = location.getStats();
            if (statistics != null && statistics.containsKey(templateId)) {
                LinkedHashMap<String, Object> innerMap = statistics.get(templateId);
                if (innerMap.containsKey(entry.getKey())) {
                    try {
                        // A value that does not parse, such as text, leaves the chip at 0 after
                        // the stack trace is printed.
                        _value = (int) Double.parseDouble(String.valueOf(innerMap.get(entry.getKey())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // String.valueOf turns a stored null into the text "null", which is not empty,
                    // so such an entry still gets a chip, showing 0 since the parse above failed.
                    String value = String.valueOf(innerMap.get(entry.getKey()));
                    if (!TextUtils.isEmpty(value)) {
                        AppCompatTextView issueText = new AppCompatTextView(context);
                        LinearLayout.LayoutParams issueTextParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        issueText.setLayoutParams(issueTextParams);
                        issueText.setBackground(ContextCompat.getDrawable(context,
                                AppConstants.statusBackgrounds[i % AppConstants.statusBackgrounds.length]));
                        issueText.setPadding((int) context.getResources().getDimension(R.dimen.dp_4),
                                (int) context.getResources().getDimension(R.dimen.dp_4),
                                (int) context.getResources().getDimension(R.dimen.dp_4),
                                (int) context.getResources().getDimension(R.dimen.dp_4));
                        issueTextParams.setMargins((int) context.getResources().getDimension(R.dimen.dp_4),
                                (int) context.getResources().getDimension(R.dimen.dp_4),
                                (int) context.getResources().getDimension(R.dimen.dp_4),
                                (int) context.getResources().getDimension(R.dimen.dp_4));
                        issueText.setText(_label + " " + _value);
                        if (row != null)
                            row.addView(issueText);
                    }
                } else {
                    // The template has stats but not this key: the chip is still shown, with the
                    // value 0.
                    AppCompatTextView issueText = new AppCompatTextView(context);
                    LinearLayout.LayoutParams issueTextParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    issueText.setLayoutParams(issueTextParams);
                    issueText.setBackground(ContextCompat.getDrawable(context,
                            AppConstants.statusBackgrounds[i % AppConstants.statusBackgrounds.length]));
                    issueText.setPadding((int) context.getResources().getDimension(R.dimen.dp_4),
                            (int) context.getResources().getDimension(R.dimen.dp_4),
                            (int) context.getResources().getDimension(R.dimen.dp_4),
                            (int) context.getResources().getDimension(R.dimen.dp_4));
                    issueTextParams.setMargins((int) context.getResources().getDimension(R.dimen.dp_4),
                            (int) context.getResources().getDimension(R.dimen.dp_4),
                            (int) context.getResources().getDimension(R.dimen.dp_4),
                            (int) context.getResources().getDimension(R.dimen.dp_4));
                    issueText.setText(_label + " " + _value);
                    if (row != null)
                        row.addView(issueText);
                }
            }
            ++i;
        }
        lv.binding.snagContainer.addView(section);
    }

    /**
     * Turns a JSON array of stat definitions into maps with fixed keys, recursing into
     * fieldDefinitions so nested entries get the same shape. A null or empty array gives an empty
     * list. Each object must carry statsSeqNumber, statsId, statsLabel, statsDisplay and isLeaf;
     * with Gson a missing member reads as null and the call on it throws.
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> parseStats(JsonArray tStats) {
        List<Map<String, Object>> statList = new ArrayList<>();
        if (tStats != null && tStats.size() > 0) {
            for (int i = 0; i < tStats.size(); ++i) {
                Map<String, Object> map = new LinkedHashMap<>();
                JsonObject jsonObject = tStats.get(i).getAsJsonObject();
                map.put("statsSeqNumber", jsonObject.get("statsSeqNumber").getAsInt());
                map.put("statsId", jsonObject.get("statsId").getAsString());
                map.put("statsLabel", jsonObject.get("statsLabel").getAsString());
                map.put("statsDisplay", jsonObject.get("statsDisplay").getAsBoolean());
                map.put("isLeaf", jsonObject.get("isLeaf").getAsBoolean());
                if (jsonObject.has("fieldDefinitions")) {
                    JsonArray fieldArray = jsonObject.get("fieldDefinitions").getAsJsonArray();
                    List<Map<String, Object>> fieldLit = parseStats(fieldArray);
                    map.put("fieldDefinitions", fieldLit);
                } else {
                    // The key is always present, so callers can test the value for null instead of
                    // checking for the key.
                    map.put("fieldDefinitions", null);
                }
                statList.add(map);
            }
        }
        return statList;
    }

    @Override
    public Filter getFilter() {
        // Filtering runs on a worker thread and publishResults on the main thread, as Filter does;
        // only publishResults changes the list the adapter shows.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                if (allLocations == null) {
                    allLocations = locations;
                }
                // An empty query restores the full list; otherwise the query is lowercased once
                // and matched as a substring of each lowercased name, so "flo" matches "Floor 2".
                List<Location> filteredList = charSequence.length() == 0 ? allLocations : filterByName(charSequence.toString().toLowerCase());
                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Both sources are ArrayLists here: the list given to the constructor, a sorted
                // copy, or a fresh filterByName result.
                locations = (ArrayList<Location>) filterResults.values;
                notifyDataSetChanged();
            }

            List<Location> filterByName(String name) {
                List<Location> filteredList = new ArrayList<>();
                for (Location location : allLocations) {
                    if (location.getLocationName().toLowerCase().contains(name) ||
                            location.getLocationName().toLowerCase().contains(name)) {
                        filteredList.add(location);
                    }
                }
                return filteredList;
            }
        };
    }

    /**
     * Sorts a copy of the visible list by modified date, oldest first when ascending is true and
     * newest first otherwise; entries modified at a, c, b with a < b < c become a, b, c or c, b,
     * a.
     */
    @Override
    public void onFlagChanged(boolean ascending) {
        List<Location> sorted = new ArrayList<>(locations);
        Collections.sort(sorted, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByModifiedDate((Location) o1, (Location) o2);
            }

            public int compareByModifiedDate(Location o1, Location o2) {
                return ascending ? o1.getModifiedDate().compareTo(o2.getModifiedDate()) :
                        o2.getModifiedDate().compareTo(o1.getModifiedDate());
            }
        });
        // With a filter active, only the visible subset is reordered, and clearing the filter
        // shows allLocations in its earlier order.
        if (allLocations == locations) {
            allLocations = sorted;
        }
        locations = sorted;
        notifyDataSetChanged();
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final LocationCardBindingBase binding;

        /**
         * The holder registers itself as click handler once, when it is created.
         */
        public LocationViewHolder(LocationCardBindingBase binding, Context context) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.setClickHandler(this);
        }

        @Override
        public void onClick(View view) {
            // The location is read from the binding at tap time, so a recycled card reports the
            // location it now shows; the parent is the one fixed at construction.
            if (clickListener != null) {
                clickListener.onUnitsFiltered(binding.getLocation(), LocationListAdapter.this.parentLocation);
            }
        }
    }
}
