/*
 * Shows one snag's images in a two-column grid, lets the adapter delete an image by id and
 * re-download one in place. The arguments give the snag id and whether deletion is allowed, and
 * that flag also picks which query loads the images. The grid's adapter holds the same list
 * instance as the fragment, so a deletion refills that list in place and then notifies the
 * adapter. A re-download runs in an AsyncTask behind a loading dialog. When it finishes, it
 * refreshes the grid cell whose position was recorded when the replacement was requested.
 */
package com.selrador.qwikspecstandard.snag.edit;

import android.content.Context;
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
import com.selrador.qwikspecstandard.snag.SnagActivity;
import com.selrador.qwikspecstandard.snag.adapter.SnagImageGalleryAdapter;
import com.selrador.qwikspecstandard.rfi.callback.ImageIndexCallback;
import com.selrador.qwikspecstandard.snag.listener.NameListener;
import com.selrador.qwikspecstandard.snag.listener.TextListener;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Two-column grid of one snag's images. This fragment is passed to the adapter both as
 * ImageIndexCallback and as TextListener.
 */
public final class ImageGalleryFragment extends Fragment implements ImageIndexCallback, TextListener {


    private List<Image> images;
    private String snagId;
    private RecyclerToolbarBinding binding;
    private NameListener listener;
    private boolean canDeleteImage;
    /**
     * Position of the image being re-downloaded; read when the download task finishes, so it
     * refers to the latest request.
     */
    private int imagePosition;
    private Image selectedImage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement NameListener or this cast throws ClassCastException;
        // the listener is handed to the grid adapter.
        listener = (NameListener) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_snag_gallery, container, false);
        // Arguments are read before loading because the query needs snagId and canDeleteImage.
        // Images must be loaded before the grid adapter is built around that list.
        setupToolbar();
        readArguments();
        loadImages();
        setupGrid();
        return binding.getRoot();
    }

    private void setupGrid() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        // The fragment is passed twice: once as the image replacement callback and once as the
        // text listener used for deletion.
        SnagImageGalleryAdapter adapter = new SnagImageGalleryAdapter(getContext(), images, listener, this, this, canDeleteImage);
        binding.recyclerView.setAdapter(adapter);
    }

    private void loadImages() {
        // When deletion is allowed, images come from the status query with both values "0";
        // otherwise every image of the snag is loaded.
        if (canDeleteImage) {
            images = new LocalDataStore().getImagesBySnagAndStatus(getContext(), snagId,
                    "0", "0");
        } else {
            images = new LocalDataStore().getImagesBySnag(getContext(), snagId);
        }
    }

    private void readArguments() {
        // Without arguments, snagId stays null and canDeleteImage stays false.
        if (getArguments() != null) {
            snagId = getArguments().getString("snagId");
            canDeleteImage = getArguments().getBoolean("canDeleteImage");
        }
    }

    private void setupToolbar() {
        binding.toolbar.setTitle(getResources().getString(R.string.image_gallery).toUpperCase());
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setNavigationOnClickListener(view -> onBackClicked(view));
    }

    private void onBackClicked(View view) {
        ((SnagActivity) getContext()).onBackPressed();
    }

    @Override
    public void onTextChanged(String text) {
        // The text is taken as the id of the image to delete. The list is cleared and refilled
        // only when the delete succeeded.
        boolean isImageDeleted = new LocalDataStore().deleteImage(getContext(), text);
        if (isImageDeleted) {
            // Clearing and refilling keeps the list instance the adapter holds, so the notify
            // below redraws from the new contents.
            images.clear();
            if (canDeleteImage) {
                images.addAll(new LocalDataStore().getImagesBySnagAndStatus(getContext(), snagId,
                        "0", "0"));
            } else {
                images.addAll(new LocalDataStore().getImagesBySnag(getContext(), snagId));
            }
        }
        // Runs even when the delete failed, redrawing the unchanged list.
        binding.recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onImageReplaced(int position, Image image) {
        imagePosition = position;
        selectedImage = image;
        // The chosen image and position are kept in fields because the download task reads them
        // after it completes.
        downloadImage(position);
    }

    private void downloadImage(int position) {
        QSFile qsFile = new QSFile();
        // Only a non-null file type, blob key and file name are copied into the new QSFile; the
        // observation id is always copied.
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
        new ImageGalleryDownloadTask().execute(qsFile);
    }

    public class ImageGalleryDownloadTask extends AsyncTask<QSFile, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(QSFile... params) {
            // Runs off the main thread; fetchFile reports true whatever the download call does.
            return fetchFile(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadFinished(result);
        }

        protected Boolean fetchFile(QSFile... params) {
            QSFile file = params[0];

            // Only the observation id and the file record carry data; the other arguments are
            // empty strings, an empty map and nulls.
            AppUtils.downloadFileRecord(getContext(), "", "", "",
                    "", "", file.getObservationId(),
                    "", file, new HashMap<>(), null,
                    null);

            return true;
        }

        /**
         * Runs on the main thread: closes the dialog opened in downloadImage and makes the cell at
         * imagePosition rebind.
         */
        protected void onDownloadFinished(Boolean result) {
            super.onPostExecute(result);
            LoadingDialog.dismiss();
            binding.recyclerView.getAdapter().notifyItemChanged(imagePosition);
        }
    }
}
