package com.selrador.qwikspecstandard.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.activities.AddRfiActivity;
import com.selrador.qwikspecstandard.binding.AssetItemBinding;
import com.selrador.qwikspecstandard.xlsys.domain.Location;

import java.util.List;

/**
 * Lists units by serial number with a check box each. The context must be an AddRfiActivity:
 * checking adds the unit's key to its selectedAssetKeys and its serial number to selectedItems;
 * unchecking removes them.
 */
public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {

    private Context context;
    private List<Location> locations;

    public LocationAdapter(Context context, List<Location> locations) {
        this.context = context;
        this.locations = locations;
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AssetItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.layout_asset_checkbox, parent, false);
        return new LocationViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        Location location = locations.get(position);
        List<String> selectedKeys = ((AddRfiActivity) context).selectedAssetKeys;
        holder.binding.textView.setText(location.getSerialNumber());
        // The listener is removed first so that restoring the state of a recycled row does not
        // count as a tap.
        holder.binding.checkBox.setOnCheckedChangeListener(null);
        holder.binding.checkBox.setChecked(selectedKeys.contains(location.getKeyId()));
        holder.binding.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            String keyId = locations.get(holder.getAdapterPosition()).getKeyId();
            // the serial numbers name the units in the skip confirmation
            List<String> selectedNames = ((AddRfiActivity) context).selectedItems;
            String serialNumber = locations.get(holder.getAdapterPosition()).getSerialNumber();
            if (isChecked) {
                if (!selectedKeys.contains(keyId)) {
                    selectedKeys.add(keyId);
                    selectedNames.add(serialNumber);
                }
            } else {
                selectedKeys.remove(keyId);
                selectedNames.remove(serialNumber);
            }
        });
    }

    @Override
    public int getItemCount() {
        return locations != null ? locations.size() : 0;
    }

    static class LocationViewHolder extends RecyclerView.ViewHolder {

        final AssetItemBinding binding;

        LocationViewHolder(AssetItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
