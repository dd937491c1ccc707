/*
 * Shows at most two images, with the second one carrying a label in place of its action button.
 * Clicks route through each holder. A delete click opens a confirmation dialog and, on confirm,
 * gives the image to the ImageHandler. With no delete handler set, a delete click is treated as an
 * image click, which passes the path, id and showViewAll to the SyncCallback's onFileSaved. A
 * view-all click first fires the optional DoneCallback, then reports the clicked image's sample id
 * through onStatusChanged.
 */
package com.selrador.qwikspecstandard.sample.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.SecondaryRowBinding;
import com.selrador.qwikspecstandard.rfi.callback.DoneCallback;
import com.selrador.qwikspecstandard.sample.callback.ImageHandler;
import com.selrador.qwikspecstandard.sample.callback.SyncCallback;
import com.selrador.qwikspecstandard.xlsys.domain.Image;

import java.util.List;

public final class SampleImageListAdapter extends RecyclerView.Adapter<SampleImageListAdapter.SampleImageViewHolder> {

    private final List<Image> images;
    private final SyncCallback viewAllListener;
    private final Context context;
    private final ImageHandler deleteListener;
    private final boolean showViewAll;
    /**
     * Optional, and checked for null before it is called.
     */
    private DoneCallback viewAllCallback;

    public SampleImageListAdapter(Context context,
                                  List<Image> images,
                                  SyncCallback viewAllListener,
                                  ImageHandler deleteListener,
                                  boolean showViewAll,
                                  DoneCallback viewAllCallback) {
        super();
        this.context = context;
        this.images = images;
        this.viewAllListener = viewAllListener;
        this.deleteListener = deleteListener;
        this.showViewAll = showViewAll;
        this.viewAllCallback = viewAllCallback;
    }

    @Override
    public SampleImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SecondaryRowBinding itemBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.adapter_sample_image_list,
                parent,
                false);
        return new SampleImageViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(SampleImageViewHolder holder, int position) {
        // Position 1 is the last index getItemCount allows, so only the second cell swaps its
        // action button for the label. GONE frees the button's space; the first cell keeps its
        // button and an INVISIBLE label.
        if(position == 1) {
            holder.binding.label.setVisibility(View.VISIBLE);
            holder.binding.actionButton.setVisibility(View.GONE);
        } else {
            holder.binding.label.setVisibility(View.INVISIBLE);
            holder.binding.actionButton.setVisibility(View.VISIBLE);
        }
        // The stored path is parsed as a URI string and set directly, with no check that a file
        // exists.
        holder.binding.icon.setImageURI(Uri.parse(images.get(position).getPath()));
        // The holder receives its own clicks, so delete, image and view-all taps all go to onClick
        // below.
        holder.binding.setClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // Caps the list at two items: 5 images give 2 cells, 1 image gives 1, and an empty list
        // gives none.
        return images.size() <= 2 ? images.size() : 2;
    }

    public class SampleImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final SecondaryRowBinding binding;

        public SampleImageViewHolder(SecondaryRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.acib_delete_image:
                    if(deleteListener != null) {
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.delete_image)
                                .setMessage(R.string.delete_image_alert)
                                .setPositiveButton(R.string.delete, (di, id) -> confirmDelete(di, id))
                                .setNegativeButton(android.R.string.cancel, (di, id) -> dismissDialog(di, id))
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                        // Returning here stops the fall-through, so a click that opened the dialog
                        // does not also open the image.
                        return;
                    }
                    // without a delete listener the click opens the image instead
                case R.id.aciv_image:
                    // This runs both for image taps and for delete taps made when no delete
                    // handler is set.
                    viewAllListener.onFileSaved(
                            images.get(getAdapterPosition()).getPath(),
                            images.get(getAdapterPosition()).getId(),
                            showViewAll
                    );
                    break;
                case R.id.actv_view_all:
                    // The DoneCallback runs before the status report.
                    if(viewAllCallback != null) {
                        viewAllCallback.onDone();
                    }
                    // Uses the clicked image's sample id, read through the holder's current
                    // position.
                    viewAllListener.onStatusChanged(
                            images.get(getAdapterPosition()).getSampleId(),
                            showViewAll);
                    break;
            }
        }

        /**
         * The image is looked up by position when the button is pressed, and is only handed to the
         * handler; the list and the view stay as they are.
         */
        private void confirmDelete(DialogInterface dialog, int which) {
            deleteListener.onImageReady(images.get(getAdapterPosition()));
        }

        private void dismissDialog(DialogInterface di, int id) {
            di.dismiss();
        }
    }
}
