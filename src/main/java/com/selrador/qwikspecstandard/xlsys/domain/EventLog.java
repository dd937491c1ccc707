/*
 * Stores one logged event as a row whose scalar fields map to ORMLite columns, and keeps two
 * free-form maps as JSON text. Callers work with maps through getUserInputData/setUserInputData
 * and getSupportingData/setSupportingData. These convert to and from the userInputDataJson and
 * supportingDataJson columns with a new Gson on every call, so the stored text is the only state
 * the two sides share. Any conversion failure is printed and swallowed rather than thrown, so
 * callers see null or an unchanged column instead of an exception.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Logged event with its user input and supporting data stored as JSON.
 * 
 */
public class EventLog extends AbstractEntity implements Serializable {

	/**
	 * Primary key that is not generated, so the caller must set id before the row is saved; a
	 * second event with the same id targets the same row.
	 */
	@DatabaseField(id = true)
	String id;

	@DatabaseField(canBeNull=true)
	String clientId;
	
	@DatabaseField(canBeNull=true)
	String groupId;
	
	@DatabaseField(canBeNull=true)
	String eventType;

	/**
	 * The codes are Strings "1" to "6", so compare them with equals rather than ==.
	 */
	public static final String TASK_SIGNOFF_EVENT_INSPECTOR = "1";
	public static final String TASK_SIGNOFF_EVENT_CLIENT = "2";
	public static final String TASK_SIGNOFF_EVENT_VENDOR = "3";
	public static final String JOB_SIGNOFF_EVENT = "4";
	public static final String TASK_CLOSURE_EVENT_INSPECTOR = "5";
	public static final String JOB_CLOSURE_EVENT = "6";

	@DatabaseField(canBeNull = true)
	String buildId;

	@DatabaseField(canBeNull = true)
	String scheduleId;

	@DatabaseField(canBeNull = true)
	String evetLevel;

	@DatabaseField(canBeNull = true)
	String eventStatus;

	@DatabaseField(canBeNull = true)
	String keyId;

	@DatabaseField(canBeNull = true)
	String userInputDataJson;

	@DatabaseField(canBeNull = true)
	String eventTime;

	@DatabaseField(canBeNull = true)
	String eventLocation;

	@DatabaseField(canBeNull = true)
	String supportingDataJson;

	@DatabaseField(canBeNull = true)
	String eventResult;

	
	
	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	
	public String getBuildId() {
		return buildId;
	}

	public void setBuildId(String buildId) {
		this.buildId = buildId;
	}

	public String getEvetLevel() {
		return evetLevel;
	}

	public void setEvetLevel(String evetLevel) {
		this.evetLevel = evetLevel;
	}

	public String getEventStatus() {
		return eventStatus;
	}

	public void setEventStatus(String eventStatus) {
		this.eventStatus = eventStatus;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public Map<String, String> getUserInputData() {
		try {
			// With nothing stored this returns null, whereas getSupportingData returns an empty
			// map in the same case.
			if (userInputDataJson == null) {
				return null;
			}
			Gson gson = new Gson();
			Map<String, String> userInputData = gson.fromJson(
					userInputDataJson,
					new HashMap<String, String>().getClass());
			return userInputData;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setUserInputData(Map<String, String> userInputData) {
		// A null map returns early and leaves any earlier JSON in place, unlike setSupportingData,
		// which clears its column on null.
		if (userInputData == null) {
			return;
		}
		try {
			Gson gson = new Gson();
			String userInputDataString = gson.toJson(userInputData,
					new HashMap<String, String>().getClass());
			userInputDataJson = userInputDataString;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public String getEventLocation() {
		return eventLocation;
	}

	public void setEventLocation(String eventLocation) {
		this.eventLocation = eventLocation;
	}

	public Map<String, Object> getSupportingData() {
		try {
			if (supportingDataJson == null) {
				return new HashMap<String, Object>();
			}
			Gson gson = new Gson();
			// Because the target is the raw HashMap class, Gson builds each value from its JSON
			// type: numbers become Double and nested objects become maps, so a stored {"count":3}
			// reads back with 3.0 under "count".
			Map<String, Object> supportingData = gson.fromJson(
					supportingDataJson, new HashMap<String, Object>()
							.getClass());
			return supportingData;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setSupportingData(Map<String, Object> supportingData) {
		try {
			if (supportingData == null) {
				// Null clears the column, so a later getSupportingData returns a new empty map
				// rather than null.
				supportingDataJson = null;
				return;
			}
			Gson gson = new Gson();
			String supportingDataString = gson.toJson(supportingData,
					new HashMap<String, Object>().getClass());
			supportingDataJson = supportingDataString;
		} catch (Exception e) {
			// On failure the earlier JSON is kept, because the assignment above is never reached.
			e.printStackTrace();
		}
	}

	public String getEventResult() {
		return eventResult;
	}

	public void setEventResult(String eventResult) {
		this.eventResult = eventResult;
	}

}
