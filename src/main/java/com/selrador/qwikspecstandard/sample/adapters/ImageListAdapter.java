/*
 * Shows up to six images of a list in a row, each loaded from its local file when that file exists
 * and shown as a download icon otherwise, with a label visible only on the sixth cell. Each holder
 * is its own click listener. Tapping an image whose file exists passes its path and id to the
 * FileCallback's onFileSaved. Tapping a missing image hands it to the ImageCallback for download
 * when a network is connected, and shows a toast otherwise. The view-all click reports the first
 * image's observation id together with the showViewAll flag.
 */
package com.selrador.qwikspecstandard.sample.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.ImageTextBinding;
import com.selrador.qwikspecstandard.sample.callback.FileCallback;
import com.selrador.qwikspecstandard.sample.callback.ImageCallback;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {

    private final List<Image> images;
    /**
     * Receives notifyImage for images whose file is missing, so the receiver can fetch them.
     */
    private ImageCallback downloadListener;
    private final FileCallback viewAllListener;
    private final Context context;
    private final boolean showViewAll;

    public ImageListAdapter(Context context, List<Image> images,
                            FileCallback viewAllListener,
                            ImageCallback downloadListener,
                            boolean showViewAll) {
        super();
        this.context = context;
        this.images = images;
        this.viewAllListener = viewAllListener;
        this.downloadListener = downloadListener;
        this.showViewAll = showViewAll;
    }
    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageTextBinding itemBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.adapter_image_list,
                parent,
                false);
        return new ImageViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // The image path is read as a local file path, and whether that file exists decides
        // between showing it and showing the download icon.
        File file = new File(images.get(position).getPath());
        if(file.exists()) {
            holder.binding.iconView.setImageURI(Uri.fromFile(file));
            holder.binding.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.binding.iconView.setImageResource(R.drawable.ic_file_download_black_24dp);
        }
        // The binding routes its clicks to this holder, so taps arrive in ImageViewHolder.onClick.
        holder.binding.setClickListener(holder);
        // Position 5 is the last index getItemCount allows, so the label appears only on the sixth
        // and final cell; INVISIBLE hides it elsewhere while keeping its space.
        if(position == 5) {
            holder.binding.labelView.setVisibility(View.VISIBLE);
        } else {
            holder.binding.labelView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Caps the row at six items: 10 images give 6 cells, 3 images give 3, and an empty list
        // gives none.
        return images.size() <= 6 ? images.size() : 6;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageTextBinding binding;

        public ImageViewHolder(ImageTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.actv_view_all:
                    // Reads the observation id from the first image, not from the clicked one.
                    viewAllListener.onStatusChanged(images.get(0).getObservationId(), showViewAll);
                    break;
                case R.id.aciv_image:
                    // Existence is checked again at click time, so an image downloaded after
                    // binding opens directly instead of being fetched again.
                    if(!(new File(images.get(getAdapterPosition()).getPath())).exists()) {
                        if(AppUtils.isNetworkConnected(context)) {
                            // The adapter position is passed along so the receiver can refresh
                            // just that cell once the download finishes.
                            downloadListener.notifyImage(getAdapterPosition(), images.get(getAdapterPosition()));
                        } else {
                            Toaster.showHtml(context, context.getResources().getString(R.string.no_internet_connection));
                        }
                    } else {
                        viewAllListener.onFileSaved(images.get(getAdapterPosition()).getPath(),
                                images.get(getAdapterPosition()).getId(),
                                false);
                    }
                    break;
            }
        }
    }
}
