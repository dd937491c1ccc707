/*
 * Stores one snag list row whose free-form data lives as a JSON object in snagDataJson, with
 * Location and TaskType linked as ORMLite foreign rows. getSnagListMap and setSnagListMap turn
 * that JSON into a map and back with Gson. The image helpers build on them: getNCImageList reads
 * the "imageList" entry into QSFile objects, and addNCImageList appends one and writes the whole
 * map back.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class SnagList extends AbstractEntity implements Serializable {
	
	@DatabaseField(id = true)
	String keyId;
	@DatabaseField(canBeNull = true)
	String id;
	/**
	 * Only the Location's id is stored in this table; foreignAutoRefresh makes ORMLite load the
	 * full Location when a SnagList is queried.
	 */
	@DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
	Location location;
	
	@DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
	TaskType taskType;
	@DatabaseField(canBeNull = true)
	String snagStatus;
	@DatabaseField(canBeNull = true)
	int snagType;
	@DatabaseField(canBeNull = true)
	String snagDataJson;
	@DatabaseField(canBeNull = true)
	String comment;
	@DatabaseField(canBeNull = true)
	String itemname;
	@DatabaseField(canBeNull = true)
	String userName;
	@DatabaseField(canBeNull = true)
	String taskActualDate;
	@DatabaseField(canBeNull = true)
	String rootSectionName;

	public String getRootSectionName() {
		return rootSectionName;
	}

	public void setRootSectionName(String rootSectionName) {
		this.rootSectionName = rootSectionName;
	}

	public String getTaskActualDate() {
		return taskActualDate;
	}

	public void setTaskActualDate(String taskActualDate) {
		this.taskActualDate = taskActualDate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
	

	public TaskType getTaskType() {
		return taskType;
	}
	public void setTaskType(TaskType taskType) {
		this.taskType = taskType;
	}
	public String getSnagStatus() {
		return snagStatus;
	}
	public void setSnagStatus(String snagStatus) {
		this.snagStatus = snagStatus;
	}
	public int getSnagType() {
		return snagType;
	}
	public void setSnagType(int snagType) {
		this.snagType = snagType;
	}
	
	public String getSnagDataJson() {
		return snagDataJson;
	}

	public void setSnagDataJson(String snagDataJson) {
		this.snagDataJson = snagDataJson;
	}

	/**
	 * Gson parses into its own map type, so JSON numbers come back as Double: {"count":2} gives
	 * count=2.0. A null snagDataJson gives an empty LinkedHashMap instead of null; malformed JSON
	 * throws from Gson.
	 */
	public Map<String, Object> getSnagListMap(){
		Gson gson = new Gson();
		JsonElement element = gson.fromJson(getSnagDataJson(), JsonElement.class);
		Map<String,Object> ret = gson.fromJson(element,Map.class);
		
		if(ret==null)
			ret = new LinkedHashMap<String, Object>();
		
		return ret;
	}
	
	public void setSnagListMap(Map<String, Object> params) {
		Gson gson = new Gson();
		// Replaces snagDataJson with the whole of params, so any key in the old JSON that params
		// lacks is dropped.
		setSnagDataJson(gson.toJson(params,new LinkedHashMap().getClass()));
	}

    public List<QSFile> getNCImageList() {
        List<QSFile> audits=new ArrayList<>();
        Gson gson = new Gson();
        JsonElement element = gson.fromJson(getSnagDataJson(), JsonElement.class);
        Map<String,Object> temp = gson.fromJson(element,Map.class);
        // If the JSON is not an object or has no imageList, the outer catch returns the empty
        // list; an entry that fails to convert is left out by the inner catch, so the result can
        // be shorter than imageList.
        try {
            List<Map<String, Object>> imageList = (List<Map<String, Object>>) temp.get("imageList");
            for (Map<String, Object> o : imageList) {
                try {
                    // Each entry map is written back to JSON, passed through a UTF-8 StringEntity
                    // and EntityUtils, then parsed as a QSFile.
                    audits.add(gson.fromJson(gson.fromJson(EntityUtils.toString(new StringEntity(gson.toJson(o), "UTF-8")), JsonElement.class), QSFile.class));
                } catch (Exception ex) {
                }
            }
        }catch (Exception ex){

        }
        return audits;
    }
    /**
     * params is changed in place: its imageList becomes the stored images plus audit, then params
     * becomes the new snagDataJson, so pass the map from getSnagListMap to keep the other keys.
     */
    public void addNCImageList(Map<String, Object> params,QSFile audit){
        List<QSFile> ncImageList=getNCImageList();
        ncImageList.add(audit);
        params.put("imageList",ncImageList);
        setSnagListMap(params);
    }

}
