/*
 * Shows an observation's images in a two-column grid and keeps that grid in step with the local
 * store. The fragment reads its observation id and delete flag from arguments, loads images with a
 * query chosen by that flag, and hands one list object to ImageGalleryAdapter. Later deletes and
 * camera results clear and refill that same list and then notify the adapter. The host context
 * must implement ImageSelectionListener, which is passed on to the adapter, while the fragment
 * itself is passed as the ImageCallback.
 */
package com.selrador.qwikspecstandard.issues.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.RecyclerToolbarBinding;
import com.selrador.qwikspecstandard.issues.adapter.ImageGalleryAdapter;
import com.selrador.qwikspecstandard.issues.callbacks.ImageSelectionListener;
import com.selrador.qwikspecstandard.rfi.callback.ImageCallback;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.util.List;

public class SnagGalleryFragment extends Fragment implements ImageCallback {

    /**
     * Set in onCreateView; every later method reaches the toolbar and grid through it.
     */
    private RecyclerToolbarBinding binding;
    /**
     * The adapter holds this same list object, so refills are done with clear and addAll, never by
     * reassigning it.
     */
    private List<Image> images;
    private String observationId;
    /**
     * Chooses both the image query and what the adapter lets the user do; false when no arguments
     * were given.
     */
    private boolean canDeleteImage;
    private ImageSelectionListener listener;

    /**
     * The cast throws ClassCastException unless the host context implements
     * ImageSelectionListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (ImageSelectionListener) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Order matters here: arguments must be read before loading, and images must be loaded
        // before the adapter is built around that list.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_snag_gallery, container, false);
        setupToolbar();
        readArguments();
        loadImages();
        setupAdapter();
        return binding.getRoot();
    }

    private void setupAdapter() {

        // Two spans; orientation 1 is RecyclerView.VERTICAL, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, 1, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        ImageGalleryAdapter adapter = new ImageGalleryAdapter(getContext(), images, listener, this, canDeleteImage);
        binding.recyclerView.setAdapter(adapter);
    }

    private void loadImages() {
        // In delete mode the query passes two extra "0" filters; otherwise every image for the
        // observation is fetched.
        if (canDeleteImage) {
            images = new LocalDataStore().getImages(getContext(), observationId, "0", "0");
        } else {
            images = new LocalDataStore().getImages(getContext(), observationId);
        }
    }

    private void readArguments() {
        // Without arguments, observationId stays null and canDeleteImage stays false.
        if (getArguments() != null) {
            observationId = getArguments().getString("observationId");
            canDeleteImage = getArguments().getBoolean("canDeleteImage");
        }
    }

    private void setupToolbar() {

        binding.toolbar.setTitle(getResources().getString(R.string.image_gallery).toUpperCase());
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {

        getActivity().onBackPressed();
    }

    /**
     * Called back through ImageCallback when an image is picked for deletion; the file is removed
     * only after the store reports the record deleted.
     */
    @Override
    public void onImageSelected(Image image) {
        boolean isDeleted = new LocalDataStore().deleteImage(getContext(), image.getId());
        if (isDeleted) {
            images.clear();
            new AppUtils().deleteFile(getContext(), new File(image.getPath()));
            // Refills with the query matching the current mode so the grid keeps the same
            // filtering after a delete.
            if (canDeleteImage) {
                images.addAll(new LocalDataStore().getImages(getContext(), observationId, "0", "0"));
            } else {
                images.addAll(new LocalDataStore().findImagesByObservation(getContext(), observationId));
            }
        }

        // Runs even when the delete failed, which simply redraws the unchanged list.
        binding.recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored; only request code 200 is handled.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 200:

                    // Expects extras holding "imagePath" and "imageId" when data is present.
                    if (data != null) {
                        saveCapturedImage(data.getExtras().getString("imagePath"),
                                data.getExtras().getString("imageId"));
                    }
                    break;
            }
        }
    }

    /**
     * Updates the existing image record loaded by id rather than creating one, then reloads the
     * grid only if the save succeeds.
     */
    private void saveCapturedImage(String imagePath, String imageId) {

        Image image = new LocalDataStore().loadImage(getContext(), imageId);
        // Sets the three status fields to the values shown and points the record at the new file
        // path.
        image.setUploadedStatus("0");
        image.setImage_client_availability("1");
        image.setImage_server_availability("0");
        image.setPath(imagePath);
        // Modified date is stored as epoch milliseconds.
        image.setModifiedDate(System.currentTimeMillis());
        if (new LocalDataStore().saveImage(getContext(), image)) {
            images.clear();
            if (canDeleteImage) {
                images.addAll(new LocalDataStore().getImages(getContext(), observationId, "0", "0"));
            } else {
                images.addAll(new LocalDataStore().getImages(getContext(), observationId));
            }
            binding.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
