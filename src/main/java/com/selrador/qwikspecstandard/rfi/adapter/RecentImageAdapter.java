/*
 * Shows at most the first two of the given images in a RecyclerView and turns taps on a row into
 * callbacks. onBindViewHolder loads each image from its local path, or shows a download icon when
 * the file is missing. It then sets the ViewHolder as the binding's click listener, and the holder
 * dispatches taps by view id. A delete tap asks for confirmation before the image goes to the
 * delete callback. Tapping a missing image asks for a retry only when the network is connected.
 * The view-all control fires the done callback and then reports the row's observation id.
 */
package com.selrador.qwikspecstandard.rfi.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.PrimaryRowBinding;
import com.selrador.qwikspecstandard.rfi.callback.DoneCallback;
import com.selrador.qwikspecstandard.rfi.callback.ImageCallback;
import com.selrador.qwikspecstandard.rfi.callback.ImageIndexCallback;
import com.selrador.qwikspecstandard.rfi.callback.LocationCallback;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.util.List;

/**
 * An adapter utility class to display a list of recently added images in the parent view.
 */
public class RecentImageAdapter extends RecyclerView.Adapter<RecentImageAdapter.ViewHolder> {

    private Context context;
    private final List<Image> images;
    private final LocationCallback listener;
    private final ImageCallback imageDeleteHandler;
    /**
     * Receives the adapter position and the image when a row whose file is missing is tapped while
     * online.
     */
    private ImageIndexCallback imageRetryHandler;
    /**
     * May be null; onClick checks it before calling onDone.
     */
    private DoneCallback viewAllListener;


    public RecentImageAdapter(Context context, List<Image> images, LocationCallback listener, final ImageCallback imageDeleteHandler, ImageIndexCallback imageRetryHandler, DoneCallback viewAllListener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
        this.imageRetryHandler = imageRetryHandler;
        this.imageDeleteHandler = imageDeleteHandler;
        this.viewAllListener=viewAllListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PrimaryRowBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.adapter_recent_image_list, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The second row (position 1) shows the label and hides the action button. Every other row
        // shows the button and keeps the label's space with INVISIBLE.
        if (position == 1) {
            holder.binding.label.setVisibility(View.VISIBLE);
            holder.binding.actionButton.setVisibility(View.GONE);
        }else {
            holder.binding.label.setVisibility(View.INVISIBLE);
            holder.binding.actionButton.setVisibility(View.VISIBLE);
        }
        // Files that exist are shown straight from their path. A missing file shows the download
        // icon and is fetched through the retry callback when tapped.
        File file = new File(images.get(position).getPath());
        if (file.exists()) {
            holder.binding.icon.setVisibility(View.VISIBLE);
            holder.binding.icon.setImageURI(Uri.fromFile(file));
        } else {
            holder.binding.icon.setImageResource(R.drawable.ic_file_download_black_24dp);
        }
        holder.binding.setClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at two: 5 images give 2 rows, 1 image gives 1, and an empty list
        // gives 0.
        return images.size() <= 2 ? images.size() : 2;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final PrimaryRowBinding binding;

        public ViewHolder(PrimaryRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View view) {
            // Ids not listed below are ignored.
            switch (view.getId()) {
                case R.id.acib_delete_image:
                    // Nothing is deleted until the positive button runs confirmDelete; cancel only
                    // dismisses the dialog.
                    new AlertDialog.Builder(context).
                            setTitle(R.string.delete_image).
                            setMessage(R.string.delete_image_alert).
                            setPositiveButton(R.string.delete, (dialog, which) -> confirmDelete(dialog, which)).
                            setNegativeButton(android.R.string.cancel, (dialog, which) -> dismissDialog(dialog, which)).
                            setIcon(android.R.drawable.ic_dialog_alert).
                            show();
                    break;
                case R.id.aciv_image:
                    // getAdapterPosition is read at tap time, so the image matches the row's
                    // current place in the list.
                    File file = new File(images.get(getAdapterPosition()).getPath());
                    if (!file.exists()) {
                        if (AppUtils.isNetworkConnected(context)) {
                            imageRetryHandler.onImageReplaced(getAdapterPosition(), images.get(getAdapterPosition()));
                        } else {
                            Toaster.showHtml(context, context.getResources().getString(R.string.no_internet_connection));
                        }
                        // Returns early, so onSnagUpdated fires only for images whose file is on
                        // the device.
                        return;
                    }
                    listener.onSnagUpdated(images.get(getAdapterPosition()).getPath(), images.get(getAdapterPosition()).getId(),true);
                    break;
                case R.id.actv_view_all:
                    if (viewAllListener != null) {
                        viewAllListener.onDone();
                    }
                    // Runs even when viewAllListener is null; only the onDone call depends on it.
                    listener.onMessage(images.get(getAdapterPosition()).getObservationId());
                    break;
            }
        }

        private void confirmDelete(DialogInterface dialog, int which) {
            // Looks the image up by the row's position when the user confirms, not when the dialog
            // opened.
            imageDeleteHandler.onImageSelected(images.get(getAdapterPosition()));
        }

        private void dismissDialog(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
