/*
 * Shows at most the first two images of the list, one row each, loading every picture straight
 * from its file path. Each holder is set as its row binding's click listener, and onClick
 * dispatches on the clicked view id. An image tap reports the image path through
 * DraftListener.onDraftDeleted. The view-all control reports the snag id through onDraftSaved,
 * which SnagActivity turns into an editable gallery. The delete control asks for confirmation
 * before passing the image id to the TextListener.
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
import com.selrador.qwikspecstandard.binding.PrimaryRowBinding;
import com.selrador.qwikspecstandard.snag.listener.DraftListener;
import com.selrador.qwikspecstandard.snag.listener.TextListener;
import com.selrador.qwikspecstandard.xlsys.domain.Image;

import java.io.File;
import java.util.List;

public final class RecentImageAdapter extends RecyclerView.Adapter<RecentImageAdapter.RecentImageViewHolder> {

    private final Context context;
    /**
     * Kept by reference, so later changes made by the caller show after the adapter is notified.
     */
    private final List<Image> images;
    private final DraftListener listener;
    private final TextListener deleteListener;

    public RecentImageAdapter(Context context,  List<Image> images,
                              DraftListener listener, TextListener deleteListener ) {
        this.context = context;
        this.images = images;
        this.listener = listener;
        this.deleteListener = deleteListener;
    }

    @Override
    public RecentImageViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {
        PrimaryRowBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.adapter_recent_image_list, parent, false);
        return new RecentImageViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecentImageViewHolder holder,
                                 int position) {
        // Because getItemCount caps at two, position 1 is always the last row, and only that row
        // shows its label. The action button is hidden on every row.
        if(position==(1)) {
            holder.binding.label.setVisibility(View.VISIBLE);
            holder.binding.actionButton.setVisibility(View.GONE);
        }
        else{
            holder.binding.label.setVisibility(View.INVISIBLE);
            holder.binding.actionButton.setVisibility(View.GONE);
        }
        holder.binding.icon.setImageURI(Uri.fromFile(new File(images.get(position).getPath())));
        holder.binding.setClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at two: 0 images give 0 rows, 1 gives 1, 5 give 2.
        return images.size() <= (2) ? images.size() : (2);
    }

    class RecentImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final PrimaryRowBinding binding;

        RecentImageViewHolder(PrimaryRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Clicks on views whose id is not listed below do nothing.
            switch (id) {

                case R.id.aciv_image:
                    // Reads the image at the holder's current adapter position, so a row that has
                    // moved since binding still reports its own image.
                    listener.onDraftDeleted(images.get(getAdapterPosition()).getPath());
                    break;
                case R.id.acib_delete_image:
                    // Nothing is deleted here; only the positive button goes on to confirmDelete,
                    // and cancel just closes the dialog.
                    new android.support.v7.app.AlertDialog.Builder(context)
                            .setTitle(R.string.delete_image)
                            .setMessage(R.string.delete_image_alert)
                            .setPositiveButton(R.string.delete, (di, i) -> confirmDelete(di, i))
                            .setNegativeButton(android.R.string.cancel, (di, i) -> dismissDialog(di, i))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                    break;
                case R.id.actv_view_all:
                    listener.onDraftSaved(images.get(getAdapterPosition()).getSnagId());
                    break;
            }
        }
        private void confirmDelete(DialogInterface di, int i) {
            // The image id is read when the user confirms, using the position at that moment.
            deleteListener.onTextChanged(images.get(getAdapterPosition()).getId());
        }

        private void dismissDialog(DialogInterface di, int i) {
            di.dismiss();
        }
    }
}
