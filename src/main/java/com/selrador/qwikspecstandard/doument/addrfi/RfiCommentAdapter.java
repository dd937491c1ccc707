/*
 * Shows a list of RFI items in a RecyclerView, one data-bound row per item, with an attachment
 * icon shown only when the item has a file. Each row's holder is its own click listener. The edit
 * icon hands off to the RfiSyncListener. The document icon fetches the item's file record, then
 * opens a PDF copy of its local file in an external viewer, or opens the viewer's store listing
 * when that package is missing.
 */
package com.selrador.qwikspecstandard.doument.addrfi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.RfiItemBinding;
import com.selrador.qwikspecstandard.doument.contracts.RfiSyncListener;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class RfiCommentAdapter
        extends RecyclerView.Adapter<RfiCommentAdapter.CommentViewHolder> {

    /**
     * Held by reference and not copied, so getItemCount and binding read it live; a caller that
     * changes the list must notify the adapter.
     */
    private final List<RfiItem> rfis;
    private final Context context;
    /**
     * Receives onSync when a row's edit icon is tapped.
     */
    private RfiSyncListener listener;

    public RfiCommentAdapter(Context context,
                             List<RfiItem> rfis,
                             RfiSyncListener listener) {
        this.context = context;
        this.rfis = rfis;
        this.listener = listener;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        RfiItemBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.adapter_rfi_comment,
                parent,
                false
        );

        return new CommentViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder,
                                 int position) {
        holder.binding.setRfiItem(rfis.get(position));
        // The holder is the click target, so onClick reads whatever item is bound to it at the
        // time of the tap, even after the holder has been reused for another position.
        holder.binding.setClickListener(holder);

        updateAttachmentIcon(holder, position);
    }

    /**
     * Both branches are needed because holders are reused: a row that showed the icon for one item
     * must hide it when rebound to an item without a file.
     */
    private void updateAttachmentIcon(CommentViewHolder holder, int position){
        if(rfis.get(position).getFile() != null){
            holder.binding.attachmentIcon.setVisibility(View.VISIBLE);
        } else {
            holder.binding.attachmentIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return rfis.size();
    }

    final class CommentViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final RfiItemBinding binding;

        CommentViewHolder(RfiItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View view) {
            // Only the edit icon and the document view ids are handled; clicks from any other view
            // do nothing.
            switch (view.getId()) {
                case R.id.aciv_edit:
                    listener.onSync();
                    break;
                case R.id.edited_doc:
                        // Nothing happens when the bound item has no file.
                        if ((binding.getRfiItem().getFile() != null)) {
                            LoadingDialog.showWithMessage(context, "Downloading drawing");
                            AppUtils.downloadFileRecord(
                                    context,
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    binding.getRfiItem().getFile(),
                                    new HashMap<>(),
                                    null,
                                    binding.getRfiItem().getKeyId()
                            );
                            // The path is read from the file record after downloadFileRecord has
                            // been called with it, and the loading dialog is dismissed once
                            // openInAdobeReader returns.
                            openInAdobeReader(binding.getRfiItem().getFile().getLocalFileURL());
                            LoadingDialog.dismiss();
                        }
                    break;
            }
        }
    }

    /**
     * The package-info lookup is the test: a NameNotFoundException means the package is not
     * installed.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Copies the file into QwikSpec1 on external storage as a temp file whose name starts with
     * "edited" plus the current millis and ends in .pdf. createTempFile adds its own random part,
     * so two copies made in the same millisecond still get distinct names. If createTempFile
     * throws, null is returned. If the copy throws after the file exists, that file is returned
     * anyway.
     */
    private File createEditedCopy(File originalFile) {
        String filename = "edited" + new Date().getTime();

        File sourceLocation = new File(Environment.getExternalStorageDirectory() + "/QwikSpec1");
        File destLocation = null;
        try {
            // The mkdirs result is not checked; if the folder is still missing, createTempFile
            // throws and the method returns null.
            sourceLocation.mkdirs();
            destLocation = File.createTempFile(filename, ".pdf", sourceLocation);
            AppUtils.copyFile(originalFile, destLocation);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return destLocation;
    }

    /**
     * The viewer is given a fresh copy rather than filePath itself. A null copy ends the call
     * without starting any activity.
     */
    public void openInAdobeReader(String filePath) {
        if (isPackageInstalled("com.adobe.reader")) {
            File editedCopy = createEditedCopy(new File(filePath));
            if (editedCopy == null) {
                return;
            }
            // The launch intent is pointed at the copy through a file URI with the PDF MIME type.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.adobe.reader");
            intent.setPackage("com.adobe.reader");
            intent.setDataAndType(Uri.fromFile(editedCopy), "application/pdf");
            context.startActivity(intent);
        } else {
            // Without the package, the store listing is opened through the market scheme, and
            // through the web page if no app handles that scheme.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.adobe.reader")));
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader")));
            }
        }

    }
}
