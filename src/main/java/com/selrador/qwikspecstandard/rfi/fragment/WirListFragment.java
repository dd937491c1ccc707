/*
 * Lists a location's inspection schedules on an "active" tab and its history RFIs on a "history"
 * tab, switched by a radio group. onCreate reads the arguments and then loadSchedules, which needs
 * towerKeyId. Each show method builds a fresh adapter from the loaded lists. The host RfiActivity
 * forwards refresh, filter and position events through the implemented listener interfaces.
 * Between onCreateView and onDestroyView the fragment is registered with the ServiceLocator bus,
 * so background upload events reload and redraw the current tab.
 */
package com.selrador.qwikspecstandard.rfi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.service.ServiceLocator;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FilterActionListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FlagListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.PositionListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.RefreshListener;
import com.selrador.qwikspecstandard.rfi.RfiActivity;
import com.selrador.qwikspecstandard.rfi.adapter.HistoryRfiAdapter;
import com.selrador.qwikspecstandard.rfi.adapter.RfiScheduleAdapter;
import com.selrador.qwikspecstandard.rfi.callback.CompletionCallback;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.HistoryRfi;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WirListFragment extends Fragment implements PositionListener,
        RefreshListener,
        FilterActionListener,
        CompletionCallback {

    private TextView emptyView;
    private String companyId, towerKeyId,towerName;
    private List<HistoryRfi> historyRfis;
    private RadioButton activeButton, historyButton;
    private RecyclerView activeRecyclerView, historyRecyclerView;
    private RfiActivity activity;
    /**
     * Last position reported through onProgress; onResume redraws that row.
     */
    private int scrollPosition;
    private RadioGroup statusGroup;
    /**
     * Rebuilt by every loadSchedules call, which is why it is cleared first.
     */
    private List<Schedule> activeSchedules = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an RfiActivity; several methods also cast getActivity() to it.
        activity = (RfiActivity) context;
    }

    private void readArguments() {
        if (getArguments() != null) {
            companyId = getArguments().getString("companyId");
            towerKeyId = getArguments().getString("towerKeyId");
            towerName = getArguments().getString("towerName");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        loadSchedules();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_active_wir, container, false);
        ServiceLocator.getInstance().register(this);
        bindViews(view);
        setupRadioGroup();
        showActiveList();
        return view;
    }

    /**
     * Builds the active list from the location's schedules, skipping department level 4. For the
     * namespace checked below it keeps only schedules that have stored tasks or are marked
     * multiple-task. It then sorts by modified date, newest first, and reloads the history RFIs.
     */
    private void loadSchedules() {
        activeSchedules.clear();
        List<Schedule> schedules = new LocalDataStore().findSchedulesByLocation(getContext(), towerKeyId);
        if (schedules != null && schedules.size() > 0) {
            for (Schedule schedule : schedules) {
                if (schedule.getDepartmentLevel() == 4) {
                    continue;
                }
                // A missing namespace preference becomes an empty string so the comparison below
                // never runs on null.
                String namespace = AppUtils.getStringPref(getActivity(), "namespace");
                if (namespace == null) {
                    namespace = "";
                }
                // for this namespace only schedules with tasks or multiple tasks are listed
                if ("exampleclient".equalsIgnoreCase(namespace)) {
                    // Tasks are looked up by company id and schedule id joined with a dash;
                    // company "C1" and schedule "42" give "C1-42".
                    List<Task> tasks = new LocalDataStore().findTasksBySchedule(getContext(), schedule.getCompany().getId() + "-" + schedule.getId());
                    // && binds tighter than ||, so a schedule is kept if it has at least one task,
                    // or if it is multiple-task even with no tasks.
                    if (tasks != null && tasks.size() > 0 || schedule.isMultipleTask()) {
                        activeSchedules.add(schedule);
                    }
                } else {
                    activeSchedules.add(schedule);
                }
            }
        } else {
            activeSchedules = new ArrayList<>();
        }
        Collections.sort(activeSchedules, new Comparator<Schedule>() {
            @Override
            public int compare(Schedule schedule, Schedule t1) {
                // Comparing t1 to schedule reverses the order, so modified dates 100 and 200 sort
                // as 200, then 100.
                return Long.valueOf(t1.getModifiedDate()).compareTo(Long.valueOf(schedule.getModifiedDate()));
            }
        });
        historyRfis = new LocalDataStore().findHistoryRfisByLocation(getContext(), towerKeyId);
    }

    private void setupRadioGroup() {
        statusGroup.setOnCheckedChangeListener((radioGroup, i) -> onStatusChanged(radioGroup, i));
    }

    private void onStatusChanged(RadioGroup radioGroup, int i) {
        ((RfiActivity) getActivity()).clearSearch();
        switch (i) {
            case R.id.acrb_wir_active:
                showActiveList();
                break;
            case R.id.acrb_wir_history:
                showHistoryList();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((RfiActivity) getActivity()).updateInstpectBadge();
        // The row is refreshed only if the index is inside the adapter. With 5 items,
        // scrollPosition 5 is skipped.
        if (activeButton.isChecked() && activeRecyclerView != null && activeRecyclerView.getAdapter() != null && activeRecyclerView.getAdapter().getItemCount() > scrollPosition) {
            activeRecyclerView.getAdapter().notifyItemChanged(scrollPosition);
        }
    }

    private void bindViews(View view) {
        activeRecyclerView = view.findViewById(R.id.rv_active_rfi_list);
        emptyView = view.findViewById(R.id.tv_empty_list_view);

        historyRecyclerView = view.findViewById(R.id.rv_history_wir_list);

        statusGroup = view.findViewById(R.id.rg_wir_status);
        activeButton = view.findViewById(R.id.acrb_wir_active);
        historyButton = view.findViewById(R.id.acrb_wir_history);
    }

    private void showActiveList() {
        historyRecyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        if (activeSchedules.size() > 0) {
            activeRecyclerView.setVisibility(View.VISIBLE);
            activeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Sorts again on each show, in the same newest-first order as loadSchedules.
            Collections.sort(activeSchedules, new Comparator<Schedule>() {
                @Override
                public int compare(Schedule schedule, Schedule t1) {
                    return Long.valueOf(t1.getModifiedDate()).compareTo(Long.valueOf(schedule.getModifiedDate()));
                }
            });
            // Passing this as the listener lets the adapter report positions back through
            // onPositionAdded and onProgress.
            RfiScheduleAdapter scheduleAdapter = new RfiScheduleAdapter(getContext(), activeSchedules, companyId, null, this);
            activeRecyclerView.setAdapter(scheduleAdapter);
        } else {
            activeRecyclerView.setVisibility(View.GONE);
            emptyView.setText(R.string.no_wir);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showHistoryList() {
        activeRecyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        if (historyRfis != null && historyRfis.size() > 0) {
            historyRecyclerView.setVisibility(View.VISIBLE);
            historyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            HistoryRfiAdapter historyRfiAdapter = new HistoryRfiAdapter(getContext(), historyRfis, activity,towerName);
            historyRecyclerView.setAdapter(historyRfiAdapter);
        } else {
            historyRecyclerView.setVisibility(View.GONE);
            emptyView.setText(R.string.no_wir_history);
            emptyView.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onPositionAdded(int index) {
        // Negative indexes and a missing adapter are ignored.
        if (index >= 0 && activeRecyclerView != null && activeRecyclerView.getAdapter() != null) {
            activeRecyclerView.getAdapter().notifyItemChanged(index);
        }
    }

    @Override
    public void onPositionRemoved(int index) {

    }

    @Override
    public void onProgress(int level) {
        scrollPosition = level;
    }

    @Override
    public void onFilterFlag(boolean checked) {
        // The flag is forwarded only to the adapter of the checked tab, and only if that adapter
        // implements FlagListener.
        if (activeButton.isChecked() && activeRecyclerView != null && activeRecyclerView.getAdapter() != null && activeRecyclerView.getAdapter() instanceof FlagListener) {
            ((FlagListener) activeRecyclerView.getAdapter()).onFlagChanged(checked);
        }
        if (historyButton.isChecked() && historyRecyclerView != null && historyRecyclerView.getAdapter() != null && historyRecyclerView.getAdapter() instanceof FlagListener) {
            ((FlagListener) historyRecyclerView.getAdapter()).onFlagChanged(checked);
        }
    }

    @Override
    public void onFilterText(String filterText) {
        // These casts match the adapter types that showActiveList and showHistoryList install.
        if (activeButton.isChecked() && activeRecyclerView != null && activeRecyclerView.getAdapter() != null) {
            ((RfiScheduleAdapter) activeRecyclerView.getAdapter()).getFilter().filter(filterText);
        }
        if (historyButton.isChecked() && historyRecyclerView != null && historyRecyclerView.getAdapter() != null) {
            ((HistoryRfiAdapter) historyRecyclerView.getAdapter()).getFilter().filter(filterText);
        }
    }

    @Override
    public void onFilterReset() {

    }

    /**
     * Reloads both lists but redraws only the checked tab; if neither button is checked nothing is
     * redrawn.
     */
    @Override
    public void onRefresh() {
        ((RfiActivity) getActivity()).updateInstpectBadge();
        loadSchedules();
        if (activeButton.isChecked()) {
            showActiveList();
        } else if (historyButton.isChecked()) {
            showHistoryList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so events stop reaching a fragment whose
        // views are gone.
        ServiceLocator.getInstance().unregister(this);
    }

    /**
     * Otto delivers events on the posting thread, so the reload and view updates are moved to the
     * UI thread. The Boolean payload is not read.
     */
    @Subscribe
    public void onWIRUploadedInBackground(Boolean result) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((RfiActivity) getActivity()).updateInstpectBadge();
                loadSchedules();
                if (activeButton.isChecked()) {
                    showActiveList();
                } else if (historyButton.isChecked()) {
                    showHistoryList();
                }
            }
        });
    }
}
