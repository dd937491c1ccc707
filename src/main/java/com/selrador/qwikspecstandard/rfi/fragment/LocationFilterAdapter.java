/*
 * Binds a list of locations as toggle rows under a leading Select All row, and keeps a set of
 * selected location key ids that it shares with its caller. Each tap flips the row's enabled
 * state, updates the set and redraws the affected rows. It reports each added key through
 * onQueryChanged and each removed key through onQuerySubmitted on the SearchListener. Adapter
 * position p greater than zero maps to location p - 1.
 */
package com.selrador.qwikspecstandard.rfi.fragment;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.ItemBinding;
import com.selrador.qwikspecstandard.xlsys.domain.Location;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocationFilterAdapter extends RecyclerView.Adapter<LocationFilterAdapter.LocationFilterViewHolder> {

    private final SearchListener listener;
    private final List<Location> locations;
    /**
     * Not final because a null set is replaced by a new one on the first selection; until then it
     * is the set object passed to the constructor.
     */
    private Set<String> selectedKeys;

    public LocationFilterAdapter(List<Location> locations, SearchListener listener, Set<String> selectedKeys) {
        this.locations = locations;
        this.listener = listener;
        this.selectedKeys = selectedKeys;
    }


    @Override
    public LocationFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.filter_dialog_item, parent, false);
        return new LocationFilterViewHolder(binding);
    }

    // Row 0 is the "Select All" entry; location rows follow shifted by one.
    @Override
    public void onBindViewHolder(LocationFilterViewHolder holder, int position) {
        if (position == 0) {
            holder.binding.title.setText("Select All");
            // Shown as checked only when the counts match, for example 4 selected keys with 4
            // locations; it compares sizes, not which keys are present.
            holder.binding.setEnabled(selectedKeys != null && locations != null && selectedKeys.size() == locations.size());
        } else {
            holder.binding.title.setText(locations.get(position - 1).getLocationName());
            holder.binding.setEnabled(selectedKeys != null && selectedKeys.contains(locations.get(position - 1).getKeyId()));
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for Select All, so 3 locations give 4 rows; null locations give no rows at
        // all, not even Select All.
        return locations != null ? locations.size() + 1 : 0;
    }

    class LocationFilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ItemBinding binding;

        LocationFilterViewHolder(ItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Each holder is the click listener for its own row and reads its current adapter
            // position on every click, since rows are recycled.
            binding.setClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // Enabled means the row was shown as selected, so this branch deselects.
            if (binding.isEnabled()) {
                binding.setEnabled(false);
                if (getAdapterPosition() != 0) {
                    // Only a key that is actually in the set is removed and reported.
                    if (selectedKeys.contains(locations.get(getAdapterPosition() - 1).getKeyId())) {
                        selectedKeys.remove(locations.get(getAdapterPosition() - 1).getKeyId());
                        LocationFilterAdapter.this.notifyItemChanged(getAdapterPosition());
                        // Row 0 is redrawn because removing any key changes the Select All count
                        // test.
                        LocationFilterAdapter.this.notifyItemChanged(0);
                        listener.onQuerySubmitted(locations.get(getAdapterPosition() - 1).getKeyId());
                    }
                }
                else {
                    if(selectedKeys != null){
                        // Iterates over a copy because the listener may remove keys from this same
                        // set. FloorFilterDialogFragment does this with the set it passed in,
                        // which would break iteration over the original.
                        Set<String> copySet = new HashSet<>();
                        copySet.addAll(selectedKeys);
                        for (String key: copySet) {
                            listener.onQuerySubmitted(key);
                        }
                        selectedKeys.clear();
                    }
                    LocationFilterAdapter.this.notifyDataSetChanged();
                }
            } else {
                binding.setEnabled(true);
                if (getAdapterPosition() != 0) {
                    if(selectedKeys == null)
                        selectedKeys = new HashSet<>();

                    // Adding a key that is already present leaves the set unchanged, but the
                    // listener is still told.
                    selectedKeys.add(locations.get(getAdapterPosition() - 1).getKeyId());
                    LocationFilterAdapter.this.notifyItemChanged(getAdapterPosition());
                    LocationFilterAdapter.this.notifyItemChanged(0);
                    listener.onQueryChanged(locations.get(getAdapterPosition() - 1).getKeyId());
                }
                else{
                    if(selectedKeys == null)
                        selectedKeys = new HashSet<>();

                    // Adds every location's key; a key already in the set stays once, and the
                    // listener hears about each one.
                    for (Location location: locations) {
                        selectedKeys.add(location.getKeyId());
                        listener.onQueryChanged(location.getKeyId());
                    }
                    LocationFilterAdapter.this.notifyDataSetChanged();
                }
            }
        }
    }
}
