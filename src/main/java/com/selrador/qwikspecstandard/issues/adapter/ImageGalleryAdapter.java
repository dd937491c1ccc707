/*
 * Shows a list of images loaded from local file paths, each with a delete control whose visibility
 * follows canDeleteImage. Each row's clicks go to its view holder: tapping the image reports the
 * image's path and id to the ImageSelectionListener, and tapping delete asks for confirmation
 * before handing the image to the ImageCallback. The adapter keeps the list it was given and never
 * changes it itself, so removing an image and refreshing the rows is left to the caller.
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
import com.selrador.qwikspecstandard.binding.ImageActionBinding;
import com.selrador.qwikspecstandard.issues.callbacks.ImageSelectionListener;
import com.selrador.qwikspecstandard.rfi.callback.ImageCallback;
import com.selrador.qwikspecstandard.xlsys.domain.Image;

import java.io.File;
import java.util.List;

public class ImageGalleryAdapter extends RecyclerView.Adapter<ImageGalleryAdapter.GalleryViewHolder> {

    /**
     * The caller's list itself, not a copy, so rows show whatever it holds at bind time.
     */
    private final List<Image> images;
    private final ImageSelectionListener listener;
    private final ImageCallback imageDeleter;
    private final boolean canDeleteImage;
    /**
     * Used both to inflate rows and as the confirmation dialog's context, so it must be one that
     * can show a dialog, such as an activity.
     */
    private Context context;

    public ImageGalleryAdapter(Context context, List<Image> images, ImageSelectionListener listener,
                               ImageCallback imageDeleter, boolean canDeleteImage) {
        this.context = context;
        this.images = images;
        this.listener = listener;
        this.imageDeleter = imageDeleter;
        this.canDeleteImage = canDeleteImage;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageActionBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.adapter_image_gallery, parent, false);
        return new GalleryViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        // Loads the picture straight from the image's stored file path at each bind.
        holder.binding.actionImage.setImageURI(Uri.fromFile(new File(images.get(position).getPath())));
        // Passes canDeleteImage to the layout as its visible variable, the same value for every
        // row.
        holder.binding.setVisible(canDeleteImage);
        // One listener per holder serves both the image and the delete control, and onClick tells
        // them apart by view id.
        holder.binding.setClickListener(holder);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageActionBinding binding;

        public GalleryViewHolder(ImageActionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View view) {
            // Clicks from views other than the two below are ignored.
            switch (view.getId()){
                case R.id.acib_delete_image:
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.delete_image)
                            .setMessage(R.string.delete_image_alert)
                            .setPositiveButton(R.string.delete, (dialog, which) -> confirmDelete(dialog, which))
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> dismissDialog(dialog, which))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                    break;
                case R.id.aciv_image:
                    // getAdapterPosition is read at click time, so the row's current position is
                    // used even if items shifted after it was bound; canDeleteImage fills the
                    // third argument.
                    listener.onImageChosen(
                            images.get(getAdapterPosition()).getPath(),
                            images.get(getAdapterPosition()).getId(),
                            canDeleteImage);
                    break;
            }

        }

        private void confirmDelete(DialogInterface dialog, int which) {
            // The position is read when Delete is pressed, not when the dialog opened.
            imageDeleter.onImageSelected(images.get(getAdapterPosition()));
        }

        private static void dismissDialog(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
