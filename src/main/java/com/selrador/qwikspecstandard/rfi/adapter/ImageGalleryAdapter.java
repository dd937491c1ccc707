/*
 * Shows thumbnails for every Image, displaying a download icon when the local file is missing.
 * Tapping a missing image asks the ImageIndexCallback for a replacement while a network connection
 * exists, and otherwise shows a no-connection message. Tapping an existing image passes its path,
 * id and the editable flag to the ItemCallback. The delete button asks for confirmation in a
 * dialog before passing the Image to the ImageCallback, and the editable flag is also handed to
 * the row binding.
 */
package com.selrador.qwikspecstandard.rfi.adapter;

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
import com.selrador.qwikspecstandard.rfi.callback.ImageCallback;
import com.selrador.qwikspecstandard.rfi.callback.ImageIndexCallback;
import com.selrador.qwikspecstandard.rfi.callback.ItemCallback;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.util.List;

public class ImageGalleryAdapter extends RecyclerView.Adapter<ImageGalleryAdapter.ImageGalleryViewHolder> {

    private Context context;
    private ItemCallback galleryListener;
    private final List<Image> images;
    private ImageIndexCallback actionListener;
    private final ImageCallback deleteListener;
    private final boolean editable;

    public ImageGalleryAdapter(Context context, List<Image> images, ItemCallback galleryListener,
                               ImageIndexCallback actionListener, ImageCallback deleteListener,
                               boolean editable) {
        this.context = context;
        this.images = images;
        this.galleryListener = galleryListener;
        this.actionListener = actionListener;
        this.deleteListener = deleteListener;
        this.editable = editable;
    }

    @Override
    public ImageGalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageActionBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.adapter_image_gallery, parent, false);
        return new ImageGalleryViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ImageGalleryViewHolder holder, int position) {
        // getPath must not return null, since the File constructor rejects a null path.
        File imgFile = new File(images.get(position).getPath());
        if (imgFile.exists()) {
            holder.binding.actionImage.setImageURI(Uri.fromFile(imgFile));
            holder.binding.actionImage.setVisibility(View.VISIBLE);
        } else {
            holder.binding.actionImage.setImageResource(R.drawable.ic_file_download_black_24dp);
        }
        holder.binding.setVisible(editable);
        // The holder handles every click for the row and tells controls apart by view id in
        // onClick.
        holder.binding.setClickListener(holder);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ImageGalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageActionBinding binding;

        public ImageGalleryViewHolder(ImageActionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.aciv_image:
                    // File existence is checked again at click time, because the file may have
                    // appeared or vanished since the row was bound.
                    if (!new File(images.get(getAdapterPosition()).getPath()).exists()) {
                        if (AppUtils.isNetworkConnected(context)) {
                            actionListener.onImageReplaced(getAdapterPosition(), images.get(getAdapterPosition()));
                        } else {
                            Toaster.showHtml(context, context.getResources().getString(R.string.no_internet_connection));
                        }

                    } else {
                        // The path and id both come from the tapped row, even though they are
                        // looked up with different position accessors.
                        galleryListener.onImageChosen(images.get(getAdapterPosition()).getPath(), images.get(getLayoutPosition()).getId(), editable);
                    }
                    break;
                case R.id.acib_delete_image:
                    // Nothing is deleted until the user confirms; cancelling only dismisses the
                    // dialog.
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.delete_image)
                            .setMessage(R.string.delete_image_alert)
                            .setPositiveButton(R.string.delete, (dialog, which) -> {
                                deleteImage(dialog, which);
                            })
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                                dismissDialog(dialog, which);
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                    break;
            }
        }

        private void deleteImage(DialogInterface dialog, int which) {
            // The position is read when the user confirms. The adapter does not remove the image
            // from its list itself, so updating the list and notifying are left to the callback's
            // owner.
            deleteListener.onImageSelected(images.get(getAdapterPosition()));
        }

        private void dismissDialog(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
