/*
 * Lists observations. Each row is bound with its observation, a shared title, the count of its
 * locally stored images, and a nested horizontal ImageListAdapter over those images. Each row
 * holder is both the row's click listener and the nested adapter's download callback. A missing
 * image becomes a QSFile, is fetched on an AsyncTask behind a loading dialog, and on success only
 * its cell in that row's inner list is refreshed. Row clicks pass the observation to the
 * ObservationCallback. Delete asks for confirmation and then passes the observation id to the
 * StringCallback, which is left to do the removal.
 */
package com.selrador.qwikspecstandard.sample.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.ObservationItemBinding3;
import com.selrador.qwikspecstandard.sample.callback.FileCallback;
import com.selrador.qwikspecstandard.sample.callback.ImageCallback;
import com.selrador.qwikspecstandard.sample.callback.ObservationCallback;
import com.selrador.qwikspecstandard.sample.callback.StringCallback;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.HashMap;
import java.util.List;

public final class SampleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Observation> observations;
    private final ObservationCallback observationListener;
    private final FileCallback imageListener;
    private final StringCallback sampleListener;
    private final Context context;
    /**
     * The same label is set on every row.
     */
    private final String title;
    /**
     * Within this class only sessionId is read, by the role check that decides whether the comment
     * icon shows.
     */
    String projectId;
    String locationId;
    String sessionId;

    public SampleListAdapter(Context context,
                             List<Observation> observations,
                             ObservationCallback observationListener,
                             FileCallback imageListener,
                             StringCallback sampleListener,
                             String title,
                             String projectId,
                             String locationId,
                             String sessionId) {
        super();
        this.context = context;
        this.observations = observations;
        this.observationListener = observationListener;
        this.imageListener = imageListener;
        this.sampleListener = sampleListener;
        this.title = title;
        this.projectId=projectId;
        this.locationId=locationId;
        this.sessionId=sessionId;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one view type, and every holder created is a SampleViewHolder, so the
        // instanceof check in onBindViewHolder always passes for holders made here.
        ObservationItemBinding3 itemBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.adapter_sample_list,
                parent,
                false);
        return new SampleViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof SampleViewHolder) {
            SampleViewHolder sampleHolder = (SampleViewHolder) holder;
            sampleHolder.binding.setObservation(observations.get(position));
            sampleHolder.binding.setLabel(title);
            // index is the number of images stored for this observation; for example, 3 stored
            // images bind an index of 3.
            int index = new LocalDataStore().findImagesByObservation(context, observations.get(position).getId()).size();
            sampleHolder.binding.setIndex(index);
            sampleHolder.binding.setClickListener(sampleHolder);

            List<Image> images = new LocalDataStore().findImagesByObservation(context, observations.get(position).getId());
            // The row holder is passed as the ImageCallback, so downloads requested from the inner
            // list come back to this row. showViewAll is false for these inner lists.
            ImageListAdapter adapter = new ImageListAdapter(context, images, imageListener, sampleHolder,false);
            // A fresh layout manager and adapter are set on every bind, so a recycled row drops
            // the inner list of the observation it showed before.
            sampleHolder.binding.sampleList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            sampleHolder.position = position;
            sampleHolder.binding.sampleList.setAdapter(adapter);

            // Only the string "1", in any case, marks a server observation; any other value,
            // including null, counts as local because equalsIgnoreCase(null) returns false.
            if("1".equalsIgnoreCase(observations.get(position).getIsServerObservation())) {
                sampleHolder.binding.commentIcon.setVisibility(View.INVISIBLE);
            }
            else {
                // Local observations show the comment icon only when the role check for sessionId
                // passes.
                if(AppUtils.isRoleAllowed(context, sessionId)) {
                    sampleHolder.binding.commentIcon.setVisibility(View.VISIBLE);
                }else{
                    sampleHolder.binding.commentIcon.setVisibility(View.INVISIBLE);
                }
            }


        }
    }

    @Override
    public int getItemCount() {
        return observations.size();
    }

    private class SampleViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener,ImageCallback {

        private final ObservationItemBinding3 binding;
        private int position;
        /**
         * Index within this row's inner image list, not within this adapter; onDownloaded uses it
         * to refresh one cell.
         */
        private int downloadPosition;
        /**
         * The image being fetched, read by downloadImage to build the QSFile.
         */
        private Image pendingImage;

        SampleViewHolder(ObservationItemBinding3 binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.aciv_delete_sample:
                    showDeleteDialog(observations.get(getAdapterPosition()).getId());
                    break;
                case R.id.rl_sample_item:
                    observationListener.onObservationReady(observations.get(getAdapterPosition()));
                    break;
            }
        }


        @Override
        public void notifyImage(int position, Image image) {
            // Stores the cell index and the image before starting, because the task's callback and
            // downloadImage read them from these fields.
            downloadPosition = position;
            pendingImage = image;
            downloadImage(position);
        }

        private void downloadImage(int position) {
            QSFile qsFile = new QSFile();
            // Only non-null fields are copied, so any missing value stays at the QSFile default.
            if (pendingImage.getFileType() != null) {
                qsFile.setFileType(pendingImage.getFileType());
            }
            if (pendingImage.getBlobKey() != null) {
                qsFile.setBlobKey(pendingImage.getBlobKey());
            }
            if (pendingImage.getFileName() != null) {
                qsFile.setFileName(pendingImage.getFileName());
            }
            qsFile.setObservationId(pendingImage.getObservationId());
            // The dialog is shown on the UI thread before the task starts, and onDownloaded
            // dismisses it after either outcome.
            LoadingDialog.showWithMessage(context, "Downloading Image");
            new ImageDownloadTask().execute(new QSFile[]{qsFile});
        }

        /**
         * Raw AsyncTask: doInBackground runs off the UI thread and onPostExecute runs back on it,
         * which is why the view work sits in onDownloaded.
         */
        public class ImageDownloadTask extends AsyncTask {
            @Override
            protected Object doInBackground(Object[] params) {
                // The cast holds because downloadImage passes a QSFile[] as the varargs array
                // itself, so params keeps that runtime type.
                return downloadFile((QSFile[])params);
            }
            @Override
            protected void onPostExecute(Object o) {
                onDownloaded((Boolean) o);
            }
            protected Boolean downloadFile(QSFile... files) {
                try {
                    // Only the first file is fetched.
                    QSFile file = files[0];
                    // Only the observation id and the file are given; every other string is empty,
                    // the map is empty, and the last two arguments are null.
                    AppUtils.downloadFileRecord(context, "",
                            "",
                            "", "",
                            "",
                            file.getObservationId(),
                            "",
                            file,
                            new HashMap(),
                            null, null);
                } catch (Exception ex) {
                    // Any exception turns into false, which leads to the retry toast instead of a
                    // refresh.
                    ex.printStackTrace();
                    return false;
                }
                return true;
            }
            protected void onDownloaded(Boolean success) {
                super.onPostExecute(success);
                LoadingDialog.dismiss();
                if(success) {
                    // Refreshes only the downloaded cell; its onBindViewHolder now finds the file
                    // on disk and shows the image instead of the icon.
                    binding.sampleList.getAdapter().notifyItemChanged(downloadPosition);
                } else {
                    Toaster.showText(context, R.string.unable_to_download_the_image_please_try_again_later);
                }
            }
        }
    }

    /**
     * The observation id is captured at click time and carried into the confirm lambda.
     */
    private void showDeleteDialog(final String observId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.do_you_want_to_delete_sample).setTitle(R.string.delete_sample);
        builder.setPositiveButton(R.string.delete, (DialogInterface dialog, int which) -> onDeleteConfirmed(observId, dialog, which));
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * dialog and which are not used; the dialog is not dismissed explicitly here.
     */
    private void onDeleteConfirmed(String observationId, DialogInterface dialog, int which) {
        deleteSample(observationId);
    }

    private void deleteSample(String obsid) {
        // Only reports the id; removing the observation and notifying this adapter are left to the
        // listener.
        sampleListener.onMessage(obsid);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
