/*
 * Renders one card per Location in a RecyclerView, filling each card with charts and stat rows
 * described by JSON chart templates. Binding goes from onBindViewHolder to populateStats, which
 * handles every template in turn: it parses the template's JSON definitions into maps, then builds
 * a bar chart, a pie chart or rows of stat chips from the location's stats map. The statsLabels
 * map is shared state, cleared and refilled for each template and read by setupBarChart,
 * setBarData, setPieData and the holder's axis formatter. Search and the date-sort toggle both
 * replace the displayed locations list, with filteredLocations keeping the base list that search
 * starts from. Taps on cards and pie slices are passed on to the LocationEditListener.
 */
package com.selrador.qwikspecstandard.dashboard.locations;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.LocationItemBinding;
import com.selrador.qwikspecstandard.dashboard.contracts.LocationEditListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FlagListener;
import com.selrador.qwikspecstandard.xlsys.domain.ChartTemplate;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.util.AppConstants;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Filterable supplies name search through getFilter, and FlagListener supplies the date-sort
 * toggle through onFlagChanged.
 */
public class LocationStatsAdapter extends RecyclerView.Adapter implements Filterable, FlagListener {
    private final LocationEditListener listener;
    private final Context context;
    /**
     * Bar palette used instead of barColors when the alternate brand flag is set; it holds 11
     * colors.
     */
    private final int[] chartColors = {
            Color.rgb(255, 99, 71), Color.rgb(255, 165, 0), Color.rgb(210, 180, 140),
            Color.rgb(210, 160, 221), Color.rgb(135, 206, 235), Color.rgb(64, 224, 208),
            Color.rgb(0, 255, 0), Color.rgb(128, 128, 128), Color.rgb(0, 255, 255),
            Color.rgb(0, 255, 255), Color.rgb(0, 128, 0)};
    /**
     * Not final because setBarData replaces it with chartColors under the alternate brand flag;
     * that swap then lasts for every later bind.
     */
    private int[] barColors = {
            Color.rgb(255, 102, 102), Color.rgb(255, 204, 153), Color.rgb(102, 204, 153),
            Color.rgb(255, 0, 0), Color.rgb(255, 255, 0), Color.rgb(0, 0, 255),
            Color.rgb(0, 255, 0), Color.rgb(128, 128, 128), Color.rgb(0, 255, 255),
            Color.rgb(0, 255, 255), Color.rgb(0, 128, 0)};
    /**
     * The list currently shown and counted by getItemCount; publishResults and onFlagChanged
     * replace it.
     */
    private List<Location> locations;
    private final Gson gson;
    private final List<ChartTemplate> chartTemplates;
    /**
     * Maps statsId to label for the visible stats of the template being drawn; insertion order
     * sets the bar x positions and the pie slice order.
     */
    private final LinkedHashMap<String, String> statsLabels = new LinkedHashMap<>();
    /**
     * Null until the first search or sort, then the base list that each search query filters.
     */
    private List<Location> filteredLocations;

    public LocationStatsAdapter(Context context, final ArrayList<Location> locations,
                                List<ChartTemplate> chartTemplates, LocationEditListener listener) {
        // The caller's list is kept by reference; onFlagChanged sorts a copy instead of this list.
        this.locations = locations;
        this.chartTemplates = chartTemplates;
        this.context = context;
        this.listener = listener;
        gson = new Gson();
    }

    @Override
    public StatsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((StatsViewHolder) holder, position);
    }

    public StatsViewHolder createHolder(ViewGroup parent, int viewTyp) {
        // Inflated with attachToRoot false because the RecyclerView attaches the item view itself.
        LocationItemBinding bindable = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.layout_stats_project_list_item, parent, false);

        return new StatsViewHolder(bindable, context);
    }

    public void bindItem(StatsViewHolder holder, int position) {
        populateStats(holder, position);
    }

    private void populateStats(StatsViewHolder holder, int i) {
        // Holders are recycled, so charts and rows left from the previously bound item must be
        // removed before new ones are added.
        holder.binding.chartContainer.removeAllViews();
        holder.binding.snagContainer.removeAllViews();

        final Location item = locations.get(i);
        holder.binding.setLocation(item);
        holder.binding.setFlag(false);


        // Templates are handled in list order, so their charts and rows appear in that same order
        // inside the card.
        for (ChartTemplate chartTemplate : chartTemplates) {
            // Cleared for each template so that one template's labels never leak into the next
            // chart.
            statsLabels.clear();
            // "bar" and "pie" build charts; any other display type builds chip rows. A null
            // display type throws from the string switch.
            switch (chartTemplate.getDisplayType()) {
                case "bar":
                    List<Map<String, Object>> statsDefinitions = parseStatsDefinitions(gson.fromJson(chartTemplate.getJsonAttribute(), JsonArray.class));
                    for (Map<String, Object> statsDefinition : statsDefinitions) {
                        // The unboxing cast does not fail because parseStatsDefinitions always
                        // stores a Boolean under statsDisplay.
                        if ((Boolean) statsDefinition.get("statsDisplay"))
                            statsLabels.put((String) statsDefinition.get("statsId"), (String) statsDefinition.get("statsLabel"));
                    }
                    setupBarChart(holder, item, chartTemplate.getId());
                    break;
                case "pie":
                    List<Map<String, Object>> pieStatsDefinitions = parseStatsDefinitions(gson.fromJson(chartTemplate.getJsonAttribute(), JsonArray.class));
                    for (Map<String, Object> pieStatsDefinition : pieStatsDefinitions) {
                        if ((Boolean) pieStatsDefinition.get("statsDisplay"))
                            statsLabels.put((String) pieStatsDefinition.get("statsId"), (String) pieStatsDefinition.get("statsLabel"));
                    }
                    setupPieChart(holder, item, chartTemplate.getId());
                    break;
                default:
                    // Each displayed top-level definition becomes one row, and its nested
                    // fieldDefinitions supply the chips; the template id is passed as both
                    // templateId and templateKey.
                    List<Map<String, Object>> snagsDefinitions = parseStatsDefinitions(gson.fromJson(chartTemplate.getJsonAttribute(), JsonArray.class));
                    for (Map<String, Object> snagsDefinition : snagsDefinitions) {
                        if ((Boolean) snagsDefinition.get("statsDisplay"))
                            buildBarRow(holder, item, chartTemplate.getId(), (List<Map<String, Object>>) snagsDefinition.get("fieldDefinitions"), (String) snagsDefinition.get("statsId"), (String) snagsDefinition.get("statsLabel"), chartTemplate.getId());
                    }
                    break;

            }
        }
    }

    private void setupBarChart(StatsViewHolder holder, Location item, String templateId) {
        // With no item or no stats map, nothing is added for this template.
        if (item != null && item.getStats() != null) {
            BarChart mChart = new BarChart(context);

            mChart.getLegend().setEnabled(false);

            mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

            mChart.setDrawBarShadow(false);
            mChart.setDrawValueAboveBar(true);

            mChart.getDescription().setEnabled(false);

            // With MPAndroidChart, value labels are drawn only while no more than 10 entries are
            // visible.
            mChart.setMaxVisibleValueCount(10);
            mChart.setOnClickListener(holder);

            mChart.setDrawGridBackground(false);

            XAxis xAxis = mChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawAxisLine(true);
            xAxis.setDrawGridLines(false);
            // A granularity of 10 matches the bar spacing of 10 used in setBarData, so each axis
            // label sits under one bar.
            xAxis.setGranularity(10f);
            xAxis.setEnabled(true);
            xAxis.setTextSize(16f);
            xAxis.setTextColor(ContextCompat.getColor(context, R.color.color_4d6d90));
            xAxis.setTypeface(Typeface.DEFAULT_BOLD);
            // The chart keeps its own template's labels: statsLabels is refilled for the next
            // template before the axis is drawn.
            final List<String> barLabels = new ArrayList<>(statsLabels.values());
            // Bar x positions divided by 10 give the label index, e.g. x 20f gives 20/10 = 2, the
            // third label.
            xAxis.setValueFormatter((value, axis) -> barLabels.get((int) (value / 10f)));

            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.setDrawAxisLine(true);
            leftAxis.setDrawGridLines(true);
            leftAxis.setAxisMinimum(0f);
            // Both Y axes are disabled, so the chart shows no Y labels or lines, only bars with
            // their values.
            mChart.getAxisLeft().setEnabled(false);

            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setDrawAxisLine(true);
            rightAxis.setDrawGridLines(false);
            rightAxis.setAxisMinimum(0f);
            mChart.getAxisRight().setEnabled(false);

            // Must run while statsLabels still holds this template's labels, since setBarData
            // builds one data set per key.
            setBarData(mChart, holder, item, templateId);

            mChart.setFitBars(true);
            mChart.animateY(2500);
            // Taps do not highlight bars; they reach the holder's click listener instead.
            mChart.setHighlightPerTapEnabled(false);
            // A chart built in code has no view id, so a tap on it takes the default branch of
            // onClick and calls onProjectSelected.
            mChart.setOnClickListener(holder);


            // Height grows with the number of bars, e.g. 4 labels give 4 times the density-scaled
            // 30 units.
            int height = 250;
            if (statsLabels != null)
                height = statsLabels.size() * AppUtils.scaleForDensityDpi(context, 30);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height);
            mChart.setLayoutParams(params);

            holder.binding.chartContainer.addView(mChart);

        }
    }

    /**
     * Reads statsLabels and the location's stats for templateId; that template's stats entry must
     * be a non-null LinkedHashMap, or the lookup below throws.
     */
    private void setBarData(BarLineChartBase barChart, StatsViewHolder holder, Location
            item, String templateId) {

        List<IBarDataSet> dataSets = new ArrayList<>();

        // one data set per stats entry, spaced 10 apart on the x axis
        int counter = 0;
        for (String statsId : statsLabels.keySet()) {
            ArrayList<BarEntry> barEntries = new ArrayList<>();
            // A stats id missing from the map gives String.valueOf(null), which is "null" and is
            // then read as 0.0.
            String entryValue = String.valueOf(((LinkedHashMap<String, Object>) item.getStats().get(templateId)).get(statsId));
            if (entryValue.equalsIgnoreCase("null"))
                entryValue = "0.0";
            // The third stats id (counter 2) lands at x 20f; a value that isn't numeric throws
            // NumberFormatException here.
            barEntries.add(new BarEntry(counter * 10f, Float.parseFloat(entryValue)));


            BarDataSet set1;
            // If the chart already holds data, the data set at this index is looked up instead of
            // a new one being built.
            if (barChart.getData() != null &&
                    ((BarData) barChart.getData()).getDataSetCount() > 0) {
                set1 = (BarDataSet) ((BarData) barChart.getData()).getDataSetByIndex(counter);

            } else {
                set1 = new BarDataSet(barEntries, "");
                if (AppConstants.BrandFlags.isAlternateBrand)
                    barColors = chartColors;
                // The modulo wraps the palette, so a 12th data set takes the first color again.
                set1.setColor(barColors[counter % barColors.length]);
                dataSets.add(set1);
            }


            counter++;
        }

        // Existing data is only refreshed; a chart with no data gets a new BarData built from the
        // collected sets.
        if (barChart.getData() != null &&
                ((BarData) barChart.getData()).getDataSetCount() > 0) {
            ((BarData) barChart.getData()).notifyDataChanged();
            barChart.notifyDataSetChanged();

        } else {
            // create a data object with the datasets
            BarData data = new BarData(dataSets);

            // A bar width of 9 on the spacing of 10 leaves a gap of 1 unit between neighbouring
            // bars.
            data.setBarWidth(9f);
            data.setValueTextSize(18f);
            data.setValueTextColor(ContextCompat.getColor(context, R.color.color_4d6d90));
            data.setValueTypeface(Typeface.DEFAULT_BOLD);
            // LargeValueFormatter shortens big values with a suffix, e.g. 1500 shows as 1.5k.
            data.setValueFormatter(new LargeValueFormatter());


            // set data
            barChart.setData(data);
        }
    }

    /**
     * This method is used for creating row for each of fieldDefinitions.
     */
    private void buildBarRow(StatsViewHolder holder, Location
            item, String templateId, List<Map<String, Object>> fieldDefinitions, String statsId, String
                                     statRowName, String templateKey) {

        //Gets containerLayout holding snagLabel & snag Stats
        LinearLayout containerLayout = new LinearLayout(context);
        // Each row lays out its label first, followed by one chip per displayed field, from left
        // to right.
        containerLayout.setOrientation(LinearLayout.HORIZONTAL);

        AppCompatTextView snagLabel = new AppCompatTextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        snagLabel.setLayoutParams(layoutParams);
        snagLabel.setPadding((int) context.getResources().getDimension(R.dimen.dp_4), (int) context.getResources().getDimension(R.dimen.dp_4), (int) context.getResources().getDimension(R.dimen.dp_4), (int) context.getResources().getDimension(R.dimen.dp_4));
        layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.dp_4), (int) context.getResources().getDimension(R.dimen.dp_4), (int) context.getResources().getDimension(R.dimen.dp_4), (int) context.getResources().getDimension(R.dimen.dp_4));
        // Concatenating with "" makes a null row name show as the text "null" and not throw.
        snagLabel.setText("" + statRowName);

        containerLayout.addView(snagLabel);

        // Counts only the chips actually added, so hidden fields do not shift the background
        // cycle.
        int tempIndex = 0;
        // Row definitions must carry fieldDefinitions; parseStatsDefinitions stores null when they
        // are absent, and iterating that null throws.
        for (Map<String, Object> statsDefinition : fieldDefinitions) {
            if ((Boolean) statsDefinition.get("statsDisplay")) {
                Double current;
                String label = (String) statsDefinition.get("statsLabel");
                // Looks up stats[templateKey][statsId][field statsId]; if any outer level is
                // missing, the chip shows 0.
                if (item != null && item.getStats() != null && item.getStats().get(templateKey) != null && ((LinkedHashMap) item.getStats().get(templateKey)).get(statsId) != null && statsDefinition != null) {
                    // The stored value must be a Double or the cast throws; a missing inner key
                    // gives null, and the chip then shows only its label.
                    current = (Double) ((Map) ((LinkedHashMap) item.getStats().get(templateKey)).get(statsId)).get(statsDefinition.get("statsId"));
                    addStatChip(holder, current, label, containerLayout, tempIndex++);
                } else {
                    current = 0.0;
                    addStatChip(holder, current, label, containerLayout, tempIndex++);
                }
            }
        }
        // only the row label was added, so the row is dropped
        if (containerLayout.getChildCount() == 1)
            containerLayout.removeAllViews();
        else
            holder.binding.snagContainer.addView(containerLayout);
    }

    /**
     * The background cycles by index, e.g. index 5 with 4 backgrounds uses the second one. The
     * number is truncated by intValue, so 3.7 shows as 3.
     */
    private void addStatChip(StatsViewHolder holder, Double current, String snagLabel, LinearLayout containerLayout, int index) {
        AppCompatTextView statItem = new AppCompatTextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statItem.setLayoutParams(layoutParams);
        statItem.setPadding((int) context.getResources().getDimension(R.dimen.dp_4), (int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4), (int) context.getResources().getDimension(R.dimen.dp_4));
        layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.dp_4), (int) context.getResources().getDimension(R.dimen.dp_4),
                (int) context.getResources().getDimension(R.dimen.dp_4), (int) context.getResources().getDimension(R.dimen.dp_4));
        statItem.setBackground(ContextCompat.getDrawable(context, AppConstants.statusBackgroundsBackup[index % AppConstants.statusBackgroundsBackup.length]));
        statItem.setText("" + snagLabel + " " + (current != null ? current.intValue() : ""));
        containerLayout.addView(statItem);
    }

    /**
     * Turns a definitions array into ordered maps, recursing into nested fieldDefinitions. A null
     * or empty array gives an empty list. Each element must have all five keys, since get returns
     * null for a missing key and the getAs call on it throws.
     */
    private List<Map<String, Object>> parseStatsDefinitions(JsonArray definitions) {

        List<Map<String, Object>> statsDefinitions = new ArrayList<>();
        if (definitions != null && definitions.size() > 0)
            for (int i = 0; i < definitions.size(); i++) {

                Map<String, Object> everySnagMap = new LinkedHashMap<>();

                JsonObject snagDefinition = definitions.get(i).getAsJsonObject();
                everySnagMap.put("statsSeqNumber", snagDefinition.get("statsSeqNumber").getAsInt());
                everySnagMap.put("statsId", snagDefinition.get("statsId").getAsString());
                everySnagMap.put("statsLabel", snagDefinition.get("statsLabel").getAsString());
                everySnagMap.put("statsDisplay", snagDefinition.get("statsDisplay").getAsBoolean());
                everySnagMap.put("isLeaf", snagDefinition.get("isLeaf").getAsBoolean());
                if (snagDefinition.has("fieldDefinitions"))
                    everySnagMap.put("fieldDefinitions", parseStatsDefinitions(snagDefinition.get("fieldDefinitions").getAsJsonArray()));
                else
                    everySnagMap.put("fieldDefinitions", null);

                statsDefinitions.add(everySnagMap);
            }
        return statsDefinitions;
    }


    /**
     * Unlike the bar path, the chart is always added; setPieData leaves it empty when the item or
     * its stats for templateId are missing.
     */
    private void setupPieChart(StatsViewHolder holder, Location item, String templateId) {

        PieChart mChart = new PieChart(context);

        mChart.setUsePercentValues(false);
        mChart.getDescription().setEnabled(false);
        mChart.setCenterText("UNITS");

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);

        mChart.setHoleRadius(45);
        mChart.setTransparentCircleRadius(40);

        mChart.setDrawCenterText(true);

        // A rotation of 270 degrees starts the first slice at the top of the circle.
        mChart.setRotationAngle(270);
        mChart.setRotationEnabled(false);
        mChart.setHighlightPerTapEnabled(false);

        mChart.setDrawEntryLabels(false);

        // context must be an Activity here, otherwise the cast throws ClassCastException.
        AppUtils.getScreenWidth((Activity) context);
        // A negative left offset of 70dp moves the pie to the left, making room for the vertical
        // legend on the right.
        mChart.setExtraOffsets(AppUtils.dpToPixels(context, 70f) * -1, 0, 0, 0);


        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(1f);
        l.setYEntrySpace(1f);
        l.setXOffset(1f);
        l.setYOffset(0f);


        mChart.getLegend().setEnabled(true);

        // Reads statsLabels, which populateStats has just filled for this template.
        setPieData(mChart, holder, item, templateId);

        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        mChart.setEntryLabelColor(Color.BLACK);
        mChart.setEntryLabelTextSize(12f);

        // Slice taps go to the holder, which opens the location through onProjectSelected.
        mChart.setOnChartValueSelectedListener(holder);
        mChart.setHighlightPerTapEnabled(true);
        mChart.setTouchEnabled(true);


        // Pie charts have a fixed height of 150dp, whatever their number of slices.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPixels(context, 150f));
        mChart.setLayoutParams(params);


        holder.binding.chartContainer.addView(mChart);
    }


    @Override
    public int getItemCount() {
        // Shows zero items when no list has been set.
        return locations != null ? locations.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call; Android runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<Location> filteredResults;
                // The first search takes the current list as its base, so each later query starts
                // from that full list and not from the previous result.
                if (filteredLocations == null) {
                    filteredLocations = locations;
                }
                // An empty query brings back the whole base list.
                if (charSequence.length() == 0) {
                    filteredResults = filteredLocations;
                } else {
                    // Lowercases the query for a case-insensitive substring match, e.g. "tow"
                    // matches "Tower A".
                    filteredResults = getFilteredResults(charSequence.toString().toLowerCase());
                }
                FilterResults results = new FilterResults();
                results.values = filteredResults;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps in the result list and redraws every item.
                locations = (List<Location>) filterResults.values;
                notifyDataSetChanged();
            }

            List<Location> getFilteredResults(String constraint) {
                List<Location> results = new ArrayList<>();
                // Always scans the base list, never the list currently shown.
                for (Location item : filteredLocations) {
                    if (item.getLocationName().toLowerCase().contains(constraint) || item.getLocationName().toLowerCase().contains(constraint)) {
                        results.add(item);
                    }
                }
                return results;
            }
        };
    }

    @Override
    public void onFlagChanged(boolean flag) {
        // A sorted copy of the current list replaces it, and the base list too while no search
        // is active; the caller's list is not reordered. A flag of true
        // sorts oldest modified date first, false sorts newest first. A null modified date throws.
        List<Location> sorted = new ArrayList<>(locations);
        Collections.sort(sorted, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareProjects((Location) o1, (Location) o2);
            }

            public int compareProjects(Location o1, Location o2) {
                return flag ? o1.getModifiedDate().compareTo(o2.getModifiedDate())
                        : o2.getModifiedDate().compareTo(o1.getModifiedDate());
            }
        });
        // Compared by identity; while filteredLocations is still null it stays null, and the next
        // search takes the sorted list as its base.
        if (filteredLocations == locations) {
            filteredLocations = sorted;
        }
        locations = sorted;
        notifyDataSetChanged();
    }

    /**
     * Each visible stat with a non-null value becomes a slice named by its label, e.g. labels {a:
     * Open, b: Closed} with stats {a: 3, b: null} give one slice, Open of 3. Values are parsed
     * from their string form.
     */
    private void setPieData(PieChart pieChart, StatsViewHolder holder, Location item, String templateId) {
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        if (item != null && item.getStats() != null && item.getStats().get(templateId) != null) {
            for (Map.Entry<String, String> statsLabel : statsLabels.entrySet()) {
                if (((LinkedHashMap) item.getStats().get(templateId)).get(statsLabel.getKey()) != null) {
                    pieEntries.add(new PieEntry(Float.parseFloat(String.valueOf(((LinkedHashMap) item.getStats().get(templateId))
                            .get(statsLabel.getKey()))), statsLabel.getValue()));
                }
            }

            PieDataSet dataSet = new PieDataSet(pieEntries, "");
            dataSet.setDrawIcons(false);
            dataSet.setSliceSpace(3f);
            dataSet.setIconsOffset(new MPPointF(0f, 40f));
            dataSet.setSelectionShift(5f);

            // Seven colors; MPAndroidChart cycles them by index, so an eighth slice reuses the
            // first color.
            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(Color.rgb(255, 99, 71));
            colors.add(Color.rgb(255, 165, 0));
            colors.add(Color.rgb(210, 180, 140));
            colors.add(Color.rgb(210, 160, 221));
            colors.add(Color.rgb(135, 206, 235));
            colors.add(Color.rgb(64, 224, 208));
            colors.add(Color.GRAY);

            dataSet.setColors(colors);

            PieData data = new PieData(dataSet);
            // With -1 digits no fractional part is shown, e.g. 1234.6 is drawn as 1,235.
            data.setValueFormatter(new DecimalValueFormatter(-1));
            data.setValueTextSize(11f);
            data.setValueTextColor(Color.BLACK);
            data.setDrawValues(true);
            data.setHighlightEnabled(false);
            pieChart.setData(data);
            // Clears any highlight left from the data the chart held before.
            pieChart.highlightValues(null);
            pieChart.invalidate();
        }
    }

    /**
     * Formats pie values with grouping separators and a fixed number of decimal places.
     */
    private class DecimalValueFormatter implements IValueFormatter {
        protected DecimalFormat decimalFormat;

        public DecimalValueFormatter(int digits) {
            setDecimalPlaces(digits);
        }

        /**
         * Sets up the formatter with a given number of decimal places.
         */
        public void setDecimalPlaces(int digits) {

            StringBuilder b = new StringBuilder();
            // A digits value of 2 builds ".00", giving the pattern ###,###,###,##0.00, so 1234.5
            // prints as 1,234.50; zero or a negative value gives no decimal part.
            if (digits >= 0)
                for (int i = 0; i < digits; i++) {
                    if (i == 0) b.append(".");
                    b.append("0");
                }
            decimalFormat = new DecimalFormat("###,###,###,##0" + b.toString());
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                        ViewPortHandler viewPortHandler) {
            return decimalFormat.format(value);
        }
    }

    /**
     * Inner class, so it reaches the adapter's listener and statsLabels; it serves as the card
     * click listener, an axis label formatter and the pie selection listener.
     */
    public class StatsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, IAxisValueFormatter,
            OnChartValueSelectedListener {
        private final LocationItemBinding binding;

        StatsViewHolder(LocationItemBinding itemView, Context context) {
            super(itemView.getRoot());
            binding = itemView;

            // The binding receives this holder as its click listener, so card clicks arrive at
            // onClick.
            binding.setClickListener(this);

            // The role is read from preferences each time a holder is created.
            String role = AppUtils.getStringPref(context, "role");

            // no role currently changes the item
            if (!TextUtils.isEmpty(role))
                switch (role) {
                    case "CEO":
                        break;
                    case "CXO":
                        break;
                    case "BUH":
                        break;
                    case "PH":
                        break;
                    case "DPH":
                        break;
                    case "DPH-P":
                        break;
                    case "CQH":
                        break;
                    case "HOD":
                        break;
                }
        }


        @Override
        public void onClick(View v) {
            // The chart_dashboard view opens the chart view; any other view, including charts
            // built in code, selects the location.
            switch (v.getId()) {

                case R.id.chart_dashboard:
                    if (binding != null && listener != null) {
                        listener.onShowChart(binding.getLocation());
                    }
                    break;
                default:
                    if (binding != null && listener != null) {
                        listener.onProjectSelected(binding.getLocation());
                    }
                    break;
            }

        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {

            Log.d("StatsAdapter", "Value formatted :" + value + " My");

            // Reads statsLabels when the axis is drawn, so it gives the labels of whichever
            // template last filled the map; setupBarChart uses its own snapshot formatter and does
            // not use this one.
            return new ArrayList<>(statsLabels.values()).get((int) (value / 10f));
        }

        @Override
        public void onValueSelected(Entry e, Highlight h) {
            if (binding != null && listener != null) {
                Location location = binding.getLocation();
                listener.onProjectSelected(location);
            }
        }

        @Override
        public void onNothingSelected() {

            if (binding != null && listener != null) {
                Location location = binding.getLocation();
                listener.onProjectSelected(location);
            }
        }
    }
}
