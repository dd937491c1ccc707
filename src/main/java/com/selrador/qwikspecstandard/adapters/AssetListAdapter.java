package com.selrador.qwikspecstandard.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.activities.AddRFIMultiAssetActivityVersion2;
import com.selrador.qwikspecstandard.binding.AssetItemBinding;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Activity;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.SubAssetType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists units with a check box each. Checking or unchecking adds the unit to or removes it from
 * the caller's selected list, which is shared by reference. When a sub-asset map is given, a
 * multiple-task unit asks for its sub-assets on checking and their names go into the map; a unit
 * left with none is unchecked again.
 */
public class AssetListAdapter extends RecyclerView.Adapter<AssetListAdapter.AssetViewHolder> {

    private Context context;
    private List<Activity> items;
    private List<Activity> selected;
    private Map<Activity, List<String>> subAssets;

    public AssetListAdapter(Context context, List<Activity> items, List<Activity> selected, Map<Activity, List<String>> subAssets) {
        this.context = context;
        this.items = items;
        this.selected = selected;
        this.subAssets = subAssets;
    }

    @Override
    public AssetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AssetItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.layout_asset_checkbox, parent, false);
        return new AssetViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(AssetViewHolder holder, int position) {
        Activity activity = items.get(position);
        holder.binding.textView.setText(activity.getAssetSerialNumber());
        // The listener is removed first so that restoring the state of a recycled row does not
        // count as a tap.
        holder.binding.checkBox.setOnCheckedChangeListener(null);
        holder.binding.checkBox.setChecked(selected.contains(activity));
        holder.binding.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onChecked(holder, isChecked));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    private void onChecked(AssetViewHolder holder, boolean isChecked) {
        Activity activity = items.get(holder.getAdapterPosition());
        if (isChecked) {
            if (!selected.contains(activity)) {
                selected.add(activity);
            }
            if (subAssets != null && activity.isMultipleTask()) {
                chooseSubAssets(activity, holder.getAdapterPosition());
            }
        } else {
            selected.remove(activity);
            if (subAssets != null) {
                subAssets.remove(activity);
            }
        }
        updateSelectAll();
    }

    /**
     * Offers the sub-asset types of the unit's asset type. OK with at least one ticked stores the
     * names; OK with none, or Cancel, takes the unit out of the selection.
     */
    private void chooseSubAssets(Activity activity, int position) {
        List<String> names = new ArrayList<>();
        List<Location> assets = new LocalDataStore().listLocationsByKeyId(context, activity.getAssetKeyId());
        if (assets != null && assets.size() > 0 && assets.get(0).getAssetType() != null) {
            List<SubAssetType> types = new LocalDataStore().getSubAssetTypes(context, assets.get(0).getAssetType().getKeyId());
            if (types != null) {
                for (SubAssetType type : types) {
                    names.add(type.getName());
                }
            }
        }
        final boolean[] ticked = new boolean[names.size()];
        new AlertDialog.Builder(context)
                .setTitle(R.string.select_sub_assets)
                .setMultiChoiceItems(names.toArray(new String[0]), ticked, (dialog, which, isChecked) -> ticked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    List<String> chosen = new ArrayList<>();
                    for (int i = 0; i < ticked.length; i++) {
                        if (ticked[i]) {
                            chosen.add(names.get(i));
                        }
                    }
                    if (chosen.isEmpty()) {
                        unselect(activity, position);
                    } else {
                        subAssets.put(activity, chosen);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> unselect(activity, position))
                .setCancelable(false)
                .show();
    }

    private void unselect(Activity activity, int position) {
        selected.remove(activity);
        subAssets.remove(activity);
        notifyItemChanged(position);
        updateSelectAll();
    }

    private void updateSelectAll() {
        if (context instanceof AddRFIMultiAssetActivityVersion2) {
            ((AddRFIMultiAssetActivityVersion2) context).updateSelectAllState();
        }
    }

    static class AssetViewHolder extends RecyclerView.ViewHolder {

        final AssetItemBinding binding;

        AssetViewHolder(AssetItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
