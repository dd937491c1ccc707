/*
 * Shows a list of snags as data-bound rows, or a single placeholder row when the list is null or
 * empty, and narrows the shown rows by a text search. The adapter keeps a reference to the
 * caller's list and draws from it. The filter swaps that reference for a filtered list built from
 * the first list it saw, which it keeps in allSnags. Row clicks go through each row's view holder
 * to the SelectionListener, split between selecting a snag and editing it.
 */
package com.selrador.qwikspecstandard.snag.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.SnagListItemBinding;
import com.selrador.qwikspecstandard.binding.TextBaseBinding;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.snag.listener.SelectionListener;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;

import java.util.ArrayList;
import java.util.List;

public final class SnagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Receives the id of the clicked snag: onItemSelected for a row tap, onError for the edit
     * icon.
     */
    private final SelectionListener listener;
    /**
     * Unfiltered source for searches; stays null until the first filter run, which captures the
     * list shown at that moment.
     */
    private List<Snag> allSnags;
    private final Context context;
    /**
     * List currently drawn; each published filter result replaces it.
     */
    private List<Snag> snags;

    public SnagListAdapter(Context context, List<Snag> snags, SelectionListener listener) {
        this.context = context;
        this.snags = snags;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType gives type 0 when there are snags; any other type inflates the
        // empty-list layout.
        if (viewType == 0) {
            SnagListItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                    R.layout.adapter_snag_list, parent, false);
            return new SnagViewHolder(binding);
        } else {
            TextBaseBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                    R.layout.adapter_empty_list, parent, false);
            return new EmptyViewHolder(binding);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder needs no data, so only snag rows are bound.
        if (holder instanceof SnagViewHolder) {
            SnagViewHolder viewHolder = (SnagViewHolder) holder;
            viewHolder.binding.setSnag(snags.get(position));
            // The holder itself handles clicks, so it can read the bound snag's id when a row or
            // its edit icon is tapped.
            viewHolder.binding.setOnClickListener(viewHolder);
            // The update control shows when the snag update screen settings do not hide the close
            // button; the setting is loaded again on every bind.
            viewHolder.binding.setCanUpdate(!AppConfig.load(context).getSnagUpdateScreen()
                    .canCloseButtonHidden(context));
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 for a null or empty list so the placeholder fills position 0; e.g. 3 snags
        // give 3, none gives 1.
        return snags != null && !snags.isEmpty() ? snags.size() : 1;
    }

    // 0 shows a snag row, 1 the empty-list placeholder
    @Override
    public int getItemViewType(int position) {
        if (snags != null && !snags.isEmpty()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Captures the full list once, so later searches filter the original rows rather
                // than a previous result.
                if (allSnags == null) {
                    allSnags = snags;
                }
                List<Snag> filtered;
                // An empty query restores the full list. A query such as "Roof" becomes "roof" and
                // keeps snags whose location or section name contains it, ignoring case.
                if (constraint.length() == 0) {
                    filtered = allSnags;
                } else {
                    String filterPattern = constraint.toString().toLowerCase();
                    filtered = filterSnags(filterPattern);
                }

                FilterResults results = new FilterResults();
                results.values = filtered;

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after performFiltering; the cast holds because
                // performFiltering only stores List<Snag> values.
                snags = (List<Snag>) results.values;
                notifyDataSetChanged();
            }

            List<Snag> filterSnags(String searchTerm) {
                List<Snag> filtered = new ArrayList<>();
                for (Snag snag : allSnags) {
                    if (snag.getLocation().toLowerCase().contains(searchTerm)
                            || snag.getSectionName().toLowerCase().contains(searchTerm)) {
                        filtered.add(snag);
                    }
                }
                return filtered;
            }
        };
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(TextBaseBinding binding) {
            super(binding.getRoot());
        }
    }

    private class SnagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final SnagListItemBinding binding;

        SnagViewHolder(SnagListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View v) {
            // Any tapped view other than the edit icon selects the snag.
            if (v.getId() != R.id.aciv_edit) {
                listener.onItemSelected(binding.getSnag().getId());
            } else {
                // here we set error as edit
                listener.onError(binding.getSnag().getId());
            }
        }
    }


}
