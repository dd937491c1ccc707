/*
 * Shows a horizontal strip of at most six thumbnails of an observation's images, with a label on
 * the sixth. A thumbnail whose file is on the device opens through the FieldChangeListener. One
 * whose file is missing shows a download icon and, when tapped with a network connection, is
 * handed to the ImageIndexCallback to be fetched; the label passes the first image's observation
 * id to the listener. ObservationHistoryAdapter uses this adapter with its row holder as that
 * callback, and the holder rebinds the tapped position once the download ends.
 */
package com.selrador.qwikspecstandard.issues.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.ImageTextBinding;
import com.selrador.qwikspecstandard.issues.callbacks.FieldChangeListener;
import com.selrador.qwikspecstandard.rfi.callback.ImageIndexCallback;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageListViewHolder> {

    private final List<Image> images;
    private final FieldChangeListener listener;
    private final Context context;
    private final boolean canDeleteImage;
    /**
     * Asked to fetch images whose file is missing; it gets both the row position and the image so
     * that it can refresh that row.
     */
    private ImageIndexCallback imageLoader;

    public ImageListAdapter(Context context, List<Image> images, FieldChangeListener listener, ImageIndexCallback imageLoader,
                            boolean canDeleteImage) {
        this.context = context;
        this.images = images;
        this.listener = listener;
        this.imageLoader = imageLoader;
        this.canDeleteImage = canDeleteImage;
    }

    @Override
    public ImageListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageTextBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.adapter_image_list, parent, false);
        return new ImageListViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ImageListViewHolder holder, int position) {
        holder.binding.setClickListener(holder);
        File file = new File(images.get(position).getPath());
        // The file check runs at every bind, so after a download, rebinding the row replaces the
        // download icon with the image.
        if (file.exists()) {
            holder.binding.iconView.setImageURI(Uri.fromFile(file));
            holder.binding.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.binding.iconView.setImageResource(R.drawable.ic_file_download_black_24dp);
        }
        // The last of the six shown thumbnails carries the label
        if (position == 5) {
            holder.binding.labelView.setVisibility(View.VISIBLE);
        } else {
            holder.binding.labelView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Caps the strip at six: 10 images give 6 rows, with the label on row 5, while 4 images
        // give 4 rows and no label.
        return images.size() <= 6 ? images.size() : 6;
    }

    class ImageListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageTextBinding binding;

        public ImageListViewHolder(ImageTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.actv_view_all:
                    // A bound row exists only when the list is not empty, so index 0 is present
                    // here; when the listener is IssuesActivity, this opens its image gallery.
                    listener.onFieldFlagChanged(images.get(0).getObservationId(), canDeleteImage);
                    break;
                case R.id.aciv_image:
                    File file = new File(images.get(getAdapterPosition()).getPath());
                    // Missing files are fetched only with a connection; offline, the user gets a
                    // toast and nothing else changes.
                    if (!file.exists()) {
                        if (AppUtils.isNetworkConnected(context)) {
                            imageLoader.onImageReplaced(getAdapterPosition(), images.get(getAdapterPosition()));
                        } else {
                            Toaster.showHtml(context, context.getResources().getString(R.string.no_internet_connection));
                        }
                    } else {
                        // The false is passed as toFinish; when the listener is IssuesActivity,
                        // this opens the full-screen viewer on the path.
                        listener.onSnagUpdated(images.get(getAdapterPosition()).getPath(),
                                images.get(getAdapterPosition()).getId(), false);
                    }
                    break;
            }
        }
    }
}
