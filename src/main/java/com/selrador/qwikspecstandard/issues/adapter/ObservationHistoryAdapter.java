/*
 * Lists an observation's history, one row per observation, each with the commenter's name and a
 * nested horizontal ImageListAdapter of that observation's images loaded from local storage. The
 * row's view holder also acts as the nested adapter's ImageIndexCallback: when a missing thumbnail
 * is tapped, it records the image and its position, shows a loading dialog and runs
 * DownloadImageTask. When the task ends, it dismisses the dialog and asks the nested adapter to
 * rebind that position, where the file check shows the image if the file is now present. Other
 * image clicks go to the FieldChangeListener passed in.
 */
package com.selrador.qwikspecstandard.issues.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.ObservationDetailBinding;
import com.selrador.qwikspecstandard.issues.callbacks.FieldChangeListener;
import com.selrador.qwikspecstandard.rfi.callback.ImageIndexCallback;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.HashMap;
import java.util.List;

public class ObservationHistoryAdapter extends RecyclerView.Adapter<ObservationHistoryAdapter.ObservationViewHolder> {
    private final Context context;
    /**
     * Held by reference; the row count and content follow this list.
     */
    private final List<Observation> observations;
    private final FieldChangeListener listener;

    public ObservationHistoryAdapter(Context context, List<Observation> observations, FieldChangeListener listener) {
        this.context = context;
        this.observations = observations;
        this.listener = listener;
    }

    @Override
    public ObservationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ObservationDetailBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.adapter_observation_history, parent, false);
        return new ObservationViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ObservationViewHolder holder, int position) {
        holder.binding.setObservation(observations.get(position));
        // The observation is bound as a whole, and the name text is then set separately from the
        // last modifier's name-and-email after AppUtils.stripParenthetical.
        holder.binding.commenterNameText.setText(AppUtils.stripParenthetical(observations.get(position).getLastModifiedByNameEmail()));
        // Images are queried from local storage at every bind, and each bind builds a new nested
        // adapter with deletion off and this holder as its download callback.
        List<Image> images = (new LocalDataStore()).findImagesByObservation(context, observations.get(position).getId());
        ImageListAdapter adapter = new ImageListAdapter(context, images, listener, holder, false);
        holder.binding.subNcrList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.observationPosition = position;
        holder.binding.subNcrList.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return observations.size();
    }

    public class ObservationViewHolder extends RecyclerView.ViewHolder implements ImageIndexCallback {
        private final ObservationDetailBinding binding;
        /**
         * Position and image of the last thumbnail asked to download; DownloadImageTask reads
         * these fields, not its own arguments, while it runs and when it finishes.
         */
        private int imagePosition;
        private Image image;
        private int observationPosition;

        public ObservationViewHolder(ObservationDetailBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onImageReplaced(int position, Image image) {
            this.image = image;
            imagePosition = position;
            downloadImage(imagePosition);
        }

        private void downloadImage(int imagePosition) {
            // Only the image's non-null fields are copied, so the QSFile keeps its defaults for
            // the rest.
            QSFile qsFile = new QSFile();
            if (image.getFileType() != null) {
                qsFile.setFileType(image.getFileType());
            }
            if (image.getBlobKey() != null) {
                qsFile.setBlobKey(image.getBlobKey());
            }
            if (image.getFileName() != null) {
                qsFile.setFileName(image.getFileName());
            }
            // The dialog stays up until onDownloadFinished dismisses it on the main thread.
            LoadingDialog.showWithMessage(context, "Downloading Image");
            new DownloadImageTask().execute(qsFile);
        }

        public class DownloadImageTask extends AsyncTask<QSFile, Void, Boolean> {

            @Override
            protected Boolean doInBackground(QSFile... qsFiles) {
                // Runs off the main thread, as AsyncTask does for doInBackground.
                return downloadFile(qsFiles);
            }

            protected Boolean downloadFile(QSFile... qsFile) {
                // Only the observation id and the file record are filled in; every other text
                // argument is empty, with an empty map and two nulls.
                AppUtils.downloadFileRecord(context, "",
                        "", "", "", "",
                        image.getObservationId(), "", qsFile[0],
                        new HashMap<>(), null, null);
                // The result is true whatever downloadFileRecord did, so the finish step always
                // runs the same way.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                onDownloadFinished(result);
            }

            protected void onDownloadFinished(Boolean result) {
                // Called from onPostExecute, so it runs on the main thread, where dismissing the
                // dialog and touching the RecyclerView are allowed.
                super.onPostExecute(result);
                LoadingDialog.dismiss();
                // Rebinding the tapped position reruns ImageListAdapter's file check, which swaps
                // the download icon for the image once the file exists at the image's path.
                binding.subNcrList.getAdapter().notifyItemChanged(imagePosition);
            }
        }
    }
}
