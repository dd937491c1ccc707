/*
 * Row 0 is a Select All toggle and row n shows locations[n-1]. A row is drawn as checked when its
 * key id is in the shared selectedKeys set. A tap flips the row's checked state, updates
 * selectedKeys and redraws the affected rows. It reports each added key through onQueryChanged and
 * each removed key through onQuerySubmitted.
 */
package com.selrador.qwikspecstandard.rfi.fragment;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.ItemBinding;
import com.selrador.qwikspecstandard.xlsys.domain.Location;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A recycler view adapter listing locations with a "Select All" row; checked key ids are reported to the listener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private final ArrayList<Location> locations;
    private final SearchListener listener;
    /**
     * The set passed in by the caller, changed in place so the caller sees every edit. It is
     * created on the first selection if it was null.
     */
    private Set<String> selectedKeys;


    public FilterAdapter(ArrayList<Location> locations, final SearchListener listener, Set<String> selectedIds) {
        this.locations = locations;
        this.listener = listener;
        this.selectedKeys = selectedIds;
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.filter_dialog_item, parent, false);
        return new FilterViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        if (position == 0) {
            holder.binding.title.setText("Select All");
            // Select All is drawn checked only when the set holds as many keys as there are
            // locations, for example 3 keys for 3 locations.
            holder.binding.setEnabled(selectedKeys != null && locations != null && selectedKeys.size() == locations.size());
        } else {
            holder.binding.title.setText(locations.get(position-1).getSerialNumber());
            holder.binding.setEnabled(selectedKeys != null && selectedKeys.contains(locations.get(position-1).getKeyId()));
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for Select All; a null list gives no rows at all.
        return locations != null ? locations.size() + 1 : 0;
    }

    class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ItemBinding binding;

        FilterViewHolder(ItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.setClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The binding's enabled flag holds the row's checked state, so this branch unchecks
            // the row.
            if (binding.isEnabled()) {
                binding.setEnabled(false);
                if (getAdapterPosition() == 0) {
                    if (selectedKeys != null) {
                        // Iterates over a copy because the listener may remove keys from the very
                        // set it is given.
                        Set<String> selectedKeysClone  = new HashSet<>();
                        selectedKeysClone.addAll(selectedKeys);
                        for(String key: selectedKeysClone){
                            listener.onQuerySubmitted(key);
                        }
                        selectedKeys.clear();
                    }
                    FilterAdapter.this.notifyDataSetChanged();
                } else {
                    // Only a key that is in the set is removed and reported. Row 0 is refreshed as
                    // well because its checked state depends on the set's size.
                    if (selectedKeys.contains(locations.get(getAdapterPosition()-1).getKeyId())) {
                        selectedKeys.remove(locations.get(getAdapterPosition()-1).getKeyId());
                        FilterAdapter.this.notifyItemChanged(getAdapterPosition());
                        FilterAdapter.this.notifyItemChanged(0);
                        listener.onQuerySubmitted(locations.get(getAdapterPosition()-1).getKeyId());
                    }
                }
            } else {
                binding.setEnabled(true);
                if (getAdapterPosition() == 0) {
                    // Select All adds and reports every location key, including keys that were
                    // already selected.
                    if (selectedKeys == null) {
                        selectedKeys = new HashSet<>();
                    }
                    for(Location location: locations){
                        selectedKeys.add(location.getKeyId());
                        listener.onQueryChanged(location.getKeyId());
                    }
                    FilterAdapter.this.notifyDataSetChanged();
                } else {
                    if (selectedKeys == null) {
                        selectedKeys = new HashSet<>();
                    }
                    selectedKeys.add(locations.get(getAdapterPosition()-1).getKeyId());
                    FilterAdapter.this.notifyItemChanged(getAdapterPosition());
                    FilterAdapter.this.notifyItemChanged(0);
                    listener.onQueryChanged(locations.get(getAdapterPosition()-1).getKeyId());
                }

            }
        }

    }
}
