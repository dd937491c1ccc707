/*
 * Shows every image of a list, each loaded from its stored path parsed as a URI, with allowDelete
 * passed to each row's binding as its showing flag. Tapping an image passes its path, id and the
 * allowDelete flag to the TransferCallback. Tapping delete, when a delete handler is set, opens a
 * confirmation dialog, and only a confirm hands the image to the ImageHandler. The adapter does
 * not remove the image from its own list; that is left to the handler, followed by whatever notify
 * call it makes.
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
import com.selrador.qwikspecstandard.binding.ToggleImageBinding;
import com.selrador.qwikspecstandard.sample.callback.ImageHandler;
import com.selrador.qwikspecstandard.sample.callback.TransferCallback;
import com.selrador.qwikspecstandard.xlsys.domain.Image;

import java.util.List;

public final class SampleImageGalleryAdapter extends RecyclerView.Adapter<SampleImageGalleryAdapter.GalleryImageViewHolder> {

    /**
     * Held by reference and read at bind time and at click time, so the click handlers see the
     * list as it is at the moment of the tap.
     */
    private final List<Image> images;
    /**
     * May be null, in which case a delete click does nothing at all.
     */
    private final ImageHandler deleteListener;
    private final TransferCallback galleryListener;
    private final Context context;
    private final boolean allowDelete;

    public SampleImageGalleryAdapter(Context context, List<Image> images,
                                     ImageHandler deleteListener,
                                     TransferCallback galleryListener,
                                     boolean allowDelete) {
        super();
        this.context = context;
        this.images = images;
        this.deleteListener = deleteListener;
        this.galleryListener = galleryListener;
        this.allowDelete = allowDelete;
    }

    @Override
    public GalleryImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ToggleImageBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.adapter_sample_image_gallery,
                parent,
                false);
        return new GalleryImageViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(GalleryImageViewHolder holder, int position) {
        holder.binding.setClickListener(holder);
        // The same allowDelete flag is also forwarded with every image click.
        holder.binding.setShowing(allowDelete);
        // The stored path is parsed as a URI string rather than checked as a local file.
        holder.binding.icon.setImageURI(Uri.parse(images.get(position).getPath()));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class GalleryImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ToggleImageBinding binding;

        GalleryImageViewHolder(ToggleImageBinding binding) {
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
                    }
                    break;
                case R.id.aciv_image:
                    // allowDelete goes out as the third argument, so the receiver knows whether
                    // deleting is permitted in this gallery.
                    galleryListener.onFileTransferred(
                            images.get(getAdapterPosition()).getPath(),
                            images.get(getAdapterPosition()).getId(),
                            allowDelete);
                    break;
            }
        }

        /**
         * The image is looked up by the holder's position when the button is pressed, not when the
         * dialog was opened.
         */
        private void confirmDelete(DialogInterface di, int which) {
            deleteListener.onImageReady(images.get(getAdapterPosition()));
        }

        /**
         * Cancel only closes the dialog and leaves the image untouched.
         */
        private void dismissDialog(DialogInterface di, int id) {
            di.dismiss();
        }
    }
}
