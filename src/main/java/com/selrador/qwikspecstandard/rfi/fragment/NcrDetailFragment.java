/*
 * Shows the detail of one stored observation: its first image as a preview, its history of child
 * observations, and one linked non-conformance child with its own comment and images. onCreateView
 * runs a fixed order: readArguments sets observationId, loadData reads from LocalDataStore, and
 * the binding and list setup then use those fields. A missing first image is fetched by
 * ImageDownloadTask. When the download finishes, the image list is reread and bindImageViews runs
 * again. The host context is cast to InputCallback and gets edit, view-all and image-open
 * requests.
 */
package com.selrador.qwikspecstandard.rfi.fragment;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.ObservationDetailBindingBase;
import com.selrador.qwikspecstandard.rfi.RfiActivity;
import com.selrador.qwikspecstandard.rfi.adapter.ImageListAdapter;
import com.selrador.qwikspecstandard.rfi.adapter.ObservationHistoryAdapter;
import com.selrador.qwikspecstandard.rfi.callback.ImageIndexCallback;
import com.selrador.qwikspecstandard.rfi.callback.InputCallback;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class NcrDetailFragment extends Fragment implements View.OnClickListener, ImageIndexCallback {

    private ObservationDetailBindingBase binding;
    private String observationId;
    /**
     * observation is the record for observationId; ncrObservation is the first child returned with
     * flag "1", or null if there is none.
     */
    private Observation observation, ncrObservation;
    /**
     * images belong to the main observation and drive the preview; observationImages belong to
     * ncrObservation and stay null when it is null.
     */
    private List<Image> images, observationImages;
    private List<Observation> observationList;
    private int observationType, imageIndex;
    private boolean addObsButtonVisible;
    private InputCallback callback;
    private Image selectedImage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement InputCallback, or this cast throws ClassCastException
        // when the fragment attaches.
        callback = (InputCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_ncr_detail, container, false);
        // Arguments are read before loadData because loadData queries by observationId.
        readArguments();
        loadData();
        bindImageViews();
        setupToolbar();
        binding.setObservation(observation);
        binding.setNcrObservation(ncrObservation);

        // The non-conformance section is shown if it has at least one image or a non-empty
        // comment. For example, no images but the comment "crack" still shows it.
        if ((observationImages != null && observationImages.size() > 0)
                || (ncrObservation != null && !TextUtils.isEmpty(ncrObservation.getComment()))) {
            binding.ncrLayout.setVisibility(View.VISIBLE);
        } else {
            binding.ncrLayout.setVisibility(View.GONE);
        }

        setupObservationList();
        setupImageList();

        setupObservationImages();

        return binding.getRoot();
    }

    /**
     * Runs again after each download, so it sets every visibility it depends on from the current
     * images list and not from earlier state.
     */
    private void bindImageViews() {
        binding.setAddObsBtnVisible(addObsButtonVisible);
        binding.setClickListener(this);
        // The name comes from getActualInspectorNameEmail with parenthetical text removed by
        // AppUtils.stripParenthetical.
        binding.inspectorName.setText(AppUtils.stripParenthetical(observation.getActualInspectorNameEmail()));

        if (images.size() > 0) {
            // The preview shows the local file only if it exists on disk; otherwise it shows a
            // download icon and hides "View All".
            if (new File(images.get(0).getPath()).exists()) {
                binding.originalImage.setImageURI(Uri.fromFile(new File(images.get(0).getPath())));
                binding.viewAllText.setVisibility(View.VISIBLE);
            } else {
                binding.originalImage.setImageResource(R.drawable.ic_file_download_black_24dp);
                binding.viewAllText.setVisibility(View.GONE);
            }
            // One image never shows "View All". With two or more the label carries the count, so
            // three images give "View All (3)".
            if (images.size() == 1) {
                binding.viewAllText.setVisibility(View.GONE);
            } else if (images.size() >= 1) {
                binding.viewAllText.setText("View All (" + images.size() + ")");
                binding.viewAllLayout.setVisibility(View.VISIBLE);
            }

        } else {
            binding.viewAllText.setVisibility(View.GONE);
            binding.originalImage.setVisibility(View.GONE);
        }
    }

    private void setupObservationImages() {
        LinearLayoutManager rlm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        binding.ncrImageList.setLayoutManager(rlm);

        // Passing true here and false in setupImageList is the only difference between the two
        // image adapters.
        ImageListAdapter adapter = new ImageListAdapter(getContext(), observationImages, callback, this, true);
        if (observationImages != null && !observationImages.isEmpty()) {
            binding.ncrImageList.setVisibility(View.VISIBLE);
            binding.ncrImageList.setAdapter(adapter);
        } else {
            binding.ncrImageList.setVisibility(View.GONE);
        }
    }

    private void setupImageList() {
        LinearLayoutManager rlm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        binding.imageList.setLayoutManager(rlm);

        ImageListAdapter adapter = new ImageListAdapter(getContext(), images, callback, this, false);
        if (images != null && !images.isEmpty()) {
            binding.imageList.setVisibility(View.GONE);
            binding.imageList.setAdapter(adapter);
        } else {
            binding.imageList.setVisibility(View.GONE);
        }
    }

    private void setupObservationList() {
        LinearLayoutManager rlm = new LinearLayoutManager(getContext());
        binding.historyList.setLayoutManager(rlm);

        ObservationHistoryAdapter adapter = new ObservationHistoryAdapter(getContext(), observationList, callback);
        if (observationList != null && !observationList.isEmpty()) {
            binding.historyList.setVisibility(View.VISIBLE);
            binding.historyList.setAdapter(adapter);
        } else {
            binding.historyList.setVisibility(View.GONE);
        }
    }

    /**
     * findChildObservations is called with "0" for the history list and "1" for the
     * non-conformance child. observation.getKeyId() is dereferenced, so a stored observation must
     * exist for observationId.
     */
    private void loadData() {
        observation = new LocalDataStore().findObservationById(getContext(), observationId);
        observationList = new LocalDataStore().findChildObservations(getContext(), observation.getKeyId(), "0");
        images = new LocalDataStore().findImagesByObservation(getContext(), observationId);
        // Only the first child with flag "1" is used; any others are ignored.
        List<Observation> childList = new LocalDataStore().findChildObservations(getContext(), observation.getKeyId(), "1");
        if (childList != null && !childList.isEmpty()) {
            ncrObservation = childList.get(0);
        }
        if (ncrObservation != null) {
            observationImages = new LocalDataStore().findImagesByObservation(getContext(), ncrObservation.getId());
        }
    }

    private void readArguments() {
        if (getArguments() != null) {
            observationId = getArguments().getString("observationId");
            observationType = getArguments().getInt("observationType");
            addObsButtonVisible = getArguments().getBoolean("isAddObsBtnVisible");
        }
    }

    private void setupToolbar() {
        // 3: non-conformance, 7: observation
        if (observationType == 3) {
            binding.toolbar.setTitle(getString(R.string.nc_history).toUpperCase());
        } else if (observationType == 7) {
            binding.toolbar.setTitle(getString(R.string.obs_history).toUpperCase());
        }
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        binding.toolbar.setSubtitle(observation.getLocationName());
        binding.toolbar.setSubtitleTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        // The toolbar back arrow goes through the activity's back handling, which requires the
        // context to be an RfiActivity.
        binding.toolbar.setNavigationOnClickListener(v -> NcrDetailFragment.this.navigateBack(v));
    }

    private void navigateBack(View view) {
        ((RfiActivity) getContext()).onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acb_edit:
                callback.onRangeChanged(observationId, observationType, -1);
                break;
            case R.id.actv_view_all:
                callback.onFieldFlagChanged(observationId, false);
                break;
            // The first image becomes selectedImage before the existence check, because
            // downloadImage reads its fields. Without a network the user only gets a toast. A
            // local file opens directly if it is the only image; otherwise this behaves like the
            // "View All" tap.
            case R.id.rl_view_all_original:
                selectedImage = images.get(0);
                if (!new File(images.get(0).getPath()).exists()) {
                    if (AppUtils.isNetworkConnected(getContext())) {
                        downloadImage(0);
                    } else {
                        Toaster.showHtml(getContext(), getContext().getResources().getString(R.string.no_internet_connection));
                    }
                } else {
                    if (images.size() == 1) {
                        callback.onSnagUpdated(images.get(0).getPath(), images.get(0).getId(), false);
                    } else {
                        callback.onFieldFlagChanged(observationId, false);
                    }
                }
                break;
        }
    }

    /**
     * Called by the image adapters with the tapped position and image. It stores them so
     * downloadImage reads this image rather than the preview.
     */
    @Override
    public void onImageReplaced(int index, Image image) {
        imageIndex = index;
        selectedImage = image;
        downloadImage(imageIndex);
    }

    /**
     * Only the non-null fileType, blobKey and fileName of selectedImage are copied into a fresh
     * QSFile; observationId is always copied. The loading dialog shown here is dismissed in
     * onDownloadFinished.
     */
    private void downloadImage(int index) {
        QSFile file = new QSFile();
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
        LoadingDialog.showWithMessage(getContext(), "Downloading Image");
        new ImageDownloadTask().execute(file);
    }

    /**
     * doInBackground runs the download off the main thread, and onPostExecute hands the result
     * back on the main thread to refresh the views.
     */
    public class ImageDownloadTask extends AsyncTask<QSFile, Void, Boolean> {

        QSFile file;

        @Override
        protected Boolean doInBackground(QSFile... files) {
            return downloadFile(files);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadFinished(result);
        }

        /**
         * Always returns true, so onDownloadFinished cannot tell a failed download from a
         * successful one.
         */
        protected Boolean downloadFile(QSFile... files) {
            file = files[0];
            AppUtils.downloadFileRecord(getContext(), "", "", "", "", "", file.getObservationId(), "", file, new HashMap<>(), null, null);
            return true;
        }

        protected void onDownloadFinished(Boolean result) {
            super.onPostExecute(result);
            LoadingDialog.dismiss();
            // Images are reread from the store so that new local paths are picked up, and then the
            // preview is rebound.
            images = new LocalDataStore().findImagesByObservation(getContext(), observationId);
            bindImageViews();
        }
    }
}
