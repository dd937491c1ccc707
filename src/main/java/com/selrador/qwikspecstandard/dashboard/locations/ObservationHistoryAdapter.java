/*
 * Shows each observation as a history row with its details, the last modifier's name passed
 * through AppUtils.stripParenthetical, and a horizontal nested list of the images stored locally
 * for it. Each row's holder is passed to the nested ImageListAdapter as its ImageIndexCallback.
 * When an image is replaced, the holder builds a QSFile from that image, shows a loading dialog
 * and downloads the file on an AsyncTask. When the task finishes, it dismisses the dialog and
 * refreshes that one image cell. The holder stores the replaced image and its index so the task
 * can read them once it completes.
 */
package com.selrador.qwikspecstandard.dashboard.locations;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.ObservationDetailBinding;
import com.selrador.qwikspecstandard.dashboard.contracts.StringValueListener;
import com.selrador.qwikspecstandard.rfi.callback.ImageIndexCallback;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import com.selrador.qwikspecstandard.utils.LoadingDialog;

import java.util.HashMap;
import java.util.List;

public class ObservationHistoryAdapter extends RecyclerView.Adapter<ObservationHistoryAdapter.ImageViewHolder> {
  private final Context context;
  private final List<Observation> observations;
  private final StringValueListener clickListener;

  public ObservationHistoryAdapter(Context context, List<Observation> observations,
      StringValueListener clickListener) {
    this.context = context;
    this.observations = observations;
    this.clickListener = clickListener;
  }

  @Override
  public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    ObservationDetailBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
        R.layout.adapter_observation_history, parent, false);
    return new ImageViewHolder(binding);
  }

  @Override
  public void onBindViewHolder(ImageViewHolder holder, int position) {
    holder.binding.setObservation(observations.get(position));
    holder.binding.commenterNameText.setText(
        AppUtils.stripParenthetical(observations.get(position).getLastModifiedByNameEmail()));

    // Every bind runs a fresh local-store query, so recycled rows always show the current image
    // set for their observation.
    List<Image> images = new LocalDataStore().findImagesByObservation(context,
        observations.get(position).getId());

    // The holder is passed as the callback, so image replacements in this nested list come back to
    // the holder that owns the list.
    ImageListAdapter adapter = new ImageListAdapter(context, images, clickListener, holder, false);

    holder.position = position;
    // A new layout manager and a new adapter are attached on each bind, replacing the ones left
    // from the row's previous observation when the holder is recycled.
    holder.binding.subNcrList.setLayoutManager(
        new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    holder.binding.subNcrList.setAdapter(adapter);
  }

  @Override
  public int getItemCount() {
    return observations.size();
  }

  /**
   * The image and imageIndex fields are written by onImageReplaced and read later by the download
   * task. If a second replacement arrives before the first task ends, the first task refreshes the
   * index that was stored last.
   */
  public class ImageViewHolder extends RecyclerView.ViewHolder implements ImageIndexCallback {
    private final ObservationDetailBinding binding;
    private Image image;
    private int imageIndex, position;

    public ImageViewHolder(ObservationDetailBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    @Override
    public void onImageReplaced(int index, Image image) {
      this.image = image;
      imageIndex = index;

      downloadImage(imageIndex);
    }

    private void downloadImage(int imageIndex) {
      QSFile file = new QSFile();

      // Only the image fields that are non-null are copied, so any missing field keeps whatever
      // default QSFile has.
      if (image.getFileType() != null) {
        file.setFileType(image.getFileType());
      }

      if (image.getBlobKey() != null) {
        file.setBlobKey(image.getBlobKey());
      }

      if (image.getFileName() != null) {
        file.setFileName(image.getFileName());
      }

      // The dialog is opened here, before the task starts, and only handleResult closes it.
      LoadingDialog.showWithMessage(context, "Downloading Image");
      new ImageDownloadTask().execute(file);
    }

    public class ImageDownloadTask extends AsyncTask<QSFile, Void, Boolean> {
      @Override
      protected Boolean doInBackground(QSFile... files) {
        return sendFile(files);
      }

      @Override protected void onPostExecute(Boolean success) {
        handleResult(success);
      }

      /**
       * Only the first file passed in is used. The download is keyed by the observation id of the
       * stored image, and every other text argument is empty. The method returns true in every
       * case.
       */
      protected Boolean sendFile(QSFile... files) {
        QSFile file = files[0];
        AppUtils.downloadFileRecord(context, "", "", "", "", "",
            image.getObservationId(), "", file, new HashMap<>(), null, null);
        return true;
      }

      /**
       * This runs from onPostExecute on the UI thread. notifyItemChanged redraws only the image at
       * the stored imageIndex in the nested list, not the whole row.
       */
      protected void handleResult(Boolean success) {
        super.onPostExecute(success);
        LoadingDialog.dismiss();
        binding.subNcrList.getAdapter().notifyItemChanged(imageIndex);
      }
    }
  }
}
