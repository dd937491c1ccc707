/*
 * Fills an about screen with figures on the device and the running app: the size of the QwikSpec
 * folder on external storage, device RAM totals, the app process's memory and network traffic, its
 * code and data sizes, and a version label. onAttach keeps the hosting activity as a
 * ToggleListener, and onCreate uses it to set the title and call onToggle(false). onCreateView
 * inflates the binding and then runs the show methods, which write into the bound views. On API 17
 * and up, package sizes come back through a callback from a hidden PackageManager method reached
 * by reflection, so those two views are filled after the screen appears.
 */
package com.selrador.qwikspecstandard.dashboard.floor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.databinding.DataBindingUtil;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.os.UserHandle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.AboutAppBinding;
import com.selrador.qwikspecstandard.dashboard.contracts.ToggleListener;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AboutAppFragment extends Fragment {

    private ToggleListener host;
    private AboutAppBinding binding;
    private String memoryUsed;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement ToggleListener, or this cast throws
        // ClassCastException when the fragment is attached.
        host = (ToggleListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called, where the search, sync and sort items are
        // hidden for this screen.
        setHasOptionsMenu(true);
        // onAttach runs before onCreate, so host is already set when the fragment is attached to
        // an activity.
        if (host != null) {
            host.onNameChanged(getString(R.string.about_app));
            host.onToggle(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must exist before the show calls below, since each of them writes into its
        // views.
        binding = DataBindingUtil.inflate(inflater, R.layout.about_app_fragment_layout, container, false);
        showStorageUsage();
        showMemoryUsage();
        showProcessMemory();
        showPackageSizes();
        showAppVersion();
        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // findItem returns null for an id the menu lacks, so this relies on the activity's menu
        // already holding all three items.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_sync).setVisible(false);
        menu.findItem(R.id.action_sort).setVisible(false);
    }

    private void showStorageUsage() {
        File fyl = new File(Environment.getExternalStorageDirectory(),"/QwikSpec");
        // The folder is created if it is missing, so the size lookup runs on an existing
        // directory.
        if(!fyl.exists()){
            fyl.mkdir();
        }
        float sizeAvail = AppUtils.getFolderSizeMb(fyl);
        // Formats with two decimals in the default locale, e.g. 12.3456 becomes "12.35 MB".
        String convertedSize = String.format("%.2f", sizeAvail) + " MB";
        binding.storageUsage.setText(convertedSize);
    }

    private void showAppVersion() {
        String version = "1.4.6";
        binding.appVersion.setText(""+version);
    }

    private void showMemoryUsage() {
        ActivityManager actManager = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        String totalMem = AppUtils.formatFileSize(memInfo.totalMem);
        long freeMem = memInfo.availMem;
        // Used memory is total minus available, e.g. 4 GB total and 1.5 GB available gives 2.5 GB;
        // the string is also kept in memoryUsed.
        memoryUsed = AppUtils.formatFileSize(memInfo.totalMem - freeMem);
        binding.totalMemory.setText(totalMem);
        binding.availableMemory.setText(AppUtils.formatFileSize(freeMem));
        binding.usedMemory.setText(memoryUsed);
    }

    private void showProcessMemory() {

        String packageName;

        // Falls back to a fixed package name when no activity is attached; that name is matched
        // against process names below.
        if (getActivity() != null && getActivity().getApplicationContext() != null) {
            packageName = getActivity().getApplicationContext().getPackageName();
        } else {
            packageName = "com.selrador.qwikspec";
        }

        ActivityManager am = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        Map<Integer, String> pidMap = new TreeMap<>();

        // Only processes whose name equals the package name, ignoring case, are kept; for each
        // match the uid's received plus sent bytes since boot are shown, e.g. 1,000,000 + 250,000
        // = 1,250,000 bytes.
        for (ActivityManager.RunningAppProcessInfo pi : procList) {
            if(packageName.equalsIgnoreCase(pi.processName)){
                pidMap.put(pi.pid, pi.processName);
                int uid = pi.uid;
                String usage = AppUtils.formatFileSize(TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid));
                binding.dataUsage.setText(usage);
            }
        }

        // TreeMap keys come out in ascending pid order, so when several processes match, the last
        // pid's memory figure is the one left in appMemory.
        Set<Integer> keys = pidMap.keySet();
        for(int key : keys) {
            int pids[] = new int[1];
            pids[0] = key;
            android.os.Debug.MemoryInfo[] memoryInfoArray;
            memoryInfoArray = am.getProcessMemoryInfo(pids);
            for(android.os.Debug.MemoryInfo pidMemoryInfo: memoryInfoArray) {
                // The three Debug.MemoryInfo totals are in kilobytes, so their sum is scaled to
                // bytes for formatFileSize, e.g. 1000 + 2000 + 500 KB = 3500 KB = 3,584,000 bytes.
                long memSize = (pidMemoryInfo.getTotalPrivateDirty() + pidMemoryInfo.getTotalPss() + pidMemoryInfo.getTotalSharedDirty()) * 1024;
                binding.appMemory.setText(AppUtils.formatFileSize(memSize));
            }
        }
    }

    private void showPackageSizes() {

        String packageName;

        if (getActivity() != null && getActivity().getApplicationContext() != null) {
            packageName = getActivity().getApplicationContext().getPackageName();
        } else {
            packageName = "com.selrador.qwikspec";
        }

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        PackageManager packageManager = getActivity().getPackageManager();
        // getPackageSizeInfo is hidden, so it is called through reflection; above API 16 it also takes the user id
        try {
            Method getPackageSizeInfo;
            // From API 17 on, the hidden method takes the caller's user id as an extra int
            // argument.
            if (currentapiVersion > android.os.Build.VERSION_CODES.JELLY_BEAN) {
                // myUserId is static, so the object passed to invoke is ignored and the call
                // returns the current process's user id.
                int myUserId = (Integer) UserHandle.class.getDeclaredMethod("myUserId").invoke(packageManager);
                getPackageSizeInfo = packageManager.getClass().getDeclaredMethod(
                        "getPackageSizeInfo", String.class, int.class, IPackageStatsObserver.class);
                getPackageSizeInfo.invoke(packageManager, packageName, myUserId,
                        new IPackageStatsObserver.Stub() {
                            @Override
                            public void onGetStatsCompleted(PackageStats pStats,
                                                            boolean succedded) throws RemoteException {
                                Log.i("AboutApp", "codeSize: " + pStats.codeSize);
                                Log.i("AboutApp", "codeSize: " + pStats.cacheSize);
                                Log.i("AboutApp", "codeSize: " + pStats.dataSize);
                                // Code size is shown alone, while data and cache are added into
                                // one figure, e.g. 40 MB data plus 5 MB cache shows 45 MB.
                                String codeSize = AppUtils
                                        .formatFileSize(pStats.codeSize / 1L);
                                String cacheSize = AppUtils
                                        .formatFileSize(pStats.dataSize / 1L + pStats.cacheSize / 1L);
                                // The stats arrive on a binder thread, so the views are set on
                                // the main thread.
                                binding.getRoot().post(() -> {
                                    binding.appCodeSize.setText(codeSize);
                                    binding.appDataSize.setText(cacheSize);
                                });
                            }
                        });

            } else {
                // Older API levels use the two-argument form, which has no user id.
                getPackageSizeInfo = packageManager.getClass().getDeclaredMethod(
                        "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                getPackageSizeInfo.invoke(packageManager, packageName,
                        new IPackageStatsObserver.Stub() {
                            @Override
                            public void onGetStatsCompleted(PackageStats pStats,
                                                            boolean succedded) throws RemoteException {
                                Log.i("AboutApp", "codeSize: " + pStats.codeSize);
                                String code = AppUtils.formatFileSize(pStats.codeSize / 1L);
                                String cache = AppUtils.formatFileSize(
                                        pStats.dataSize / 1L + pStats.cacheSize / 1L);
                            }
                        });
            }
        } catch (Exception e) {
            // Any reflection failure, whether a missing method or an error thrown during invoke,
            // lands here and is only logged, so the size views keep whatever the layout gave them.
            Log.e("AboutApp", "NoSuchMethodException");
            e.printStackTrace();
        }
    }
}
