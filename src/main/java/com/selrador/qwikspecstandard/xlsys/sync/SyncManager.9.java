package com.selrador.qwikspecstandard.xlsys.sync;

import android.content.Context;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Capability;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.PaginatedDownloadEntityStatus;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Stage;
import com.selrador.qwikspecstandard.xlsys.domain.State;
import com.selrador.qwikspecstandard.xlsys.domain.StateMachine;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.UUID;

// Downloads stages, RFIs, documents, state machines and related data from the server
// into the local store, page by page, and reports pending counts.
public class SyncManager implements RequestHandler {

    private final Gson gson = new Gson();

    // Holds the last server time received; used as the RFI history start time.
    public static String defaultCompanyId = "0";

    private String activeKey;
    private boolean connected;
    private ResponseListener listener;
    public static boolean running;

    public boolean syncStages(Context ctx) throws Exception {
        LocalDataStore dataStore = new LocalDataStore();

        PaginatedDownloadEntityStatus downloadStatus = new PaginatedDownloadEntityStatus();

        boolean isSaved = false;
        List<PaginatedDownloadEntityStatus> downloadStatuses = dataStore.findDownloadStatusesByUrl(ctx, "/stage");
        if(downloadStatuses != null && !downloadStatuses.isEmpty()) {
            isSaved = loadStagePage(ctx, downloadStatuses);
        } else {
            isSaved = loadFirstStagePage(ctx, downloadStatus);
        }

        // Keep fetching while the stored status shows more rows than downloaded so far
        downloadStatuses = dataStore.findDownloadStatusesByUrl(ctx, "/stage");
        // With total 450, limit 200 and offset 200, 450 > 400, so another page is fetched. A
        // status whose total is not numeric makes parseInt throw out of this method.
        while(downloadStatuses != null && !downloadStatuses.isEmpty() &&
                Integer.parseInt(downloadStatuses.get(0).getTotal()) > Integer.parseInt(downloadStatuses.get(0).getLimit()) + Integer.parseInt(downloadStatuses.get(0).getOffset()))
        {
            if(loadStagePage(ctx, downloadStatuses)){
                downloadStatuses = dataStore.findDownloadStatusesByUrl(ctx, "/stage");
            } else {
                isSaved = false;
                break;
            }
        }

        // The result is that of the first page unless a later page fails, which forces it to
        // false.
        return isSaved;
    }

    private boolean loadStagePage(Context ctx, List<PaginatedDownloadEntityStatus> downloadStatuses) throws Exception{
        boolean isSaved;
        if(downloadStatuses != null && !downloadStatuses.isEmpty()){
            String offset = downloadStatuses.get(0).getOffset();
            String limit = downloadStatuses.get(0).getLimit();
            String startTime = downloadStatuses.get(0).getStartTime();
            if(startTime == null)
                startTime = "0";

            if(limit.equalsIgnoreCase("null"))
                limit = "0";

            // Next offset is the stored offset plus the stored limit: offset 200 and limit 200
            // request offset 400. A limit stored as "null" counts as 0, so the same offset is
            // fetched again.
            offset = "" + (Integer.parseInt(offset) + Integer.parseInt(limit));

            // The request always asks for 200 rows. The limit kept in the status comes from the
            // server's reply, not from this value.
            JsonObject jsonObject = ApiClient.fetchJson(ctx, "/stage?limit=200&offset=" + offset + "&starttime=" + startTime, null);

            isSaved = processStagePage(ctx, jsonObject, downloadStatuses.get(0));
        } else {
            isSaved = false;
        }
        return isSaved;
    }

    private boolean loadFirstStagePage(Context ctx, PaginatedDownloadEntityStatus downloadStatus) throws Exception{
        JsonObject jsonObject = ApiClient.fetchJson(ctx, "/stage?limit=200&offset=0&starttime=0", null);
        return processStagePage(ctx, jsonObject, downloadStatus);
    }

    private boolean processStagePage(Context ctx, JsonObject jsonObject, PaginatedDownloadEntityStatus downloadStatus){
        try {
            JsonObject obj;
            if(jsonObject != null && jsonObject.get("response") != null) {
                obj = jsonObject.get("response").getAsJsonObject();

                long longTimeStamp = System.currentTimeMillis();
                // A new status gets a millisecond-timestamp id. An existing status keeps its id,
                // so the saves below overwrite the same record.
                if(downloadStatus.getId() == null){
                    downloadStatus.setId(longTimeStamp + "");
                }

                // JsonElement plus "" gives its JSON text, and a missing field gives the string
                // "null". That is why "null" is checked and replaced by "0" before any parseInt. A
                // quoted value makes parseInt throw, and the catch turns that into false.
                downloadStatus.setOffset(obj.get("offset") + "");
                if(downloadStatus.getOffset().equalsIgnoreCase("null"))
                    downloadStatus.setOffset("0");

                // The server time is captured only on the page at offset 0. The last-page reset
                // later copies it into the start time.
                if(Integer.parseInt(downloadStatus.getOffset()) == 0)
                    downloadStatus.setFirstOcuurenceTime(obj.get("servertime") + "");
                downloadStatus.setLimit(obj.get("limit") + "");
                downloadStatus.setTotal(obj.get("totalRows") + "");
                downloadStatus.setUrl("/stage");
                downloadStatus.setUrlType("/stage");

                if (obj.get("data") != null && obj.get("data").isJsonArray()) {
                    JsonArray dataObjectsArray = obj.get("data").getAsJsonArray();
                    Type type = new TypeToken<List<Stage>>() {
                    }.getType();
                    List<Stage> items = gson.fromJson(dataObjectsArray.toString(), type);
                    boolean isSaved = new LocalDataStore().saveStages(ctx, items);
                    if(!isSaved){
                        return false;
                    }
                    if(downloadStatus.getTotal().equalsIgnoreCase("null"))
                        downloadStatus.setTotal("0");

                    if(downloadStatus.getLimit().equalsIgnoreCase("null"))
                        downloadStatus.setLimit("0");

                    if(downloadStatus.getOffset().equalsIgnoreCase("null"))
                        downloadStatus.setOffset("0");

                    // This saves the page position first. If this is the last page, the reset
                    // below saves the status a second time.
                    new LocalDataStore().saveDownloadStatus(ctx, downloadStatus);
                    // Last page reached: reset paging and continue from the first page's server time next time
                    if(Integer.parseInt(downloadStatus.getTotal()) <= Integer.parseInt(downloadStatus.getLimit()) + Integer.parseInt(downloadStatus.getOffset()))
                    {
                        downloadStatus.setOffset("0");
                        downloadStatus.setLimit("0");
                        downloadStatus.setTotal("0");
                        downloadStatus.setStartTime(downloadStatus.getFirstOcuurenceTime());
                        new LocalDataStore().saveDownloadStatus(ctx, downloadStatus);
                    }
                } else {
                    // Data that is present but not an array skips this branch and reaches the
                    // final true without saving a status.
                    if(obj.get("data") == null){
                        return false;
                    }
                    if(obj.get("data").isJsonArray() && obj.get("data").getAsJsonArray().size() == 0){
                        return true;
                    }
                }

            } else {
                // A body with no "response" field counts as success with nothing saved. Only a
                // null body fails.
                if(jsonObject != null){
                    return true;
                } else {
                    return false;
                }
            }
        } catch(Exception ex) {
            // Any parse or store error ends up here and becomes false. Callers then stop paging.
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns the count of edited RFI items, not a time.
     */
    public long getLastSyncTime2(Context ctx) {
        LocalDataStore ds = new LocalDataStore();
        return ds.countEditedRfiItems(ctx);
    }

    public boolean downloadFirstPage(Context ctx, PaginatedDownloadEntityStatus downloadStatus, String urlType) throws Exception {
        // Unlike stages, no limit is sent, so the server decides the page size.
        JsonObject jsonObject = ApiClient.fetchJson(ctx, urlType + "?offset=0&starttime=0", null);
        boolean isSaved = saveDocumentPage(ctx, jsonObject, downloadStatus);
        return isSaved;
    }

    public boolean processFirstPage(Context ctx, PaginatedDownloadEntityStatus downloadStatus, String urlType) throws Exception {
        JsonObject jsonObject = ApiClient.fetchJson(ctx, urlType + "?offset=0&starttime=0", null);
        boolean isSaved = saveRfiItemPage(ctx, jsonObject, downloadStatus);
        return isSaved;
    }

    public boolean syncRfiForLocations(Context ctx) throws Exception
    {
        LocalDataStore dataStore = new LocalDataStore();
        // Each location keeps its own paging status, keyed by its own URL. The first failure
        // abandons the remaining locations.
        List<Location> locations = dataStore.getLocationsByStage(ctx, "4");
        if(locations != null && locations.size() > 0)
        {
            for(Location location : locations){
                String urlType = "/company/"+location.getCompany().getId()+"/location/" + location.getId()+"/rfi";

                boolean isSaved = false;
                PaginatedDownloadEntityStatus downloadStatus = new PaginatedDownloadEntityStatus();

                List<PaginatedDownloadEntityStatus> downloadStatuses = dataStore.findDownloadStatusesByUrl(ctx, urlType);
                if (downloadStatuses != null && !downloadStatuses.isEmpty()) {
                    // An existing status resumes from its stored offset instead of starting at
                    // offset 0.
                    isSaved = downloadEndpointPage(ctx, downloadStatuses, urlType);
                    if(!isSaved)
                        return false;
                } else {
                    isSaved = processFirstPage(ctx, downloadStatus, urlType);
                    if(!isSaved)
                        return false;
                }

                downloadStatuses = dataStore.findDownloadStatusesByUrl(ctx, urlType);
                while(downloadStatuses != null && !downloadStatuses.isEmpty() &&
                        Integer.parseInt(downloadStatuses.get(0).getTotal()) > Integer.parseInt(downloadStatuses.get(0).getLimit()) + Integer.parseInt(downloadStatuses.get(0).getOffset()))
                {
                    if(downloadEndpointPage(ctx, downloadStatuses, urlType)) {
                        downloadStatuses = dataStore.findDownloadStatusesByUrl(ctx, urlType);
                    } else {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public boolean syncQwikDocumentsForLocations(Context ctx) throws Exception
    {
        LocalDataStore dataStore = new LocalDataStore();
        List<Location> locations = dataStore.getLocationsByStage(ctx, "4");
        if(locations != null && locations.size() > 0)
        {
            for(Location location : locations){
                // Uses the same paging pattern as the RFI download, with the document page
                // handlers.
                String urlType = "/company/"+location.getCompany().getId()+"/location/" + location.getId()+"/qwikdocument";

                boolean isSaved = false;
                PaginatedDownloadEntityStatus downloadStatus = new PaginatedDownloadEntityStatus();

                List<PaginatedDownloadEntityStatus> downloadStatuses = dataStore.findDownloadStatusesByUrl(ctx, urlType);
                if (downloadStatuses != null && !downloadStatuses.isEmpty()) {
                    isSaved = downloadDocumentPage(ctx, downloadStatuses, urlType);
                    if(!isSaved)
                        return false;
                } else {
                    isSaved = downloadFirstPage(ctx, downloadStatus, urlType);
                    if(!isSaved)
                        return false;
                }

                downloadStatuses = dataStore.findDownloadStatusesByUrl(ctx, urlType);
                while(downloadStatuses != null && !downloadStatuses.isEmpty() &&
                        Integer.parseInt(downloadStatuses.get(0).getTotal()) > Integer.parseInt(downloadStatuses.get(0).getLimit()) + Integer.parseInt(downloadStatuses.get(0).getOffset()))
                {
                    if(downloadDocumentPage(ctx, downloadStatuses, urlType)) {
                        downloadStatuses = dataStore.findDownloadStatusesByUrl(ctx, urlType);
                    } else {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public boolean syncStateMachines(Context ctx) {
        try {
            ApiClient client = new ApiClient();
            JsonObject jsonObject = client.fetchResponse(ctx, "/stateMachine", (Map) null);
            JsonObject obj;
            JsonArray dataObjectsArray = null;
            if(jsonObject != null && jsonObject.get("response") != null)
            {
                if(jsonObject.get("response").isJsonObject())
                {
                    obj = jsonObject.get("response").getAsJsonObject();
                    // The server time is stored before the data is checked, so it changes even
                    // when this sync fails.
                    defaultCompanyId = "" + obj.get("servertime");
                    if(obj.get("data") != null && obj.get("data").isJsonArray())
                    {
                        if( obj.get("data") != null && obj.get("data").isJsonArray())
                        {
                            dataObjectsArray = obj.get("data").getAsJsonArray();
                        }
                    }
                }
                // A response that is not an object leaves the array null, and this method returns
                // false. An empty array returns true without saving anything.
                if (dataObjectsArray != null && dataObjectsArray.size() > 0) {
                    Type type = new TypeToken<List<StateMachine>>(){}.getType();
                    List<StateMachine> items = gson.fromJson(dataObjectsArray, type);
                    if(items != null && items.size() > 0)
                    {
                        for(int i = 0; i < items.size(); i++) {
                            List<State> states = items.get(i).getStates();
                            if(states != null && states.size() > 0)
                            {
                                for(State s : states){
                                    // States are saved before the first-state lookup below, so
                                    // that lookup can find states from this same response.
                                    s.setRoleList(s.getRoleList());
                                }
                                new LocalDataStore().saveStates(ctx, states);
                            }

                            // Grant the flow's capability when the user's role may act on its first state
                            State state = new LocalDataStore().getState(ctx, items.get(i).getFirstStateKeyId());
                            // The user's role is read from preferences and must match an entry in
                            // the state's role list exactly.
                            if(state != null && state.getRoleList() != null && state.getRoleList().contains(AppUtils.getStringPref(ctx, "role"))) {
                                Capability cap = new LocalDataStore().getCapabilityByUser(ctx, AppUtils.getStringPref(ctx, "loggedInUserId"));
                                if(cap == null)
                                    cap = new Capability();
                                // Names are matched ignoring case. Any name other than these two
                                // enables the WIR flag.
                                if(items.get(i).getStateMachineName().equalsIgnoreCase("NCR FLOW"))
                                {
                                    cap.setLoggedInUserId(AppUtils.getStringPref(ctx, "loggedInUserId"));
                                    cap.setNcEnable(true);
                                }
                                else if(items.get(i).getStateMachineName().equalsIgnoreCase("CORP FLOW"))
                                {
                                    cap.setLoggedInUserId(AppUtils.getStringPref(ctx, "loggedInUserId"));
                                    cap.setObsEnable(true);
                                }
                                else
                                {
                                    cap.setLoggedInUserId(AppUtils.getStringPref(ctx, "loggedInUserId"));
                                    cap.setWirEnable(true);
                                }

                                cap.setStateMachineKeyId(items.get(i).getKeyId());
                                cap.setStateKeyId(state.getKeyId());
                            }
                        }

                        // State machines are saved only after every item's states have been saved.
                        new LocalDataStore().saveStateMachines(ctx, items);
                    }
                } else if (dataObjectsArray == null) {
                    return false;
                }

            } else{
                return false;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean syncSchedules(Context ctx) throws Exception {
        LocalDataStore ds = new LocalDataStore();
        List<Schedule> schedules = ds.findSchedulesForUser(ctx);
        // Stops at the first schedule whose task download fails. Later schedules are not
        // attempted.
        for(int i = 0; i < schedules.size(); i++)
        {
            if(!downloadScheduleTasks(ctx, schedules.get(i).getId(),
                    schedules.get(i).getCompany().getId())){
                return false;
            }
        }

        return true;
    }

    public boolean syncLocationSettings(Context ctx) {
        // Each location uses a fresh SyncManager. Only static fields such as the server-time
        // holder are shared with this instance.
        List<Location> locations = new LocalDataStore().getLocationsByStage(ctx, "6");
        if(locations != null && locations.size() > 0)
        {
            for(Location location : locations){
                try {
                    if(!new SyncManager().downloadObservations(ctx,
                            location.getCompany().getId(),
                            location.getId())){
                        return false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }

    public boolean downloadRfiHistory(Context ctx) {
        Log.e("in downloadRfiHistory ", ">>>>>>>>>>");
        boolean isSaved = false;
        // The key "/rfihistory?", including the question mark, must match the key used in
        // saveRfiHistoryCursor or the cursor is never found.
        List<PaginatedDownloadEntityStatus> items = new LocalDataStore().findDownloadStatusesByUrl(ctx, "/rfihistory?");
        // The start time is read once, so every location in this run uses the same start time.
        String utcTime = "0";
        if(items != null && items.size() > 0){
            utcTime = items.get(0).getStartTime();
        }
        List<Location> locations = new LocalDataStore().getLocationsByStage(ctx, "6");
        if(locations != null && locations.size() > 0)
        {
            for(Location location : locations){
                try {
                    isSaved = new SyncManager().downloadRfiHistoryForLocation(ctx,
                            location.getCompany().getId(),
                            location.getKeyId(),
                            location.getId(),
                            utcTime);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }
                if(!isSaved) {
                    return false;
                }
                // The cursor is saved after each successful location. A failure part way through
                // leaves the cursors of earlier locations already advanced.
                saveRfiHistoryCursor(ctx);
            }
        }

        return true;
    }

    private void saveRfiHistoryCursor(Context ctx){
        List<PaginatedDownloadEntityStatus> items = new LocalDataStore().findDownloadStatusesByUrl(ctx, "/rfihistory?");
        if(items != null && items.size() > 0)
        {
            // This stores the last server time held in defaultCompanyId as the start for the next
            // run.
            items.get(0).setStartTime(defaultCompanyId);
            items.get(0).setUrl("/rfihistory?");
            new LocalDataStore().saveDownloadStatus(ctx, items.get(0));
        }
        else
        {
            PaginatedDownloadEntityStatus downloadStatus = new PaginatedDownloadEntityStatus();
            // A random UUID plus the current time gives a new id, so this creates a separate
            // record rather than overwriting one.
            downloadStatus.setId(UUID.randomUUID().toString() + "-" + System.currentTimeMillis());
            downloadStatus.setStartTime(defaultCompanyId);
            downloadStatus.setUrl("/rfihistory?");
            new LocalDataStore().saveDownloadStatus(ctx, downloadStatus);
        }
        // Resetting to "0" means the next location saves "0" unless a newer server time has been
        // stored in between.
        defaultCompanyId = "0";
    }

    public long getPendingStageCount(Context ctx) {
        LocalDataStore obsDs = new LocalDataStore();
        return obsDs.countSubmittedObservationsByType(ctx, 10);
    }

    public long getPendingRecordCount(Context ctx) {
        LocalDataStore obsDs = new LocalDataStore();
        return obsDs.countSubmittedObservationsByType(ctx, 6);
    }
}
