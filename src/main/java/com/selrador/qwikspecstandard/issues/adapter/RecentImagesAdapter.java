/*
 * Shows the first two images of a list as thumbnails, with the second row showing a "view all"
 * label instead of its action button. Tapping a thumbnail, confirming a delete through an alert
 * dialog, or tapping "view all" each passes the image at the holder's current position to
 * SnagActionListener, ImageCallback or DoneCallback.
 */
package com.selrador.qwikspecstandard.issues.adapter;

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
import com.selrador.qwikspecstandard.binding.PrimaryRowBinding;
import com.selrador.qwikspecstandard.issues.callbacks.SnagActionListener;
import com.selrador.qwikspecstandard.rfi.callback.DoneCallback;
import com.selrador.qwikspecstandard.rfi.callback.ImageCallback;
import com.selrador.qwikspecstandard.xlsys.domain.Image;

import java.io.File;
import java.util.List;

/**
 * Raw adapter type; onBindViewHolder casts to ImageViewHolder, which is the only holder
 * onCreateViewHolder creates.
 */
public class RecentImagesAdapter extends RecyclerView.Adapter {
    private final List<Image> images;
    private final SnagActionListener issueImageListener;
    private final ImageCallback deleteListener;
    private Context context;
    private DoneCallback viewAllListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImageHolder((ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }

    public RecentImagesAdapter(Context context, List<Image> images,
                               SnagActionListener issueImageListener, ImageCallback imageCallback, DoneCallback viewAllListener) {
        this.context = context;
        this.images = images;
        this.issueImageListener = issueImageListener;
        this.deleteListener = imageCallback;
        this.viewAllListener = viewAllListener;
    }

    public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
        PrimaryRowBinding view = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.adapter_recent_image_list, parent, false);
        return new ImageViewHolder(view);
    }

    /**
     * Position 1 is the last row ever shown, because getItemCount caps the count at two.
     */
    public void bindImageHolder(ImageViewHolder holder, int position) {
        // the second (last shown) image carries the "view all" entry instead of the delete button
        if (position == 1) {
            holder.binding.label.setVisibility(View.VISIBLE);
            holder.binding.actionButton.setVisibility(View.GONE);
        } else {
            holder.binding.label.setVisibility(View.INVISIBLE);
            holder.binding.actionButton.setVisibility(View.VISIBLE);
        }
        // The thumbnail is loaded straight from the image's file path as a file URI.
        holder.binding.icon.setImageURI(Uri.fromFile(new File(images.get(position).getPath())));
        holder.binding.setClickListener(holder);
    }

    @Override
    public int getItemCount() {
        int itemCount;
        // Caps the row count at two; e.g. 5 images show 2 rows and 1 image shows 1.
        if (images.size() <= 2) {
            itemCount = images.size();
        } else {
            itemCount = 2;
        }
        return itemCount;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final PrimaryRowBinding binding;

        public ImageViewHolder(PrimaryRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.acib_delete_image:
                    // Deletion runs only from the dialog's positive button; cancel just dismisses
                    // it.
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.delete_image)
                            .setMessage(R.string.delete_image_alert)
                            .setPositiveButton(R.string.delete, (dialog, which) -> {
                                deleteImage(dialog, which);
                            })
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                                cancelDialog(dialog, which);
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                    break;
                case R.id.aciv_image:
                    // Sends the path and id of the tapped image with the flag true.
                    issueImageListener.onSnagUpdated(images.get(getAdapterPosition()).getPath(), images.get(getAdapterPosition()).getId(), true);
                    break;
                case R.id.actv_view_all:
                    // viewAllListener may be null, so it is checked; the observation id of this
                    // row's image is then passed on with a null second argument.
                    if (viewAllListener != null)
                        viewAllListener.onDone();
                    issueImageListener.onSnagSelected(images.get(getAdapterPosition()).getObservationId(), null);
                    break;
            }
        }

        private void deleteImage(DialogInterface dialog, int which) {
            // The image at getAdapterPosition() is read when the delete button is pressed, not
            // when the dialog opened.
            deleteListener.onImageSelected(images.get(getAdapterPosition()));
        }

        /**
         * Dismissing is all the negative button does; no callback is told.
         */
        private static void cancelDialog(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
