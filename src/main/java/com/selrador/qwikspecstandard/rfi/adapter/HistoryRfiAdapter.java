/*
 * Lists history RFIs with a search filter on job number, a sort toggle on RFI key id, and a single
 * empty-state row when the current list is empty. items is the visible list and allItems the full
 * list; both start as the same reference passed to the constructor. Because of this, sorting items
 * in onFlagChanged also reorders allItems until a filter result replaces items. Binding each row
 * queries LocalDataStore for that RFI's task summaries to show the first task name. Tapping a row
 * passes its key id, job number, tower name, chained flag and job status to the SaveCallback.
 */
package com.selrador.qwikspecstandard.rfi.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.AdapterHistoryRfiBinding;
import com.selrador.qwikspecstandard.binding.EmptyTextBinding3;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FlagListener;
import com.selrador.qwikspecstandard.rfi.callback.SaveCallback;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.HistoryRfi;
import com.selrador.qwikspecstandard.xlsys.domain.TaskSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HistoryRfiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, FlagListener {

    private final Context context;
    private final String towerName;
    private List<HistoryRfi> allItems;
    private List<HistoryRfi> items;
    private final SaveCallback listener;

    public HistoryRfiAdapter(Context context, List<HistoryRfi> items, SaveCallback callback, String towerName) {
        this.context = context;
        this.items = items;
        this.allItems = items;
        this.listener = callback;
        this.towerName = towerName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a data row; every other type is the empty-state row.
        if (viewType == 0) {
            AdapterHistoryRfiBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout
                    .adapter_history_rfi, parent, false);
            return new HistoryRfiViewHolder(binding);
        } else {
            EmptyTextBinding3 binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout
                    .adapter_wir_empty_list, parent, false);
            return new EmptyStateViewHolder(binding);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty-state holder has nothing to bind.
        if (holder instanceof HistoryRfiViewHolder) {
            HistoryRfiViewHolder viewHolder = (HistoryRfiViewHolder) holder;
            viewHolder.binding.setHistoryRfi(items.get(position));
            viewHolder.binding.setClickListener(viewHolder);
            viewHolder.binding.executePendingBindings();
            // The store is queried on every bind, including rebinds after scrolling, with no asset
            // filter.
            LocalDataStore localDataStore = new LocalDataStore();
            List<TaskSummary> taskSummaries = localDataStore.getTaskSummaries(context,
                    items.get(position).getRfiKeyId(), null);
            // When the query returns nothing, the task name view is hidden.
            if (taskSummaries != null && taskSummaries.size() > 0) {
                if (taskSummaries.get(0).getTaskName() != null) {
                    viewHolder.binding.taskNameView.setText(taskSummaries.get(0).getTaskName());
                    viewHolder.binding.taskNameView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the task name's space in the layout, whereas the completion
                    // view below uses GONE and collapses.
                    viewHolder.binding.taskNameView.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.binding.taskNameView.setVisibility(View.INVISIBLE);
            }
            if (items.get(position).getCompletionAverage() != null) {
                // The same rule as for task summaries applies: a whole-number string above zero
                // shows the message, and zero or null hides it.
                if (Integer.parseInt(items.get(position).getCompletionAverage()) > 0) {
                    String completionPercentMessage = "Completion Percentage: " + items.get(position).getCompletionAverage();
                    viewHolder.binding.completionView.setText(completionPercentMessage);
                    viewHolder.binding.completionView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.binding.completionView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.binding.completionView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, an empty list gives one empty-state row, and otherwise there
        // is one row per item.
        if (items == null) {
            return 0;
        } else {
            // a single empty-state row when there are no items
            return (items.isEmpty() || items.size() <= 0) ? 1 : items.size();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // This matches getItemCount: type 1 is only returned when the list is empty, which makes
        // position 0 the empty-state row.
        return items == null || items.isEmpty() || items.size() <= 0 ? 1 : 0;

    }

    @Override
    public void onFlagChanged(final boolean ascending) {
        // Sorts items in place by comparing key ids in natural order; descending order simply
        // swaps the operands.
        Collections.sort(items, new Comparator<HistoryRfi>() {
            @Override
            public int compare(HistoryRfi o1, HistoryRfi o2) {
                if (ascending) {
                    return o1.getRfiKeyId().compareTo(o2.getRfiKeyId());

                } else {
                    return o2.getRfiKeyId().compareTo(o1.getRfiKeyId());

                }
            }
        });
        // A full refresh is needed because every position may have moved.
        notifyDataSetChanged();
    }

    public class HistoryRfiViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        private final AdapterHistoryRfiBinding binding;

        public HistoryRfiViewHolder(AdapterHistoryRfiBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View v) {
            // Only the row container's id is handled; clicks from any other view id are ignored.
            switch (v.getId()) {
                case R.id.cv_history_rfi_container:
                    listener.onDetailsSaved(items.get(getAdapterPosition()).getRfiKeyId(), items.get(getAdapterPosition()).getJobNumber(), towerName, items.get(getLayoutPosition()).isChained(),
                            items.get(getLayoutPosition()).getJobStatus());
                    break;
            }
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence queryText) {
                List<HistoryRfi> results;
                // An empty query restores the full list instead of matching every job number.
                if (queryText.length() == 0) {
                    results = allItems;
                } else {
                    // The match is a case-insensitive substring test on job number; for example
                    // "ab" matches "JOB-AB12", and rows with a null job number never match.
                    results = matchingItems(queryText.toString().toLowerCase());
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // After this, items may be a separate list from allItems, so later sorts reorder
                // only the filtered view.
                items = (List<HistoryRfi>) results.values;
                notifyDataSetChanged();
            }

            protected List<HistoryRfi> matchingItems(String queryText) {
                List<HistoryRfi> matchingMembers = new ArrayList<>();
                // Each search starts from allItems, so successive queries replace each other
                // rather than narrowing further.
                for (HistoryRfi historyRfi : allItems) {
                    if (historyRfi.getJobNumber() != null && historyRfi.getJobNumber().toLowerCase().contains(queryText)) {
                        matchingMembers.add(historyRfi);
                    }
                }
                return matchingMembers;
            }
        };
    }

    private static class EmptyStateViewHolder extends
            RecyclerView.ViewHolder {
        private final EmptyTextBinding3 binding;

        public EmptyStateViewHolder(EmptyTextBinding3 binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
