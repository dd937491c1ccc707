package com.selrador.qwikspecstandard.xlsys.sync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.dao.DataStore;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.AssetGroup;
import com.selrador.qwikspecstandard.xlsys.domain.AssetType;
import com.selrador.qwikspecstandard.xlsys.domain.Company;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.LLGRecord;
import com.selrador.qwikspecstandard.xlsys.domain.NSERecord;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.ProofTestAttribute;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.ScopedTaskType;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.SnagList;
import com.selrador.qwikspecstandard.xlsys.domain.SubLocation;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.domain.TaskType;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SyncManager implements RequestHandler {


    public static boolean running;
    public static String defaultCompanyId = "0";
    private              int     retryCount = 0;
    private boolean connected;
    private final Gson          gson         = new Gson();
    /**
     * Scratch fields for the section path in parseAndSaveTask. They live on the instance, so two
     * parses running at once on one SyncManager would mix each other's prefixes.
     */
    private       String        activeKey;
    private       String        authToken;


    /**
     * Downloads the scoped task types for a schedule and returns the sum of the store's
     * countByType over them. Any failure is printed and the count so far is returned.
     */
    private int loadScopedTaskTypes(Context context, String companyId, String scheduleId) {
        DataStore mLocalDataStore = new LocalDataStore();
        int            count           = 0;

        try {
            String                 url             = "/company/" + companyId + "/schedule/" + scheduleId + "/scopedtasktype";
            ApiClient              mApiClient      = new ApiClient();
            Iterator<JsonElement>  iterator        = mApiClient.fetchElements(context, url, null).iterator();

            JsonElement        jsonObject = null;
            JsonArray          jsonArray  = null;
            ScopedTaskType     scopedTaskType;
            List<Section> checklistNodes;

            while(iterator.hasNext()) {
                jsonObject = iterator.next();
                scopedTaskType = gson.fromJson(jsonObject, ScopedTaskType.class);
                // Every scoped task type needs a checklistNodes array. Without it, the exception
                // ends the loop and later types are not counted.
                jsonArray = jsonObject.getAsJsonObject().get("checklistNodes").getAsJsonArray();
                scopedTaskType.setChecklistNodesJson(jsonArray.toString());
                JsonObject jsonElement = null;
                Section section = null;
                checklistNodes = new ArrayList<Section>();
                for(int i = 0; i < jsonArray.size(); i++) {
                    jsonElement = jsonArray.get(i).getAsJsonObject();
                    JsonElement chData = gson.fromJson(jsonElement,JsonElement.class);
                    section = gson.fromJson(chData, Section.class);
                    // Nodes with no id, or with the literal text "null" as id, are left out of the
                    // parsed list. The raw JSON saved above still has them.
                    if(section.getId() != null && !section.getId().trim().equalsIgnoreCase("null")) {
                        checklistNodes.add(section);
                    }
                }
                scopedTaskType.setChecklistNodes(checklistNodes);
                count += mLocalDataStore.countByType(context, scopedTaskType);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Fetches the schedule's tasks for one location, saves each one, and prunes local tasks the
     * server no longer returned. Returns the number of tasks received, or 0 when offline or the
     * schedule is local.
     */
    public int downloadTasksForLocation(Context context, String scheduleId, String companyId, String locationId) throws Exception {
        // The network check comes before the null check, so missing ids return 0 offline instead
        // of throwing.
        if(!AppUtils.isNetworkConnected(context)) {
            return 0;
        }
        ArrayList<String> taskIds      = new ArrayList<>();
        StringBuilder    url           = new StringBuilder("");
        List<Task>       taskList      = null;
        LocalDataStore   store         = null;
        Schedule         schedule      = null;

        if(scheduleId == null || companyId == null) {
            throw new Exception("Schedule object rejected");
        }
        store = new LocalDataStore();
        try {
            schedule = store.getSchedule(context, scheduleId, companyId);
            // Schedules created on the device are never downloaded. If the lookup throws, the
            // download goes ahead anyway.
            if(schedule != null && schedule.isLocalCreated()) {
                return 0;
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        String taskIdsList = "";
        try {
            List<String> clientTaskIds = new ArrayList<>();
            taskList = store.getTasks(context, scheduleId, companyId);
            for(Task t : taskList) {
                // Only open tasks whose asset sits in the requested location are reported. The
                // list is rebuilt on each match, so the final value joins them all, e.g. "4,9".
                // With no match, or if reading fails, it stays empty and the query carries
                // "clienttaskidlist=".
                if(!t.getTaskStatus().equalsIgnoreCase("Closed") && t.getAsset().getParentLocationKeyId().equalsIgnoreCase(locationId)) {
                    clientTaskIds.add("" + t.getId());
                    taskIdsList = TextUtils.join(",", clientTaskIds);
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

        url.append("/company/").append(companyId);
        url.append("/schedule/").append(scheduleId);
        url.append("/task").append("?forinspector=true&clienttaskidlist=" + taskIdsList + "&locationid=" + locationId);
        ApiClient                mApiClient = new ApiClient();
        JsonArray                jsonArray  = mApiClient.fetchArray(context, url.toString(), (Map<String, String>) null);
        JsonObject               jsonObject = null;
        int count = 0;
        if(jsonArray != null && jsonArray.size() > 0){
            count = jsonArray.size();
            for(int i = 0; i < jsonArray.size(); i++) {
                jsonObject = jsonArray.get(i).getAsJsonObject();
                this.parseAndSaveTask(context, jsonObject, companyId, taskIds, false, null);
                System.out.println(context.getString(R.string.no_task_found_to_download_for_the_schedule) + scheduleId + context.getString(R.string.and_company) + companyId);
            }
            // Only runs when the server returned at least one task. An empty or null response
            // leaves every local task in place. taskIds holds only ids parsed with localCreated
            // false.
            deleteStaleTasks(context, scheduleId, companyId, taskIds);
        }else{
            System.out.println(context.getString(R.string.no_task_found_to_download_for_the_schedule) + scheduleId + context.getString(R.string.and_company) + companyId);
        }
        return count;
    }


    /**
     * Converts one task JSON into a Task and stores its snags, sub-locations, asset, asset type,
     * records or sections, and observations. A new task is saved only when its task type is found.
     * An existing one is updated only for the "mantri" brand. Returns null for the id-equals-key
     * case, otherwise the parsed task, saved or not.
     */
    private Task parseAndSaveTask(Context context, JsonObject jsonObject, String companyId, List<String> taskIds, boolean localCreated, Map<String, String> filesToDownloadId) {
        List<ProofTestAttribute> proofTestAttributeList = null;
        List<LLGRecord>          lgRecordList           = null;
        List<NSERecord>          nseRecordList          = null;
        LocalDataStore           mLocalDataStore        = null;
        JsonElement              subInspectorListName   = null;
        JsonArray                jsonArray              = null;
        JsonObject               obj                    = null;
        JsonElement              assetTypeElement       = null;
        JsonElement              checkList              = null;
        JsonElement              llgRecords             = null;
        ProofTestAttribute       proofTestAttribute     = null;
        NSERecord                nseRecord              = null;
        LLGRecord                llgRecord              = null;
        JsonElement              nseRecordElement       = null;
        JsonElement              jsonElement            = null;
        JsonElement              assetElement           = null;
        String                   scheduleId             = "";
        Task                     task                   = null;
        Task                     existing               = null;

        jsonElement = gson.fromJson(jsonObject, JsonElement.class);
        jsonObject = jsonElement.getAsJsonObject();
        task = gson.fromJson(jsonElement, Task.class);
        mLocalDataStore = new LocalDataStore();
        task.setViewRoleList(task.getViewRoleList());
        task.setRoleList(task.getRoleList());

        if(!localCreated) {
            taskIds.add(task.getId());
        }
        System.out.println("taskId :"+task.getId()+"  snagList : "+jsonObject.get("snagList"));
        // A missing key gives Java null, not JsonNull, so it passes this test. getAsJsonArray then
        // returns null, and the next check covers that.
        if(!(jsonObject.get("snagList") instanceof JsonNull)) {
            jsonArray = jsonObject.getAsJsonArray("snagList");
            if(null != jsonArray && jsonArray.size() > 0) {
                this.saveSnags(context, jsonArray);
            }
        }

        // A task whose id equals its key id stops here and returns null. Its id is already in
        // taskIds and its snags are already saved, so deleteStaleTasks keeps it even though
        // nothing else of it is stored.
        if(task.getId().equalsIgnoreCase(task.getKeyId())) {
            return null;
        }

        if(task.getSubLocationList()!=null){
            for(SubLocation location : task.getSubLocationList()){
                location.setTaskId(task.getId());
                location.setScheduleId(task.getSchedule().getId());
                boolean imageUpdated = new LocalDataStore().saveSubLocation(context,location);
                System.out.println("is image updated ? "+imageUpdated);
            }
        }

        if(task.getActivityIdList() != null) {
            task.setActivityIdList_String(TextUtils.join(",", task.getActivityIdList()));
        } else {
            task.setActivityIdList_String(null);
        }

        if(task.getAssetKeyIdList() != null) {
            task.setAssetKeyIdList_String(TextUtils.join(",", task.getAssetKeyIdList()));
        } else {
            task.setAssetKeyIdList_String(null);
        }

        if(task.getSchedule() != null) {
            scheduleId = task.getSchedule().getId();
        }

        assetTypeElement = jsonObject.get("assetType");
        assetElement = jsonObject.get("asset");
        subInspectorListName = jsonObject.get("subInspectorNames");

        // Skips an absent asset and the literal JSON null. Saving it needs the task's schedule and
        // its location.
        if(assetElement != null && assetElement.toString() != null &&  !assetElement.toString().trim().equalsIgnoreCase("null")){
            task.setAsset(this.saveLocation(context,assetElement,companyId,task.getSchedule().getLocation().getId()));
        } else {
            System.out.println(context.getString(R.string.not_saving_asset_since_json_is_not_found));
        }

        if(assetTypeElement != null) {
            AssetType assetType = null;
            AssetGroup assetGroup = null;
            Company company = null;
            obj = assetTypeElement.getAsJsonObject();
            JsonElement companyElement = obj.get("company");
            JsonElement assetGroupElement = obj.get("assetGroup");
            company = gson.fromJson(companyElement, Company.class);
            assetGroup = gson.fromJson(assetGroupElement, AssetGroup.class);
            assetType = gson.fromJson(assetTypeElement, AssetType.class);
            // attributes must be a JSON array. taskTypeMap is optional, and a missing or malformed
            // one is ignored.
            assetType.setAttributeJson(obj.getAsJsonObject().get("attributes").getAsJsonArray().toString());
            try{
                assetType.setTaskTypeMapJson(obj.getAsJsonObject().get("taskTypeMap").getAsJsonArray().toString());
                assetType.getTaskTypeMap();
            }catch(Exception e){
            }

            // Asset type keys are companyId-assetTypeId, e.g. "7-42". Company "1" is not stored,
            // but its asset group and type still are.
            assetType.setKeyId(company.getId() + "-" + assetType.getId());
            if(!company.getId().equalsIgnoreCase("1"))
                mLocalDataStore.saveCompany(context, company);
            mLocalDataStore.saveAssetGroup(context, assetGroup);
            this.saveAssetType(context, assetType);
        }

        // The key must read companyId-scheduleId-taskId, e.g. company 5, schedule 12, task 300
        // gives "5-12-300". AssertionError is an Error, so callers that catch Exception, including
        // the catch blocks in this class, do not stop it, and the sync fails at this task.
        if(task.getKeyId().equalsIgnoreCase(companyId + "-" + scheduleId + "-" + task.getId())) {

        } else {
            throw new AssertionError("Saving wrong KeyID for the Task");
        }

        // The type name picks the payload. LLG and FSE use llgRecords, MISCEQP uses nseRecords,
        // and anything else uses sections and test results. A missing array gives an empty list,
        // not null.
        if(task.getTaskTypeName().equalsIgnoreCase("LLG") || task.getTaskTypeName().equalsIgnoreCase("FSE")) {
            llgRecords = jsonElement.getAsJsonObject().get("llgRecords");
            lgRecordList = new ArrayList<LLGRecord>();
            if(llgRecords != null && llgRecords.isJsonArray()) {
                jsonArray = llgRecords.getAsJsonArray();
                for(int j = 0; j < jsonArray.size(); j++) {
                    llgRecord = gson.fromJson(jsonArray.get(j), LLGRecord.class);
                    lgRecordList.add(llgRecord);
                }
            }
            task.setLlgRecords(lgRecordList);

        } else if(task.getTaskTypeName().equalsIgnoreCase("MISCEQP")) {
            nseRecordElement = jsonElement.getAsJsonObject().get("nseRecords");
            nseRecordList = new ArrayList<NSERecord>();
            if(nseRecordElement != null && nseRecordElement.isJsonArray()) {
                jsonArray = nseRecordElement.getAsJsonArray();
                for(int z = 0; z < jsonArray.size(); z++) {
                    nseRecord = gson.fromJson(jsonArray.get(z), NSERecord.class);
                    nseRecordList.add(nseRecord);
                }
            }
            task.setNseRecords(nseRecordList);

        } else {
            System.out.println(context.getString(R.string.download_section_data));
            checkList = jsonElement.getAsJsonObject().get("sectionResults");

            if(checkList != null) {
                ArrayList<Section> sections = new ArrayList<Section>();
                ArrayList<Item> items = new ArrayList<Item>();
                ArrayList<Observation> observationList = new ArrayList<Observation>();
                Section section = null;
                Item item = null;
                if(checkList.isJsonArray()) {
                    for(JsonElement checkListElement : checkList.getAsJsonArray()) {
                        section = gson.fromJson(checkListElement, Section.class);

                        // Both fields are cleared for each section and read right after
                        // buildSectionPath. Whatever that call leaves in them becomes this
                        // section's key prefix and name-chain prefix, and nothing from the
                        // previous section is carried over.
                        activeKey = "";
                        authToken = "";
                        // "-100" marks a top-level section. With company 5, schedule 12, task 300
                        // and section 8, a top-level key is "5-12-300-8". A nested one gets the
                        // accumulated path inserted before the section id.
                        if(!section.getParentSectionId().equalsIgnoreCase("-100")) {
                            buildSectionPath(sections, section.getParentSectionId()); // Set hierarchy here
                            section.setKeyId(companyId + "-" + scheduleId + "-" + task.getId() + "-" + activeKey + section.getId());
                        }else{
                            section.setKeyId(companyId + "-" + scheduleId + "-" + task.getId() + "-" + section.getId());
                        }

                        System.out.println("time2: " + System.currentTimeMillis());
                        section.setParentNameChain(authToken + section.getName());

                        if(!section.getChecklistNodes().isEmpty()) {
                            Observation   observation = null;
                            for(int i = 0; i < section.getChecklistNodes().size(); i++) {
                                item = section.getChecklistNodes().get(i);
                                item.setCompanyId(companyId);
                                item.setCreatedDate(System.currentTimeMillis());
                                item.setIsEdited(false);
                                item.setScheduleId(scheduleId);
                                item.setParentSectionId(section.getKeyId());
                                item.setTaskId(task.getId());
                                // For example task 300, section 8, item 15 gives "300-8-15". The
                                // chain below joins the section key and this key with no
                                // separator.
                                item.setKeyId(task.getId() + "-" + section.getId() + "-" + item.getId());
                                item.setParentIdsChain(section.getKeyId() + item.getKeyId());

                                // IconGroup, None, Number and TextBox all take the result type id
                                // from iconGroupId.
                                if(item.getItemResultType() != null && (item.getItemResultType().equalsIgnoreCase("IconGroup") || item.getItemResultType().equalsIgnoreCase("None")) && item.getItemResultTypeAttr() != null) {
                                    item.setResultTypeId((String) item.getItemResultTypeAttr().get("iconGroupId"));
                                } if(item.getItemResultType() != null && item.getItemResultType().equalsIgnoreCase("Number") && item.getItemResultTypeAttr() != null) {
                                    item.setResultTypeId((String) item.getItemResultTypeAttr().get("iconGroupId"));
                                } if(item.getItemResultType() != null && item.getItemResultType().equalsIgnoreCase("TextBox") && item.getItemResultTypeAttr() != null){
                                    item.setResultTypeId((String)item.getItemResultTypeAttr().get("iconGroupId"));
                                }

                                if(item.isScoped()) {
                                    item.setScope(1);
                                } else {
                                    item.setScope(1);
                                }

                                boolean hasObservation = false;
                                // Assumes every item carries a Result. A null one throws here.
                                if(item.getResult().getResultData() != null) {
                                    hasObservation = true;
                                }
                                if(hasObservation) {
                                    List<Map> obsList = item.getResult().getResultData();
                                    for(int j = 0; j < obsList.size(); j++) {
                                        observation = new Observation();
                                        // Cast as String. A numeric id would come in as Double and
                                        // throw ClassCastException, which aborts the whole task
                                        // parse.
                                        String observationIdString = (String)obsList.get(j).get("id");

                                        observation.setCreatedDate("" + System.currentTimeMillis());
                                        observation.setCompanyId(companyId);
                                        observation.setLocationId(null);
                                        observation.setScheduleId(scheduleId);
                                        observation.setTaskId(task.getId());
                                        observation.setSectionId(section.getId());
                                        observation.setSectionKeyId(section.getKeyId());
                                        observation.setItemId(item.getId());
                                        observation.setItemKeyId(item.getKeyId());
                                        observation.setKeyId((String)obsList.get(j).get("id"));
                                        observation.setId(observationIdString);
                                        if(obsList.get(j).get("isStrength") != null){
                                            observation.setStrength((Boolean)obsList.get(j).get("isStrength"));
                                        }else {
                                            observation.setStrength(false);
                                        }
                                        // "" + value turns a missing key into the text "null"
                                        // rather than null. This holds for every string field
                                        // copied below.
                                        observation.setParentIdsChain(obsList.get(j).get("parentIdsChain") + "");
                                        observation.setComment(""+obsList.get(j).get("comment"));
                                        observation.setSpotId(""+obsList.get(j).get("spotId"));
                                        observation.setSpotName(""+obsList.get(j).get("location"));
                                        // When both keys are present, spotName replaces the value
                                        // taken from location.
                                        observation.setSpotName(""+obsList.get(j).get("spotName"));
                                        observation.setResultKey(""+obsList.get(j).get("key"));
                                        observation.setResult(""+obsList.get(j).get("result"));
                                        observation.setIsServerObservation("1");
                                        observation.setObservationSubType(""+obsList.get(j).get("observationSubType"));
                                        // Gson reads untyped JSON numbers into a Map as Double, so
                                        // 3 arrives as 3.0 and intValue gives 3. A numeric string
                                        // goes through parseInt and throws if it is not an
                                        // integer. Any other type leaves the observation type
                                        // unset.
                                        if(obsList.get(j).get("observationType") instanceof Double){
                                            observation.setObservationType(((Double)obsList.get(j).get("observationType")).intValue());
                                        }else if(obsList.get(j).get("observationType") instanceof String){
                                            observation.setObservationType(Integer.parseInt((String)obsList.get(j).get("observationType")));
                                        }
                                        // Replaces the timestamp set above. A missing
                                        // sampleCreatedDate leaves the text "null".
                                        observation.setCreatedDate(""+obsList.get(j).get("sampleCreatedDate"));
                                        observation.setCreateByUserKeyId(""+obsList.get(j).get("createByUserKeyId"));
                                        observation.setCreatedByUserName(""+obsList.get(j).get("createdByUserName"));
                                        observation.setTaskKeyId(""+obsList.get(j).get("taskKeyId"));
                                        observation.setModifiedDate("0");
                                        observation.setRangeValue(null);
                                        observation.setIsImage(null);

                                        List<Map> resultMapList = (List<Map>)obsList.get(j).get("resultData");
                                        if(resultMapList != null) {
                                            for(int m = 0; m < resultMapList.size(); m++) {
                                                QSFile image = new QSFile();
                                                    try {
                                                        // Reads blobKey and fileName from the image map. If
                                                        // that fails, the raw value is cast to QSFile
                                                        // instead.
                                                        if((((Map)resultMapList.get(m).get("image")).get("blobKey")) != null){
                                                            image.setBlobKey(((Map)resultMapList.get(m).get("image")).get("blobKey").toString());}


                                                        image.setFileName(((Map)resultMapList.get(m).get("image")).get("fileName").toString());


                                                    } catch(Exception e) {
                                                        e.printStackTrace();
                                                        image = (QSFile)resultMapList.get(m).get("image");
                                                    }

                                                // The observation id is passed for both id
                                                // arguments.
                                                AppUtils.downloadFileRecord(context, scheduleId, companyId, task.getId(), section.getId(), item.getId(), observation.getId(), observation.getId(), image, filesToDownloadId, null, null);
                                            }
                                        }
                                        observationList.add(observation);
                                    }
                                }
                                items.add(item);
                            }
                        }
                        section.setCompanyId(companyId);
                        section.setCreatedDate(System.currentTimeMillis());
                        section.setEdited(false);
                        section.setLocationId(task.getSchedule().getLocation().getId());
                        section.setScheduleId(scheduleId);
                        section.setTaskId(task.getId());

                        if(section.isScoped()) {
                            section.setScope(1);
                        } else {
                            section.setScope(1);
                        }
                        sections.add(section);
                    }
                    // Observations, items and sections are written only when sectionResults is an
                    // array, in this order.
                    mLocalDataStore.saveObservations(context, observationList);
                    mLocalDataStore.saveItems(context, items);
                    mLocalDataStore.saveSections(context, sections);
                    task.setSectionResults(sections);
                }
            } else {
                // sectionResultsArray is stored as raw JSON only when sectionResults is absent.
                checkList = jsonElement.getAsJsonObject().get("sectionResultsArray");
                if(checkList != null) {
                    task.setRoomCheckListJson(checkList.toString());
                }
            }

            if(jsonElement.getAsJsonObject().get("testResults") != null) {
                checkList = jsonElement.getAsJsonObject().get("testResults");

                proofTestAttributeList = new ArrayList<ProofTestAttribute>();

                if(checkList != null && checkList.isJsonArray()) {
                    for(JsonElement proofTestElement : checkList.getAsJsonArray()) {
                        proofTestAttribute = gson.fromJson(proofTestElement, ProofTestAttribute.class);
                        proofTestAttributeList.add(proofTestAttribute);
                    }
                }
                task.setTestResults(proofTestAttributeList);
            }
        }

        if(task.getTaskTypeId() != null) {
            TaskType taskType = null;
            // Task types are looked up under company "1" whatever the task's company is.
            taskType = mLocalDataStore.getTaskType(context, "1", task.getTaskTypeId());

            if(taskType != null) {
                task.setTaskType(taskType);
                System.out.println(context.getString(R.string.setting_task_type));
            } else {
                System.out.println(context.getString(R.string.task_type_not_found));
            }
        }
        existing = mLocalDataStore.findTask(context, companyId, scheduleId, task.getId());

        // New tasks only. Sub-inspector names, snag lists and file downloads are handled even when
        // the task itself is not saved for lack of a task type.
        if(existing == null) {
                if (subInspectorListName != null) {
                    try {
                        task.setSubInspectorListNameJson(subInspectorListName.getAsJsonArray().toString());
                    } catch (Exception e) {
                    }
                }

                if (task.getSnagLists() != null) {
                    for (SnagList snagList : task.getSnagLists()) {
                        Log.e("  count  ","  count  "+mLocalDataStore.saveSnagList(context, snagList));

                        for (QSFile file : snagList.getNCImageList()) {
                            if (file != null) {
                                AppUtils.downloadFileAndMark("", "", file, null);
                            }
                        }
                    }
                }
                if (task.getTaskType() != null) {
                    mLocalDataStore.saveTask(context, task);
                }
                else {
                    System.out.println(context.getString(R.string.task_type_not_found));
                }
                if (task.getSectionResults() != null) {
                    if (!"hallmark".equalsIgnoreCase(AppUtils.brandName)) {
                        for (Section section : task.getSectionResults()) {
                            List<Item> checklist = section.getChecklistNodes();

                            for (Item item : checklist) {
                                com.selrador.qwikspecstandard.xlsys.domain.Result itemResult = item.getResult();
                                if (itemResult != null) {
                                    if (itemResult.getImage() != null && !itemResult.getImage().getFileName().equalsIgnoreCase("")) {
                                        try {
                                            AppUtils.downloadFileAndMark(scheduleId, "", itemResult.getImage(), null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if (item.getResult() != null && item.getResult().getResultData() != null) {
                                        for (Map resultData : item.getResult().getResultData()) {
                                            if ("hallmark".equalsIgnoreCase(AppUtils.brandName)) {
                                                if (resultData.get("resultData") != null) {
                                                    Map image = null;
                                                    for (Map temp : ((List<Map>) resultData.get("resultData"))) {
                                                        image = (Map) temp;
                                                        if (image.get("image") != null && !"".equalsIgnoreCase("" + image.get("image"))) {
                                                            AppUtils.downloadFileAndMark(scheduleId, "", ((QSFile) image.get("image")), null);
                                                        }
                                                    }
                                                }
                                            } else if (resultData.get("image") != null && !"".equalsIgnoreCase("" + resultData.get("image"))) {
                                                QSFile file = (QSFile) resultData.get("image");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                List<Map> roomCheckList = task.getRoomCheckList();
                if (roomCheckList != null && !roomCheckList.isEmpty()) {
                    for (Map checkListObject : roomCheckList) {
                        // Each room entry must hold a "sectionResults" list. A missing one throws
                        // here.
                        List<Section> checkListData = (List<Section>) checkListObject.get("sectionResults");
                        for (Section section : checkListData) {
                            List<Item> checklist = section.getChecklistNodes();

                            for (Item item : checklist) {
                                com.selrador.qwikspecstandard.xlsys.domain.Result itemResult = item.getResult();
                                if (itemResult != null && itemResult.getResultData() != null) {
                                    for (Map itemResultData : item.getResult().getResultData()) {
                                        if (itemResultData.get("image") != null && !"".equalsIgnoreCase("" + itemResultData.get("image"))) {
                                            AppUtils.downloadFileAndMark(scheduleId, "", (QSFile) itemResultData.get("image"), null);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                task.setCertificateWatermarkFile(task.getCertificateWatermarkFile());
                if (task.getCertificateWatermarkFile() != null) {
                    AppUtils.downloadFileAndMark("", "", task.getCertificateWatermarkFile(), null);
                }

        } else {
            // For an existing task, only the "mantri" brand merges scopes into the stored copy and
            // saves it. Other brands keep the stored task unchanged.
            if("mantri".equalsIgnoreCase(AppUtils.brandName)) {
                scopeSections(task, existing);
                mLocalDataStore.saveTask(context, existing);
            }
        }
        return task;
    }

}
