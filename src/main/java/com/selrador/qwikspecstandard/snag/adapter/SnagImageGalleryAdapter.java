/*
 * Shows every image in the list. A row uses the local file when it exists and a download icon when
 * it does not. A tap on an existing file passes its path to NameListener, which SnagActivity uses
 * to open FullImageActivity. A tap on a missing file asks ImageIndexCallback to fetch it when
 * online, or shows a no-connection toast. The canDelete flag goes to every row alike, and a
 * confirmed delete passes the image id to the TextListener.
 */
package com.selrador.qwikspecstandard.snag.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.ImageActionBinding;
import com.selrador.qwikspecstandard.rfi.callback.ImageIndexCallback;
import com.selrador.qwikspecstandard.snag.listener.NameListener;
import com.selrador.qwikspecstandard.snag.listener.TextListener;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import com.selrador.qwikspecstandard.utils.Toaster;

import java.io.File;
import java.util.List;

public final class SnagImageGalleryAdapter extends RecyclerView.Adapter<SnagImageGalleryAdapter.GalleryViewHolder> {

    private final Context context;
    private final List<Image> images;
    private final NameListener imageClickListener;
    private final ImageIndexCallback uploadListener;
    private final TextListener deleteListener;
    /**
     * Fixed at construction; SnagActivity passes false from onCancel and true from onDraftSaved.
     */
    private final boolean canDelete;

    public SnagImageGalleryAdapter(Context context,  List<Image> images,
                                   NameListener imageClickListener, TextListener deleteListener, ImageIndexCallback uploadListener,
                                   boolean canDelete) {
        this.context = context;
        this.images = images;
        this.imageClickListener = imageClickListener;
        this.uploadListener = uploadListener;
        this.deleteListener = deleteListener;
        this.canDelete = canDelete;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        ImageActionBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.adapter_image_gallery, parent, false);
        return new GalleryViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder,
                                 int position) {
        File file = new File(images.get(position).getPath());
        // A missing file shows the download icon, which tells the user that tapping will fetch it.
        if (file.exists()) {
            holder.binding.actionImage.setImageURI(Uri.fromFile(file));
        } else {
            holder.binding.actionImage.setImageResource(R.drawable.ic_file_download_black_24dp);
        }
        holder.binding.setVisible(canDelete);
        holder.binding.setClickListener(holder);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    final class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageActionBinding binding;

        GalleryViewHolder(ImageActionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.aciv_image:
                    // Existence is checked again at click time, because the file may have been
                    // written or removed since the row was bound.
                    File file = new File(images.get(getAdapterPosition()).getPath());
                    if (!file.exists()) {
                        if (AppUtils.isNetworkConnected(context)) {
                            // Passes both the position and the Image, so the callback can fetch
                            // that image and update that row.
                            uploadListener.onImageReplaced(getAdapterPosition(), images.get(getAdapterPosition()));
                        } else {
                            Toaster.showHtml(context, context.getResources().getString(R.string.no_internet_connection));
                        }
                    } else {
                        imageClickListener.onNameChanged(images.get(getAdapterPosition()).getPath());
                    }
                    break;

                case R.id.acib_delete_image:
                    new android.support.v7.app.AlertDialog.Builder(context)
                            .setTitle(R.string.delete_image)
                            .setMessage(R.string.delete_image_alert)
                            .setPositiveButton(R.string.delete, (di, i) -> confirmDelete(di, i))
                            .setNegativeButton(android.R.string.cancel, (di, i) -> dismissDialog(di, i))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                    break;
            }

        }

        private void confirmDelete(DialogInterface di, int i) {
            // The image id is read when the user confirms, using the holder's position at that
            // moment.
            deleteListener.onTextChanged(images.get(getAdapterPosition()).getId());
        }

        private void dismissDialog(DialogInterface di, int i) {
            di.dismiss();
        }
    }
}
