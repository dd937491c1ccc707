/*
 * Shows a preview strip of at most six images, each loaded from its local file or marked with a
 * download icon when the file is missing. Taps on an image follow the same path as the gallery: a
 * download through the callback when the network is up, a toast when it is not, or the existing
 * file passed to the click listener. The sixth cell carries a view-all label whose tap asks the
 * listener to show every image of the observation, along with the editable flag.
 */
package com.selrador.qwikspecstandard.dashboard.locations;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.ImageTextBinding;
import com.selrador.qwikspecstandard.dashboard.contracts.StringValueListener;
import com.selrador.qwikspecstandard.rfi.callback.ImageIndexCallback;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageListViewHolder> {

    private final Context context;

    private final List<Image> images;

    private final StringValueListener clickListener;

    private ImageIndexCallback downloadListener;

    /**
     * Only forwarded with the view-all request; images chosen from the preview are always passed
     * as not editable.
     */
    private final boolean editable;

    public ImageListAdapter(Context context, List<Image> images, StringValueListener listener,
                            ImageIndexCallback downloadListener, boolean editable) {
        this.context = context;
        this.images = images;
        this.downloadListener = downloadListener;
        this.clickListener = listener;
        this.editable = editable;
    }

    @Override
    public ImageListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageTextBinding binding = (ImageTextBinding) DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.adapter_image_list, parent, false);
        return new ImageListViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ImageListViewHolder holder, int position) {
        // The holder is set as click handler on each bind, and onClick resolves the item from the
        // current adapter position.
        holder.binding.setClickListener(holder);
        File file = new File(images.get(position).getPath());
        if (file.exists()) {
            holder.binding.iconView.setImageURI(Uri.fromFile(file));
            holder.binding.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.binding.iconView.setImageResource(R.drawable.ic_file_download_black_24dp);
        }
        // The last previewed item carries the "view all" label
        if (position == 5) {
            holder.binding.labelView.setVisibility(View.VISIBLE);
        } else {
            holder.binding.labelView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Caps the preview at six cells: with 10 images, positions 0 to 5 are shown and position 5
        // carries the label; with 4 images, position 5 is never bound, so no view-all label
        // appears.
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
                case R.id.aciv_image:
                    File file = new File(images.get(getAdapterPosition()).getPath());
                    if (!file.exists()) {
                        if (AppUtils.isNetworkConnected(context)) {
                            downloadListener.onImageReplaced(getAdapterPosition(), images.get(getAdapterPosition()));
                        } else {
                            Toaster.showHtml(context, context.getResources().getString(R.string.no_internet_connection));
                        }
                    } else {
                        clickListener.onImageChosen(images.get(getAdapterPosition()).getPath(),
                                images.get(getAdapterPosition()).getId(), false);
                    }
                    break;
                case R.id.actv_view_all:
                    // The observation id always comes from the first image, whichever cell was
                    // tapped, so every image in the list is taken to share it.
                    clickListener.onStringFlag(images.get(0).getObservationId(), editable);
                    break;
                default:
                    break;
            }
        }
    }
}
