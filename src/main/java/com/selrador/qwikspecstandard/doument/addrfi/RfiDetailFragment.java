/*
 * Shows the detail of one RFI item passed in as the serializable "rfi" argument. The screen shows
 * the bound item, its parent document's title, the serial numbers of the locations it lists, and
 * its child RFI items as a comment list. Taps in the layout come back through onClick, which
 * either downloads a file and opens a temporary PDF copy of it in an external reader, or tells the
 * host to dismiss. The host context must implement RfiItemListener; onAttach stores it, and
 * onSync, the RfiSyncListener callback handed to the comment adapter, forwards the current item to
 * it. Several steps in building the view dereference rfiItem, so the "rfi" argument must be
 * present.
 */
package com.selrador.qwikspecstandard.doument.addrfi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.FragmentRfiDetailsBinding;
import com.selrador.qwikspecstandard.doument.DocumentDashboard;
import com.selrador.qwikspecstandard.doument.contracts.RfiItemListener;
import com.selrador.qwikspecstandard.doument.contracts.RfiSyncListener;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Document;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RfiDetailFragment extends Fragment implements View.OnClickListener, RfiSyncListener {

    private RfiItem rfiItem;
    private Document document;
    private List<RfiItem> rfiItems;
    private FragmentRfiDetailsBinding binding;
    private String imagePath;
    private RfiItemListener presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement RfiItemListener.
        // presenter later receives onDismiss from the save button and onItemChanged from onSync.
        this.presenter = (RfiItemListener)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rfiItem is read in onCreate so it is set before onCreateView binds it.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_rfi_details, container, false);
        setupToolbar();
        // bindDocument stores the document field that onClick checks and registers this fragment
        // as the layout's click handler, so it must run before any tap is handled.
        bindDocument();
        loadLocationSerials();
        noOp();
        setupRecyclerView();
        setupDownloadButton();
        return binding.getRoot();
    }

    private void setupDownloadButton() {

        binding.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a file record there is nothing to download, so the tap is ignored and no
                // loading dialog is shown.
                if(rfiItem == null || rfiItem.getFile() == null){
                    return;
                }
                LoadingDialog.showWithMessage(getContext(), "Downloading drawing");
                // The call receives the item's file record and key id. The local path is read from
                // that same file record as soon as the call returns.
                AppUtils.downloadFileRecord(
                        getContext(),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        rfiItem.getFile(),
                        new HashMap<>(),
                        null,
                        rfiItem.getKeyId());

                File file1 = new File(rfiItem.getFile().getLocalFileURL());
                // The toast shows the absolute local path, and then the reader is opened with a
                // copy of that file.
                Toaster.showHtml(getContext(), "" + file1.getAbsolutePath());
                openInAdobeReader(file1.getAbsolutePath());

                LoadingDialog.dismiss();
            }
        });
    }

    private void loadLocationSerials(){

        String json = rfiItem.getJsonLocationKeyIdList();
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the List<String> type, which erasure would
        // otherwise lose, so Gson builds a list of strings.
        Type type = new TypeToken<List<String>>(){}.getType();
        List<String> locationKeyIds = gson.fromJson(json, type);
        // A null JSON string makes fromJson return null. In that case the serial label and text
        // keep the visibility the layout gives them.
        if(locationKeyIds != null){

            List<String> serials = new ArrayList<>();
            for(String id: locationKeyIds){
                // For each id only the first matching location's serial number is used, and an id
                // whose lookup returns null is skipped. For example, ids a and b where only a
                // finds locations yield one serial, shown on its own.
                List<Location> locations = new LocalDataStore().listLocationsByKeyId(getContext(), id);
                if(locations != null){
                    serials.add(locations.get(0).getSerialNumber());
                }
            }
            // Label and text are shown together only when at least one serial was found, and
            // hidden together otherwise.
            if(serials.size() > 0){
                binding.locationSerialsText.setText(AppUtils.joinWithComma(serials));
                binding.locationSerialsText.setVisibility(View.VISIBLE);
                binding.locationSerialsLabel.setVisibility(View.VISIBLE);
            }else{
                binding.locationSerialsText.setVisibility(View.GONE);
                binding.locationSerialsLabel.setVisibility(View.GONE);
            }
        }
    }

    private void setupToolbar() {

        binding.toolbar.setTitle(getString(R.string.detail_rfi).toUpperCase());
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
    }

    private void onNavigationClick(View v){

        ((DocumentDashboard)getContext()).onBackPressed();
    }

    private void bindDocument(){

        binding.setRfi(rfiItem);

        // The document may be null. Then no title is bound, and the original-drawing tap does
        // nothing because onClick checks this field.
        document = new LocalDataStore().getDocument(getContext(), rfiItem.getParentQwikDocumentKeyId());
        if(document != null){
            binding.setDocumentTitle(document.getTitle());
        }

        List<Image> images = new LocalDataStore().getImagesByRfi(getContext(), rfiItem.getKeyId());
        // The images section is made visible whether or not any images exist; only the first
        // image's path is kept.
        binding.imagesLayout.setVisibility(View.VISIBLE);
        if(images != null && images.size() > 0){
            imagePath = images.get(0).getPath();
        }

        // Handing this fragment to the binding as handler is how layout taps reach onClick.
        binding.setHandler(this);
    }

    private void noOp(){
    }

    private void setupRecyclerView(){

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.commentsRecyclerView.setLayoutManager(linearLayoutManager);
        // With nested scrolling off, the comment list moves with the surrounding scroll instead of
        // scrolling on its own.
        binding.commentsRecyclerView.setNestedScrollingEnabled(false);

        // The comments are the RFI items whose parent key id equals this item's key id. The
        // adapter also receives this fragment as its RfiSyncListener.
        rfiItems = new LocalDataStore().getRfiItemsByParentKeyId(getContext(), rfiItem.getKeyId());
        RfiCommentAdapter adapter = new RfiCommentAdapter(getContext(), rfiItems, this);
        binding.commentsRecyclerView.setAdapter(adapter);
    }

    private void readArguments(){

        if(getArguments() != null){
            // With no arguments or no "rfi" entry, rfiItem stays null.
            rfiItem = (RfiItem)getArguments().getSerializable("rfi");
        }
    }


    @Override
    public void onClick(View v) {


        int id = v.getId();

        // Each case matches a view id from the layout; any other id falls through with no action.
        switch (id){

            case R.id.ll_original_drawing:

                // Both a document and an active revision are required. The download uses the
                // revision's file but the key id of the bound RFI item.
                if(document != null && document.getActiveQwikDocumentRevision() != null){

                    LoadingDialog.showWithMessage(getContext(), "Downloading drawing");
                    AppUtils.downloadFileRecord(
                            getContext(),
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            document.getActiveQwikDocumentRevision().getFile(),
                            new HashMap<>(),
                            null,
                            binding.getRfi().getKeyId());

                    File file1 = new File(document.getActiveQwikDocumentRevision().getFile().getLocalFileURL());
                    Toaster.showHtml(getContext(), "" + file1.getAbsolutePath());
                    openInAdobeReader(file1.getAbsolutePath());

                    LoadingDialog.dismiss();
                }
                break;

            case R.id.acb_save_sample:
                // The save button only tells the host to dismiss; nothing is stored here.
                presenter.onDismiss();
                break;

            case R.id.edited_doc:

                // Same guard as the download button: with no file record the tap is ignored.
                if(rfiItem == null || rfiItem.getFile() == null){
                    return;
                }
                LoadingDialog.showWithMessage(getContext(), "Downloading drawing");
                AppUtils.downloadFileRecord(
                        getContext(),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        rfiItem.getFile(),
                        new HashMap<>(),
                        null,
                        rfiItem.getKeyId());

                File file1 = new File(rfiItem.getFile().getLocalFileURL());
                Toaster.showHtml(getContext(), "" + file1.getAbsolutePath());
                openInAdobeReader(file1.getAbsolutePath());

                LoadingDialog.dismiss();
                break;

        }
    }


    private boolean isPackageInstalled(String packageName) {
        // getPackageInfo throws NameNotFoundException when the package is absent, and that is
        // mapped to false.
        PackageManager packageManager = getContext().getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Copies the given file to a new temporary PDF in the external storage folder.
    private File copyToTempPdf(File input){

        // The name prefix is "edited" followed by the current time in milliseconds. createTempFile
        // adds its own unique part and the ".pdf" suffix, so repeated calls give distinct files.
        String filename = "edited"+new Date().getTime();
        File rootFolder = new File(Environment.getExternalStorageDirectory() + "/QwikSpec1");
        File out=null;
        try {
            // The result of mkdirs is not checked. If the folder cannot be made, createTempFile
            // throws and out stays null.
            rootFolder.mkdirs();
            out = File.createTempFile(filename, ".pdf", rootFolder);
            AppUtils.copyFile(input, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null comes back only when createTempFile failed, and openInAdobeReader treats null as
        // unable to open.
        return out;
    }


    public void openInAdobeReader(String filePath) {
        String adobeReaderPackageName = "com.adobe.reader";
        if (isPackageInstalled(adobeReaderPackageName)) {
            // The launch intent for the reader package is pinned to that package. It is then given
            // the copy's file URI with the PDF MIME type.
            Intent intentUrl = getContext().getPackageManager().getLaunchIntentForPackage(adobeReaderPackageName);
            intentUrl.setPackage(adobeReaderPackageName);
            // The reader receives a fresh copy rather than the file at filePath.
            File copy = copyToTempPdf(new File(filePath));
            if (copy == null) {
                Toaster.showHtml(getContext(), "Could not open the file");
                return;
            }
            Uri data = Uri.fromFile(copy);
            intentUrl.setDataAndType(data, "application/pdf");
            getContext().startActivity(intentUrl);
        } else {
            // Reader not installed: open its store page, falling back to the web store
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + adobeReaderPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + adobeReaderPackageName)));
            }
        }
    }


    @Override
    public void onSync() {

        // Reports the item held by this fragment to the host whenever a sync callback arrives.
        presenter.onItemChanged(rfiItem);
    }
}
