/*
 * Shows a preview of at most six images, with a label only on the sixth tile. Tapping an image
 * whose file is missing asks the ImageIndexCallback for a replacement while online, and otherwise
 * shows a no-connection message. Tapping an existing image passes its path and id to
 * InputCallback.onSnagUpdated with false as the last argument. The "view all" control reports the
 * first image's observation id and the editable flag to onFieldFlagChanged.
 */
package com.selrador.qwikspecstandard.rfi.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.ImageTextBinding;
import com.selrador.qwikspecstandard.rfi.callback.ImageIndexCallback;
import com.selrador.qwikspecstandard.rfi.callback.InputCallback;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageListViewHolder> {
    private final InputCallback observationListener;
    private final List<Image> images;
    private final Context context;
    private ImageIndexCallback actionListener;
    private final boolean editable;

    public ImageListAdapter(Context context, List<Image> images, InputCallback observationListener,
                            ImageIndexCallback actionListener, boolean editable) {
        this.context = context;
        this.images = images;
        this.observationListener = observationListener;
        this.actionListener = actionListener;
        this.editable = editable;
    }

    @Override
    public ImageListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageTextBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout
                .adapter_image_list, parent, false);
        return new ImageListViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ImageListViewHolder holder, int position) {
        File imgFile = new File(images.get(position).getPath());
        if (imgFile.exists()) {
            holder.binding.iconView.setImageURI(Uri.fromFile(imgFile));
            holder.binding.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.binding.iconView.setImageResource(R.drawable.ic_file_download_black_24dp);
        }
        holder.binding.setClickListener(holder);
        // Position 5 is the sixth and last tile that can be shown. Both branches set the
        // visibility so that a recycled holder does not keep the label.
        if (position == 5) {
            holder.binding.labelView.setVisibility(View.VISIBLE);
        } else {
            holder.binding.labelView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // show at most six images
        return images.size() <= 6 ? images.size() : 6;
    }

    public class ImageListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageTextBinding binding;

        public ImageListViewHolder(ImageTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.aciv_image:
                    // File existence is checked again at click time, because the file may have
                    // changed since the row was bound.
                    if (!new File(images.get(getAdapterPosition()).getPath()).exists()) {
                        if (AppUtils.isNetworkConnected(context)) {
                            actionListener.onImageReplaced(getAdapterPosition(), images.get(getAdapterPosition()));
                        } else {
                            Toaster.showHtml(context, context.getResources().getString(R.string.no_internet_connection));
                        }
                    } else {
                        observationListener.onSnagUpdated(images.get(getAdapterPosition()).getPath(), images.get(getLayoutPosition()).getId(), false);
                    }
                    break;
                case R.id.actv_view_all:
                    // This uses the first image's observation id regardless of which tile was
                    // tapped; the list cannot be empty here, since the click came from a visible
                    // row.
                    observationListener.onFieldFlagChanged(images.get(0).getObservationId(), editable);
                    break;
            }

        }
    }

}
