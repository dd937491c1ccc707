/*
 * Shows each observation as a history row with the commenter name and a horizontal nested list of
 * its images, loaded from LocalDataStore on each bind. The row's holder serves as the
 * ImageIndexCallback for its ImageListAdapter. When an image is replaced, the holder downloads its
 * file record in an AsyncTask behind a loading dialog, then refreshes that image's item in the
 * nested adapter. onCreateViewHolder and onBindViewHolder only delegate to createHolder and
 * bindHolder.
 */
package com.selrador.qwikspecstandard.rfi.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.ObservationDetailBinding;
import com.selrador.qwikspecstandard.rfi.callback.ImageIndexCallback;
import com.selrador.qwikspecstandard.rfi.callback.InputCallback;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.HashMap;
import java.util.List;

public class ObservationHistoryAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final List<Observation> observations;
    private final InputCallback listener;

    public ObservationHistoryAdapter(Context context,
                                     List<Observation> observations, InputCallback listener) {
        this.context = context;
        this.observations = observations;
        this.listener = listener;
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder implements ImageIndexCallback {

        private final ObservationDetailBinding binding;
        /**
         * `position` and `image` are set by onImageReplaced just before startDownload, which reads
         * them. `boundPosition` records the outer row index at bind time.
         */
        private int position;
        private int boundPosition;
        private Image image;

        public HistoryViewHolder(ObservationDetailBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * The fields must be assigned before startDownload, because it and DownloadTask's field
         * initializers read them.
         */
        @Override
        public void onImageReplaced(int position, Image image) {
            this.image = image;
            this.position = position;
            startDownload(position);
        }

        /**
         * Copies only the image fields that are non-null, leaving the rest of the QSFile at its
         * defaults.
         */
        private void startDownload(int position) {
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

            // The dialog is shown before the task starts and dismissed in handleResult once it
            // ends.
            LoadingDialog.showWithMessage(context, "Downloading Image");
            new DownloadTask().execute(qsFile);
        }

        public class DownloadTask extends AsyncTask<QSFile, String, Boolean> {

            private final Image taskImage = image;
            /**
             * Treated as an index into the nested image list, since handleResult notifies
             * subNcrList's adapter with it rather than this outer adapter.
             */
            private final int taskPosition = position;
            private final RecyclerView.Adapter taskAdapter = binding.subNcrList.getAdapter();

            /**
             * Runs on the worker thread and downloads the first QSFile for the image's
             * observation. It returns true whatever the download does, so the result never signals
             * failure.
             */
            protected Boolean downloadFile(QSFile... qsFiles) {
                QSFile qsFile = qsFiles[0];
                AppUtils.downloadFileRecord(context, "", "", "", "", "", taskImage.getObservationId(), "",
                        qsFile, new HashMap<String, String>(), null, null);
                return true;
            }

            /**
             * Called from onPostExecute on the main thread. The dialog is dismissed for any
             * result, and the notify is skipped when the nested list has no adapter.
             */
            protected void handleResult(Boolean result) {
                super.onPostExecute(result);
                LoadingDialog.dismiss();
                // image, position and nested adapter are captured when the task is created, so
                // this refreshes the row this download belongs to
                if (taskAdapter != null) {
                    taskAdapter.notifyItemChanged(taskPosition);
                }
            }

            @Override
            protected Boolean doInBackground(QSFile... qsFiles) {
                return downloadFile(qsFiles);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                handleResult(aBoolean);
            }

        }

    }
    
    /**
     * viewType is ignored: every row uses the same history layout.
     */
    public HistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        ObservationDetailBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.adapter_observation_history, parent, false);
        return new HistoryViewHolder(binding);
    }

    /**
     * Each bind builds a new ImageListAdapter and layout manager for the nested list and passes
     * this holder as its image callback.
     */
    public void bindHolder(HistoryViewHolder holder, int position) {
        holder.binding.setObservation(observations.get(position));
        String trimmedText = AppUtils.stripParenthetical(observations.get(position).getLastModifiedByNameEmail());
        holder.binding.commenterNameText.setText(trimmedText);

        /** images */
        LocalDataStore store = new LocalDataStore() ;
        // Images are queried by observation id on every bind, so the nested list reflects the
        // store at bind time.
        List<Image> images = store.findImagesByObservation(context, observations.get(position).getId());
        ImageListAdapter adapter = new ImageListAdapter(context, images, listener, holder, false);
        holder.binding.subNcrList.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false));
        holder.boundPosition = position;
        holder.binding.subNcrList.setAdapter(adapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HistoryViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // One row per observation, with no placeholder for an empty list.
        return observations.size();
    }
}
