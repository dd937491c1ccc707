/*
 * Shows the stored RFI history for one tower as a list, or an empty-state text when there is none.
 * The tower key id and name come from the arguments. The history is read from LocalDataStore once
 * in onCreate, before any view exists. Each onCreateView then binds the views and shows either the
 * list or the empty text. Filter calls from the host are passed on to the list's adapter, and a
 * reported position causes that one row to be redrawn.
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
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FilterActionListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FlagListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.PositionListener;
import com.selrador.qwikspecstandard.rfi.RfiActivity;
import com.selrador.qwikspecstandard.rfi.adapter.HistoryRfiAdapter;
import com.selrador.qwikspecstandard.rfi.callback.SaveCallback;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.HistoryRfi;

import java.util.List;

public class RfiHistoryFragment extends Fragment implements PositionListener, FilterActionListener {

    private String companyId;
    private String towerKeyId;
    private List<HistoryRfi> historyItems;
    private String towerName;
    private RecyclerView historyList;
    private TextView emptyView;
    /**
     * Holds the host activity, which onAttach casts to RfiActivity; it is handed to each
     * HistoryRfiAdapter created.
     */
    private SaveCallback parentCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an RfiActivity, otherwise this cast throws ClassCastException.
        parentCallback = (RfiActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // Loaded in onCreate rather than onCreateView, so a view recreated for the same fragment
        // instance reuses this list without querying again.
        loadHistory();
    }

    private void readArguments(){
        if(getArguments() != null){
            companyId = getArguments().getString("companyId");
            towerKeyId = getArguments().getString("towerKeyId");
            towerName = getArguments().getString("towerName");
        }
    }

    private void loadHistory(){
        LocalDataStore dbAdapter = new LocalDataStore();
        historyItems = dbAdapter.findHistoryRfisByLocation(getContext(), towerKeyId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_rfi, container, false);
        bindViews(view);
        refreshUi();
        return view;
    }

    private void bindViews(View view) {
        historyList = (RecyclerView) view.findViewById(R.id.rv_history_rfi_list);
        emptyView = (TextView) view.findViewById(R.id.tv_empty_list_view);
    }

    private void refreshUi(){
        // A null or empty result hides the list and sets no adapter. The filter and position
        // methods below then find no adapter and do nothing.
        if(historyItems != null && historyItems.size() > 0){
            historyList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            historyList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            HistoryRfiAdapter adapter = new HistoryRfiAdapter(getContext(), historyItems, parentCallback, towerName);
            historyList.setAdapter(adapter);
        }else {
            historyList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFilterFlag(boolean flag) {
        if(historyList != null) {
            if(historyList.getAdapter() != null) {
                // Only an adapter that implements FlagListener receives the flag; any other
                // adapter is left alone.
                if(historyList.getAdapter() instanceof FlagListener) {
                    ((FlagListener) historyList.getAdapter()).onFlagChanged(flag);
                }
            }
        }

    }

    @Override
    public void onFilterText(String text) {
        if(historyList != null) {
            // refreshUi only ever sets a HistoryRfiAdapter here, so the cast holds. Android's
            // Filter applies the text asynchronously and publishes the result later.
            if(historyList.getAdapter() != null) {
                ((HistoryRfiAdapter) historyList.getAdapter()).getFilter().filter(text);
            }
        }
    }

    @Override
    public void onFilterReset() {

    }

    @Override
    public void onPositionAdded(int position) {
        // Negative positions are skipped, so only a real row index triggers a redraw.
        if(position >= 0){
            if(historyList != null) {
                if(historyList.getAdapter() != null) {
                    historyList.getAdapter().notifyItemChanged(position);
                }
            }
        }
    }

    @Override
    public void onPositionRemoved(int position) {

    }
}
