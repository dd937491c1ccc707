/*
 * RecyclerView adapter that lists Document rows and, when a card is tapped, opens the active
 * revision of that document as a PDF. Each row's binding holds the holder and its Document. A
 * click on the card id reads that Document back from the binding, calls the download routine, and
 * then passes the revision's local file to a reader app through a fresh copy in external storage.
 * If the reader app is not installed, the user is sent to its store page instead.
 */
package com.selrador.qwikspecstandard.doument.adapters;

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
import com.selrador.qwikspecstandard.binding.DocumentItemBaseBinding;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.domain.Document;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DocumentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Kept by reference, not copied, so changes the caller makes to this list appear after a
     * notify call.
     */
    private final List<Document> documents;
    /**
     * Used only as the company argument of the download call.
     */
    private final String companyId;

    public DocumentListAdapter(Context context, List<Document> documents, String companyId) {
        this.context = context;
        this.documents = documents;
        this.companyId = companyId;
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with attachToParent set to false, because RecyclerView attaches the row itself.
        DocumentItemBaseBinding documentItemBaseBinding = DataBindingUtil.inflate(inflater,
                R.layout.adapter_documet_list, parent, false);

        return new DocumentViewHolder(documentItemBaseBinding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDocument((DocumentViewHolder) holder, position);
    }

    public void bindDocument(DocumentViewHolder documentViewHolder, int position) {
        // The holder is set on the binding for the layout to use. The Document set here is the one
        // onClick reads back, so a recycled row always opens the item it currently shows.
        documentViewHolder.binding.setHolder(documentViewHolder);
        documentViewHolder.binding.setDocument(documents.get(position));
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    public class DocumentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final DocumentItemBaseBinding binding;

        DocumentViewHolder(DocumentItemBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View v) {
            // Only the card id opens the document, and clicks from any other view id do nothing.
            switch (v.getId()) {
                case R.id.cv_document_list_item:
                    openDocument(binding.getDocument());
                    break;
            }
        }
    }

    private void openDocument(Document document) {
        // When there is no active revision, or the revision has no file, nothing happens and no
        // message is shown.
        if (document.getActiveQwikDocumentRevision() != null && document.getActiveQwikDocumentRevision().getFile() != null) {
            Toaster.showHtml(context, "Starting downloading");
            LoadingDialog.showWithMessage(context, "Downloading drawing");
            // The download call gets the company id, the revision's file record and key id, an
            // empty map and null, with empty strings for every other field.
            AppUtils.downloadFileRecord(context, "", companyId, "",
                    "", "", "", "",
                    document.getActiveQwikDocumentRevision().getFile(), new HashMap<>(),
                    null, document.getActiveQwikDocumentRevision().getKeyId());
            // The path comes from the file record's local URL as it stands once the download call
            // has returned.
            File file = new File(document.getActiveQwikDocumentRevision().getFile().getLocalFileURL());
            Toaster.showHtml(context, "" + file.getAbsolutePath());
            openInPdfReader(file.getAbsolutePath());
            // The dialog closes right after the reader or store page has been started, or the copy
            // failed.
            LoadingDialog.dismiss();
        }
    }

    private void openInPdfReader(String filePath) {
        // The same hard-coded package name is used both to check the install and to build the
        // launch intent.
        if (isPackageInstalled("com.adobe.reader")) {
            Intent in = context.getPackageManager().getLaunchIntentForPackage("com.adobe.reader");
            // setPackage ties the intent to that one app, so no other PDF handler is picked.
            in.setPackage("com.adobe.reader");

            // Getting URI to the File
            File copy = copyToTempPdf(new File(filePath));
            // If the copy failed, a toast is shown and nothing is launched.
            if (copy == null) {
                Toaster.showHtml(context, "Unable to open document");
                return;
            }
            // A file Uri of the copy, not of the downloaded original.
            Uri path = Uri.fromFile(copy);
            // Setting Data and Type of the Content
            in.setDataAndType(path, "application/pdf");
            context.startActivity(in);

        } else {
            try {
                // The market scheme needs a store app. Without one, ActivityNotFoundException is
                // thrown and the web store page is opened instead.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=com.adobe.reader")));
            } catch (ActivityNotFoundException issue) {
                context.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader")));
            }
        }
    }

    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only whether this lookup throws matters. The activity list requested along with the
            // info is not read.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Copies the PDF into QwikSpec1 on external storage with the prefix "edited" plus the current
     * millis, so the reader gets its own copy. createTempFile adds its own suffix, so two copies
     * made in the same millisecond still differ. On IOException the trace is printed, any
     * created file is deleted, and the result is null.
     */
    private File copyToTempPdf(File source) {
        Long tsLong = new Date().getTime();
        // Example: a time of 123456 millis gives the prefix edited123456, and createTempFile then
        // adds its own digits and .pdf.
        String ts = "edited" +tsLong;

        File pdfFolder = new File(Environment.getExternalStorageDirectory()
                + "/QwikSpec1");
        File tempFile = null;

        try{
            // mkdirs returns false when the folder already exists, and that result is ignored. A
            // folder that cannot be written shows up as an IOException from createTempFile.
            pdfFolder.mkdirs();
            tempFile = File.createTempFile(ts, ".pdf", pdfFolder);
            AppUtils.copyFile(source, tempFile);
        }catch(IOException e)
        {
            e.printStackTrace();
            if (tempFile != null) {
                tempFile.delete();
            }
            tempFile = null;
        }
        return tempFile;
    }
}
