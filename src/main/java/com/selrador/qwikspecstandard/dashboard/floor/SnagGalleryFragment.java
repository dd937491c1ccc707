/*
 * Shows one observation's images in a two-column grid. Each image can be deleted, or replaced by
 * downloading the file recorded for it. The arguments give the observation id and a canDeleteImage
 * flag, which chooses the LocalDataStore query that fills the list and is also passed to
 * ImageGalleryAdapter. The fragment is its own ImageCallback and ImageIndexCallback, so the
 * adapter calls back into onImageSelected, which deletes, and onImageReplaced, which starts a
 * background DownloadFileTask. A result from another screen can also swap an image's path through
 * onActivityResult. Each change refills the images list in place and notifies the adapter.
 */
package com.selrador.qwikspecstandard.dashboard.floor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.RecyclerToolbarBinding;
import com.selrador.qwikspecstandard.dashboard.contracts.SettingChangeListener;
import com.selrador.qwikspecstandard.dashboard.contracts.ToggleListener;
import com.selrador.qwikspecstandard.dashboard.locations.ImageGalleryAdapter;
import com.selrador.qwikspecstandard.rfi.callback.ImageCallback;
import com.selrador.qwikspecstandard.rfi.callback.ImageIndexCallback;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SnagGalleryFragment extends Fragment implements ImageCallback, ImageIndexCallback {

    private RecyclerToolbarBinding binding;
    private SettingChangeListener listener;
    private String observationId;
    private List<Image> images;
    private ToggleListener toolbarCallback;
    /**
     * Chosen by the caller: true loads through getImages with two extra "0" arguments, false
     * through findImagesByObservation.
     */
    private boolean canDeleteImage;
    /**
     * selectedImage and selectedPosition hold the last replace request, so the download and its
     * completion know which image and row to use.
     */
    private Image selectedImage;
    private int selectedPosition;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each host cast throws ClassCastException if the host lacks the contract.
        listener = (SettingChangeListener) getContext();
        toolbarCallback = (ToggleListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onCreateOptionsMenu hide the host's search, sync and sort items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_snag_gallery, container, false);
        initViews();
        setupToolbar();
        // readArguments must precede loadImages, which reads observationId and canDeleteImage.
        // loadImages must precede setupGrid, which passes images to the adapter.
        readArguments();
        loadImages();
        setupGrid();
        return binding.getRoot();
    }

    private void initViews() {

    }

    private void setupToolbar() {
        if (toolbarCallback != null) {
            toolbarCallback.onNameChanged("" + getString(R.string.image_gallery));
            toolbarCallback.onToggle(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Assumes the three items exist in the host menu; a missing one makes findItem return null
        // and setVisible throw.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);
        MenuItem mSync = menu.findItem(R.id.action_sync);
        mSync.setVisible(false);
        MenuItem mSort = menu.findItem(R.id.action_sort);
        mSort.setVisible(false);
    }

    private void setupGrid() {
        // Two columns, scrolling vertically.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        // The fragment is passed twice, as ImageCallback and as ImageIndexCallback, so deletions
        // and replacements come back to this class.
        ImageGalleryAdapter adapter = new ImageGalleryAdapter(getContext(), images, listener, this, this, canDeleteImage);
        binding.recyclerView.setAdapter(adapter);
    }

    private void loadImages() {
        if (canDeleteImage) {
            images = new LocalDataStore().getImages(getContext(), observationId, "0", "0");
        } else {
            images = new LocalDataStore().findImagesByObservation(getContext(), observationId);
        }
    }

    private void readArguments() {
        if (getArguments() != null) {
            observationId = getArguments().getString("observationId");
            canDeleteImage = getArguments().getBoolean("canDeleteImage");
        }
    }

    @Override
    public void onImageSelected(Image image) {
        // The image record is deleted first. Only if that succeeds is the list cleared, the file
        // removed from storage and the list reloaded.
        boolean imageDeleted = new LocalDataStore().deleteImage(getContext(), image.getId());
        if (imageDeleted) {
            images.clear();
            new AppUtils().deleteFile(getContext(), new File(image.getPath()));
            if (canDeleteImage) {
                images.addAll(new LocalDataStore().getImages(getContext(), observationId, "0", "0"));
            } else {
                // Without canDeleteImage, the reload uses the two-argument getImages rather than
                // findImagesByObservation as in loadImages.
                images.addAll(new LocalDataStore().getImages(getContext(), observationId));
            }
        }
        // Runs even when the delete failed, in which case it just redraws the unchanged list.
        binding.recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only RESULT_OK with request code 200 and non-null data. The extras must carry
        // imagePath and imageId.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            if (data != null) {
                updateImage(data.getExtras().getString("imagePath"), data.getExtras().getString("imageId"));
            }
        }
    }

    private void updateImage(String imagePath, String id) {
        // Loads the stored image and resets its upload and availability fields. It then sets the
        // new path and stamps the current time in milliseconds before saving.
        Image image = new LocalDataStore().loadImage(getContext(), id);
        image.setUploadedStatus("0");
        image.setImage_client_availability("1");
        image.setImage_server_availability("0");
        image.setPath(imagePath);
        image.setModifiedDate(System.currentTimeMillis());
        boolean isUpdated = new LocalDataStore().saveImage(getContext(), image);
        // The list is reloaded and the grid redrawn only when the save succeeds.
        if (isUpdated) {
            images.clear();
            if (canDeleteImage) {
                images.addAll(new LocalDataStore().getImages(getContext(), observationId, "0", "0"));
            } else {
                images.addAll(new LocalDataStore().findImagesByObservation(getContext(), observationId));
            }
            binding.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onImageReplaced(int position, Image image) {
        // Kept in fields because the async task's completion needs the row to refresh.
        selectedPosition = position;
        selectedImage = image;
        downloadImage(position);
    }

    private void downloadImage(final int position) {
        QSFile file = new QSFile();
        // File type, blob key and file name are copied only when non-null, otherwise the QSFile
        // keeps its own defaults. The observation id is copied unconditionally.
        if (selectedImage.getFileType() != null) {
            file.setFileType(selectedImage.getFileType());
        }
        if (selectedImage.getBlobKey() != null) {
            file.setBlobKey(selectedImage.getBlobKey());
        }
        if (selectedImage.getFileName() != null) {
            file.setFileName(selectedImage.getFileName());
        }
        file.setObservationId(selectedImage.getObservationId());
        // The dialog stays up until onPostExecute dismisses it.
        LoadingDialog.showWithMessage(getContext(), "Downloading Image");
        new DownloadFileTask().execute(file);
    }

    /**
     * Runs the download on a background thread. Back on the main thread, it closes the dialog and
     * refreshes the row at selectedPosition.
     */
    public class DownloadFileTask extends AsyncTask<QSFile, Void, Boolean> {

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            LoadingDialog.dismiss();
            // Reads the field rather than the position given to downloadImage, so a later replace
            // request changes which row this refreshes.
            binding.recyclerView.getAdapter().notifyItemChanged(selectedPosition);
        }

        @Override
        protected Boolean doInBackground(QSFile... qsFiles) {
            QSFile file = qsFiles[0];

            // Passes the observation id, the QSFile and a new empty map; the other arguments are
            // fixed values.
            AppUtils.downloadFileRecord(getContext(), "", "", "", "", "",
                    file.getObservationId(), "", file, new HashMap<>(), null, null);
            // Returns true once the call returns, so onPostExecute makes no check on the result.
            return true;
        }
    }
}
