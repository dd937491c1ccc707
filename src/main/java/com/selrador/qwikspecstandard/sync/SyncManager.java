/*
 * Syncs local inspection data with the server in two phases. The upload phase runs WIR schedules,
 * then observation images, then tasks, and each step's outcome comes back through onResponse. A
 * full sync then downloads setup and module data, the assets of each location in parallel, and the
 * stored asset JSON in rounds. Progress goes either to one replaced notification or to a
 * ResultCallback, depending on useNotifications. The singleton shares its context, two text logs
 * and its task counters across the AsyncTasks, so startSync must run first to set them. The
 * syncTaskQueue preference counts queued non-full syncs, and each finished pass takes one from it.
 */
package com.selrador.qwikspecstandard.sync;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.service.ServiceLocator;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Activity;
import com.selrador.qwikspecstandard.xlsys.domain.AssetJson;
import com.selrador.qwikspecstandard.xlsys.domain.Capability;
import com.selrador.qwikspecstandard.xlsys.domain.Company;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.sync.ResponseListener;
import com.selrador.qwikspecstandard.xlsys.util.AppConstants;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the upload listener interface. onResponse decides the step that follows each upload,
 * and onFinished and onMessage are left empty.
 */
public class SyncManager implements ResponseListener
{
  /**
   * Both notification methods use this one ID, so each status update replaces the visible
   * notification instead of adding a new one.
   */
  private static final Integer NOTIFICATION_ID = 100;
  /**
   * Number of asset tasks that have succeeded in the current round. downloadAssetJsons resets it
   * to zero for each round.
   */
  int assetsDone;
  /**
   * Size of the current round's list. A round ends when assetsDone reaches this value.
   */
  int totalAssets;
  /**
   * Number of location tasks that have succeeded. downloadAssetsForLocations resets it.
   */
  int locationsDone;
  /**
   * Number of stage-"6" locations found when the asset phase starts.
   */
  int totalLocations;
  /**
   * Checked before each location task is started, and set to false when any location task reports
   * failure.
   */
  boolean locationDownloadOk;
  /**
   * Context from the latest startSync. Notifications, preferences and every inner task reach it
   * through SyncManager.this.context.
   */
  Context context;
  /**
   * Null when the context passed to startSync does not implement ResultCallback.
   */
  private ResultCallback callback;
  /**
   * Created on the first getInstance call and reused afterwards.
   */
  private static SyncManager instance;
  /**
   * True adds the download phase after the uploads. False ends after the uploads and then works
   * through the syncTaskQueue counter.
   */
  private boolean fullSync;
  /**
   * Chooses between notifications and callback for most upload-phase reports. The download phase
   * always reports through callback.
   */
  private boolean useNotifications;
  /**
   * Makes a failed asset download report only once. The first failure reports and clears it, and
   * later failures find it false and stay silent.
   */
  private boolean assetDownloadActive;

  /**
   * Upload step results, one per line. startSync clears it, and it leads each progress message of
   * the download phase.
   */
  private String uploadLog = "";
  /**
   * Download step results, one per line. startSync clears it, and finishSync adds a final line to
   * it.
   */
  private String setupLog  = "";

  /**
   * Creates the instance with notifications off the first time. startSync overwrites that flag on
   * every call.
   */
  public static SyncManager getInstance()
  {
    if ( instance == null )
    {
      instance = new SyncManager();
      instance.useNotifications = false;
    }

    return instance;
  }

  /**
   * Entry point for each pass. It stores the context and flags, clears both logs, shows the
   * indeterminate notification when asked, and starts the WIR upload, which leads on to the
   * remaining steps.
   */
  public void startSync( Context context, boolean fullSync,boolean useNotifications )
  {
    // Background callers pass the application context, which is no ResultCallback: they use notifications.
    this.callback = context instanceof ResultCallback ? (ResultCallback) context : null;
    this.context = context;
    this.fullSync = fullSync;
    this.useNotifications = useNotifications;
    this.uploadLog = "";
    this.setupLog  = "";

    if (useNotifications)
      showUploadNotification();

    new WirUploadTask( context ).execute();
  }

  @Override public void onFinished( boolean success )
  {

  }

  /**
   * A null response is handled as the end of the observation step, and a non-null one as the end
   * of the task step. The method is synchronized because it changes the logs and the queue
   * preference.
   */
  @Override
  public synchronized void onResponse( boolean updated, Object response, int[] succesResponse, int[] failureResponse )
  {
    if (response != null)
    {
      if (updated)
      {
        // The method goes on only when the first elements of the two arrays are equal. With
        // different values the call returns without any report.
        if ((succesResponse[ 0 ] == failureResponse[ 0 ]))
        {
          // Tasks still in Confirmed status were not uploaded. If any remain, the task step counts
          // as failed.
          long unUpload = new LocalDataStore().countTasksByStatus(context, "Confirmed");
          if (unUpload == 0)
          {
            if (fullSync)
              new SyncAllTask( context ).execute();
            else
            {
              // Takes one queued request and never goes below zero. For example, a stored 2
              // becomes 1, which is still positive, so another pass starts. A stored 1 becomes 0,
              // and the success message is shown.
              int qCount = AppUtils.getIntPref( context, "syncTaskQueue" );
              if (qCount > 0) AppUtils.putIntPref( context, "syncTaskQueue", --qCount );
              if (useNotifications)
              {
                if (qCount > 0)
                {
                  // Before the next queued pass, a schedule download is requested through the
                  // xlsys manager. The restart on the singleton clears both logs again.
                  new com.selrador.qwikspecstandard.xlsys.sync.SyncManager().requestScheduleDownload( context );
                  ServiceLocator.getInstance().post( true );
                  getInstance().startSync( context, fullSync, useNotifications );
                }
                else
                {
                  showNotification( context.getString( R.string.sync_success_title ) );
                  ServiceLocator.getInstance().post( true );
                }
              }
              else callback.onDismiss();
            }
          }
          else
          {
            // Leftover Confirmed tasks drop the whole queue, so no queued pass runs after a failed
            // one.
            AppUtils.removePref(context, "syncTaskQueue");
            ServiceLocator.getInstance().post( true );
            if (useNotifications)
            {
              showNotification( uploadLog + "\n" + context.getString( R.string.n_task_not_uploaded, String.valueOf( unUpload ) ) );
            }
            else callback.onReject( uploadLog + "\n" + context.getString( R.string.n_task_not_uploaded, String.valueOf( unUpload ) ) );
          }
        }
      }
      else
      {
        // A response that is not updated counts as a failed task upload. The queue is cleared, and
        // the report gives how many tasks are still Confirmed.
        AppUtils.removePref(context, "syncTaskQueue");
        ServiceLocator.getInstance().post( true );
        long unUpload = new LocalDataStore().countTasksByStatus( context, "Confirmed" );
        if (useNotifications)
        {
          showNotification( uploadLog + "\n" + context.getString( R.string.n_task_not_uploaded, String.valueOf( unUpload ) ) );
        }
        else callback.onReject( uploadLog + "\n" + context.getString( R.string.n_task_not_uploaded, String.valueOf( unUpload ) ) );
      }
    }
    else
    {
      // Null response: this branch handles the observation step.
      if (updated)
      {
        // Puts a newline only between entries, so the first entry has no leading blank line.
        if (!TextUtils.isEmpty( uploadLog )) uploadLog += "\n";
        uploadLog += "Observation uploaded";
        if (useNotifications)
        {
          showNotification( uploadLog );
        }
        else callback.onAccept( uploadLog );

        // Only tasks counted as active lead to a task upload. This instance is passed as the
        // listener for that upload.
        long unUploadTasks = new LocalDataStore().countActiveTasks(context);

        //check if task has to be upload
        if (unUploadTasks > 0)
        {
          new com.selrador.qwikspecstandard.xlsys.sync.SyncManager().uploadTasks(context, this);
        }
        else
        {
          // With no tasks to upload, the task step is skipped. A full sync goes on to downloads,
          // and otherwise the queue moves on as in the task branch.
          if (fullSync)
            new SyncAllTask( context ).execute();
          else
          {
            ServiceLocator.getInstance().post( true );
            int qCount = AppUtils.getIntPref( context, "syncTaskQueue" );
            if (qCount > 0) AppUtils.putIntPref( context, "syncTaskQueue", --qCount );
            if (useNotifications)
            {
              if (qCount > 0)
              {
                // Unlike the task branch, a queued pass started here does not request a schedule
                // download first.
                getInstance().startSync( context, fullSync, useNotifications );
              }
              else
              {
                showNotification( context.getString( R.string.sync_success_title ) );
              }
            }
            else callback.onDismiss();
          }
        }
      }
      else
      {
        // A failed observation upload drops the queue and reports how many tasks are still
        // Confirmed.
        AppUtils.removePref(context, "syncTaskQueue");
        ServiceLocator.getInstance().post( true );
        long unUpload = new LocalDataStore().countTasksByStatus( context, "Confirmed" );

        if (useNotifications)
        {
          showNotification( uploadLog + "\n" + context.getString( R.string.n_task_not_uploaded, String.valueOf( unUpload ) ) );
        }
        else callback.onReject( uploadLog + "\n" + context.getString( R.string.n_task_not_uploaded, String.valueOf( unUpload ) ) );
      }
    }
  }

  @Override public void onMessage( String message )
  {

  }

  /**
   * First upload step. The upload runs on a background thread, and its result string is handled on
   * the main thread.
   */
  private class WirUploadTask extends AsyncTask<Void, Void, String>
  {
    private final Context context;

    private WirUploadTask( Context context )
    {
      this.context = context;
    }

    @Override
    protected String doInBackground( Void... voids )
    {
      return runWirUpload( voids );
    }

    @Override
    protected void onPostExecute( String message )
    {
      handleUploadResult( message );
    }

    /**
     * Returns null when the WIR step succeeded and the chain has moved on to observation images.
     * Otherwise it returns one of the two fixed strings that handleUploadResult matches exactly.
     */
    protected String runWirUpload( Void... voids )
    {
      // With no network, nothing is uploaded and the chain stops here.
      if ( AppUtils.isNetworkConnected( context ) )
      {
        try
        {
          boolean success = uploadWir( context );

          if ( success )
          {
            if (!TextUtils.isEmpty( uploadLog )) uploadLog += "\n";
            uploadLog += "WIR uploaded";
            if (useNotifications)
            {
              showNotification( uploadLog );
            }
            else callback.onAccept( uploadLog );
            // The outer instance is passed as the listener, so the observation step's result
            // arrives in onResponse.
            new com.selrador.qwikspecstandard.xlsys.sync.SyncManager().uploadObservationImages( context, SyncManager.this );
          }
          else
          {
            if (!TextUtils.isEmpty( uploadLog )) uploadLog += "\n";
            uploadLog += "WIR upload failed";
            if (useNotifications)
            {
              showNotification( uploadLog );
            }
            else callback.onAccept( uploadLog );
          }
          // A failed upload is logged just above and is then reported a second time through
          // handleUploadResult.
          if ( !success ) return "Sync Failed";
        }
        catch ( Exception e )
        {
          e.printStackTrace();
          // An exception from uploadWir ends the chain with the same message as a failed upload.
          return "Sync Failed";
        }
      }
      else
      {
        return "No working internet connection";
      }

      return null;
    }

    /**
     * Both failure messages drop the syncTaskQueue preference, so no queued pass runs after this
     * failure. A null message does nothing. Inside this class, context is the task's own field,
     * set from the same startSync context.
     */
    protected void handleUploadResult( String message )
    {
      super.onPostExecute( message );
      if ( message != null )
      {
        switch ( message )
        {
          case "No working internet connection":
            AppUtils.removePref( SyncManager.this.context, "syncTaskQueue" );
            if (useNotifications)
            {
              showNotification( context.getString( R.string.sync_network_msg ) );
            }
            else callback.onReject( context.getString( R.string.sync_network_msg ) );

            break;
          case "Sync Failed":
            AppUtils.removePref( SyncManager.this.context, "syncTaskQueue" );
            if (useNotifications)
            {
              showNotification( context.getString( R.string.sync_fail_msg1 ) );
            }
            else callback.onReject( context.getString( R.string.sync_fail_msg1 ) );

            break;
        }
      }
    }
  }

  /**
   * Download phase. onResponse starts it only for a full sync, and it reports only through
   * callback.
   */
  private class SyncAllTask extends AsyncTask<Void, Void, String>
  {
    private final Context context;

    private SyncAllTask( Context context )
    {
      this.context = context;
    }

    @Override
    protected String doInBackground( Void... voids )
    {
      return runSync( voids );
    }

    @Override
    protected void onPostExecute( String message )
    {
      handleResult( message );
    }

    /**
     * Returns the summary from runFullDownload, or a fixed message when there is no network or an
     * exception is thrown.
     */
    protected String runSync( Void... voids )
    {
      if ( AppUtils.isNetworkConnected( context ) )
      {
        try
        {
          return runFullDownload( context );
        }
        catch ( Exception e )
        {
          e.printStackTrace();
          return "Sync Failed";
        }
      }
      else
      {
        return "No working internet connection";
      }
    }

    /**
     * The message is never null, because every path in runSync returns a string. The default case
     * forwards the error summary built by runFullDownload.
     */
    protected void handleResult( String message )
    {
      super.onPostExecute( message );
      switch ( message )
      {
        case "No working internet connection":
          callback.onReject( context.getString( R.string.sync_network_msg ) );
          break;
        case "Sync Failed":
          callback.onReject( context.getString( R.string.sync_fail_msg1 ) );
          break;
        case "Successfully Synced":
          callback.onAccept(SyncManager.this.context.getString( R.string.downloading_asset ));
          // Looks up the capability stored for the user ID in the loggedInUserId preference.
          Capability cap = new LocalDataStore().getCapabilityByUser(context, AppUtils.getStringPref(context, "loggedInUserId"));
          // With no stored capability, or with any of its three enable flags set, the asset
          // download starts. Otherwise a status dialog ends the sync without assets, and
          // lastSyncedTime is not written.
          if (cap == null)
          {
            callback.onAccept( uploadLog + "\n" + setupLog + "\n" + context.getString( R.string.downloading_asset ) );
            downloadAssetsForLocations( context );
          }
          else if (cap != null && (cap.isNcEnable() || cap.isObsEnable() || cap.isWirEnable()))
          {
            callback.onAccept( uploadLog + "\n" + setupLog + "\n" + context.getString( R.string.downloading_asset ) );
            downloadAssetsForLocations( context );
          }
          else
          {
            AppUtils.showAlertDialog( SyncManager.this.context, "Sync Status", uploadLog + "\n" + setupLog );
            callback.onDismiss();
          }

          break;
        default:
          callback.onReject( message );
          break;
      }
    }
  }

  /**
   * Returns true without uploading when the configuration does not allow a WIR upload, so a
   * disabled WIR step does not stop the chain. The caller then logs "WIR uploaded" anyway.
   */
  private boolean uploadWir( Context context ) throws Exception
  {
    boolean uploadSuccess = true;

    com.selrador.qwikspecstandard.xlsys.sync.SyncManager syncManager = new com.selrador.qwikspecstandard.xlsys.sync.SyncManager();

    if ( AppConfig.load( context ).getSync().getUpload().canUploadWir( context ) )
    {
      if (useNotifications)
      {
        showNotification( context.getString( R.string.uploading_wir ) );
      }
      else callback.onAccept( context.getString( R.string.uploading_wir ) );
      uploadSuccess = syncManager.syncAllSchedules( context );
    }

    if ( uploadSuccess ) return true;
    else return false;
  }

  /**
   * Runs each download step in a fixed order on the background thread. Each step that runs adds
   * either a line to setupLog or a name to a comma-joined error list. For example, if WIR and Doc
   * fail, error is "WIR, Doc" and the result ends "WIR, Doc download failed. Please Sync again".
   */
  private String runFullDownload( Context context ) throws Exception
  {
    com.selrador.qwikspecstandard.xlsys.sync.SyncManager syncManager = new com.selrador.qwikspecstandard.xlsys.sync.SyncManager();
    String error = "";
    boolean downloadSuccess = true;
    // True means setup was already downloaded, because FromLogIn is set to "0" only after a
    // successful setup download.
    boolean setupStatus = AppUtils.getStringPref( context, "FromLogIn" ).equalsIgnoreCase( "0" );

    if (!setupStatus)
    {
      callback.onAccept( uploadLog + "\n" + context.getString( R.string.setup_download ) );
      // If this fails, downloadSuccess turns false and every step gated on it is skipped.
      downloadSuccess = syncManager.downloadAllData( context );

      if ( !downloadSuccess ){
          if ( !TextUtils.isEmpty( error ) ) error += ", ";
          error += "Setup";
      }else{
          // Writing FromLogIn as "0" stops later syncs from downloading setup again.
          AppUtils.putStringPref( context, "FromLogIn", "0" );

          if (!TextUtils.isEmpty( setupLog )) setupLog += "\n";
          setupLog += "Setup Downloaded";
      }
    }

    // Disabled or skipped steps keep their flag true, so only steps that ran and failed can make
    // the result fail.
    boolean wirDownloadSuccess = true;
    boolean taskDownloadSuccess = true;
    boolean obsDownloadSuccess = true;
    boolean wirHistoryDownloadSuccess = true;
    boolean docDownloadSuccess = true;
    boolean rfiDownloadSuccess = true;

    if ( AppConfig.load( context ).getSync().getDownload().canDownloadWir( context ) && downloadSuccess )
    {
      // Leaves out the setupLog line while it is still empty.
      if (!TextUtils.isEmpty( setupLog ))
        callback.onAccept( uploadLog + "\n" + setupLog + "\n" +  context.getString( R.string.downloading_wir ) );
      else
        callback.onAccept( uploadLog + "\n" +  context.getString( R.string.downloading_wir ) );

      wirDownloadSuccess = syncManager.syncInspectorSchedules( context );

      if ( !wirDownloadSuccess ){
          if ( !TextUtils.isEmpty( error ) ) error += ", ";
          error += "WIR";
      }else{
          if (!TextUtils.isEmpty( setupLog )) setupLog += "\n";
          setupLog += "WIR Downloaded";
      }
    }


    if ( AppConfig.load( context ).getSync().getDownload().canDownloadTask( context ) && downloadSuccess )
    {
      callback.onAccept( uploadLog + "\n" + setupLog + "\n" + context.getString( R.string.downloading_task ) );
      taskDownloadSuccess = syncManager.syncSchedules( context );
      if ( !taskDownloadSuccess ) {
          if ( !TextUtils.isEmpty( error ) ) error += ", ";
          error += "Task";
      }else{
          if (!TextUtils.isEmpty( setupLog )) setupLog += "\n";
          setupLog += "Task Downloaded";
      }
    }


    // The observation settings download has no configuration check and no downloadSuccess check,
    // so it runs even after a failed setup download.
    callback.onAccept( uploadLog + "\n" + setupLog + "\n" +  context.getString( R.string.downloading_observations ) );
    obsDownloadSuccess = syncManager.syncLocationSettings( context );

    if ( !obsDownloadSuccess ) {
        if ( !TextUtils.isEmpty( error ) ) error += ", ";
        error += "Observations";
    }else{
        if (!TextUtils.isEmpty( setupLog )) setupLog += "\n";
        setupLog += "Observations Downloaded";
    }


    // Gated by a visibility setting of the RFI tab, not by the download configuration.
    if ( AppConfig.load( context ).getRfiTab().isHistoryWirVisible( context ) && downloadSuccess )
    {
      callback.onAccept( uploadLog + "\n" + setupLog + "\n" + context.getString(R.string.dowloading_wir_history));
      wirHistoryDownloadSuccess = syncManager.downloadRfiHistory( context );

      if ( !wirHistoryDownloadSuccess ) {
          if ( !TextUtils.isEmpty( error ) ) error += ", ";
          error += "WIR history";
      }else{
          if (!TextUtils.isEmpty( setupLog )) setupLog += "\n";
          setupLog += "WIR History Downloaded";
      }

    }


    if ( AppConfig.load( context ).getSync().getDownload().canDownloadDoc( context ) && downloadSuccess )
    {
      callback.onAccept( uploadLog + "\n" + setupLog + "\n" + context.getString( R.string.downloading_doc ) );
      docDownloadSuccess = syncManager.syncQwikDocumentsForLocations( context );

      if ( !docDownloadSuccess ) {
          if (!TextUtils.isEmpty( error )) error += ", ";
          error += "Doc";
      }else{
          if (!TextUtils.isEmpty( setupLog )) setupLog += "\n";
          setupLog += "DOC Downloaded";
      }
    }


    if ( AppConfig.load( context ).getSync().getDownload().canDownloadRfi( context ) && downloadSuccess )
    {
      callback.onAccept( uploadLog + "\n" + setupLog + "\n" + context.getString( R.string.downloading_rfi ) );
      rfiDownloadSuccess = syncManager.syncRfiForLocations( context );

      if ( !rfiDownloadSuccess ) {
          if (!TextUtils.isEmpty( error )) error += ", ";
          error += "Rfi";
      }else{
          if (!TextUtils.isEmpty( setupLog )) setupLog += "\n";
          setupLog += "RFI Downloaded";
      }
    }

    // Sends the combined logs whether or not any step failed.
    callback.onAccept(uploadLog + "\n" + setupLog);

    // Returns the exact string that handleResult matches for success.
    if ( downloadSuccess && wirDownloadSuccess && obsDownloadSuccess && taskDownloadSuccess
        && wirHistoryDownloadSuccess && docDownloadSuccess && rfiDownloadSuccess )
      return "Successfully Synced";
    else
      return uploadLog + "\n" + setupLog + "\n" + error + " download failed. Please Sync again";
  }

  /**
   * Called before every notification. Creating a channel with the same ID again is permitted on
   * Android.
   */
  public void createNotificationChannel3()
  {
    // Create the NotificationChannel, but only on API 26+ because
    // the NotificationChannel class is new and not in the support library
    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
    {
      CharSequence name = context.getString( R.string.app_name );
      int importance = NotificationManager.IMPORTANCE_HIGH;
      // The ID must match the setChannelId calls in both notification builders.
      NotificationChannel channel = new NotificationChannel( AppConstants.appName, name, importance );
      // Register the channel with the system; you can't change the importance
      // or other notification behaviors after this
      NotificationManager notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
      notificationManager.createNotificationChannel( channel );
    }
  }


  /**
   * Shows an indeterminate progress bar while the uploads run. Each later showNotification call
   * replaces it under NOTIFICATION_ID.
   */
  private void showUploadNotification()
  {
    createNotificationChannel3();

    NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationCompat.Builder mBuilder =
        new NotificationCompat.Builder( context )
            .setContentTitle( "Data upload" )
            .setContentText( "Upload in progress" )
            .setProgress(0, 0, true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setLights(Color.RED, 3000, 3000)
            .setSmallIcon(R.drawable.fab_sync);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      mBuilder.setChannelId(AppConstants.appName);

    mNotifyMgr.notify( NOTIFICATION_ID, mBuilder.build() );
  }

  /**
   * Shows a full, determinate bar with the message, under the same ID as the upload notification.
   */
  private void showNotification(String message)
  {
    createNotificationChannel3();

    NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationCompat.Builder mBuilder =
        new NotificationCompat.Builder( context )
            .setContentTitle( "Data upload" )
            .setContentText( message )
            .setProgress(100, 100, false)
            .setLights(Color.RED, 3000, 3000)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(R.drawable.fab_sync);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      mBuilder.setChannelId(AppConstants.appName);

    mNotifyMgr.notify( NOTIFICATION_ID, mBuilder.build() );
  }

  /**
   * One task per location starts in parallel on the thread pool. The counters are only changed in
   * onComplete, which runs from onPostExecute on the main thread, so no locking is needed. With no
   * locations, no task is started and the asset download finishes at once.
   */
  private void downloadAssetsForLocations( Context context )
  {
    // Marks the asset phase as running, so a later failure is reported once.
    assetDownloadActive = true;
    System.out.println( "start download the assets for all the location " );
    // Only locations that the local store returns for stage "6" get assets.
    List<Location> allTowers = new LocalDataStore().getLocationsByStage(context, "6");
    totalLocations = allTowers.size();
    locationDownloadOk = true;
    locationsDone = 0;
    if ( totalLocations == 0 ) finishAssetDownload( true );

    for ( int i = 0;  i < allTowers.size(); i++ )
    {
      if ( locationDownloadOk )
      {
        Location location = allTowers.get( i );

        LocationSyncTask task = new LocationSyncTask( location, "0" )
        {

          @Override public void onComplete( boolean success, int responseCode, List<Image> uploadImages )
          {
            if ( success )
            {
              // For example, with three locations the third success makes locationsDone 3 and
              // starts the stored-asset pass once.
              locationsDone ++ ;

              if ( totalLocations == locationsDone )
              {
                finishAssetDownload( true );
              }
            }
            else
            {
              // The failure is reported at once. After this, locationsDone can no longer reach
              // totalLocations, so the stored-asset pass does not start.
              finishAssetDownload( false );
              locationDownloadOk = false;
            }
          }
        };

        // THREAD_POOL_EXECUTOR runs the location tasks in parallel instead of on AsyncTask's
        // default serial executor.
        task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR,"" );
      }
    }
  }

  /**
   * On success, prepares the stored asset JSON and starts processing it. On failure, ends the
   * phase with a partial-download message.
   */
  private void finishAssetDownload(boolean success)
  {
    if (success)
    {
      try
      {
        // Errors from prepareAssetDownload are ignored, and the stored entries are processed
        // anyway.
        new LocalDataStore().prepareAssetDownload(context);
      }
      catch (Exception e){}

      List<AssetJson> assetJsons = new LocalDataStore().getAssets(context, 5);

      downloadAssetJsons(assetJsons);
    }
    else
    {
      if (assetDownloadActive)
      {
        assetDownloadActive = false;
        // The message gives the number of units already saved locally, so the user can see how far
        // the download got.
        String message = new LocalDataStore().countDownloadedUnits(context) + " Units downloaded, but download not complete. Please synch again.";
        callback.onReject(message);
      }
    }
  }

  /**
   * Downloads one location's assets on a background thread, using the company ID and location ID.
   * It then turns the result into an onComplete call on the main thread. The from argument is not
   * stored.
   */
  abstract class LocationSyncTask extends AsyncTask<String, Void, String>
  {
    final Location location;

    public LocationSyncTask(Location location, String from) {
      System.out.println("async started");
      this.location = location;
    }

    @Override protected String doInBackground( String... voids )
    {
      return syncLocation( voids );
    }

    @Override
    protected void onPostExecute( String message )
    {
      handleResult( message );
    }


    protected String syncLocation( String... voids )
    {
      try
      {
        // Checks the network for each location, so a connection lost partway through fails only
        // the tasks that check after it.
        if ( AppUtils.isNetworkConnected( context ) )
        {
          com.selrador.qwikspecstandard.xlsys.sync.SyncManager SyncManager = new com.selrador.qwikspecstandard.xlsys.sync.SyncManager();
          boolean result = SyncManager.downloadAssets(context, location.getCompany().getId(), location.getId());
          if ( result )
            return "Successfully Synced";
          else
            return "Sync Failed";
        }
        return "No working internet connection";
      }
      catch ( Exception e )
      {
        e.printStackTrace();
        return "Sync Failed";
      }
    }

    /**
     * Any string other than the two failure strings counts as success. The responseCode is always
     * 0 and the image list is always null.
     */
    protected void handleResult( String message )
    {
      switch ( message )
      {
        case "No working internet connection":
          onComplete( false, 0, null );
          break;
        case "Sync Failed":
          onComplete( false, 0, null );
          break;
        default:

          onComplete( true, 0, null);
          break;
      }
    }

    public abstract void onComplete( boolean success, int responseCode, List<Image> uploadImages );
  }


  /**
   * Turns one stored asset JSON entry into locations and activities and saves them. The stored
   * entry is deleted only after the save succeeds.
   */
  abstract class AssetDownloadTask extends AsyncTask<String, Void, String>
  {
    AssetJson assetJson;
    String companyId, towerId;
    int attemptCount;

    /**
     * Only assetJson is taken from the argument. Saving uses the company and tower IDs read from
     * that entry.
     */
    AssetDownloadTask( AssetJson assetJson){
      this.assetJson = assetJson;
      this.attemptCount = attemptCount;
      this.companyId = companyId;
      this.towerId = towerId;
    }



    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();

    }

    /**
     * Returns "success" only when parsing, saving and deleting all succeed. Any exception returns
     * an empty string, which reportResult treats as failure, and the entry is not deleted.
     */
    protected String syncAsset( String... voids ) {

      String message = "";
      try
      {
        JsonObject assetJsonObject = new Gson().fromJson( assetJson.getAssetJson(), JsonObject.class );
        saveAssetJson( context, assetJsonObject, assetJson.getCompanyId(), assetJson.getTowerId() );
        new LocalDataStore().deleteAssetJson(context, assetJson.getId());
        return "success";
      }
      catch ( Exception e )
      {
        e.printStackTrace();
        return message;
      }
    }

    @Override
    protected String doInBackground(String... strings) {
      return syncAsset( strings );
    }

   @Override protected void onPostExecute( String s )
   {
     reportResult(s);

   }

    /**
     * Compares without regard to case, and anything other than "success" reports failure.
     */
    protected void reportResult(String s)
    {
      super.onPostExecute( s );
      if (s.equalsIgnoreCase( "success" ))
        onComplete(true, 0, null );
      else
        onComplete(false, 0, null );
    }


    /**
     * Expects response.data to be an array whose items hold an asset object and, optionally, a
     * stateTable. If the response or data level is missing, nothing is saved. All activities, then
     * all locations, are saved in one call each after the array is parsed.
     */
    private void saveAssetJson( Context context, JsonObject jsonObject, String companyId, String towerId) throws Exception
    {
      Gson gson = new Gson();
      LocalDataStore localDataStore = new LocalDataStore();
      if (jsonObject != null && jsonObject.get( "response" ) != null && jsonObject.get( "response" ).isJsonObject())
      {
        JsonObject response = jsonObject.get( "response" ).getAsJsonObject();
        if (response.get( "data" ) != null && response.get( "data" ).isJsonArray())
        {
          JsonArray assets = response.get( "data" ).getAsJsonArray();
          ArrayList<Location> locationList = new ArrayList<>();
          List<Activity> activityList = new ArrayList<>();
          for (int i = 0; i < assets.size(); i++)
          {
            JsonObject asset = assets.get( i ).getAsJsonObject();
            if (asset.get( "asset" ) != null && asset.get( "asset" ).isJsonObject())
            {
              JsonObject assetResp = asset.get( "asset" ).getAsJsonObject();

              Company company = gson.fromJson( assetResp.get( "company" ), Company.class );
              Location location = gson.fromJson( assetResp, Location.class );
              location.setCompany( company );

              // Builds the key from the company ID and the asset ID. For example, company C1 and
              // asset 42 give "C1-42". Activity keys and asset keys are built on it.
              location.setKeyId( companyId + "-" + location.getId() );
              location.setParentLocationKeyId( location.getLocationKeyId() );
              Log.e("Asset downlaod", "getting actvity from asset" + System.currentTimeMillis() + "TowerID " + towerId);
              List<Activity> activityList1 = parseActivities(context, asset, location);
              Log.e("Asset downlaod", "got actvity from asset" + System.currentTimeMillis() + "TowerID " + towerId);
              activityList.addAll( activityList1 );
              // Keeps the attributes array as its JSON text on the location.
              location.setAttributeJson( assetResp.getAsJsonObject().get( "attributes" ).getAsJsonArray().toString() );

              //save file list
              if (assetResp.getAsJsonObject().get( "fileList" ) != null)
              {
                ArrayList<QSFile> files = gson.fromJson( assetResp.getAsJsonObject().get( "fileList" ), new ArrayList<QSFile>().getClass() );

                // Each file is also parsed on its own as a QSFile, and only files with a blob key
                // are downloaded. A failed download is logged and skipped, and the other files
                // still go ahead.
                JsonElement jsonTree = assetResp.getAsJsonObject().get( "fileList" );
                if (jsonTree != null && jsonTree.isJsonArray())
                {
                  JsonArray jsonArray = jsonTree.getAsJsonArray();

                  for (JsonElement file : jsonArray)
                  {
                    QSFile qsFile = gson.fromJson( file, QSFile.class );
                    if (qsFile != null)
                    {
                      try
                      {
                        if (qsFile.getBlobKey() != null)
                        {
                          AppUtils.downloadFileAndMark(null, "", qsFile, null);
                        }
                      }
                      catch (Exception e)
                      {
                        e.printStackTrace();
                      }
                    }
                  }
                }

                location.setFileList( files );
              }

              //save assetImage
              if (assetResp.getAsJsonObject().get( "image" ) != null)
              {
                // The asset image is downloaded without the blob key check used for files. A
                // failure is logged, and the image is still set on the location.
                QSFile assetImage = gson.fromJson( assetResp.getAsJsonObject().get( "image" ), QSFile.class );

                if (assetImage != null)
                {
                  try
                  {
                    AppUtils.downloadFileAndMark(null, "",assetImage, null);
                  }
                  catch (Exception e)
                  {
                    e.printStackTrace();
                  }
                }

                location.setImage( assetImage );
              }

              locationList.add( location );
            }
          }
          Log.e("Asset downlaod", "Saving Activity started from asset" + System.currentTimeMillis() + "TowerID " + towerId);
          localDataStore.saveActivities( context, activityList );
          Log.e("Asset downlaod", "Activity saved and asset save started" + System.currentTimeMillis() + "TowerID " + towerId);
          localDataStore.saveLocations( context, locationList );
          Log.e("Asset downlaod", "Asset saved " + System.currentTimeMillis() + "TowerID " + towerId);
        }
      }
    }

    /**
     * Keys each activity as the asset key plus the activity ID, so "C1-42" and 7 give "C1-42-7".
     * It copies the asset fields onto the activity. The location must have an asset type, because
     * its ID and name are read without a check.
     */
    private List<Activity> parseActivities ( Context context, JsonObject asset, Location location) throws Exception
    {
      List<Activity> activities = new ArrayList<>();
      Gson gson = new Gson();

      if (asset.get( "stateTable" ) != null && asset.get( "stateTable" ).isJsonObject())
      {
        JsonObject stateTable = asset.get( "stateTable" ).getAsJsonObject();
        if (stateTable.get( "activities" ) != null && stateTable.get( "activities" ).isJsonArray())
        {
          JsonArray tasks = stateTable.get( "activities" ).getAsJsonArray();
          for (int i = 0; i < tasks.size(); i++)
          {
            Activity activity = gson.fromJson( tasks.get( i ).getAsJsonObject(), Activity.class );
            activity.setKeyid(location.getKeyId() + "-" + activity.getId() );
            activity.setAssetLocationKeyId( location.getParentLocationKeyId() );
            activity.setAssetKeyId( location.getKeyId() );
            activity.setAssetSerialNumber( location.getSerialNumber() );
            activity.setAssetTypeId( location.getAssetType().getId() );
            activity.setAssetTypeName( location.getAssetType().getName() );

            // Activities without a task type name are dropped.
            if (activity.getTaskTypeName() != null)
              activities.add( activity );
          }
        }

      }
      return activities;
    }

    public abstract void onComplete( boolean success, int responseCode, List<Image> uploadImages );
  }

  /**
   * Items are processed in rounds. Counters reset for each round, and only successes are counted.
   * When every task in a round succeeds, getAssets is queried again, and an empty result ends the
   * sync. An empty list starts no task and ends the sync.
   */
  private void downloadAssetJsons(List<AssetJson> assetJsons)
  {
    assetsDone = 0;
    totalAssets = assetJsons.size();
    if ( totalAssets == 0 ) finishSync( true );

    for (int i = 0;  i < assetJsons.size(); i++)
    {
      AssetJson asset = assetJsons.get(i);

      // Each onComplete runs on the main thread, so assetsDone is only changed there.
      AssetDownloadTask task = new AssetDownloadTask(asset )
      {

        @Override
        public void onComplete( boolean success, int responseCode, List<Image> uploadImages )
        {
          if ( success )
          {
            assetsDone ++;

            // For example, with five entries the fifth success queries getAssets again. A
            // non-empty result starts a new round with the counters reset, and an empty one ends
            // the sync.
            if ( totalAssets == assetsDone )
            {
              List<AssetJson> assetJsons = new LocalDataStore().getAssets(context, 5);
              if (assetJsons.size() > 0)
                downloadAssetJsons(assetJsons);
              else
                finishSync(true);
            }
          }
          else finishAssetDownload( false );
        }
      };

      task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR,"" );
    }
  }

  /**
   * Ends a successful sync. It adds the asset line to setupLog, shows the status dialog, dismisses
   * through callback and saves the time. Both callers pass true, and a false argument does
   * nothing.
   */
  private void finishSync(boolean success)
  {
    if (success)
    {
      if (!TextUtils.isEmpty( setupLog )) setupLog += "\n";
      setupLog += "Asset Downloaded";
      AppUtils.showAlertDialog( SyncManager.this.context, "Sync Status", uploadLog + "\n" + setupLog );
      callback.onDismiss();
      // Stored as text: System.currentTimeMillis, milliseconds since the Unix epoch.
      AppUtils.putStringPref(context, "lastSyncedTime", String.valueOf(System.currentTimeMillis()));
    }
  }
}
