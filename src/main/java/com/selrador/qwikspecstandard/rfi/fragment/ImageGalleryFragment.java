/*
 * Shows the images stored for one observation in a two-column grid, and keeps the grid in step
 * with the local store after a delete, after an edited image returned from another screen, and
 * after a re-download. The observation id and the canDeleteImage flag come from the fragment
 * arguments. The flag picks which LocalDataStore query fills the list, both at first load and at
 * every reload. The adapter calls onImageSelected to delete and onImageReplaced to download again,
 * and each path refills the same list object that was given to the adapter before notifying it.
 */
package com.selrador.qwikspecstandard.rfi.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.RecyclerToolbarBinding;
import com.selrador.qwikspecstandard.rfi.RfiActivity;
import com.selrador.qwikspecstandard.rfi.adapter.ImageGalleryAdapter;
import com.selrador.qwikspecstandard.rfi.callback.ImageCallback;
import com.selrador.qwikspecstandard.rfi.callback.ImageIndexCallback;
import com.selrador.qwikspecstandard.rfi.callback.ItemCallback;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ImageGalleryFragment extends Fragment implements ImageCallback, ImageIndexCallback{

    private Image selectedImage;
    private String observationId;
    private List<Image> images;
    private RecyclerToolbarBinding binding;
    private Context context;
    private ItemCallback callback;
    /**
     * Read from the arguments; true lists images through getImages, false through
     * findImagesByObservation, and the flag is also passed to the adapter.
     */
    private boolean canDeleteImage;
    private int position;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host context must implement ItemCallback, otherwise this cast throws
        // ClassCastException.
        callback = (ItemCallback) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_snag_gallery, container, false);
        setupToolbar();
        // Arguments are read before loadImages because observationId and canDeleteImage decide the
        // query. Images must be loaded before setupGrid hands the list to the adapter.
        readArguments();
        loadImages();
        setupGrid();
        return binding.getRoot();
    }

    private void setupGrid(){
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(manager);
        ImageGalleryAdapter adapter = new ImageGalleryAdapter(getContext(), images, callback, this, this, canDeleteImage);
        binding.recyclerView.setAdapter(adapter);

    }

    private void loadImages(){
        // Without arguments, observationId stays null and canDeleteImage false, so the observation
        // query runs with a null id.
        if(canDeleteImage)
            images = new LocalDataStore().getImages(getContext(), observationId, "0", "0");
        else
            images = new LocalDataStore().findImagesByObservation(getContext(), observationId);
    }

    private void readArguments(){
        if(getArguments() != null){
            observationId = getArguments().getString("observationId");
            canDeleteImage = getArguments().getBoolean("canDeleteImage");
        }
    }

    private void setupToolbar(){
        binding.toolbar.setTitle(getResources().getString(R.string.image_gallery).toUpperCase());
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setNavigationOnClickListener(view -> goBack(view));
    }

    private void goBack(View view){
        getActivity().onBackPressed();
    }

    @Override
    public void onImageSelected(Image image) {
        // The image reported by the adapter is the one deleted; its database record goes first.
        boolean isImageDeleted = new LocalDataStore().deleteImage(getContext(), image.getId());
        // Cleared and refilled only when the delete succeeded.

        if(isImageDeleted){
            images.clear();
            AppUtils appUtils = new AppUtils();
            // The file on disk is removed only after its record was deleted, so a failed record
            // delete leaves the file in place.
            appUtils.deleteFile(getContext(), new File(image.getPath()));
            if(canDeleteImage)
                images.addAll(new LocalDataStore().getImages(getContext(), observationId, "0", "0"));
            else
                images.addAll(new LocalDataStore().findImagesByObservation(getContext(), observationId));
        }
        // Runs even when the delete failed, which just redraws the unchanged list.
        binding.recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 200 that carry data are handled; the extras must hold
        // imagePath and imageId.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 200){
                if(data != null){
                    saveImage(data.getExtras().getString("imagePath"), data.getExtras().getString("imageId"));
                }
            }
        }
    }

    private void saveImage(String imagePath, String imageId){
        LocalDataStore dbAdapter = new LocalDataStore();
        // Starts from the stored record for imageId, so any field not set below keeps its saved
        // value.
        Image image = dbAdapter.loadImage(getContext(), imageId);
        // The status flags are reset, the path points to the new file, and the modified time is
        // set to now in milliseconds.
        image.setUploadedStatus("0");
        image.setImage_client_availability("1");
        image.setImage_server_availability("0");
        image.setPath(imagePath);
        image.setModifiedDate(System.currentTimeMillis());

        boolean isSaved = new LocalDataStore().saveImage(getContext(), image);
        // On a failed save the list and grid are left as they were.
        if(isSaved){
            images.clear();
            if(canDeleteImage)
                images.addAll(new LocalDataStore().getImages(getContext(), observationId, "0", "0"));
            else
                images.addAll(new LocalDataStore().findImagesByObservation(getContext(), observationId));
            binding.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onImageReplaced(int position, Image image) {
        // selectedImage is kept in a field because ImageUploadTask reads it when it runs.
        selectedImage = image;
        this.position = position;
        startDownload();
    }

    private void startDownload(){
        QSFile qsFile = new QSFile();
        // Only non-null fields are copied, so a missing type, blob key or name stays at QSFile's
        // default.
        if (selectedImage.getFileType() != null) {
            qsFile.setFileType(selectedImage.getFileType());
        }
        if (selectedImage.getBlobKey() != null) {
            qsFile.setBlobKey(selectedImage.getBlobKey());
        }
        if (selectedImage.getFileName() != null) {
            qsFile.setFileName(selectedImage.getFileName());
        }
        // The loading dialog stays up until onUploadDone dismisses it after the task finishes.
        LoadingDialog.showWithMessage(getContext(), "Downloading Image");
        ImageUploadTask task = new ImageUploadTask();
        task.execute(qsFile);
    }

    /**
     * An inner, non-static class, so it reads the fragment's selectedImage, images and binding
     * directly. doInBackground runs off the UI thread, and onPostExecute runs on it.
     */
    public class ImageUploadTask extends AsyncTask<QSFile, String, Boolean> {
        @Override
        protected Boolean doInBackground(QSFile... qsFiles) {
            QSFile qsFile = qsFiles[0];
            AppUtils.downloadFileRecord(getContext(), "", "", "", "", "", selectedImage.getObservationId(), "", qsFile, new HashMap<>(), null, null);
            // The task reports true whatever the download call did.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            onUploadDone(aBoolean);
        }

        /**
         * Reached from onPostExecute on the UI thread, so it can dismiss the dialog and notify the
         * adapter.
         */
        protected void onUploadDone(Boolean is) {
            LoadingDialog.dismiss();
            // Reloads with the query that matches the mode the gallery was opened in.
            images.clear();
            if(canDeleteImage)
                images.addAll(new LocalDataStore().getImages(getContext(), observationId, "0", "0"));
            else
                images.addAll(new LocalDataStore().findImagesByObservation(getContext(), observationId));
            binding.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
