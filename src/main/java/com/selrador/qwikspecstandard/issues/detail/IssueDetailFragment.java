/*
 * Shows one observation, its first image, its child-observation history and the images of its
 * first follow-up, all read from LocalDataStore when the view is created. onCreateView reads the
 * arguments, loads data into fields, then binds the toolbar, the observation, the preview and the
 * two lists, in that order. Edit and preview clicks go to the host activity through
 * FieldChangeListener. A preview whose file is missing locally, or an image the adapter reports as
 * replaced, is downloaded by an AsyncTask, which then rebinds the preview and the follow-up list
 * from the store.
 */
package com.selrador.qwikspecstandard.issues.detail;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.FragmentIssuesDetailBinding;
import com.selrador.qwikspecstandard.issues.adapter.ImageListAdapter;
import com.selrador.qwikspecstandard.issues.adapter.ObservationHistoryAdapter;
import com.selrador.qwikspecstandard.issues.callbacks.FieldChangeListener;
import com.selrador.qwikspecstandard.rfi.callback.ImageIndexCallback;
import com.selrador.qwikspecstandard.utils.ProgressDialogUtils;
import com.selrador.qwikspecstandard.utils.ToastUtils;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment to display the details of an issue
 */
public class IssueDetailFragment extends Fragment implements View.OnClickListener, ImageIndexCallback {
    private FragmentIssuesDetailBinding binding;
    private String observationId;

    private List<Image> images;

    /**
     * The host activity, cast in onAttach; it receives every navigation request from this screen
     * and its adapters.
     */
    private FieldChangeListener navigationListener;
    private boolean addButtonVisible;
    private Observation observation;
    private Observation followUpObservation;

    private List<Image> followUpImages;
    private List<Observation> observations;

    /**
     * Stays 0 without arguments and is passed back unchanged when edit is clicked.
     */
    private int observationType = 0;
    private int selectedImageIndex;
    /**
     * Image the download task fetches: the first image on a preview click, or the one passed to
     * onImageReplaced; the task reads its observation id.
     */
    private Image selectedImage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement FieldChangeListener.
        navigationListener = (FieldChangeListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_issues_detail, container, false);

        binding.setClickListener(this);

        // Order matters: loadData needs observationId from the arguments, and every bind step
        // reads the fields that loadData fills.
        readArguments();
        loadData();
        setupToolbar();
        binding.setObservation(observation);
        binding.setFollowUpObservation(followUpObservation);
        bindImagePreview();
        bindObservationList();
        bindFollowUpList();
        binding.setIsAddObsBtnVisible(addButtonVisible);
        return binding.getRoot();
    }

    private void bindImagePreview() {
        // The inspector name is set whether or not there are images.
        binding.tvInspectorName.setText(AppUtils.stripParenthetical(observation.getActualInspectorNameEmail()));
        if (images.size() > 0) {

            // A file present on disk is shown and its View All link enabled; a missing one gets a
            // download icon in its place and the link is hidden.
            if (new File(images.get(0).getPath()).exists()) {
                binding.ivOriginalImage.setImageURI(Uri.fromFile(new File(images.get(0).getPath())));
                binding.tvViewAll.setVisibility(View.VISIBLE);
            } else {
                binding.ivOriginalImage.setImageResource(R.drawable.ic_file_download_black_24dp);
                binding.tvViewAll.setVisibility(View.GONE);
            }
            // With one image the link is always hidden; with three the text becomes "View All (3)"
            // and the layout is shown, even if the link was hidden above for a missing file.
            if (images.size() == 1) {
                binding.tvViewAll.setVisibility(View.GONE);
            } else if (images.size() >= 1) {
                binding.tvViewAll.setText("View All (" + images.size() + ")");
                binding.viewAllLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // No images: the preview itself is hidden as well as the link.
            binding.tvViewAll.setVisibility(View.GONE);
            binding.ivOriginalImage.setVisibility(View.GONE);
        }
    }

    private void bindFollowUpList() {
        // Follow-up images scroll horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        binding.rvFollowUpImages.setLayoutManager(layoutManager);
        // The adapter is built every time but attached only when there is something to show;
        // followUpImages is null when the observation has no follow-up.
        ImageListAdapter adapter = new ImageListAdapter(getContext(), followUpImages, this.navigationListener, this, true);
        if (followUpImages == null || followUpImages.isEmpty()) {
            binding.rvFollowUpImages.setVisibility(View.GONE);
        } else {
            binding.rvFollowUpImages.setVisibility(View.VISIBLE);
            binding.rvFollowUpImages.setAdapter(adapter);
        }
    }

    private void bindObservationList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.rvObservationHistory.setLayoutManager(layoutManager);
        ObservationHistoryAdapter adapter = new ObservationHistoryAdapter(getContext(), observations, this.navigationListener);
        // A null or empty history hides the list instead of showing an empty one.
        if (observations == null || observations.isEmpty()) {
            binding.rvObservationHistory.setVisibility(View.GONE);
        } else {
            binding.rvObservationHistory.setVisibility(View.VISIBLE);
            binding.rvObservationHistory.setAdapter(adapter);
        }
    }

    private void loadData() {
        this.observation = new LocalDataStore().findObservationById(getContext(), observationId);
        // Children selected with "0" feed the history list; children selected with "1" are
        // follow-ups, of which only the first is kept.
        this.observations = new LocalDataStore().findChildObservations(getContext(), observation.getKeyId(), "0");
        this.images = new LocalDataStore().findImagesByObservation(getContext(), observationId);
        List<Observation> followUps = new LocalDataStore().findChildObservations(getContext(), observation.getKeyId(), "1");
        if (followUps != null) {
            if (!followUps.isEmpty()) {
                this.followUpObservation = followUps.get(0);
            }
        }
        // Without a follow-up, followUpImages stays null, which bindFollowUpList treats as empty.
        if (this.followUpObservation != null) {
            this.followUpImages = new LocalDataStore().findImagesByObservation(getContext(), this.followUpObservation.getId());

        }
    }

    private void readArguments() {
        // Without arguments observationId stays null, the type stays 0 and the add button stays
        // hidden.
        if (getArguments() != null) {
            observationId = getArguments().getString("observationId");
            observationType = getArguments().getInt("observationType");
            this.addButtonVisible = getArguments().getBoolean("isAddObsBtnVisible");
        }
    }

    private void setupToolbar() {
        binding.toolbar.setVisibility(View.VISIBLE);
        binding.toolbar.setTitle(getString(R.string.snag_history).toUpperCase());
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        binding.toolbar.setNavigationOnClickListener(this::navigateBack);
    }

    private void navigateBack(View view) {
        getActivity().onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.acb_edit) {
            this.navigationListener.onFieldIntChanged(observationId, this.observationType);
        } else if (i == R.id.rl_view_all_original) {
            // A preview click always acts on the first image, so it relies on images being
            // non-empty.
            selectedImage = images.get(0);
            if (!new File(images.get(0).getPath()).exists()) {
                // Offline, the user only gets a toast and nothing is downloaded.
                if (AppUtils.isNetworkConnected(getContext())) {
                    downloadSelectedFile();
                } else {
                    ToastUtils.showToast(getContext(), getResources().getString(R.string.no_internet_connection));
                }
            } else {
                // One image opens that image directly by path and id; several open the full list
                // for the observation.
                if (images.size() == 1) {
                    this.navigationListener.onSnagUpdated(images.get(0).getPath(), images.get(0).getId(), false);
                } else {
                    this.navigationListener.onFieldFlagChanged(observationId, false);
                }
            }
        }
    }

    /**
     * Only the non-null type, blob key and name of the selected image are copied onto a new
     * QSFile.
     */
    private void downloadSelectedFile() {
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
        // The dialog stays up until onDownloadComplete dismisses it.
        ProgressDialogUtils.show(getContext(), "Downloading Image");
        new IssueDetailFragment.ImageDownloadTask().execute(file);
    }

    @Override
    public void onImageReplaced(int index, Image image) {
        // Adapter callback: the chosen image becomes the download target, replacing whatever a
        // preview click set.
        this.selectedImageIndex = index;
        this.selectedImage = image;
        downloadSelectedFile();
    }

    /**
     * Non-static inner class, so it reads the fragment's selectedImage when it runs, not when it
     * is created.
     */
    public class ImageDownloadTask extends AsyncTask<QSFile, Void, Boolean> {

        @Override
        protected Boolean doInBackground(QSFile... params) {
            return downloadFile(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadComplete(result);
        }

        /**
         * Only the first file is used, and the result is true whatever the download call does.
         */
        protected Boolean downloadFile(QSFile... qsFiles) {

            //Download The Image
            QSFile qsFile = qsFiles[0];

            // The download is keyed by the selected image's observation id; every other text
            // argument is blank and the map is empty.
            AppUtils.downloadFileRecord(getContext(), "",
                    "", "", "", "", IssueDetailFragment.this.selectedImage.getObservationId(), "", qsFile, new HashMap<>(),
                    null, null);

            return true;
        }

        protected void onDownloadComplete(Boolean result) {
            super.onPostExecute(result);
            // Dismissed before the view check so the dialog never outlives the download.
            ProgressDialogUtils.dismiss();
            // A screen left while the download ran has no view to refresh.
            if (getView() == null) {
                return;
            }
            // Images are reloaded from the local store so that a downloaded file replaces the
            // placeholder when the preview and the follow-up list are rebound.
            IssueDetailFragment.this.images = new LocalDataStore().findImagesByObservation(getContext(), IssueDetailFragment.this.observationId);
            // Rebinding recomputes the preview and View All state from the reloaded list.
            bindImagePreview();
            if (followUpObservation != null) {
                // Follow-up images are reloaded too, since a replaced image may belong to the
                // follow-up list.
                followUpImages = new LocalDataStore().findImagesByObservation(getContext(), followUpObservation.getId());
            }
            bindFollowUpList();
        }
    }
}
