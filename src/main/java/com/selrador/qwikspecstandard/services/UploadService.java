/*
 * Each start command forwards work to UploadIntentService with its upload action, so the upload
 * itself runs on that service's worker thread and the requests queue there. Binding returns a
 * LocalBinder that has no members, so a bound client gets a handle but no methods to call.
 */
package com.selrador.qwikspecstandard.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class UploadService extends Service {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

    private final IBinder binder = new LocalBinder();
    private final Integer notificationId = 100;

    private boolean running;
    private LocalDataStore dataStore;


    public UploadService() {
    }


    @Override
    public void onCreate() {
        super.onCreate();
        this.running = false;
        // Created once per service instance; start commands do not recreate it.
        this.dataStore = new LocalDataStore();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, startId, startId);
        // Each start hands the background upload to the worker, which queues the requests.
        startService(new Intent(this, UploadIntentService.class).setAction("com.selrador.qwikspec_walnut.services.action.UPLOADDATA"));

        // START_STICKY asks the system to recreate the service after it is killed. onStartCommand
        // then runs again, possibly with a null intent, which still queues another upload.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Has no members beyond the constructor, so the binder exposes nothing of the service.
     */
    private class LocalBinder extends Binder {
        public LocalBinder() {
        }
    }

}
