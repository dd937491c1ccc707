/*
 * Shows RFI entries as a RecyclerView list, each row with count badges and a download-or-synced
 * indicator. When the list is null or empty it shows a single placeholder row instead. Each bind
 * asks LocalDataStore for the entry's unsynced file count and stored selection flag. A row click
 * goes to the SelectionCallback, while a click on the download image marks the entry selected,
 * saves it and redraws. Filtering by code swaps `items` for a narrowed list and keeps the first
 * full list in `unfilteredList`, so an empty filter brings every entry back.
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
import com.selrador.qwikspecstandard.binding.IssueAssetListBinding;
import com.selrador.qwikspecstandard.binding.TextBaseBinding;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.rfi.model.RfiEntry;
import com.selrador.qwikspecstandard.rfi.callback.SelectionCallback;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;

import java.util.ArrayList;
import java.util.List;

public class IssueAssetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context context;
    private final SelectionCallback listener;
    /**
     * Rows currently shown. publishResults replaces it after each filter run. A null or empty list
     * yields one placeholder row.
     */
    private List<RfiEntry> items;
    /**
     * Stays null until the filter first runs, then holds the list `items` had at that moment.
     * Every later filter run searches this snapshot, not the narrowed `items`.
     */
    private List<RfiEntry> unfilteredList;
    int viewMode;
    private final int pendingStatus;
    private final int completeStatus;
    private final int failStatus;
    String title;

    public IssueAssetAdapter(Context context, List<RfiEntry> items, SelectionCallback listener, int viewMode,
                             int pendingStatus, int completeStatus,
                             int failStatus, String title) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.viewMode = viewMode;
        this.pendingStatus = pendingStatus;
        this.completeStatus = completeStatus;
        this.failStatus = failStatus;
        this.title = title;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 0 is an entry row, anything else is the empty-list placeholder
        if (viewType == 0) {
            IssueAssetListBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.adapter_issueasset_list, parent, false);
            return new IssueAssetViewHolder(binding);
        } else {
            TextBaseBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.adapter_empty_list, parent, false);
            return new EmptyViewHolder(binding);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type follows getItemViewType: entry rows get IssueAssetViewHolder and the
        // placeholder gets EmptyViewHolder.
        if (holder instanceof IssueAssetViewHolder) {
            IssueAssetViewHolder issueHolder = (IssueAssetViewHolder) holder;
            issueHolder.binding.setItem(items.get(position));
            bindCountBadges(issueHolder, position);
            issueHolder.binding.setClickListener(issueHolder);
            // A positive created time shows the sync badge. Zero or negative hides it, which also
            // clears a badge left on a recycled holder.
            if (items.get(position).getCreatedTime() > 0) {
                issueHolder.binding.syncBadge.setVisibility(View.VISIBLE);
            } else {
                issueHolder.binding.syncBadge.setVisibility(View.GONE);
            }

            // Both lookups hit the local store on every bind. The stored entity's selected flag
            // overwrites the in-memory one, so a selection saved by a download click is still
            // shown after the list is rebuilt.
            long unsyncedFileCount = new LocalDataStore().countFilesOfTypesByAsset(context,  items.get(position).getKeyId());
            RfiEntry rfiEntry = new LocalDataStore().getRfiEntity(context, items.get(position).getKeyId());
            if(rfiEntry != null) {
                items.get(position).setSelected(rfiEntry.isSelected());
            }

            // Three states. With unsynced files and not selected, the download icon shows. With
            // unsynced files and selected, the synced icon shows and the button is hidden. With a
            // count of zero, the button shows a check icon whatever the selection. For example, a
            // count of 2 with selected true shows only the synced icon.
            if (unsyncedFileCount > 0 && !items.get(position).isSelected()) {
                issueHolder.binding.syncedIcon.setVisibility(View.INVISIBLE);
                issueHolder.binding.downloadButton.setVisibility(View.VISIBLE);
                issueHolder.binding.downloadButton.setImageResource(R.drawable.ic_file_download_black_24dp);
            } else if (unsyncedFileCount > 0 && items.get(position).isSelected()) {
                issueHolder.binding.syncedIcon.setVisibility(View.VISIBLE);
                issueHolder.binding.downloadButton.setVisibility(View.INVISIBLE);
            } else {
                issueHolder.binding.syncedIcon.setVisibility(View.INVISIBLE);
                issueHolder.binding.downloadButton.setVisibility(View.VISIBLE);
                issueHolder.binding.downloadButton.setImageResource(R.drawable.ic_check_black_24dp);
            }

        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
            emptyHolder.binding.emptyText.setText(R.string.no_issues);
        }
    }

    /**
     * Clears all seven badges first, because recycled holders may still show badges from another
     * entry. Each badge then reappears only when its AppConfig flag is on and its value is above
     * zero. For example, with the approved flag on and getPassed() returning 3, appText shows
     * "app:3". With getPassed() returning 0 it stays gone.
     */
    private void bindCountBadges(IssueAssetViewHolder holder, int position) {
        String text;
        holder.binding.opText.setVisibility(View.GONE);
        holder.binding.appText.setVisibility(View.GONE);
        holder.binding.cbdText.setVisibility(View.GONE);
        holder.binding.chkText.setVisibility(View.GONE);
        holder.binding.dbhText.setVisibility(View.GONE);
        holder.binding.fixText.setVisibility(View.GONE);
        holder.binding.closedText.setVisibility(View.GONE);
        // AppConfig.load(context) is called again for each of the seven badges rather than once
        // per bind.
        if (AppConfig.load(context).getRfiTab().getIssueTab().getAssetList().isOpenIssueVisible(context)) {
            if (items.get(position).getModifiedTime() > 0) {
                holder.binding.opText.setVisibility(View.VISIBLE);
                text = "op:" + items.get(position).getModifiedTime();
                holder.binding.opText.setText(text);
            }
        }

        if (AppConfig.load(context).getRfiTab().getIssueTab().getAssetList().isApprovedIssueVisible(context)) {
            if (items.get(position).getPassed() > 0) {
                holder.binding.appText.setVisibility(View.VISIBLE);
                text = "app:" + items.get(position).getPassed();
                holder.binding.appText.setText(text);
            }
        }

        if (AppConfig.load(context).getRfiTab().getIssueTab().getAssetList().isCbdIssueVisible(context)) {
            if (items.get(position).getSkipped() > 0) {
                holder.binding.cbdText.setVisibility(View.VISIBLE);
                text = "cbd:" + items.get(position).getSkipped();
                holder.binding.cbdText.setText(text);
            }
        }

        if (AppConfig.load(context).getRfiTab().getIssueTab().getAssetList().isCheckedIssueVisible(context)) {
            if (items.get(position).getTotal() > 0) {
                holder.binding.chkText.setVisibility(View.VISIBLE);
                text = "chk:" + items.get(position).getTotal();
                holder.binding.chkText.setText(text);
            }
        }

        if (AppConfig.load(context).getRfiTab().getIssueTab().getAssetList().isDbhIssueVisible(context)) {
            if (items.get(position).getFailed() > 0) {
                holder.binding.dbhText.setVisibility(View.VISIBLE);
                text = "dbh:" + items.get(position).getFailed();
                holder.binding.dbhText.setText(text);
            }
        }

        if (AppConfig.load(context).getRfiTab().getIssueTab().getAssetList().isFixedIssueVisible(context)) {
            if (items.get(position).getSyncTime() > 0) {
                holder.binding.fixText.setVisibility(View.VISIBLE);
                text = "fix:" + items.get(position).getSyncTime();
                holder.binding.fixText.setText(text);
            }
        }

        if (AppConfig.load(context).getRfiTab().getIssueTab().getAssetList().isClosedIssueVisible(context)) {
            if (items.get(position).getCount() > 0) {
                holder.binding.closedText.setVisibility(View.VISIBLE);
                text = "closed:" + items.get(position).getCount();
                holder.binding.closedText.setText(text);
            }
        }
    }

    /**
     * The empty case returns 1 so the placeholder row has a slot. For example, a null list gives
     * one row of view type 1.
     */
    @Override
    public int getItemCount() {
        return items != null && !items.isEmpty() ? items.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount: type 0 only exists when there are real entries, and type 1
        // fills the single empty slot.
        return items != null && !items.isEmpty() ? 0 : 1;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter, but all of them share the adapter's `unfilteredList` and
        // `items`.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence filter) {
                // Taken lazily on the first run so that filters never compound. For example, with
                // 10 entries, "ab" narrows to 3, and a following "a" still searches all 10.
                if (unfilteredList == null) {
                    unfilteredList = items;
                }
                List<RfiEntry> list;
                // An empty filter returns the snapshot list itself rather than a copy.
                if (filter.length() == 0) {
                    list = unfilteredList;
                } else {
                    // Lowercasing the filter here, together with lowercasing each code in
                    // filterItems, makes matching case-insensitive.
                    list = filterItems(filter.toString().toLowerCase());
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = list;
                return filterResults;
            }


            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread under Android's Filter contract, so swapping the list
                // and notifying stay together there.
                items = (List<RfiEntry>) results.values;
                notifyDataSetChanged();
            }

            // Keeps, in snapshot order, each entry whose lowercased code contains the filter as a
            // substring.
            protected List<RfiEntry> filterItems(String filter) {
                List<RfiEntry> filterList = new ArrayList<>();
                for (RfiEntry entry : unfilteredList) {
                    if (entry.getCode().toLowerCase().contains(filter)) {
                        filterList.add(entry);
                    } else if(entry.getCode().toLowerCase().contains(filter)) {
                        filterList.add(entry);
                    }
                }
                return filterList;
            }

        };

    }

    /**
     * Each holder is also the click listener handed to its binding, so a click reads the entry
     * bound at that time.
     */
    private class IssueAssetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final IssueAssetListBinding binding;

        public IssueAssetViewHolder(IssueAssetListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View v) {
            RfiEntry rfiEntry = binding.getItem();

                // Any clickable view other than image_download counts as choosing the entry.
                if (v.getId() != R.id.image_download) {
                    listener.onEntrySelected(rfiEntry);
                } else {
                    // Acts only when downloadable files exist and the entry is not selected yet.
                    // It then reports the key id, marks the entry selected, saves it, and redraws
                    // all rows so onBindViewHolder reads the saved flag. Further clicks on a
                    // selected entry do nothing.
                    if (new LocalDataStore().countDownloadableFilesByAsset(context, rfiEntry.getKeyId()) > 0) {
                        if(!rfiEntry.isSelected()) {
                            listener.onCodeChanged(rfiEntry.getKeyId());
                            rfiEntry.setSelected(true);
                            new LocalDataStore().saveRfiRecord(context, rfiEntry);
                            notifyDataSetChanged();
                        }
                    }

                }

        }
    }

    /**
     * Holds the placeholder layout, used only when the adapter has no entries.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        private final TextBaseBinding binding;

        public EmptyViewHolder(TextBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
