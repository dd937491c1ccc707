/*
 * Shows the locally stored images of one sample in a two-column vertical staggered grid and keeps
 * that grid in step when an image is deleted or replaced. onCreateView reads the arguments, sets
 * up the toolbar, loads the image list and then hands that same list object to the adapter. Later
 * changes clear and refill the list in place and notify the adapter, so the adapter never has to
 * be replaced. The adapter gets this fragment as its ImageHandler, along with the host's
 * TransferCallback, and the host must implement that interface for onAttach to succeed.
 */
package com.selrador.qwikspecstandard.sample.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.ImageGalleryBindingBase;
import com.selrador.qwikspecstandard.sample.SampleActivity;
import com.selrador.qwikspecstandard.sample.adapters.SampleImageGalleryAdapter;
import com.selrador.qwikspecstandard.sample.callback.ImageHandler;
import com.selrador.qwikspecstandard.sample.callback.TransferCallback;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.util.List;

public final class SampleImageGalleryFragment extends Fragment implements ImageHandler{
    private ImageGalleryBindingBase binding;
    /**
     * Shared by reference with the adapter; after bindAdapter it is only cleared and refilled,
     * never reassigned.
     */
    private List<Image> images;
    private String sampleId;
    private TransferCallback listener;
    /**
     * Taken from the "isEditable" argument and false when no arguments were given; it is passed to
     * the adapter unchanged.
     */
    private boolean editable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement TransferCallback.
        this.listener = (TransferCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (ImageGalleryBindingBase) DataBindingUtil.inflate(inflater, R.layout.fragment_sample_image_gallery, container, false);
        // Order matters: sampleId must be read before loadImages queries with it, and images must
        // exist before bindAdapter gives the list to the adapter.
        readArguments();
        setupToolbar();
        loadImages();
        setupLayoutManager();
        bindAdapter();
        return binding.getRoot();
    }

    private void bindAdapter(){
        SampleImageGalleryAdapter adapter = new SampleImageGalleryAdapter(getContext(), images, this, listener, editable);
        binding.imageGallery.setAdapter(adapter);
    }

    private void setupLayoutManager() {
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        binding.imageGallery.setLayoutManager(mLayoutManager);
    }


    private void loadImages() {
        images = new LocalDataStore().findImagesByObservation(getContext(), sampleId);
    }

    private void readArguments() {
        if (getArguments() != null) {
            sampleId = getArguments().getString("sampleId");
            editable = getArguments().getBoolean("isEditable");
        }
    }

    private void setupToolbar() {
        binding.toolbar.setTitle(getResources().getString(R.string.sample_images).toUpperCase());
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View view){
        ((SampleActivity)getContext()).onBackPressed();
    }

    @Override
    public void onImageReady(Image image) {
        // The database record is removed first and the list is cleared either way. Only on success
        // is the file deleted and the list refilled through getImages for this sample, so a failed
        // delete leaves the grid empty until it is reloaded.
        boolean isDeleted = new LocalDataStore().deleteImage(getContext(), image.getId());
        images.clear();
        if(isDeleted){
            new AppUtils().deleteFile(getContext(), new File(image.getPath()));
            images.addAll(new LocalDataStore().getImages(getContext(), sampleId));
        }
        binding.imageGallery.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to an OK result for request code 200 that carries data, and reads the image
        // path and id from its extras.
        if(resultCode == Activity.RESULT_OK && requestCode == 200 && data != null){
            saveImage(data.getExtras().getString("imagePath"), data.getExtras().getString("imageId"));
        }
    }

    private void saveImage(String imagePath, String imagId){
        // Loads the existing record by id, then sets its status flags, path and modified time
        // before saving. The list is reloaded only when the save reports success.
        Image image = new LocalDataStore().loadImage(getContext(), imagId);
        image.setUploadedStatus("0");
        image.setImage_client_availability("1");
        image.setImage_server_availability("0");
        image.setPath(imagePath);
        image.setModifiedDate(System.currentTimeMillis());
        boolean isSaved = new LocalDataStore().saveImage(getContext(), image);
        if(isSaved){
            images.clear();
            images.addAll(new LocalDataStore().findImagesByObservation(getContext(), sampleId));
            binding.imageGallery.getAdapter().notifyDataSetChanged();
        }
    }

}
