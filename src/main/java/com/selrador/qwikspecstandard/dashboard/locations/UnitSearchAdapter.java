/*
 * Lists unit search results. When the list is null or empty, it shows a single "No result found"
 * row instead. getItemCount and getItemViewType together give one row of type 0 for the empty case
 * and one row of type 1 per result otherwise. Each result row shows the unit's serial number and a
 * path built by walking up parent keys in the local store. Tapping a row hands that location to
 * the LocationOpenListener.
 */
package com.selrador.qwikspecstandard.dashboard.locations;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.AssetBaseBinding;
import com.selrador.qwikspecstandard.binding.SingleTextBaseBinding;
import com.selrador.qwikspecstandard.dashboard.contracts.LocationOpenListener;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Location;

import java.util.List;

public class UnitSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Used as given, with no copy made. A null list is allowed and treated as empty.
     */
    private final List<Location> items;
    private final LocationOpenListener listener;

    public UnitSearchAdapter(Context context, List<Location> items, LocationOpenListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SingleTextBaseBinding textBaseBinding;
        AssetBaseBinding assetBaseBinding;
        // viewType comes from getItemViewType: 0 for the empty row, 1 for a result.
        switch (viewType) {
            case 0:
                textBaseBinding = (SingleTextBaseBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.unit_search_empty_list, parent, false);
                return new EmptyViewHolder(textBaseBinding);

            case 1:
                assetBaseBinding = (AssetBaseBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.unit_serach_item, parent, false);
                return new ItemViewHolder(assetBaseBinding);

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                // The empty-row text is a fixed string, not a resource.
                emptyViewHolder.binding.textView.setText("No result found");
                break;

            case 1:
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                // The holder is set as click handler on every bind, so taps use whatever position
                // the holder is at when tapped.
                viewHolder.binding.setClickHandler(viewHolder);
                viewHolder.binding.assetName.setText(items.get(position).getSerialNumber());
                if (items.get(position) != null) {
                    // Looks up ancestors one level at a time by parent key. The path is set only
                    // when the parent, grandparent and great-grandparent are all found. Otherwise
                    // assetLocation is not set in this bind.
                    Location parentUnit = new LocalDataStore().getLocation2(context, items.get(position).getParentLocationKeyId());
                    if (parentUnit != null) {
                        Location grandParentUnit = new LocalDataStore().getLocation2(context, parentUnit.getParentLocationKeyId());
                        if (grandParentUnit != null) {
                            Location greatGrandParentUnit = new LocalDataStore().getLocation2(context, grandParentUnit.getParentLocationKeyId());
                            if (greatGrandParentUnit != null) {
                                // The path joins the name of the great-grandparent's parent, the
                                // grandparent's name and the unit's own name. For a chain U-101 →
                                // Floor 1 → Block B → Tower X → Site, it reads "Site/Block
                                // B/U-101".
                                String locationPath = new LocalDataStore().getLocation2(context, greatGrandParentUnit.getParentLocationKeyId()).getLocationName()
                                        + "/" + grandParentUnit.getLocationName()
                                        + "/" + items.get(position).getLocationName();
                                viewHolder.binding.assetLocation.setText(locationPath);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The empty row can only appear at position 0, and only when there are no items.
        if (position == 0) {
            if (items == null || items.size() == 0) {
                return 0;
            }
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // At least one row is always reported, so the empty message has a row to appear in.
        return items != null && items.size() > 0 ? items.size() : 1;
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private SingleTextBaseBinding binding;

        public EmptyViewHolder(SingleTextBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AssetBaseBinding binding;

        public ItemViewHolder(AssetBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The holder's adapter position at tap time indexes straight into the items list.
                listener.onAssetSelected(items.get(getAdapterPosition()));
            }
        }
    }
}
