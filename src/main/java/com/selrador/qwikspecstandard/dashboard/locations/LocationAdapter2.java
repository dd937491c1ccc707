/*
 * Shows locations in a RecyclerView, one row per location, with action buttons and a floating add
 * menu whose visibility comes from app config that is read on each bind. Each row shows a badge
 * count of open work from the local store and, when config allows, three WIR counts. Taps reach
 * the view holder, which reports the row index to the IndexListener before calling the
 * LocationMenuListener. Two lists work together: `locations` is what is shown, and
 * `filteredLocations` is the base set the filter searches. A search replaces `locations` with its
 * matches, an empty query puts the base list back, and onFlagChanged sorts whatever is shown.
 */
package com.selrador.qwikspecstandard.dashboard.locations;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.RfiActionsBinding;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.dashboard.contracts.LocationMenuListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FlagListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.IndexListener;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Capability;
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

public class LocationAdapter2 extends RecyclerView.Adapter<LocationAdapter2.LocationViewHolder>
        implements Filterable, FlagListener {
    private final List<ChartTemplate> chartTemplates;
    private final Gson gson;
    private final LinkedHashMap<String, String> cache;
    private final Context context;
    private final LocationMenuListener callbacks;
    private final IndexListener actionHandler;
    /**
     * The list currently shown. getItemCount and bindLocation read it, and publishResults and
     * onFlagChanged replace it.
     */
    private List<Location> locations;
    /**
     * The base list the filter searches. It starts as the same instance as `locations`, and
     * onFlagChanged uses that identity to tell whether a search is active.
     */
    private List<Location> filteredLocations;
    /**
     * Assigned only in the constructor, so the user and designation used in the counts stay fixed
     * for the adapter's lifetime.
     */
    private Session session;

    public LocationAdapter2(Context context,
                            ArrayList<Location> locations,
                            List<ChartTemplate> chartTemplates,
                            LocationMenuListener callbacks,
                            IndexListener actionHandler) {
        this.cache = new LinkedHashMap<>();
        this.locations = locations;
        // Both fields point to the caller's list itself, not a copy, so the adapter starts with no
        // search active.
        this.filteredLocations = locations;
        this.context = context;
        this.chartTemplates = chartTemplates;
        this.callbacks = callbacks;
        this.gson = new Gson();
        this.actionHandler = actionHandler;
        // The session is read once here. countOpenItems takes the user key and designation from it
        // on every bind.
        this.session = new LocalDataStore().getSession(this.context);
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType plays no part here.
        RfiActionsBinding binding = (RfiActionsBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.layout_tower_list_item, parent, false);
        return new LocationViewHolder(binding, context);
    }

    @Override
    public void onBindViewHolder(final LocationViewHolder holder, int position) {
        // Each config check can only switch a binding flag on. When a check is false, the flag
        // keeps whatever value the binding already had. AppConfig.load runs again for each check
        // on every bind.
        if (AppConfig.load(context).getTowerScreen().getSetUi().isAddFirstRfiAllowed(context)) {
            holder.binding.setShowBtn1st(true);
        }

        if (AppConfig.load(context).getTowerScreen().getSetUi().isAddSecondRfiAllowed(context)) {
            holder.binding.setShowBtn2st(true);
        }

        if (AppConfig.load(context).getTowerScreen().getSetUi().isShowRfiButton(context)) {
            holder.binding.setShowAddDocRft(true);
        }

        if (AppConfig.load(context).getTowerScreen().getSetUi().isGoToUnitSearchAllowed(context)) {
            holder.binding.setShowGoToUnit(true);
        }

        if (AppConfig.load(context).getTowerScreen().getSetUi().isSkipAllowed(context)) {
            holder.binding.setShowSkip(true);
        }

        if (AppConfig.load(context).getTowerScreen().getSetUi().isShowStatsAllowed(context)) {
            holder.binding.setShowStats(true);
        }

        // Runs three local-store counts for this row on every bind, and only when status counts
        // are enabled in config.
        if (AppConfig.load(context).getTowerScreen().getSetUi().isStatusCountAllowed(context)) {
            setupWirCounts(holder);
        }

        if (AppConfig.load(context).getTowerScreen().getSetUi().isShowStatusStatsAllowed(context)) {
            holder.binding.setShowTowerSummary(true);
        }

        if (AppConfig.load(context).getTowerScreen().getSetUi().isAddWirAllowed(context)) {
            holder.binding.setShowNote(true);
        }

        // INVISIBLE hides the layout but keeps its space in the row, unlike GONE.
        if (AppConfig.load(context).getTowerScreen().getSetUi().isHideRightArrowAllowed(context)) {
            holder.binding.rootLayout.setVisibility(View.INVISIBLE);
        }

        if (AppConfig.load(context).getTowerScreen().getSetUi().isAddButtonAllowed(context)) {
            holder.binding.setShowExtra(true);
        }

        // The menu is looked up from the row's root on every bind. The toggle listener is set
        // again each time, so it always refers to the holder being bound now.
        FloatingActionMenu fam = (FloatingActionMenu) holder.binding.getRoot().findViewById(R.id.fam_add);
        fam.setClosedOnTouchOutside(true);
        fam.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean b) {
                // `b` is true when the menu opens. The three enable flags are worked out from the
                // user's capability at that moment and turned back off when the menu closes.
                if (b) {
                    holder.binding.setWirEnabled(canEnableWir());
                    holder.binding.setNcEnabled(canEnableNc());
                    holder.binding.setObsEnabled(canEnableObs());
                } else {
                    holder.binding.setNcEnabled(false);
                    holder.binding.setWirEnabled(false);
                    holder.binding.setObsEnabled(false);
                }
            }
        });
        // The badge and location data are bound after the config flags and the menu setup.
        bindLocation(holder, position);
    }

    private void bindLocation(LocationViewHolder holder, int position) {
        // countOpenItems runs several store queries per bind, so the badge is recomputed each time
        // the row scrolls into view.
        holder.binding.setLocation(locations.get(position));
        long countActiveCount = countOpenItems(locations.get(position));

        // The badge shows only for a non-zero count. For example, 2 pending activities plus 1
        // assigned observation shows "3". A count of 0 uses GONE, so the badge takes no space.
        if (countActiveCount != 0) {
            holder.binding.countBadge.setVisibility(View.VISIBLE);
            holder.binding.countBadge.setText(String.valueOf(countActiveCount));
        } else {
            holder.binding.countBadge.setVisibility(View.GONE);
        }

        // Empties both containers of the row, which may be recycled from another location.
        holder.binding.firstContainer.removeAllViews();
        holder.binding.thirdContainer.removeAllViews();
        holder.binding.setLocation(locations.get(position));
    }

    private boolean canEnableWir() {
        // Looks up the capability of the user whose id is stored under the preference
        // "loggedInUserId". If a record exists, its WIR flag decides. If not, a tower-screen
        // setting from config decides.
        Capability capability = new LocalDataStore().getCapabilityByUser(context, AppUtils.getStringPref(context, "loggedInUserId"));
        if (capability == null) {
            return AppConfig.load(context).getTowerScreen().getSetUi().isGoToUnitSearchAllowed(context);
        } else {
            return capability == null ? false : capability.isWirEnable();
        }
    }

    private boolean canEnableNc() {
        // Same lookup as canEnableWir. With no capability record, the NCR list screen's free-NCR
        // setting decides.
        Capability capability = new LocalDataStore().getCapabilityByUser(context, AppUtils.getStringPref(context, "loggedInUserId"));
        if (capability == null) {
            return AppConfig.load(context).getNcrListScreen().canAddFreeNcr(context);
        } else {
            return capability == null ? false : capability.isNcEnable();
        }
    }

    private boolean canEnableObs() {
        // Without a capability record, this falls back to the same free-NCR setting as
        // canEnableNc, so both menu items follow that one setting.
        Capability capability = new LocalDataStore().getCapabilityByUser(context, AppUtils.getStringPref(context, "loggedInUserId"));
        if (capability == null) {
            return AppConfig.load(context).getNcrListScreen().canAddFreeNcr(context);
        } else {
            return capability == null ? false : capability.isObsEnable();
        }
    }

    // Pending activities of the location's schedules plus the observations of types 3, 7, 5 and 9 assigned to the session user.
    private long countOpenItems(Location location) {
        long count = 0;
        // Schedules are found by the location's key id, but the observation counts below use
        // location.getId(). The two ids are not interchangeable here.
        List<Schedule> schedules = new LocalDataStore().findSchedulesByLocation(context, location.getKeyId());
        for (Schedule schedule : schedules) {
            // Schedules at department level 4 add nothing. For example, if one schedule at level 2
            // has 3 active activities and one at level 4 has 5, only 3 is added.
            if (schedule.getDepartmentLevel() != 4) {
                count += new LocalDataStore()
                        .countActiveActivitiesByLocationAndAcronym(context, schedule.getKeyId(), session.getDesignation());
            }
        }
        // Each call adds the observations of one type for this location, the session user's key
        // and the designation. If types 3, 7, 5 and 9 give 1, 0, 2 and 0 and the schedules give 3,
        // the badge shows 6.
        count += new LocalDataStore().countObservationsAssignedTo(context,
                3, location.getId(), session.getKeyId(), session.getDesignation());
        count += new LocalDataStore().countObservationsAssignedTo(context,
                7, location.getId(), session.getKeyId(), session.getDesignation());
        count += new LocalDataStore().countObservationsAssignedTo(context,
                5, location.getId(), session.getKeyId(), session.getDesignation());
        count += new LocalDataStore().countObservationsAssignedTo(context,
                9, location.getId(), session.getKeyId(), session.getDesignation());
        return count;
    }

    /**
     * The row is found through the holder's adapter position, not a passed-in position. Each count
     * fills a string resource that takes the number as its only format argument.
     */
    private void setupWirCounts(LocationViewHolder holder) {
        long activeWir = countActiveWir(locations.get(holder.getAdapterPosition()).getKeyId());
        holder.binding.setActiveWirText(context.getString(R.string.active_wir, String.valueOf(activeWir)));

        long totalClosedWir = countClosedWir(locations.get(holder.getAdapterPosition()).getKeyId());
        holder.binding.setClosedWirText(context.getString(R.string.closed_wir, String.valueOf(totalClosedWir)));

        long totalOpenWir = countOpenWir(locations.get(holder.getAdapterPosition()).getKeyId());
        holder.binding.setOpenWirText(context.getString(R.string.open_wir, String.valueOf(totalOpenWir)));
    }

    private long countActiveWir(String locatinoKeyId) {
        // The "active" WIR figure is the number of schedules stored for the location.
        return new LocalDataStore().countSchedulesForLocation(context, locatinoKeyId);
    }

    private long countClosedWir(String locatinoKeyId) {
        return new LocalDataStore().countCompletedRfis(context, locatinoKeyId);
    }

    private long countOpenWir(String locatinoKeyId) {
        return new LocalDataStore().countUncompletedRfis(context, locatinoKeyId);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list rather than throwing.
        return locations != null ? locations.size() : 0;
    }

    /**
     * Sorts a copy of `locations` by modified date and shows it; when ascending is true, the smallest date comes
     * first. Every location needs a non-null modified date, or the sort throws. With no search
     * active this also reorders the base list. During a search only the result is sorted, and
     * clearing the search brings back the base order.
     */
    @Override
    public void onFlagChanged(boolean ascending) {
        // Sorting a copy leaves the base list's order alone while a search is active, since
        // `filteredLocations` and `locations` can be the same list.
        List<Location> sorted = new ArrayList<>(locations);
        Collections.sort(sorted, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByModifiedDate((Location) lhs, (Location) rhs);
            }

            public int compareByModifiedDate(Location lhs, Location rhs) {
                return ascending ? lhs.getModifiedDate().compareTo(rhs.getModifiedDate()) :
                        rhs.getModifiedDate().compareTo(lhs.getModifiedDate());
            }

        });
        // This is an identity test, not an equality test. It is true only when no search has run,
        // or when the last query was empty, because publishResults then assigns the base list
        // instance itself.
        if (filteredLocations == locations) {
            filteredLocations = sorted;
        }
        locations = sorted;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. By Android's Filter contract, performFiltering runs
        // off the main thread and publishResults runs on it, and both read and write the adapter's
        // list fields.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Falls back to the shown list if the base list is null, so the search always has
                // a source.
                if (filteredLocations == null) {
                    filteredLocations = locations;
                }
                // An empty query returns the base list instance itself rather than a copy. That
                // identity is what onFlagChanged checks for.
                List<Location> filteredList = constraint.length() == 0 ? filteredLocations
                        : filterLocations(constraint.toString().toLowerCase());
                // Any other query is lowercased once here, and the match is case-insensitive. For
                // example, "wer a" matches the name "Tower A".
                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the shown list changes. The base list is untouched, so every new query
                // searches the full set again rather than the last result.
                locations = (List<Location>) results.values;
                notifyDataSetChanged();
            }

            List<Location> filterLocations(String constraint) {
                List<Location> results = new ArrayList<>();
                // Walks the base list in order, so matches keep the base list's order.
                for (Location location : filteredLocations) {
                    if (!location.getLocationName().toLowerCase().contains(constraint) &&
                            !location.getLocationName().toLowerCase().contains(constraint)) {
                        continue;
                    }
                    results.add(location);
                }
                return results;
            }
        };
    }

    /**
     * Opened from the stats button. Builds a dialog of counts read from the location's nested
     * stats map. Every count starts at 0 and changes only when its key is present.
     */
    private void showStatsDialog(Context context, Location location) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_stats_info, null);
        inflater.inflate(R.layout.layout_title, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

        TextView wirActiveTv = (TextView) view.findViewById(R.id.tv_wir_active);
        TextView wirClosedTv = (TextView) view.findViewById(R.id.tv_wir_closed);
        TextView wirOnGoingTv = (TextView) view.findViewById(R.id.tv_wir_ongoing);

        TextView statNcOpenTxt = (TextView) view.findViewById(R.id.tv_nc_open);
        TextView statNcClosedTxt = (TextView) view.findViewById(R.id.tv_nc_closed);
        TextView statNcFixedTxt = (TextView) view.findViewById(R.id.tv_nc_fixed);

        TextView statObsOpenTxt = (TextView) view.findViewById(R.id.tv_obs_open);
        TextView statObsClosedTxt = (TextView) view.findViewById(R.id.tv_obs_closed);
        TextView statObsFixedTxt = (TextView) view.findViewById(R.id.tv_obs_fixed);

        TextView statsUnitHOTxt = (TextView) view.findViewById(R.id.tv_unit_handover);
        TextView statsUnitUnassignedTxt = (TextView) view.findViewById(R.id.tv_unit_unussigned);
        TextView statsUnitOngoingTxt = (TextView) view.findViewById(R.id.tv_unit_ongoing);

        Double obsOpen = 0.0;
        Double obsClosed = 0.0;
        Double obsFixed = 0.0;
        Double ncOpen = 0.0;
        Double ncFixed = 0.0;
        Double ncClosed = 0.0;


        Double ongoing = 0.0;
        Double unassigned = 0.0;
        Double hanoverOrclosed = 0.0;

        Double activeWir = 0.0;
        Double closedWir = 0.0;
        Double onGoingWir = 0.0;

        // Inside "observationStatusStats", the entry under key "7" fills the observation counts
        // and the entry under key "3" fills the NC counts. Each holds OPEN, CLOSED and FIXED
        // values.
        if (location != null && location.getStats() != null && location.getStats().get("observationStatusStats") != null) {

            if (((LinkedHashMap) location.getStats().get("observationStatusStats")).get(String.valueOf(7)) != null &&
                    ((Map) ((LinkedHashMap) location.getStats().get("observationStatusStats")).get(String.valueOf(7))).get("OPEN") != null) {
                // Values are cast to Double, so a number stored as another type would throw a
                // ClassCastException here.
                obsOpen = (Double) ((Map) ((LinkedHashMap) location.getStats().get("observationStatusStats")).get(String.valueOf(7))).get("OPEN");
            }
            if (((LinkedHashMap) location.getStats().get("observationStatusStats")).get(String.valueOf(7)) != null &&
                    ((Map) ((LinkedHashMap) location.getStats().get("observationStatusStats")).get(String.valueOf(7))).get("CLOSED") != null) {
                obsClosed = (Double) ((Map) ((LinkedHashMap) location.getStats().get("observationStatusStats")).get(String.valueOf(7))).get("CLOSED");
            }
            if (((LinkedHashMap) location.getStats().get("observationStatusStats")).get(String.valueOf(7)) != null &&
                    ((Map) ((LinkedHashMap) location.getStats().get("observationStatusStats")).get(String.valueOf(7))).get("FIXED") != null) {
                obsFixed = (Double) ((Map) ((LinkedHashMap) location.getStats().get("observationStatusStats")).get(String.valueOf(7))).get("FIXED");
            }

            if (((LinkedHashMap) location.getStats().get("observationStatusStats")).get(String.valueOf(3)) != null &&
                    ((Map) ((LinkedHashMap) location.getStats().get("observationStatusStats")).get(String.valueOf(3))).get("OPEN") != null) {
                ncOpen = (Double) ((Map) ((LinkedHashMap) location.getStats().get("observationStatusStats")).get(String.valueOf(3))).get("OPEN");
            }
            if (((LinkedHashMap) location.getStats().get("observationStatusStats")).get(String.valueOf(3)) != null &&
                    ((Map) ((LinkedHashMap) location.getStats().get("observationStatusStats")).get(String.valueOf(3))).get("FIXED") != null) {
                ncFixed = (Double) ((Map) ((LinkedHashMap) location.getStats().get("observationStatusStats")).get(String.valueOf(3))).get("FIXED");
            }
            if (((LinkedHashMap) location.getStats().get("observationStatusStats")).get(String.valueOf(3)) != null &&
                    ((Map) ((LinkedHashMap) location.getStats().get("observationStatusStats")).get(String.valueOf(3))).get("CLOSED") != null) {
                ncClosed = (Double) ((Map) ((LinkedHashMap) location.getStats().get("observationStatusStats")).get(String.valueOf(3))).get("CLOSED");
            }

        }
        // Unit counts come from "assetStatusStats" under the keys ONGOING, UNASSIGNED and H/O.
        if (location != null && location.getStats() != null && location.getStats().get("assetStatusStats") != null) {
            if (((Map) location.getStats().get("assetStatusStats")).get("ONGOING") != null) {
                ongoing = (Double) ((Map) location.getStats().get("assetStatusStats")).get("ONGOING");

            }
            if (((Map) location.getStats().get("assetStatusStats")).get("UNASSIGNED") != null) {
                unassigned = (Double) ((Map) location.getStats().get("assetStatusStats")).get("UNASSIGNED");

            }
            if (((Map) location.getStats().get("assetStatusStats")).get("H/O") != null) {
                hanoverOrclosed = (Double) ((Map) location.getStats().get("assetStatusStats")).get("H/O");

            }
        }

        // WIR counts come from "scheduleJobStatusStats" under ACTIVE, CLOSED and ONGOING.
        if (location != null && location.getStats() != null && location.getStats().get("scheduleJobStatusStats") != null) {

            if (((Map) location.getStats().get("scheduleJobStatusStats")).get("ACTIVE") != null) {
                activeWir = (Double) ((Map) location.getStats().get("scheduleJobStatusStats")).get("ACTIVE");
            }
            if (((Map) location.getStats().get("scheduleJobStatusStats")).get("CLOSED") != null) {
                closedWir = (Double) ((Map) location.getStats().get("scheduleJobStatusStats")).get("CLOSED");
            }
            if (((Map) location.getStats().get("scheduleJobStatusStats")).get("ONGOING") != null) {
                onGoingWir = (Double) ((Map) location.getStats().get("scheduleJobStatusStats")).get("ONGOING");
            }

        }


        // intValue drops the fraction, so a stored 4.0 is shown as "OPEN 4". The labels are fixed
        // strings, not resources.
        statNcOpenTxt.setText("OPEN " + String.valueOf(ncOpen.intValue()));
        statNcClosedTxt.setText("CLOSED " + String.valueOf(ncClosed.intValue()));
        statNcFixedTxt.setText("FIXED " + String.valueOf(ncFixed.intValue()));


        statObsOpenTxt.setText("OPEN " + String.valueOf(obsOpen.intValue()));
        statObsClosedTxt.setText("CLOSED " + String.valueOf(obsClosed.intValue()));
        statObsFixedTxt.setText("FIXED " + String.valueOf(obsFixed.intValue()));

        statsUnitHOTxt.setText("H/O " + String.valueOf(hanoverOrclosed.intValue()));
        statsUnitUnassignedTxt.setText("UNASSIGNED " + String.valueOf(unassigned.intValue()));
        statsUnitOngoingTxt.setText("ONGOING " + String.valueOf(ongoing.intValue()));


        wirActiveTv.setText("ACTIVE " + String.valueOf(activeWir.intValue()));
        wirClosedTv.setText("CLOSED " + String.valueOf(closedWir.intValue()));
        wirOnGoingTv.setText("ONGOING " + String.valueOf(onGoingWir.intValue()));

        builder.setTitle(R.string.stats);
        builder.setCustomTitle((View) null);
        // The OK button only dismisses the dialog.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * An inner, non-static class, so it reaches the adapter's callbacks, actionHandler, context
     * and showStatsDialog.
     */
    public class LocationViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        private final RfiActionsBinding binding;

        /**
         * The context parameter is not kept, and the adapter's own context is used instead.
         */
        LocationViewHolder(RfiActionsBinding binding, Context context) {
            super(binding.getRoot());
            this.binding = binding;
            // The layout sends its clicks to this holder, and onClick picks the action by the
            // tapped view's id.
            this.binding.setClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no binding or no menu listener, the tap is ignored, including the stats button.
            if (binding == null || callbacks == null) {
                return;
            }

            switch (v.getId()) {
                // The add-menu items close the menu without animation before reporting the index
                // and calling the listener.
                case R.id.fab_add_wir:
                    ((FloatingActionMenu) binding.getRoot().findViewById(R.id.fam_add)).close(false);
                    actionHandler.onIndexChanged(getAdapterPosition());
                    callbacks.onMultiAssetRfi(binding.getLocation());
                    break;

                case R.id.fab_add_obs:
                    ((FloatingActionMenu) binding.getRoot().findViewById(R.id.fam_add)).close(false);
                    actionHandler.onIndexChanged(getAdapterPosition());
                    callbacks.onAddSecondaryObservation(binding.getLocation());
                    break;

                case R.id.fab_add_nc:
                    ((FloatingActionMenu) binding.getRoot().findViewById(R.id.fam_add)).close(false);
                    actionHandler.onIndexChanged(getAdapterPosition());
                    callbacks.onAddObservation(binding.getLocation());
                    break;

                // The stats button is the only action that reports no index and makes no listener
                // call. It only opens the dialog.
                case R.id.btn_stats:
                    showStatsDialog(context, binding.getLocation());
                    break;

                case R.id.btn_1st:
                    actionHandler.onIndexChanged(getAdapterPosition());
                    callbacks.onFirstInspection(binding.getLocation());
                    break;

                case R.id.btn_2st:
                    actionHandler.onIndexChanged(getAdapterPosition());
                    callbacks.onSecondInspection(binding.getLocation());
                    break;

                case R.id.btn_add_doc_rft:
                    actionHandler.onIndexChanged(getAdapterPosition());
                    callbacks.onOpenDocuments(binding.getLocation());
                    break;

                case R.id.btn_go_to_unit:
                    actionHandler.onIndexChanged(getAdapterPosition());
                    callbacks.onUnitSearch(binding.getLocation());
                    break;

                case R.id.btn_skip:
                    actionHandler.onIndexChanged(getAdapterPosition());
                    callbacks.onQualityInspection(binding.getLocation());
                    break;

                default:
                    // Covers any other view wired to this holder. The WIR setting is checked
                    // before the floor setting. If neither is on, only the index is reported.
                    actionHandler.onIndexChanged(getAdapterPosition());
                    if (AppConfig.load(context).getTowerScreen().getTowerClick().isWirVisible(context)) {
                        callbacks.onOpenRfi(binding.getLocation());
                    } else if (AppConfig.load(context).getTowerScreen().getTowerClick().isFloorVisible(context)) {
                        callbacks.onUnitSelected(binding.getLocation());
                    }
                    break;
            }
        }
    }
}
