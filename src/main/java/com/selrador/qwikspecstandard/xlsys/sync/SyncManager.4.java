package com.selrador.qwikspecstandard.xlsys.sync;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.services.DownloadImageIntentService;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Company;
import com.selrador.qwikspecstandard.xlsys.domain.Document;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.PaginatedDownloadEntityStatus;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pulls server records into the local store page by page. Progress for each endpoint is kept in a
 * PaginatedDownloadEntityStatus row (offset, limit, total and start time), so an interrupted sync
 * resumes from the last saved page.
 */
public class SyncManager implements RequestHandler {


    public static String defaultCompanyId="0";
    public static boolean running=false;
    private final Gson gson = new Gson(); //parses the JSON received from the server

    private boolean connected;
    private String activeKey;
    private String pageSize="10";
    private List<JsonObject> pendingObjects=new ArrayList<>();





    /**
     * Records the paging state from an asset response envelope and saves it. Only the status is
     * written here, no asset items. Fields are copied as the JSON text of each value, so offset,
     * limit and totalRows must be JSON numbers. A quoted "10" is stored with its quotes, and a
     * missing field becomes the text "null"; either one makes the later Integer.parseInt throw.
     */
    private void saveAssetPage(Context context, JsonObject response, PaginatedDownloadEntityStatus pendingDownloadStatus,String companyId) throws Exception {

        if (response!=null && response.get("response")!=null && response.get("response").isJsonObject()) {
            JsonObject jObject = response.get("response").getAsJsonObject();
            long time = System.currentTimeMillis();
            //  updating the status
            if (pendingDownloadStatus.getId() == null) {
                // The id is set only once, so every page of one pass reuses the id of the first
                // page.
                String timestamp = "" + time;
                pendingDownloadStatus.setId(timestamp);
            }
            pendingDownloadStatus.setOffset("" + jObject.get("offset"));

            // isEmpty does not catch the text "null" that a missing offset produces.
            if(!TextUtils.isEmpty(pendingDownloadStatus.getOffset())){
                int pos=Integer.parseInt(pendingDownloadStatus.getOffset());
                if(pos==0){
                    // The server time is captured only on the offset 0 page, which makes it the
                    // moment this pass started. It later becomes the starttime of the next pass,
                    // so changes made while the later pages were loading are fetched again next
                    // time.
                    pendingDownloadStatus.setFirstOcuurenceTime(jObject.get("servertime")+"");
                }
            }
            pendingDownloadStatus.setLimit("" + jObject.get("limit"));
            pendingDownloadStatus.setTotal("" + jObject.get("totalRows"));

            pendingDownloadStatus.setUrl("asset?towerkeyId=");
            pendingDownloadStatus.setUrlType("asset");
            pendingDownloadStatus.setTowerId(companyId);

            LocalDataStore store = new LocalDataStore();
            // The page progress is saved before the completion test, so a crash between the two
            // saves resumes after this page rather than restarting.
            store.saveDownloadStatus(context, pendingDownloadStatus);

            //terminate and clear the status
            if (Integer.parseInt(pendingDownloadStatus.getTotal()) <= (Integer.parseInt(pendingDownloadStatus.getLimit()) + Integer.parseInt(pendingDownloadStatus.getOffset()) )) {
                // Resetting to 0/0/0 makes the download loops stop (0 > 0 is false), and the next
                // pass asks for offset 0 + 0 = 0 again.
                pendingDownloadStatus.setOffset("0");
                pendingDownloadStatus.setLimit("0");
                pendingDownloadStatus.setTotal("0");
                // From now on only records changed since the first page's server time are
                // requested.
                pendingDownloadStatus.setStartTime(pendingDownloadStatus.getFirstOcuurenceTime());
                new LocalDataStore().saveDownloadStatus(context, pendingDownloadStatus);
            }

        }
    }

    /**
     * Fetches either the first asset page or the page after the stored one, then keeps paging
     * until the stored status says everything has arrived. It returns false as soon as any page
     * fails.
     */
    public boolean downloadAssets(Context context) throws Exception {

        LocalDataStore store = new LocalDataStore();
        PaginatedDownloadEntityStatus pendingDownloadStatus = new PaginatedDownloadEntityStatus();

        //when the download exist, and the total is more than the limit, then we have more data to request for.
        List<PaginatedDownloadEntityStatus> previousDownloads = store.findDownloadStatusesByUrl(context, "/company/1/" + "asset");

        if(previousDownloads!=null && ! previousDownloads.isEmpty()){
            boolean status=downloadAssetPage(context, previousDownloads);
            if(!status)return false;
        }else{//no previous downloads
            if (!this.downloadFirstAssetPage(context, pendingDownloadStatus)) {
                //we failed to download well
                return false;
            }
        }


        //reselect the records
        //since we might have download more records
        previousDownloads = store.findDownloadStatusesByUrl(context, "/company/1/" + "asset");



            // Only the first status row for the URL is consulted. The loop ends when the row is
            // reset to 0/0/0 or when the pages are exhausted.
            while(previousDownloads!=null && ! previousDownloads.isEmpty() && (Integer.parseInt(previousDownloads.get(0).getTotal()) > (Integer.parseInt(previousDownloads.get(0).getLimit()) + Integer.parseInt(previousDownloads.get(0).getOffset())))) {
                boolean status=downloadAssetPage(context, previousDownloads);
                if(!status){
                    return false;
                }
                // Each iteration must reload the row, otherwise the same offset would be requested
                // forever.
                previousDownloads = store.findDownloadStatusesByUrl(context, "/company/1/" + "asset");
            }

        return true;
    }


    /**
     * Requests the page that follows the stored one. For example, a stored offset of 20 and limit
     * of 10 ask for offset 30. An empty or null status list returns false without a request.
     */
    private boolean downloadAssetPage(Context context,List<PaginatedDownloadEntityStatus> previousDownloads) throws Exception {
        if(previousDownloads !=null && ! previousDownloads.isEmpty() ){

            String offset = previousDownloads.get(0).getOffset();
            String limit = previousDownloads.get(0).getLimit();

            String modTime = previousDownloads.get(0).getStartTime();
            // A missing start time means no full pass has finished yet; 0 asks for all records.
            modTime=(modTime==null) ? "0" : modTime;

            // Integer.parseInt throws on the text "null" here; unlike the location path, there is
            // no substitution.
            int nextOffset = (Integer.parseInt(offset) + Integer.parseInt(limit));

            ApiClient client=new ApiClient();

            JsonObject response=client.fetchJsonObject(context,"/company/1" + "/asset?offset=" + nextOffset + "&starttime=" + modTime,null);
            return processAssetPage(context,response,previousDownloads.get(0));


        }else{
            return false;
        }
    }

    private boolean downloadFirstAssetPage(Context context, PaginatedDownloadEntityStatus pendingDownloadStatus) throws Exception {

        ApiClient client=new ApiClient();
        // The first page always starts at offset 0 with starttime 0, which is a full download.
        JsonObject response= client.fetchJsonObject(context,"/company/1" + "/asset?offset=0&starttime=0",null);
        return processAssetPage(context,response,pendingDownloadStatus);
    }








    /**
     * Same paging scheme as downloadAssets, for locations.
     */
    public boolean downloadLocations(Context context) throws Exception {
        boolean result;
        LocalDataStore store = new LocalDataStore();

        PaginatedDownloadEntityStatus pendingDownloadStatus = new PaginatedDownloadEntityStatus();
        //when the download exist, and the total is more than the limit, then we have more data to request for.
        List<PaginatedDownloadEntityStatus> previousDownloads = store.findDownloadStatusesByUrl(context, "/company/1" + "/location");
        if (previousDownloads == null || previousDownloads.isEmpty()) {
            //there was no status indicating weve downloaded anything
            result= this.downloadFirstLocationPage(context, pendingDownloadStatus);
        } else {
            //means we have downloaded our first page, so lets download the next page
            result= this.downloadLocationPage(context, previousDownloads);
        }

        //reselect the records
        //since we might have download more records
        previousDownloads = store.findDownloadStatusesByUrl(context, "/company/1" + "/location");

        boolean status=true;

        while(previousDownloads!=null && ! previousDownloads.isEmpty() && (Integer.parseInt(previousDownloads.get(0).getTotal()) > (Integer.parseInt(previousDownloads.get(0).getLimit()) + Integer.parseInt(previousDownloads.get(0).getOffset())))) {
            status=downloadLocationPage(context,previousDownloads);
            if(!status){
                return false;
            }
            previousDownloads = store.findDownloadStatusesByUrl(context, "/company/1" + "/location");
        }


        // This returns the outcome of the first request only. A later page that fails returns
        // false from inside the loop, but a failed first request still lets the loop run on any
        // stored row.
        return result;
    }

    /**
     * Replaces the local Fixed snags for one task key with the server's list, including each
     * snag's nested snagLogs entries as child snags. Any exception is caught, and false is
     * returned.
     */
    public boolean downloadSnags(Context context,String taskKey) {
        boolean result=false;

        try {

            // taskKey is appended unencoded, so it must already be valid in a query string.
            String url="/snag?assetLocationKey="+taskKey+"&status=Fixed";
            ApiClient client = new ApiClient();
            JsonArray array = client.fetchJsonArray(context, url, null);

            List<String> dbSnags=new ArrayList<>();
            List<Snag> snagsToSync=new ArrayList<>();
            List<QSFile> files=new ArrayList<>();

            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JsonObject itemObject = array.get(i).getAsJsonObject();
                    JsonElement dataItem = gson.fromJson(itemObject, JsonElement.class);
                    Snag item = gson.fromJson(dataItem, Snag.class);
                    JsonArray childsnags = null;
                    try {
                        // A snagLogs value that is not an array is logged, and the snag is kept
                        // without children.
                        if (itemObject.get("snagLogs") != null) {
                            childsnags = itemObject.getAsJsonArray("snagLogs");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (childsnags != null && childsnags.size() > 0) {
                        for (int j = 0; j < childsnags.size(); j++) {
                            JsonObject childsnagItemObject = childsnags.get(j).getAsJsonObject();
                            JsonElement childsnagdataItem = gson.fromJson(childsnagItemObject, JsonElement.class);
                            Snag childitem = gson.fromJson(childsnagdataItem, Snag.class);
                            // Children carry the parent id, and both go into the same save and
                            // keep lists.
                            childitem.setParentSnagId(item.getId());
                            dbSnags.add(childitem.getId());
                            snagsToSync.add(childitem);

                            for (int k = 0; k < childitem.getFileList().size(); k++) {
                                QSFile file = new QSFile();
                                if (((Map) childitem.getFileList().get(k)).get("fileType") != null) {
                                    file.setFileType(((Map) childitem.getFileList().get(k)).get("fileType").toString());
                                }
                                if (((Map) childitem.getFileList().get(k)).get("blobKey") != null) {
                                    file.setBlobKey(((Map) childitem.getFileList().get(k)).get("blobKey").toString());
                                }
                                if (((Map) childitem.getFileList().get(k)).get("fileName") != null) {
                                    file.setFileName(((Map) childitem.getFileList().get(k)).get("fileName").toString());
                                }
                                file.setSnagId(childitem.getId());
                                // File entries without a blobKey are dropped. The list only
                                // decides whether the image download service starts; the QSFile
                                // objects themselves are not stored here.
                                if (file.getBlobKey() != null) {
                                    files.add(file);
                                }
                            }
                        }
                    }

                    for (int k = 0; k < item.getFileList().size(); k++) {
                        QSFile file = new QSFile();
                        if (((Map) item.getFileList().get(k)).get("fileType") != null) {
                            file.setFileType(((Map) item.getFileList().get(k)).get("fileType").toString());
                        }
                        if (((Map) item.getFileList().get(k)).get("blobKey") != null) {
                            file.setBlobKey(((Map) item.getFileList().get(k)).get("blobKey").toString());
                        }
                        if (((Map) item.getFileList().get(k)).get("fileName") != null) {
                            file.setFileName(((Map) item.getFileList().get(k)).get("fileName").toString());
                        }
                        file.setSnagId(item.getId());
                        if (file.getBlobKey() != null) {
                            files.add(file);
                        }
                    }
                    dbSnags.add(item.getId());
                    snagsToSync.add(item);
                }

                LocalDataStore store = new LocalDataStore();
                // The result reflects the local save, not the server call.
                result=store.saveSnags(context, snagsToSync);

            }
            else {
                // An empty or null response counts as success.
                System.out.println("Download Snag Failed since no data was received from Server");
                result=true;
            } // End of craete snag if have records

            // This runs even when nothing was received, and then gets an empty id list. It comes
            // after saveSnags, so the new ids are in place before others are removed.
            deleteSnagsNotIn(context, dbSnags);

            boolean filesavailable = false;
            if (!files.isEmpty()) {
                filesavailable = true;
            }
            if (filesavailable) {
                // The service is started without extras; it runs only when at least one file had a
                // blobKey.
                Intent intent = new Intent(context, DownloadImageIntentService.class);
                context.startService(intent);
            }

        } catch (Exception e) {
            System.out.println("");
            e.printStackTrace();

        }


        return result;
    }

    /**
     * Location variant of the next-page request.
     */
    private boolean downloadLocationPage(Context context, List<PaginatedDownloadEntityStatus> previousDownloads) throws Exception {
        if(previousDownloads !=null && ! previousDownloads.isEmpty() ){

            String offset = previousDownloads.get(0).getOffset();
            String limit = previousDownloads.get(0).getLimit();

            String modTime = previousDownloads.get(0).getStartTime();
            modTime=(modTime==null) ? "0" : modTime;

            // A limit stored as the text "null" counts as 0, which requests the same offset again.
            // For example, offset 20 with a null limit asks for offset 20.
            limit=(limit.equalsIgnoreCase("null")) ? "0" : limit;

            int nextOffset = (Integer.parseInt(offset) + Integer.parseInt(limit));

            JsonObject response=ApiClient.fetchPage(context,"/company/1" + "/location?offset=" + nextOffset + "&starttime=" + modTime,null);
            return saveLocationPage(context,response,previousDownloads.get(0));


        }else{
            return false;
        }
    }

    private boolean downloadFirstLocationPage(Context context, PaginatedDownloadEntityStatus pendingDownloadStatus) throws Exception {

        JsonObject response= ApiClient.fetchPage(context,"/company/1" + "/location?offset=0&starttime=0",null);
        return saveLocationPage(context,response,pendingDownloadStatus);
    }


    /**
     * Generic next-page request for urlEndpoint. The response is always handled as RFI items.
     */
    private boolean downloadEndpointPage(Context context,List<PaginatedDownloadEntityStatus> previousDownloads, String urlEndpoint) throws Exception {
        if(previousDownloads != null && ! previousDownloads.isEmpty()){

            String offset = previousDownloads.get(0).getOffset();
            String limit = previousDownloads.get(0).getLimit();

            String modTime = previousDownloads.get(0).getStartTime();
            modTime=(modTime==null) ? "0" : modTime;


            int nextOffset = (Integer.parseInt(offset) + Integer.parseInt(limit));

            JsonObject response=ApiClient.fetchPage(context,urlEndpoint + "?offset=" + nextOffset + "&starttime=" + modTime,null);
            return saveRfiItemPage(context,response,previousDownloads.get(0));


        }else{
            return false;
        }
    }



    /**
     * Saves one page of RFI items and its paging state. Missing offset, limit, totalRows and
     * servertime default to 0 here, unlike the asset and location pages. It returns false only for
     * a null response or envelope, a missing data field, or an exception.
     */
    private boolean saveRfiItemPage(Context context, JsonObject response, PaginatedDownloadEntityStatus pendingDownloadStatus) {


        try{
            if (response!=null && response.get("response")!=null) {

                JsonObject jObject = response.get("response").getAsJsonObject();
                long time = System.currentTimeMillis();
                if (pendingDownloadStatus.getId() == null) {
                    pendingDownloadStatus.setId("" + time);
                }
                pendingDownloadStatus.setOffset(""+(jObject.get("offset")!=null ? jObject.get("offset") : 0 ));

                if(pendingDownloadStatus.getOffset()!=null){
                    int pos=Integer.parseInt(pendingDownloadStatus.getOffset());
                    if(pos==0){
                        pendingDownloadStatus.setFirstOcuurenceTime(""+(jObject.get("servertime")!=null ? jObject.get("servertime") : 0 ));
                    }
                }
                pendingDownloadStatus.setLimit(""+(jObject.get("limit")!=null ? jObject.get("limit") : 0));
                pendingDownloadStatus.setTotal(""+(jObject.get("totalRows")!=null ? jObject.get("totalRows") : 0));

                // The status is tagged with the location URL and type, whatever endpoint was
                // requested.
                pendingDownloadStatus.setUrl("/company/1" + "/location");
                pendingDownloadStatus.setUrlType("location");
                //now lets save everything
                if(jObject.get("data")!=null && jObject.get("data").isJsonArray()){
                    JsonArray dataItems = jObject.get("data").getAsJsonArray();

                    List<RfiItem> rfiItems=new ArrayList<>();
                    for (int i = 0; i < dataItems.size(); i++) {
                        JsonObject itemObject = dataItems.get(i).getAsJsonObject();
                        JsonElement dataItem = gson.fromJson(itemObject, JsonElement.class);
                        RfiItem item = gson.fromJson(dataItem, RfiItem.class);

                        // The setter calls pass back each getter's own value.
                        item.setLocationKeyIdList(item.getLocationKeyIdList());
                        item.setNextStatusList(item.getNextStatusList());
                        item.setFile(item.getFile());

                        rfiItems.add(item);
                    }
                    LocalDataStore store = new LocalDataStore();
                    // The status is stored only after the items save, so a failed save leaves the
                    // stored offset unchanged and the same page is requested next time. The method
                    // still returns true in that case.
                    if(store.saveRfiItems2(context, rfiItems)){
                        new LocalDataStore().saveDownloadStatus(context, pendingDownloadStatus);
                        //terminate and clear the status
                        if (Integer.parseInt(pendingDownloadStatus.getTotal()) <= (Integer.parseInt(pendingDownloadStatus.getLimit()) + Integer.parseInt(pendingDownloadStatus.getOffset()) )) {
                            pendingDownloadStatus.setOffset("0");
                            pendingDownloadStatus.setLimit("0");
                            pendingDownloadStatus.setTotal("0");
                            pendingDownloadStatus.setStartTime(pendingDownloadStatus.getFirstOcuurenceTime());
                            new LocalDataStore().saveDownloadStatus(context, pendingDownloadStatus);
                        }
                    }
                }else{
                    //the response holds no data array
                    if(jObject.get("data")==null){
                        return false;
                    }
                    if(jObject.get("data").isJsonArray() && jObject.get("data").getAsJsonArray().size()==0){
                        return true;
                    }
                }
            }else{
                return false;
            }


            return true;
        }catch(Exception ex){
            ex.printStackTrace();
            return false;
        }


    }


    /**
     * Document variant of the next-page request. The local store created here is not used.
     */
    private boolean downloadDocumentPage(Context context, List<PaginatedDownloadEntityStatus> previousDownloads, String urlEndpoint) throws Exception {

        if(previousDownloads !=null && ! previousDownloads.isEmpty()){

            LocalDataStore store = new LocalDataStore();


            String offset = previousDownloads.get(0).getOffset();
            String limit = previousDownloads.get(0).getLimit();

            String modTime = previousDownloads.get(0).getStartTime();
            modTime=(modTime==null) ? "0" : modTime;

            int nextOffset = (Integer.parseInt(offset) + Integer.parseInt(limit));

            JsonObject response=ApiClient.fetchPage(context,urlEndpoint + "?offset=" + nextOffset + "&starttime=" + modTime,null);
            return saveDocumentPage(context,response,previousDownloads.get(0));


        }else{
            return false;
        }
    }

    /**
     * Saves one page of documents and its paging state, with the same defaults and completion rule
     * as saveRfiItemPage.
     */
    private boolean saveDocumentPage(Context context, JsonObject response, PaginatedDownloadEntityStatus pendingDownloadStatus) {

        try{
            if (response!=null && response.get("response")!=null) {

                JsonObject jObject = response.get("response").getAsJsonObject();
                long time = System.currentTimeMillis();
                if (pendingDownloadStatus.getId() == null) {
                    pendingDownloadStatus.setId("" + time);
                }
                pendingDownloadStatus.setOffset(""+(jObject.get("offset")!=null ? jObject.get("offset") : 0 ));

                // A missing offset defaults to 0, so this parse only throws for a non-numeric
                // value.
                if(Integer.parseInt(pendingDownloadStatus.getOffset())==0){
                    pendingDownloadStatus.setFirstOcuurenceTime(""+(jObject.get("servertime")!=null ? jObject.get("servertime") : 0 ));
                }

                pendingDownloadStatus.setLimit(""+(jObject.get("limit")!=null ? jObject.get("limit") : 0));
                pendingDownloadStatus.setTotal(""+(jObject.get("totalRows")!=null ? jObject.get("totalRows") : 0));

                // The status is tagged with the location URL and type, as in saveRfiItemPage.
                pendingDownloadStatus.setUrl("/company/1" + "/location");
                pendingDownloadStatus.setUrlType("location");
                //now lets save everything
                if(jObject.get("data")!=null && jObject.get("data").isJsonArray()){
                    JsonArray dataItems = jObject.get("data").getAsJsonArray();

                    List<Document> documents=new ArrayList<>();
                    for (int i = 0; i < dataItems.size(); i++) {
                        JsonObject itemObject = dataItems.get(i).getAsJsonObject();
                        JsonElement dataItem = gson.fromJson(itemObject, JsonElement.class);
                        Document item = gson.fromJson(dataItem, Document.class);
                        item.setStageKeyIdList(item.getStageKeyIdList());
                        item.setLocationKeyIdList(item.getLocationKeyIdList());
                        if(item.getActiveQwikDocumentRevision()!=null){
                            item.getActiveQwikDocumentRevision().setFile(item.getActiveQwikDocumentRevision().getFile());
                        }


                        documents.add(item);
                    }
                    LocalDataStore store = new LocalDataStore();
                    if(store.saveDocuments(context, documents)){
                        new LocalDataStore().saveDownloadStatus(context, pendingDownloadStatus);
                        //terminate and clear the status
                        if (Integer.parseInt(pendingDownloadStatus.getTotal()) <= (Integer.parseInt(pendingDownloadStatus.getLimit()) + Integer.parseInt(pendingDownloadStatus.getOffset()) )) {
                            pendingDownloadStatus.setOffset("0");
                            pendingDownloadStatus.setLimit("0");
                            pendingDownloadStatus.setTotal("0");
                            pendingDownloadStatus.setStartTime(pendingDownloadStatus.getFirstOcuurenceTime());
                            new LocalDataStore().saveDownloadStatus(context, pendingDownloadStatus);
                        }
                    }
                }else{
                    //the response holds no data array
                    if(jObject.get("data")==null){
                        return false;
                    }
                    if(jObject.get("data").isJsonArray() && jObject.get("data").getAsJsonArray().size()==0){
                        return true;
                    }
                }
            }else if(response==null){
                return false;
            }


            return true;
        }catch(Exception ex){
            ex.printStackTrace();
            return false;
        }


    }

    /**
     * Saves one page of locations. Text "null" values for offset, limit and total are replaced by
     * 0 before they are parsed or saved.
     */
    private boolean saveLocationPage(Context context, JsonObject response, PaginatedDownloadEntityStatus pendingDownloadStatus) {

        try{
            if (response!=null && response.get("response")!=null) {

                JsonObject jObject = response.get("response").getAsJsonObject();
                long time = System.currentTimeMillis();
                if (pendingDownloadStatus.getId() == null) {
                    String timestamp = "" + time;
                    pendingDownloadStatus.setId(timestamp);
                }
                pendingDownloadStatus.setOffset("" + jObject.get("offset"));

                // The offset is normalised first, so the offset 0 check below does not throw on a
                // missing value.
                if(pendingDownloadStatus.getOffset().equalsIgnoreCase("null")){
                    pendingDownloadStatus.setOffset("0");
                }

                if(Integer.parseInt(pendingDownloadStatus.getOffset())==0){
                    pendingDownloadStatus.setFirstOcuurenceTime(""+jObject.get("servertime"));
                }

                pendingDownloadStatus.setLimit("" + jObject.get("limit"));
                pendingDownloadStatus.setTotal("" + jObject.get("totalRows"));

                pendingDownloadStatus.setUrl("/company/1" + "/location");
                pendingDownloadStatus.setUrlType("location");
                //now lets save everything
                if (jObject.get("data") != null && jObject.get("data").isJsonArray()) {
                    JsonArray dataItems = jObject.get("data").getAsJsonArray();

                    List<Location> locations = new ArrayList<>();
                    for (int i = 0; i < dataItems.size(); i++) {
                        JsonObject itemObject = dataItems.get(i).getAsJsonObject();
                        JsonElement dataItem = gson.fromJson(itemObject, JsonElement.class);
                        Location item = gson.fromJson(dataItem, Location.class);
                        item.setStats(item.getStats());
                        locations.add(item);
                    }
                    LocalDataStore store = new LocalDataStore();
                    if(store.saveLocations(context, locations)){
                        // Total and limit are normalised only after a successful save, which is
                        // the only path that parses or stores them.
                        if (pendingDownloadStatus.getTotal().equalsIgnoreCase("null")) {
                            pendingDownloadStatus.setTotal("0");
                        }

                        if (pendingDownloadStatus.getLimit().equalsIgnoreCase("null")) {
                            pendingDownloadStatus.setLimit("0");
                        }

                        if (pendingDownloadStatus.getOffset().equalsIgnoreCase("null")) {
                            pendingDownloadStatus.setOffset("0");
                        }
                        new LocalDataStore().saveDownloadStatus(context, pendingDownloadStatus);
                        //terminate and clear the status
                        if (Integer.parseInt(pendingDownloadStatus.getTotal()) <= (Integer.parseInt(pendingDownloadStatus.getLimit()) + Integer.parseInt(pendingDownloadStatus.getOffset()) )) {
                            pendingDownloadStatus.setOffset("0");
                            pendingDownloadStatus.setLimit("0");
                            pendingDownloadStatus.setTotal("0");
                            pendingDownloadStatus.setStartTime(pendingDownloadStatus.getFirstOcuurenceTime());
                            new LocalDataStore().saveDownloadStatus(context, pendingDownloadStatus);
                        }
                    }else{
                        // A failed local save stores no status and reports failure, so the caller
                        // stops paging.
                        return false;
                    }
                } else {
                    //the response holds no data array
                    if (jObject.get("data") == null) {
                        return false;
                    }
                    if (jObject.get("data").isJsonArray() && jObject.get("data").getAsJsonArray().size() == 0) {
                        return true;
                    }
                }
            }else if(response==null){
                return false;
            }


            return true;
        }catch(Exception ex){
            ex.printStackTrace();
            return false;
        }


    }


    /**
     * Unpaged full download of locations. Null from the server gives false, an empty array gives
     * true, and an exception is logged and gives false.
     */
    private boolean downloadAllLocations(Context context) {
        boolean result=false;

        try {

            ApiClient client = new ApiClient();
            JsonArray array = client.fetchEntityArray(context, "/company/1" + "/location",null);
            System.out.println(array);

            List<Location> locations=new ArrayList<>();

            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JsonObject itemObject = array.get(i).getAsJsonObject();
                    JsonElement dataItem = gson.fromJson(itemObject, JsonElement.class);
                    Location item = gson.fromJson(dataItem, Location.class);

                    item.setStats(item.getStats());

                    locations.add(item);
                }
                LocalDataStore store = new LocalDataStore();
                result=store.saveLocations(context, locations);
            }else if(array==null){
                System.out.println(context.getString(R.string.no_data_found_to_download_for_location));
            }else if(array.size()==0){

                result=true;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }


        return result;
    }



    /**
     * Unpaged full download of companies, with the same result rules as downloadAllLocations.
     * Exceptions return false without being logged.
     */
    private boolean downloadAllCompanies(Context context) {
        boolean result=false;

        try {

            ApiClient client = new ApiClient();
            JsonArray array = client.fetchEntityArray(context, "/company",null);
            System.out.println(array);

            List<Company> companies=new ArrayList<>();

            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JsonObject itemObject = array.get(i).getAsJsonObject();
                    JsonElement dataItem = gson.fromJson(itemObject, JsonElement.class);
                    Company item = gson.fromJson(dataItem, Company.class);

                    companies.add(item);
                }
                LocalDataStore store = new LocalDataStore();
                result=store.saveCompanies(context, companies);
            }else if(array==null){
                System.out.println(context.getString(R.string.no_data_found_to_download_for_company));
                result=false;
            }else if(array.size()==0){

                result=true;
            }

        } catch (Exception e) {
            return false;
        }


        return result;
    }




}
