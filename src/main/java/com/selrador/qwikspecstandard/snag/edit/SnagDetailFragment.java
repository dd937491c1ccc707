/*
 * Shows one snag's detail: its fields, a titled toolbar, a vertical list of its child snags and a
 * horizontal list of its images. The snag id comes from the arguments. All data is read from the
 * local store before the views are bound, because the toolbar and lists depend on it. The edit
 * button and the image adapter report to the SignOffListener host. An image replacement
 * re-downloads the image file in an AsyncTask behind a loading dialog, then refreshes that image's
 * cell in the horizontal list.
 */
package com.selrador.qwikspecstandard.snag.edit;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.SnagDetailBaseBinding;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.snag.SnagActivity;
import com.selrador.qwikspecstandard.snag.adapter.SnagCommentAdapter;
import com.selrador.qwikspecstandard.snag.adapter.SnagImageListAdapter;
import com.selrador.qwikspecstandard.rfi.callback.ImageIndexCallback;
import com.selrador.qwikspecstandard.snag.listener.SignOffListener;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.HashMap;
import java.util.List;

public final class SnagDetailFragment extends Fragment implements View.OnClickListener, ImageIndexCallback {

    /**
     * Host activity, cast in onAttach; it receives edit requests and is passed to the image
     * adapter.
     */
    private SignOffListener listener;
    /**
     * Child snags of this snag, shown in the comment list.
     */
    private List<Snag> relatedSnags;
    private SnagDetailBaseBinding binding;
    private List<Image> images;
    private String snagId;
    private Snag snag;
    private Image selectedImage;
    private int imagePosition;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity must implement SignOffListener or this cast throws ClassCastException.
        listener = (SignOffListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_snag_detail, container, false);
        binding.setOnClickListener(this);
        // Order matters: snagId must be read before loadData, and setupToolbar needs the loaded
        // snag's asset key id.
        readArguments();
        loadData();
        setupToolbar();
        binding.setSnag(snag);
        // The update control shows unless the snag update screen settings hide the close button.
        binding.setCanUpdate(!AppConfig.load(getContext()).getSnagUpdateScreen().canCloseButtonHidden(getContext()));
        setupRelatedSnagsList();
        setupImagesList();
        return binding.getRoot();
    }

    private void setupImagesList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        binding.imageRecyclerView.setLayoutManager(layoutManager);
        SnagImageListAdapter adapter = new SnagImageListAdapter(getContext(), images, listener, this);
        // The adapter is attached only when there are images; with none, the list is hidden and
        // has no adapter.
        if (images != null && !images.isEmpty()) {
            binding.imageRecyclerView.setVisibility(View.VISIBLE);
            binding.imageRecyclerView.setAdapter(adapter);
        } else {
            binding.imageRecyclerView.setVisibility(View.GONE);
        }
    }

    private void setupRelatedSnagsList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.commentRecyclerView.setLayoutManager(layoutManager);
        SnagCommentAdapter adapter = new SnagCommentAdapter(getContext(), relatedSnags);
        // Same rule as the image list: child snags get an adapter and a visible list only when
        // there are some.
        if (relatedSnags != null && !relatedSnags.isEmpty()) {
            binding.commentRecyclerView.setVisibility(View.VISIBLE);
            binding.commentRecyclerView.setAdapter(adapter);
        } else {
            binding.commentRecyclerView.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        LocalDataStore store = new LocalDataStore();
        // The snag, its child snags and its images are all looked up by the same snagId.
        snag = store.getSnag(getContext(), snagId);
        relatedSnags = store.getChildSnags(getContext(), snagId);
        images = store.getImagesBySnag(getContext(), snagId);
    }

    private void readArguments() {
        if (getArguments() != null) {
            snagId = getArguments().getString("snagId");
        }
    }

    private void setupToolbar() {
        // The title uses the serial number of the first location matching the snag's asset key id,
        // so at least one such location must exist. For example, serial "ab12" gives the snag
        // history string followed by " / AB12", all upper case.
        List<Location> assets = new LocalDataStore().listLocationsByKeyId(getContext(), snag.getAssetKeyId());
        binding.toolbar.setTitle((getString(R.string.snag_history) + " / " + assets.get(0).getSerialNumber()).toUpperCase());
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setTitleTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.colorWhite));
        binding.toolbar.setNavigationOnClickListener(view -> onBackClicked(view));
    }

    private void onBackClicked(View view) {
        ((SnagActivity) getContext()).onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Clicks on other views are ignored; the edit button is reported through onError with this
        // snag's id.
        if (v.getId() == R.id.acb_edit) {
            listener.onError(snagId);
        }
    }

    @Override
    public void onImageReplaced(int position, Image image) {
        selectedImage = image;
        // Kept in fields so the download task can refresh the right cell after it finishes.
        imagePosition = position;
        downloadImage(position);
    }

    private void downloadImage(int position) {
        QSFile qsFile = new QSFile();
        // A null file type, blob key or file name is left unset on the new QSFile; the observation
        // id is copied as is.
        if (selectedImage.getFileType() != null) {
            qsFile.setFileType(selectedImage.getFileType());
        }
        if (selectedImage.getBlobKey() != null) {
            qsFile.setBlobKey(selectedImage.getBlobKey());
        }
        if (selectedImage.getFileName() != null) {
            qsFile.setFileName(selectedImage.getFileName());
        }
        qsFile.setObservationId(selectedImage.getObservationId());
        LoadingDialog.showWithMessage(getContext(), "Downloading Image");
        new SnagDetailDownloadTask().execute(qsFile);
    }


    public class SnagDetailDownloadTask extends AsyncTask<QSFile, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(QSFile... params) {
            // Runs on a background thread and reports true whatever the download call does.
            return fetchFile(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadFinished(result);
        }

        protected Boolean fetchFile(QSFile... params) {
            QSFile file = params[0];

            // Only the observation id and the file record carry data; the remaining arguments are
            // empty strings, an empty map and nulls.
            AppUtils.downloadFileRecord(getContext(), "", "", "",
                    "", "", file.getObservationId(),
                    "", file, new HashMap<>(), null,
                    null);

            return true;
        }

        protected void onDownloadFinished(Boolean result) {
            // Runs on the main thread: closes the dialog shown in downloadImage and rebinds the
            // image cell at imagePosition.
            super.onPostExecute(result);
            LoadingDialog.dismiss();
            binding.imageRecyclerView.getAdapter().notifyItemChanged(imagePosition);
        }
    }
}
