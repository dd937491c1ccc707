/*
 * Shows a list of images as cards, each loading its picture from the local file path when that
 * file exists and a download icon otherwise. Each card's holder handles taps: a missing file goes
 * to the download callback when the network is up, a present one goes to the click listener with
 * the editable flag, and the delete button asks for confirmation before handing the image to the
 * delete callback. The adapter keeps the list it was given and changes nothing in it, so the owner
 * must change the list and notify the adapter.
 */
package com.selrador.qwikspecstandard.dashboard.locations;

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
import com.selrador.qwikspecstandard.dashboard.contracts.SettingChangeListener;
import com.selrador.qwikspecstandard.rfi.callback.ImageCallback;
import com.selrador.qwikspecstandard.rfi.callback.ImageIndexCallback;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.util.List;

public class ImageGalleryAdapter extends RecyclerView.Adapter<ImageGalleryAdapter.ImageViewHolder> {

    private Context context;

    private final List<Image> images;

    private final SettingChangeListener clickListener;

    private ImageIndexCallback downloadListener;

    /**
     * Sets the layout's visible flag on every card and travels with each chosen image to the click
     * listener.
     */
    private final boolean editable;

    private final ImageCallback deleteHandler;

    public ImageGalleryAdapter(Context context, List<Image> images, SettingChangeListener listener,
                               ImageCallback handler, ImageIndexCallback downloadListener, boolean editable) {
        this.context = context;
        this.images = images;
        this.clickListener = listener;
        this.downloadListener = downloadListener;
        this.deleteHandler = handler;
        this.editable = editable;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageActionBinding binding = (ImageActionBinding) DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.adapter_image_gallery, parent, false);
        return new ImageViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // The file is checked on every bind, so a picture downloaded since the last bind shows as
        // soon as the item is rebound.
        File file = new File(images.get(position).getPath());
        if (file.exists()) {
            holder.binding.actionImage.setImageURI(Uri.fromFile(file));
            holder.binding.actionImage.setVisibility(View.VISIBLE);
        } else {
            // No local copy: the download icon marks the card, and a tap on it starts the download
            // path in onClick.
            holder.binding.actionImage.setImageResource(R.drawable.ic_file_download_black_24dp);
        }
        holder.binding.setVisible(editable);
        // The layout routes taps on both the image and the delete button to this holder, and
        // onClick tells them apart by view id.
        holder.binding.setClickListener(holder);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageActionBinding binding;

        public ImageViewHolder(ImageActionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.aciv_image:
                    // The position is read at tap time, so it follows inserts and removals made
                    // since the card was bound.
                    File file = new File(images.get(getAdapterPosition()).getPath());
                    if (!file.exists()) {
                        if (AppUtils.isNetworkConnected(context)) {
                            // The position and image go together so the owner can replace that
                            // exact entry once the download is done.
                            downloadListener.onImageReplaced(getAdapterPosition(), images.get(getAdapterPosition()));
                        } else {
                            Toaster.showHtml(context, context.getResources().getString(R.string.no_internet_connection));
                        }
                    } else {
                        // The path and id identify the local picture, and the editable flag is
                        // passed through unchanged.
                        clickListener.onImageChosen(images.get(getAdapterPosition()).getPath(),
                                images.get(getAdapterPosition()).getId(), editable);
                    }
                    break;
                case R.id.acib_delete_image:
                    // Nothing is deleted here; the positive button calls deleteImage and the
                    // negative one only dismisses the dialog.
                    new AlertDialog.Builder(context).setTitle(R.string.delete_image)
                            .setMessage(R.string.delete_image_alert).setPositiveButton(R.string.delete, (dialogInterface, i) -> {
                        deleteImage(dialogInterface, i);
                    })
                            .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
                                dismissDialog(dialogInterface, i);
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                    break;
                default:
                    break;
            }
        }

        /**
         * Removes nothing from the list itself; the image goes to the delete callback, whose owner
         * must update the list and the adapter.
         */
        private void deleteImage(DialogInterface dialogInterface, int i) {
            // The position is read when the user confirms, not when the dialog was opened.
            deleteHandler.onImageSelected(images.get(getAdapterPosition()));
        }

        private void dismissDialog(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
        }
    }
}
