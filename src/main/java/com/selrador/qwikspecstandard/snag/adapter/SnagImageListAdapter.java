/*
 * Shows up to six images, using the local file when it exists and a download icon when it does
 * not. Only the sixth row shows its label. A tap on an existing image calls
 * SignOffListener.onSubmit with its path, which SnagActivity opens in FullImageActivity. A tap on
 * a missing image asks ImageIndexCallback to fetch it when online, or shows a no-connection toast.
 * The view-all control calls onCancel, which SnagActivity answers with a read-only gallery.
 */
package com.selrador.qwikspecstandard.snag.adapter;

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
import com.selrador.qwikspecstandard.snag.listener.SignOffListener;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import com.selrador.qwikspecstandard.utils.Toaster;

import java.io.File;
import java.util.List;

public final class SnagImageListAdapter extends RecyclerView.Adapter<SnagImageListAdapter.ImageListViewHolder> {

    private final Context context;
    private final List<Image> images;
    private final SignOffListener listener;
    private  ImageIndexCallback uploadListener;

    public SnagImageListAdapter(Context context, List<Image> images,
                                SignOffListener listener, ImageIndexCallback uploadListener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
        this.uploadListener = uploadListener;
    }

    @Override
    public ImageListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageTextBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.adapter_image_list,
                parent, false);
        return new ImageListViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ImageListViewHolder holder, final int position) {
        File file = new File(images.get(position).getPath());
        if (file.exists()) {
            holder.binding.iconView.setImageURI(Uri.fromFile(file));
        } else {
            holder.binding.iconView.setImageResource(R.drawable.ic_file_download_black_24dp);
        }
        holder.binding.setClickListener(holder);

        // Position 5 is the sixth and last row allowed by getItemCount, so the label appears only
        // when there are six or more images.
        if (position == (5)) {
            holder.binding.labelView.setVisibility(View.VISIBLE);
        } else {
            holder.binding.labelView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Caps the row count at six: 10 images give 6 rows, 4 give 4.
        return images.size() <= (6) ? images.size() : (6);
    }


    final class ImageListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageTextBinding binding;

        ImageListViewHolder(ImageTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.aciv_image:
                    File file = new File(images.get(getAdapterPosition()).getPath());
                    if (!file.exists()) {
                        if (AppUtils.isNetworkConnected(context)) {
                            // Passes both the position and the Image, so the callback can fetch
                            // that image and refresh that row.
                            uploadListener.onImageReplaced(getAdapterPosition(), images.get(getAdapterPosition()));
                        } else {
                            Toaster.showHtml(context, context.getResources().getString(R.string.no_internet_connection));
                        }
                    } else {
                        // Sends the path, the id and true; SnagActivity.onSubmit uses only the
                        // path.
                        listener.onSubmit(images.get(getAdapterPosition()).getPath(), images.get(getAdapterPosition()).getId(), true);
                    }
                    break;

                case R.id.actv_view_all:
                    // Uses the first image's snag id whichever row was clicked; it needs at least
                    // one image, which any shown row guarantees.
                    listener.onCancel(images.get(0).getSnagId());
                    break;
            }
        }
    }
}
