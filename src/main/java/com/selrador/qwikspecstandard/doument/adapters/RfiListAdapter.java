/*
 * RecyclerView adapter for RFI items that can filter by name and sort by modified date, and shows
 * one placeholder row when its list is null or empty. On each bind, a row also looks up in local
 * storage its parent document's title and the serial numbers of its linked locations, which the
 * item stores as a JSON list of location key ids. Row clicks go to the RfiActionListener: delete
 * calls onApprove and then drops the row, edit calls onReject, and any other view id calls
 * onComment. Filtering, sorting and deleting all act on the items list, and originalItems keeps
 * the list as it was before the first filter.
 */
package com.selrador.qwikspecstandard.doument.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.RfiItemBaseBinding;
import com.selrador.qwikspecstandard.binding.ViewBaseBinding;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FlagListener;
import com.selrador.qwikspecstandard.doument.contracts.RfiActionListener;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Document;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class RfiListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, FlagListener {

  private final Context context;
  private final RfiActionListener listener;
  /**
   * The list currently shown. A filter result replaces it, onFlagChanged sorts it in place, and
   * deletes shrink it. It may be null, in which case the placeholder row is shown.
   */
  private List<RfiItem> items;
  /**
   * Set on the first filter run to the items list at that moment and never reset afterwards. An
   * empty query restores it. Until a non-empty filter result is published, items and originalItems
   * are the same list object, so a delete or a sort changes both.
   */
  private List<RfiItem> originalItems;

  public RfiListAdapter(Context context, List<RfiItem> items, RfiActionListener listener) {
    this.context = context;
    this.items = items;
    this.listener = listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final LayoutInflater inflater = LayoutInflater.from(context);
    // Type 0 is a real row, and any other type is the empty placeholder, as chosen by
    // getItemViewType.
    if (viewType == 0) {
      RfiItemBaseBinding binder = DataBindingUtil.inflate(inflater, R.layout.adapter_rfi_list,
          parent, false);
      return new RfiViewHolder(binder);
    } else {
      ViewBaseBinding binder =
          DataBindingUtil.inflate(inflater, R.layout.adapter_empty_rfi_list,
              parent, false);
      return new EmptyViewHolder(binder);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The placeholder holder has nothing to bind.
    if (holder instanceof RfiViewHolder) {
      RfiViewHolder rfiViewHolder = (RfiViewHolder) holder;

      // The item and holder go on the binding first. The title and serial numbers are then filled
      // in from local storage on every bind.
      rfiViewHolder.binding.setRfiItem(items.get(position));
      rfiViewHolder.binding.setHolder(rfiViewHolder);

      bindTitle(rfiViewHolder, position);
      bindLocations(rfiViewHolder, position);
    }
  }


  private void bindTitle(RfiViewHolder holder, int position) {
    // One storage lookup per bind, by the item's parent document key id. When no document is
    // found, this call sets no title.
    Document document = new LocalDataStore().getDocument(context, items.get(position).getParentQwikDocumentKeyId());
    if (document != null) {
      holder.binding.setDocumentTitle(document.getTitle());
    }
  }

  private void bindLocations(RfiViewHolder holder, int position) {
    Gson gson = new Gson();
    // The anonymous TypeToken subclass keeps the List<String> generic type available to Gson.
    Type type = new TypeToken<List<String>>() {
    }.getType();
    // A null JSON string parses to null, and in that case both serial-number views are left as
    // they are.
    List<String> linkedLocationKeyIds = gson.fromJson(items.get(position).getJsonLocationKeyIdList(), type);
    if (linkedLocationKeyIds != null) {
      List<String> serialNumbers = new ArrayList<>();

      for (String locationKeyId : linkedLocationKeyIds) {
        // Only the first Location found for each key id is used, and ids with no match add
        // nothing.
        List<Location> locationList = new LocalDataStore().listLocationsByKeyId(context, locationKeyId);
        if (locationList != null && locationList.size() > 0) {
          serialNumbers.add(locationList.get(0).getSerialNumber());
        }
      }

      if (serialNumbers.size() > 0) {
        // Plain String order, compared character by character. For example, A10 sorts before A9,
        // and serials B2 and A1 are shown with A1 first.
        Collections.sort(serialNumbers, new Comparator<String>() {
          @Override
          public int compare(String lhs, String rhs) {
              return lhs.compareTo(rhs);
          }
        });

        Collections.sort(serialNumbers, new Comparator<String>() {

          @Override
          public int compare(String lhs, String rhs) {
              return lhs.compareTo(rhs);
          }
        });
        holder.binding.serialNumbersText.setText(AppUtils.joinWithComma(serialNumbers));
        holder.binding.serialNumbersText.setVisibility(View.VISIBLE);
        holder.binding.serialNumbersLabel.setVisibility(View.VISIBLE);
      } else {
        holder.binding.serialNumbersText.setVisibility(View.GONE);
        holder.binding.serialNumbersLabel.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public int getItemCount() {
    // Example: an empty list reports 1 item of type 1, so the placeholder appears, while three
    // items report 3 rows of type 0.
    return items != null && !items.isEmpty() ? items.size() : 1;
  }

  @Override
  public int getItemViewType(int position) {
    return items != null && !items.isEmpty() ? 0 : 1;
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence charSequence) {
        // performFiltering runs on a worker thread, and the snapshot of items is taken only on the
        // first run.
        if (originalItems == null) originalItems = items;
        // An empty query returns the originalItems object itself, not a copy. A non-empty query is
        // lowercased and matched against names.
        List<RfiItem> filteredItems = charSequence.length() == 0 ? originalItems
            : filterByName(charSequence.toString().toLowerCase());
        FilterResults filterResults = new FilterResults();
        filterResults.values = filteredItems;
        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // Runs on the main thread, replaces the list reference with the result, and redraws every
        // row.
        items = (List<RfiItem>) filterResults.values;
        notifyDataSetChanged();
      }

      List<RfiItem> filterByName(String name) {
        List<RfiItem> filteredRfiItems = new ArrayList<>();
        for (RfiItem item : originalItems) {
          // Case-insensitive substring match. For example, the query pump keeps an item named Main
          // PUMP check.
          if (item.getName().toLowerCase().contains(name)
              || item.getName().toLowerCase().contains(name)) {
            filteredRfiItems.add(item);
          }
        }
        return filteredRfiItems;
      }
    };
  }

  @Override
  public void onFlagChanged(final boolean ascending) {
    // Sorts the current items in place. True puts the smaller modified date first, and false puts
    // the largest first.
    Collections.sort(items, new Comparator<RfiItem>() {
      @Override
      public int compare(RfiItem first, RfiItem second) {
        return ascending ?
            first.getModifiedDate().compareTo(second.getModifiedDate())
            : second.getModifiedDate().compareTo(first.getModifiedDate());
      }
    });
    notifyDataSetChanged();
  }


  private class EmptyViewHolder extends RecyclerView.ViewHolder {
    EmptyViewHolder(ViewBaseBinding binder) {
      super(binder.getRoot());
    }
  }

  private class RfiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final RfiItemBaseBinding binding;

    RfiViewHolder(RfiItemBaseBinding binder) {
      super(binder.getRoot());
      this.binding = binder;
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        // Delete: the listener removes the item from storage first, and then the row is dropped
        // from items at the holder's current adapter position.
        case R.id.aciv_delete_rfi:
          listener.onApprove(binding.getRfiItem());
          items.remove(getAdapterPosition());
          // the row is gone (or the placeholder replaces the last one), so the whole list redraws
          RfiListAdapter.this.notifyDataSetChanged();
          break;
        // Edit goes to onReject, and any other view id that routes a click here goes to onComment.
        case R.id.aciv_edit:
          listener.onReject(binding.getRfiItem());
          break;
        default:
          listener.onComment(binding.getRfiItem());
          break;
      }
    }
  }
}
