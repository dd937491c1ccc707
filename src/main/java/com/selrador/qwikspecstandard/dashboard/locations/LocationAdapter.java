/*
 * Binds a list of locations to card rows in a RecyclerView, shows each card's pending job total,
 * sends card clicks to a LocationActionListener and opens a stats dialog. The adapter keeps two
 * list references: allLocations holds the full set and locations holds the rows now shown.
 * getFilter narrows the shown rows by name, onFlagChanged re-sorts them by modified date, and both
 * then redraw every row. Pending totals are read from the local data store on every bind, summed
 * over the bound location's towers, using the session loaded once in the constructor. Rows come
 * from a data-binding layout, and each row's holder is its click handler.
 */
package com.selrador.qwikspecstandard.dashboard.locations;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.Gson;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.ProjectCardBindingBase;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.dashboard.contracts.LocationActionListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FlagListener;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.ChartTemplate;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Session;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing Filterable lets a search view call getFilter, and implementing FlagListener
 * delivers the sort direction to onFlagChanged.
 */
public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> implements Filterable, FlagListener {

    private final Context context;
    private final List<ChartTemplate> templates;
    private final LocationActionListener listener;
    /**
     * Insertion order matters here: getFormattedValue picks a label by its position among the
     * values, not by its key.
     */
    private final LinkedHashMap<String,String> labels = new LinkedHashMap<>();
    private final Gson gson;
    private final int[] chartColors = {
            Color.rgb(255, 99, 71),
            Color.rgb(255, 165, 0),
            Color.rgb(210, 180, 140),
            Color.rgb(210, 160, 221),
            Color.rgb(135, 206, 235),
            Color.rgb(64, 224, 208),
            Color.rgb(0, 255, 0),
            Color.rgb(128, 128, 128),
            Color.rgb(0, 255, 255),
            Color.rgb(0, 255, 255),
            Color.rgb(0, 128, 0)
    };
    /**
     * locations is what getItemCount and binding read; allLocations is the unfiltered source that
     * every filter pass searches, so a new query never searches only the previous result.
     */
    private List<Location> locations,allLocations;
    /**
     * Read once at construction; the counts in sumJobCounts use its designation and key id, so a
     * session change is not seen by an adapter that already exists.
     */
    private Session session;
    private int[] statusColors = {
            Color.rgb(255, 102, 102),
            Color.rgb(255, 204, 153),
            Color.rgb(102, 204, 153),
            Color.rgb(255, 0, 0),
            Color.rgb(255, 255, 0),
            Color.rgb(0, 0, 255),
            Color.rgb(0, 255, 0),
            Color.rgb(128, 128, 128),
            Color.rgb(0, 255, 255),
            Color.rgb(0, 255, 255),
            Color.rgb(0, 128, 0)
    };

    /**
     * Both list fields point to the same ArrayList that is passed in, so sorting the shown list
     * before any filter also reorders allLocations.
     */
    public LocationAdapter(Context context, ArrayList<Location> locations, List<ChartTemplate> templates, LocationActionListener listener) {
        this.locations = locations;
        this.allLocations = locations;
        this.templates = templates;
        this.context = context;
        this.listener = listener;
        this.gson = new Gson();
        session = new LocalDataStore().getSession(this.context);

    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        ProjectCardBindingBase binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.layout_project_list_item, parent, false);
        // Return a new holder instance
        return new LocationViewHolder(binding, context);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(LocationViewHolder holder, final int position) {
        // Get the data model based on position
        populateViewHolder(holder, position);
    }

    /**
     * Recycled holders keep their old state, so every binding property is set again here for the
     * new position rather than only when it changes.
     */
    private void populateViewHolder(LocationViewHolder holder, final int position) {
        // Clears any chart views that a previous location added to this recycled card.
        holder.binding.chartContainer.removeAllViews();
        holder.binding.setLocation(locations.get(position));
        holder.binding.setActiveFlag(false);
        // The settings are loaded again on each bind, so a settings change shows up the next time
        // a row is bound.
        if (AppConfig.load(context).getProjectScreen().getUiSettings().canShowStats(context)) {
            holder.binding.setSecondaryVisible(true);

        } else {
            holder.binding.setSecondaryVisible(false);
        }
        if (AppConfig.load(context).getProjectScreen().getUiSettings().canShowCharts(context)) {
            holder.binding.setPrimaryVisible(true);

        } else {
            holder.binding.setPrimaryVisible(false);
        }
        // The count runs synchronously on each bind. For example, a total of 5 shows the text "5",
        // while a total of 0 hides the view with GONE so it takes no space.
        long jobCount = sumLocationCounts(holder.binding.getLocation());
        if (jobCount > 0) {
            holder.binding.pendingCountText.setVisibility(View.VISIBLE);
            holder.binding.pendingCountText.setText(String.valueOf(jobCount));
        } else {
            holder.binding.pendingCountText.setVisibility(View.GONE);
        }

    }
    /**
     * Sums one tower's pending work: role-filtered task counts over its schedules, plus four
     * observation counts for the current session user. Each query uses a new LocalDataStore.
     */
    private long sumJobCounts(Location location){
        long jobCount = 0;
        List<Schedule> schedules = new LocalDataStore().findSchedulesByLocation(context, location.getKeyId());
        for(Schedule schedule : schedules){
            // Schedules at department level 4 add nothing. For example, schedules at levels 1 and
            // 4 with 2 and 3 tasks add only 2.
            if(schedule.getDepartmentLevel() != 4){
                jobCount += new LocalDataStore().countTasksByRole(context, schedule.getKeyId() , session.getDesignation());
            }
        }
        // These four calls differ only in the first argument (3, 7, 5, 9) and use
        // location.getId(), while the schedule lookup above uses getKeyId().
        jobCount += new LocalDataStore().countObservationsAssignedTo(context, 3, location.getId() , session.getKeyId(), session.getDesignation());
        jobCount += new LocalDataStore().countObservationsAssignedTo(context, 7, location.getId() , session.getKeyId(), session.getDesignation());
        jobCount += new LocalDataStore().countObservationsAssignedTo(context, 5, location.getId() , session.getKeyId(), session.getDesignation());
        jobCount += new LocalDataStore().countObservationsAssignedTo(context, 9, location.getId() , session.getKeyId(), session.getDesignation());
        return jobCount;
    }

    /**
     * Treats the bound location's key id as a project key, lists its towers and adds up
     * sumJobCounts for each. For example, towers with totals 2 and 3 give 5, and a project with no
     * towers gives 0.
     */
    private long sumLocationCounts(Location location){
        long jobCount = 0;
        List<Location> locations = new LocalDataStore().listTowersByProject(context, location.getKeyId());
        for(Location location1 : locations){
            jobCount += sumJobCounts(location1);
        }
        return jobCount;
    }
    // Return the size arrayList
    @Override
    public int getItemCount() {
        // Returns 0 when locations is null, so a null list shows an empty list instead of
        // throwing.
        return locations != null ? locations.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // Android's Filter runs performFiltering on a worker thread and publishResults on the main
        // thread, so locations is only replaced on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // If allLocations is null, it is seeded from the shown list so that filtering has
                // a source.
                if (allLocations == null) {
                    allLocations = locations;
                }
                List<Location> filteredSkillList;

                // An empty query returns the full list object itself, not a copy, so later sorting
                // reorders allLocations too.
                if (charSequence.length() == 0) {
                    filteredSkillList = allLocations;
                } else {
                    String filterPattern = charSequence.toString().toLowerCase();
                    filteredSkillList = filterLocations(filterPattern);
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredSkillList;
                return filterResults;
            }

            // Matching ignores case and accepts any substring of the location name. For example,
            // "tow" matches "Tower B", and the matches keep the order they have in allLocations.
            List<Location> filterLocations(String pattern) {
                List<Location> temp = new ArrayList<>();
                for (Location location : allLocations) {
                    if ((location.getLocationName().toLowerCase().contains(pattern))
                            || (location.getLocationName().toLowerCase().contains(pattern))){
                        temp.add(location);
                    }
                }
                return temp;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The shown list now points to the filter's result, and notifyDataSetChanged
                // rebinds every row, which reruns the count queries for each visible card.
                locations = (List<Location>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onFlagChanged(final boolean ascending) {
        // Sorts the shown list in place by modified date, newest first when ascending is false.
        // While no filter has been applied, this also reorders allLocations because both names
        // point to the same list.
        Collections.sort(this.locations, new Comparator<Location>() {
            public int compare(Location left, Location right) {
                return ascending ? left.getModifiedDate().compareTo(right.getModifiedDate()) : right.getModifiedDate().compareTo(left.getModifiedDate());
            }
        });
        notifyDataSetChanged();
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, IAxisValueFormatter {
        private final ProjectCardBindingBase binding;

        LocationViewHolder(ProjectCardBindingBase itemBinding, Context context) {
            super(itemBinding.getRoot());
            this.binding = itemBinding;
            // The layout's click bindings call this holder's onClick, which decides what to do
            // from the clicked view's id.
            this.binding.setClickHandler(this);
            String role = AppUtils.getStringPref(context, "role");
            // The role is read, but no role changes the item yet
            if(!TextUtils.isEmpty(role)){
                switch (role){
                    case "CEO":
                        break;
                    case "DPH-P":
                        break;
                    case "DPH":
                        break;
                    case "HOD":
                        break;

                    case "PH":
                        break;

                    case "BUH":
                        break;

                    case "CQH":
                        break;

                    case "CXO":
                        break;

                }
            }

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // btn_charts and chart_dashboard both pass the location to onShowChart. Any
                // other clicked view opens the location.
                case R.id.btn_charts:
                    if (binding != null && listener != null) {
                        listener.onShowChart(binding.getLocation());
                    }
                    break;
                case R.id.btn_stats:
                    // Uses the adapter's context to build the dialog, and reads the location from
                    // this holder's binding at the time of the click.
                    showStats(LocationAdapter.this.context, binding.getLocation());
                    break;
                case R.id.chart_dashboard:
                    if (binding != null && listener != null) {
                        listener.onShowChart(binding.getLocation());
                    }
                    break;
                default:
                    if (binding != null && listener != null) {
                        listener.onTowerSelected(binding.getLocation());
                    }
                    break;
            }

        }

        // Axis values step by 10, one label per step
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            Log.d("Morgan", "Value formatted :"  + value + " My");
            // The label index is value divided by 10, truncated toward zero. For example, 25 gives
            // index 2, the third label. The value must be below 10 times the number of labels, or
            // the list lookup throws IndexOutOfBoundsException.
            return new ArrayList<>(labels.values()).get((int) (value/10));
        }
    }

    /**
     * Reads three nested stats maps from the location and shows twelve counts in an alert dialog.
     * Any missing map or key leaves its count at 0.
     */
    private void showStats(Context context, Location location) {
        // The view is inflated with no parent because the dialog builder attaches it through
        // setView.
        View alertView = LayoutInflater.from(context).inflate(R.layout.layout_stats_info, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(alertView);

        TextView scheduleActive = alertView.findViewById(R.id.tv_wir_active);
        TextView scheduleClosed = alertView.findViewById(R.id.tv_wir_closed);
        TextView scheduleOngoing = alertView.findViewById(R.id.tv_wir_ongoing);
        TextView ncOpen = alertView.findViewById(R.id.tv_nc_open);
        TextView ncClosed = alertView.findViewById(R.id.tv_nc_closed);
        TextView ncFixed = alertView.findViewById(R.id.tv_nc_fixed);
        TextView obsOpen = alertView.findViewById(R.id.tv_obs_open);
        TextView obsClosed = alertView.findViewById(R.id.tv_obs_closed);
        TextView obsFixed = alertView.findViewById(R.id.tv_obs_fixed);
        TextView unitHandOver = alertView.findViewById(R.id.tv_unit_handover);
        TextView unitUnassigned = alertView.findViewById(R.id.tv_unit_unussigned);
        TextView unitOngoing = alertView.findViewById(R.id.tv_unit_ongoing);
        // Every count starts at 0.0, so a null location, null stats or a missing entry shows 0
        // instead of throwing.
        Double optSa=0.0, optSc=0.0, optSo=0.0, optOO=0.0, optOC=0.0, optOF=0.0, optUO=0.0, optUU=0.0, optUH=0.0;
        Double optNO=0.0, optNF=0.0, optNC=0.0;

        if(location!=null && location.getStats()!=null && location.getStats().get("observationStatusStats") != null){
            // Entry "7" feeds the obs views and entry "3" feeds the nc views. The outer map must
            // be a LinkedHashMap, the inner maps must be Maps, and the counts must be Double
            // instances, or the casts throw ClassCastException.
            if(((LinkedHashMap)location.getStats().get("observationStatusStats")).get(String.valueOf(7)) != null && ((Map)((LinkedHashMap)location.getStats().get("observationStatusStats")).get(String.valueOf(7))).get("OPEN") != null)
                optOO= (Double) ((Map)((LinkedHashMap)location.getStats().get("observationStatusStats")).get(String.valueOf(7))).get("OPEN");
            if(((LinkedHashMap)location.getStats().get("observationStatusStats")).get(String.valueOf(7)) != null && ((Map)((LinkedHashMap)location.getStats().get("observationStatusStats")).get(String.valueOf(7))).get("CLOSED") != null)
                optOC= (Double) ((Map)((LinkedHashMap)location.getStats().get("observationStatusStats")).get(String.valueOf(7))).get("CLOSED");
            if(((LinkedHashMap)location.getStats().get("observationStatusStats")).get(String.valueOf(7)) != null && ((Map)((LinkedHashMap)location.getStats().get("observationStatusStats")).get(String.valueOf(7))).get("FIXED") != null)
                optOF= (Double) ((Map)((LinkedHashMap)location.getStats().get("observationStatusStats")).get(String.valueOf(7))).get("FIXED");
            if(((LinkedHashMap)location.getStats().get("observationStatusStats")).get(String.valueOf(3)) != null && ((Map)((LinkedHashMap)location.getStats().get("observationStatusStats")).get(String.valueOf(3))).get("OPEN") != null)
                optNO= (Double) ((Map)((LinkedHashMap)location.getStats().get("observationStatusStats")).get(String.valueOf(3))).get("OPEN");
            if(((LinkedHashMap)location.getStats().get("observationStatusStats")).get(String.valueOf(3)) != null && ((Map)((LinkedHashMap)location.getStats().get("observationStatusStats")).get(String.valueOf(3))).get("FIXED") != null)
                optNF= (Double) ((Map)((LinkedHashMap)location.getStats().get("observationStatusStats")).get(String.valueOf(3))).get("FIXED");
            if(((LinkedHashMap)location.getStats().get("observationStatusStats")).get(String.valueOf(3)) != null && ((Map)((LinkedHashMap)location.getStats().get("observationStatusStats")).get(String.valueOf(3))).get("CLOSED") != null)
                optNC= (Double) ((Map)((LinkedHashMap)location.getStats().get("observationStatusStats")).get(String.valueOf(3))).get("CLOSED");

        }

        // assetStatusStats is a flat map from status to count; "H/O" is looked up by its exact
        // key, slash included.
        if(location!=null && location.getStats()!=null && location.getStats().get("assetStatusStats")!= null){
            if(((Map)(location.getStats().get("assetStatusStats"))).get("ONGOING") != null)
                optUO = (Double) ((Map)(location.getStats().get("assetStatusStats"))).get("ONGOING");
            if(((Map)(location.getStats().get("assetStatusStats"))).get("UNASSIGNED") != null)
                optUU = (Double) ((Map)(location.getStats().get("assetStatusStats"))).get("UNASSIGNED");
            if(((Map)(location.getStats().get("assetStatusStats"))).get("H/O") != null)
                optUH = (Double) ((Map)(location.getStats().get("assetStatusStats"))).get("H/O");
        }

        if(location!=null && location.getStats()!=null && location.getStats().get("scheduleJobStatusStats")!= null){
            if(((Map)(location.getStats().get("scheduleJobStatusStats"))).get("ACTIVE") != null)
                optSa = (Double) ((Map)(location.getStats().get("scheduleJobStatusStats"))).get("ACTIVE");
            if(((Map)(location.getStats().get("scheduleJobStatusStats"))).get("CLOSED") != null)
                optSc = (Double) ((Map)(location.getStats().get("scheduleJobStatusStats"))).get("CLOSED");
            if(((Map)(location.getStats().get("scheduleJobStatusStats"))).get("ONGOING") != null)
                optSo = (Double) ((Map)(location.getStats().get("scheduleJobStatusStats"))).get("ONGOING");
        }



        // intValue truncates toward zero. For example, a stored 4.0 shows "OPEN 4" and 2.9 shows
        // "OPEN 2".
        ncOpen.setText("OPEN "+ optNO.intValue());
        ncClosed.setText("CLOSED "+ optNC.intValue());
        ncFixed.setText("FIXED "+ optNF.intValue());
        obsOpen.setText("OPEN "+ optOO.intValue());
        obsClosed.setText("CLOSED "+ optOC.intValue());
        obsFixed.setText("FIXED "+ optOF.intValue());
        unitHandOver.setText("H/O " + optUH.intValue());
        unitUnassigned.setText("UNASSIGNED " + optUU.intValue());
        unitOngoing.setText("ONGOING " + optUO.intValue());
        scheduleActive.setText("ACTIVE " + optSa.intValue());
        scheduleClosed.setText("CLOSED " + optSc.intValue());
        scheduleOngoing.setText("ONGOING " + optSo.intValue());


        builder.setTitle(R.string.stats);
        // The only button closes the dialog; nothing else about the dialog depends on its result.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

}
