/*
 * Holds the app's per-screen settings as one process-wide object that Gson parses from JSON: the
 * "config" string preference if it is set, otherwise the bundled config asset. load builds the
 * object once and caches it in a static field. reset clears that cache, so the next load parses
 * again and a newly stored config takes effect. Gson creates the object through the private
 * no-argument constructor, so initScreens first fills most fields with empty rule objects and the
 * JSON then overwrites only the keys it contains. Callers reach each screen's rules through the
 * getters, and the screen role classes answer role questions for the current user.
 */
package com.selrador.qwikspecstandard.config;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.sample.SampleEditRoles;
import com.selrador.qwikspecstandard.config.screens.CreateRfiRoles;
import com.selrador.qwikspecstandard.config.screens.ItemListRoles;
import com.selrador.qwikspecstandard.config.screens.NormalTaskConfirmRoles;
import com.selrador.qwikspecstandard.config.screens.UnitScreenRoles;
import com.selrador.qwikspecstandard.config.dialog.DialogRoles;
import com.selrador.qwikspecstandard.camera.CameraPermissions;
import com.selrador.qwikspecstandard.config.sync.SyncSettings;
import com.selrador.qwikspecstandard.config.sync.roles.SyncRoles;
import com.selrador.qwikspecstandard.config.sync.roles.TaskRoles;
import com.selrador.qwikspecstandard.config.ncr.NcrVisibilityRules;
import com.selrador.qwikspecstandard.config.freencr.FreeNcrRules;
import com.selrador.qwikspecstandard.config.freencr.SafetyNcrRules;
import com.selrador.qwikspecstandard.config.ui.UiConfig;
import com.selrador.qwikspecstandard.config.upload.UploadRules;
import com.selrador.qwikspecstandard.config.buttons.ButtonVisibilityRules;
import com.selrador.qwikspecstandard.config.buttons.CloseButtonRules;
import com.selrador.qwikspecstandard.issues2.ContractorPermissions;
import com.selrador.qwikspecstandard.issues2.WirPermissions;
import com.selrador.qwikspecstandard.config.rules.SyncPermissions;
import com.selrador.qwikspecstandard.config.rules.SyncRules;
import com.selrador.qwikspecstandard.tower.TowerConfig;
import com.selrador.qwikspecstandard.ui.permissions.UiPermissions;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

/**
 * Callers do not construct this class; they obtain the shared instance through load.
 */
@SuppressWarnings({"CanBeFinal"})
public class AppConfig {

    // Cached result of load, shared by every caller until reset sets it back to null. Gson skips
    // static fields, so it neither reads nor writes this one.
    private static AppConfig instance;

    // Each field below is filled from the JSON key named in its SerializedName. A plain Gson
    // instance, as used in load, reads these fields whether or not Expose is present.
    @Expose
    @SerializedName("dashboard_screen")
    private SyncSettings dashboardScreen;

    // initScreens does not set this field, so it stays null when the JSON has no project_screen
    // key.
    @Expose
    @SerializedName("project_screen")
    private UiConfig projectScreen;

    @Expose
    @SerializedName("tower_screen")
    private TowerConfig towerScreen;

    @Expose
    @SerializedName("rfi_tab")
    private WirPermissions rfiTab;

    @Expose
    @SerializedName("wir_active_screen")
    private ContractorPermissions wirActiveScreen;

    @Expose
    @SerializedName("task_signoff_screen")
    private UiPermissions taskSignoffScreen;

    @Expose
    @SerializedName("ncr_list_screen")
    private FreeNcrRules ncrListScreen;

    @Expose
    @SerializedName("create_ncr_screen")
    private SafetyNcrRules createNcrScreen;

    @Expose
    @SerializedName("sample_edit_screen")
    private SampleEditRoles sampleEditScreen;

    @Expose
    @SerializedName("add_rfi_screen")
    private CreateRfiRoles addRfiScreen;

    @Expose
    @SerializedName("normal_task_confirm_screen")
    private NormalTaskConfirmRoles normalTaskConfirmScreen;

    @Expose
    @SerializedName("item_list_screen")
    private ItemListRoles itemListScreen;

    @Expose
    @SerializedName("unit_screen")
    private UnitScreenRoles unitScreen;

    @Expose
    @SerializedName("sync_impl")
    private SyncRules syncImpl;

    @Expose
    @SerializedName("snag_list_screen")
    private CloseButtonRules snagListScreen;

    @Expose
    @SerializedName("snag_update_screen")
    private ButtonVisibilityRules snagUpdateScreen;

    @Expose
    @SerializedName("issues_list_screen")
    private NcrVisibilityRules issuesListScreen;

    @Expose
    @SerializedName("unit_adapter_screen")
    private DialogRoles unitAdapterScreen;

    @Expose
    @SerializedName("floor_fragment_screen")
    private SyncRoles floorFragmentScreen;

    @Expose
    @SerializedName("unit_fragment_screen")
    private TaskRoles unitFragmentScreen;

    @Expose
    @SerializedName("upload_data_background")
    private UploadRules uploadDataBackground;

    // Has no default either, so it is null when add_image is absent from the JSON.
    @Expose
    @SerializedName("add_image")
    private CameraPermissions addImage;

    // Has no default, so it is null when sync is absent from the JSON.
    @Expose
    @SerializedName("sync")
    private SyncPermissions sync;

    // Gson calls this no-argument constructor, so the defaults from initScreens are in place
    // before any JSON values replace them.
    private AppConfig() {
        initScreens();
    }

    // Only drops the cache. The next load reads the preference or asset again and builds a fresh
    // object, which also discards roles that role checks added to empty lists in the old object.
    public static void reset() {
        instance = null;
    }

    // Returns the cached object when there is one; otherwise it parses once and caches the result.
    // If parsing yields null, the cache stays null, null is returned, and the next call parses
    // again.
    public static AppConfig load(Context context) {
        if (instance == null) {
            // A stored preference takes priority over the asset. Only a null preference falls back
            // to the bundled file.
            String configAsString = AppUtils.getStringPref(context, "config");
            if (configAsString == null) {
                String configJsonFromAsset = AppUtils.readConfigAsset(context);
                instance = new Gson().fromJson(configJsonFromAsset, AppConfig.class);
            } else {
                // Unwraps JSON that was stored as an escaped string. First every backslash is
                // removed, then a quote before an opening brace and a quote after a closing brace
                // are dropped. For example, the stored text "{\"unit_screen\":{}}", outer quotes
                // included, becomes {"unit_screen":{}}. Backslashes inside string values are
                // removed as well.
                configAsString = configAsString.replace("\\", "").replace("\"{", "{").replace("}\"", "}");
                instance = new Gson().fromJson(configAsString, AppConfig.class);
            }
        }
        return instance;
    }

    // Gives twenty of the fields a default object, so their getters return non-null when the JSON
    // omits the key. projectScreen, addImage and sync get no default.
    private void initScreens() {
        this.dashboardScreen = new SyncSettings();
        this.towerScreen = new TowerConfig();
        this.wirActiveScreen = new ContractorPermissions();
        this.taskSignoffScreen = new UiPermissions();
        this.ncrListScreen = new FreeNcrRules();
        this.createNcrScreen = new SafetyNcrRules();
        this.sampleEditScreen = new SampleEditRoles();
        this.addRfiScreen = new CreateRfiRoles();
        this.normalTaskConfirmScreen = new NormalTaskConfirmRoles();
        this.itemListScreen = new ItemListRoles();
        this.unitScreen = new UnitScreenRoles();
        this.syncImpl = new SyncRules();
        this.snagListScreen = new CloseButtonRules();
        this.snagUpdateScreen = new ButtonVisibilityRules();
        this.issuesListScreen = new NcrVisibilityRules();
        this.unitAdapterScreen = new DialogRoles();
        this.floorFragmentScreen = new SyncRoles();
        this.unitFragmentScreen = new TaskRoles();
        this.uploadDataBackground = new UploadRules();
        this.rfiTab = new WirPermissions();
    }

    // Getters return the field itself, not a copy. Changes made through the returned object,
    // including roles that role checks add, persist in the cached config.
    public UploadRules getUploadDataBackground() {
        return uploadDataBackground;
    }

    public SyncRoles getFloorFragmentScreen() {
        return floorFragmentScreen;
    }

    public TaskRoles getUnitFragmentScreen() {
        return unitFragmentScreen;
    }

    public DialogRoles getUnitAdapterScreen() {
        return unitAdapterScreen;
    }

    public SyncSettings getDashboardScreen() {
        return dashboardScreen;
    }

    public TowerConfig getTowerScreen() {
        return towerScreen;
    }

    public ContractorPermissions getWirActiveScreen() {
        return wirActiveScreen;
    }

    public UiPermissions getTaskSignoffScreen() {
        return taskSignoffScreen;
    }

    public FreeNcrRules getNcrListScreen() {
        return ncrListScreen;
    }

    public CreateRfiRoles getAddRfiScreen() {
        return addRfiScreen;
    }

    public NormalTaskConfirmRoles getNormalTaskConfirmScreen() {
        return normalTaskConfirmScreen;
    }

    public ItemListRoles getItemListScreen() {
        return itemListScreen;
    }

    public UnitScreenRoles getUnitScreen() {
        return unitScreen;
    }

    public SyncRules getSyncImpl() {
        return syncImpl;
    }

    public CloseButtonRules getSnagListScreen() {
        return snagListScreen;
    }

    public ButtonVisibilityRules getSnagUpdateScreen() {
        return snagUpdateScreen;
    }

    public NcrVisibilityRules getIssuesListScreen() {
        return issuesListScreen;
    }

    public WirPermissions getRfiTab() {
        return rfiTab;
    }

    public SafetyNcrRules getCreateNcrScreen() {
        return createNcrScreen;
    }

    public SampleEditRoles getSampleEditScreen() {
        return sampleEditScreen;
    }

    // Can return null when the JSON lacks add_image. The same holds for getProjectScreen and
    // getSync.
    public CameraPermissions getAddImage() {
        return addImage;
    }

    public UiConfig getProjectScreen() {
        return projectScreen;
    }

    public SyncPermissions getSync() {
        return sync;
    }
}
