/*
 * Holds an item's key, result, comments, image and fault details, plus a list of result-data maps
 * whose "image" entries arrive as generic JSON structures. getResultData converts those entries
 * into QSFile objects in place before returning the list, and the app's brand name decides whether
 * it reads a flat or a nested layout.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class Result implements Serializable {

	private static final long serialVersionUID = 2073350307622428361L;

	private String itemKey;
	private String itemResult;
	private String itemComments;
	private QSFile image;
	
	private String faultGroup;
	private String faultCode;
	private String correctionGroup;
	private String faultCategory;
	
	/**
	 * Each map may hold an "image" entry; for the hallmark brand each map instead holds its own
	 * "resultData" list of maps, and those maps carry the images.
	 */
	private List<Map<String, Object>> resultData;
	
	public Result() {}

	public String getItemKey() {
		return itemKey;
	}

	public void setItemKey(String itemKey) {
		this.itemKey = itemKey;
	}

	public String getItemResult() {
		return itemResult;
	}

	public void setItemResult(String itemResult) {
		this.itemResult = itemResult;
	}

	public String getItemComments() {
		return itemComments;
	}

	public void setItemComments(String itemComments) {
		this.itemComments = itemComments;
	}

	public QSFile getImage() {
		return image;
	}

	public void setImage(QSFile image) {
		this.image = image;
	}

	public String getFaultGroup() {
		return faultGroup;
	}

	public void setFaultGroup(String faultGroup) {
		this.faultGroup = faultGroup;
	}

	public String getFaultCode() {
		return faultCode;
	}

	public void setFaultCode(String faultCode) {
		this.faultCode = faultCode;
	}

	public String getCorrectionGroup() {
		return correctionGroup;
	}

	public void setCorrectionGroup(String correctionGroup) {
		this.correctionGroup = correctionGroup;
	}

	public String getFaultCategory() {
		return faultCategory;
	}

	public void setFaultCategory(String faultCategory) {
		this.faultCategory = faultCategory;
	}

	/**
	 * Changes the stored maps on every call: each image value is turned into JSON, passed through
	 * a UTF-8 StringEntity and back to the same text, then parsed as a QSFile, so a QSFile that is
	 * already there is replaced by a fresh copy.
	 */
	public List<Map<String, Object>> getResultData() {
		
		// Brand hallmark, in any letter case, uses nested lists; a map whose "resultData" is
		// missing or is not a list throws and is skipped silently, and so is each attribute that
		// fails.
		if ("hallmark".equalsIgnoreCase(AppUtils.brandName)){
			if (this.resultData != null){
				Gson gson = new Gson();
				for (Map<String, Object> map : resultData) {
					try {
						List<Map<String, Object>> attributeList = (List<Map<String, Object>>) map.get("resultData");
						for (Map<String, Object> attributeMap : attributeList) {
							try {
					    		
					    		StringEntity param = new StringEntity(gson.toJson( attributeMap.get("image") ), "UTF-8");
					    		String jsonString = EntityUtils.toString(param);
					    		
					    		JsonElement jsonElement = gson.fromJson(jsonString, JsonElement.class);
					    		QSFile file =  gson.fromJson(jsonElement, QSFile.class);
					    		attributeMap.put("image", file);
							} catch (Exception e) { }
						}
					} catch (Exception e) {
					}
				}
			}
		} else {
			// Other brands convert the top-level "image" entry; a failure prints its stack trace
			// and leaves that map unchanged.
			if (this.resultData != null){
				Gson gson = new Gson();
				for (Map<String, Object> map : resultData) {
					try {
			    		
			    		StringEntity param = new StringEntity(gson.toJson( map.get("image") ), "UTF-8");
			    		String jsonString = EntityUtils.toString(param);
			    		
			    		JsonElement jsonElement = gson.fromJson(jsonString, JsonElement.class);
			    		QSFile file =  gson.fromJson(jsonElement, QSFile.class);
			    		map.put("image", file);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return resultData;
	}

	@SuppressWarnings("unchecked")
	public void setResultData(
			List<Map<String, Object>> resultData) {
		this.resultData = resultData;
	}
}
