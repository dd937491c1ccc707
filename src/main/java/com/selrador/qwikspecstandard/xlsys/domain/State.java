/*
 * Holds one workflow state row for ORMLite, keyed by keyId, plus a static helper that maps a
 * status word to 1, 2 or 3. Most accessors read and write their field directly, but the role list
 * is kept twice: roleList_string is the stored JSON column and roleList an in-memory copy that
 * getRoleList rebuilds from the string and setRoleList writes back into it. nextStatusList has no
 * such link: its setter never touches nextStatusList_string, and only the string is stored.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class State extends AbstractEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Case-insensitive: "OPEN" or "reopen" give 1, "CLOSED" or "CA" give 3, and any other text,
	 * such as "On Hold", gives 2. A null status throws NullPointerException on the first check.
	 */
	public static int getSnagStatusValue(String callingStatus){
		
		if(callingStatus.equalsIgnoreCase("OPEN") || callingStatus.equalsIgnoreCase("REOPEN"))// Open
			return 1;
		if(callingStatus.equalsIgnoreCase("CLOSED") || callingStatus.equalsIgnoreCase("CA"))// Closed
			return 3;
		
		return 2; // any other status
	}
	
	/**
	 * A nullable Long column; the primary key is keyId below.
	 */
	@DatabaseField (canBeNull = true)
	private Long id;
	@DatabaseField(id = true)
	String keyId;
	@DatabaseField (canBeNull = true)
	private String stateName;
	@DatabaseField (canBeNull = true)
	private String snagStatus;
	@DatabaseField (canBeNull = true)
	private Boolean isKeepAlive;
	@DatabaseField (canBeNull = true)
	private Long designationId;
	@DatabaseField (canBeNull = true)
	private String designationName;
	@DatabaseField (canBeNull = true)
	private Boolean terminationFlag;
	@DatabaseField (canBeNull = true)
	private String accessType;
	@DatabaseField (canBeNull = true)
	private Boolean closeIfUserIsCreator;
	@DatabaseField (canBeNull = true)
	private String seqTag;
	@DatabaseField (canBeNull = true)
	private String masterTag;
	@DatabaseField (canBeNull = true)
	private String clientId;
	@DatabaseField (canBeNull = true)
	private String foreignKeyTag;
	@DatabaseField (canBeNull = true)
	private String roleList_string;
	
	/**
	 * Not annotated, so ORMLite skips it; it only caches the list parsed from or written to
	 * roleList_string.
	 */
	List<String> roleList;
	@DatabaseField (canBeNull = true)
	private String nextStatusList_string;
	/**
	 * Also skipped by ORMLite; after a query it stays null until setNextStatusList is called.
	 */
	List<String> nextStatusList;
	
	@DatabaseField (canBeNull = true)
	private String parentKeyId;
	@DatabaseField (canBeNull = true)
	private String holdStateKeyId; 
	@DatabaseField (canBeNull = true)
	private String rejectStateKeyId;
	@DatabaseField
	private String createdDateEdited;
	@DatabaseField
	private String modifiedDateEdited;
	@DatabaseField
	private String authorisedDesignationToClose;
	
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getStateName() {
		return stateName;
	}
	public void setStateName(String stateName) {
		this.stateName = stateName;
	}
	public String getSnagStatus() {
		return snagStatus;
	}
	public void setSnagStatus(String snagStatus) {
		this.snagStatus = snagStatus;
	}
	public Boolean getKeepAlive() {
		return isKeepAlive;
	}
	public void setKeepAlive(Boolean isKeepAlive) {
		this.isKeepAlive = isKeepAlive;
	}
	public Long getDesignationId() {
		return designationId;
	}
	public void setDesignationId(Long designationId) {
		this.designationId = designationId;
	}
	public String getDesignationName() {
		return designationName;
	}
	public void setDesignationName(String designationName) {
		this.designationName = designationName;
	}
	
	public Boolean getTerminationFlag() {
		return terminationFlag;
	}
	public void setTerminationFlag(Boolean terminationFlag) {
		this.terminationFlag = terminationFlag;
	}
	public String getAccessType() {
		return accessType;
	}
	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}
	public Boolean getCloseIfUserIsCreator() {
		return closeIfUserIsCreator;
	}
	public void setCloseIfUserIsCreator(Boolean closeIfUserIsCreator) {
		this.closeIfUserIsCreator = closeIfUserIsCreator;
	}
	public String getSeqTag() {
		return seqTag;
	}
	public void setSeqTag(String seqTag) {
		this.seqTag = seqTag;
	}
	public String getMasterTag() {
		return masterTag;
	}
	public void setMasterTag(String masterTag) {
		this.masterTag = masterTag;
	}
	public String getClientId() {
		return clientId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public String getForeignKeyTag() {
		return foreignKeyTag;
	}
	public void setForeignKeyTag(String foreignKeyTag) {
		this.foreignKeyTag = foreignKeyTag;
	}
	

	public String getRoleList_string() {
		return roleList_string;
	}
	public void setRoleList_string(String roleList_string) {
		this.roleList_string = roleList_string;
	}
	/**
	 * With a null or blank stored string this returns the cached field as it is, which may be
	 * null. Otherwise the string is parsed afresh on each call: each array element becomes a
	 * String, so ["QA", 5] gives "QA" and "5", JSON that is not an array gives an empty list, and
	 * malformed JSON throws from Gson. The parsed list then replaces the cache.
	 */
	public List<String> getRoleList() {
		if(getRoleList_string() == null || getRoleList_string().trim().equals("") )
			return 	roleList;
		
		Gson gson= new Gson();
		JsonElement element = gson.fromJson(getRoleList_string(), JsonElement.class);
		
		// This local shadows the field, which is set from it just below.
		List<String> roleList = new ArrayList<String>();
		
	    if (element.isJsonArray()) {
	    	
	        JsonArray array = element.getAsJsonArray();
	        for(int i=0;i<array.size();i++){
	        	roleList.add(gson.fromJson(array.get(i),String.class));
	        }
	    }
	    
		this.roleList = roleList;

		return roleList;
	}
	/**
	 * A null list clears only the cached field and leaves roleList_string as it was, and
	 * getRoleList reads that string first. Otherwise the list is written as a JSON array, such as
	 * ["QA","Site"], into roleList_string.
	 */
	public void setRoleList(List<String> roleList) {
		this.roleList = roleList;
		
		if(roleList == null)
			return;
		
		Gson gson = new Gson();
		String ret = gson.toJson(roleList
				, new ArrayList<String>().getClass());
		setRoleList_string(ret);
		
		this.roleList = roleList;
	}
	public String getNextStatusList_string() {
		return nextStatusList_string;
	}
	public void setNextStatusList_string(String nextStatusList_string) {
		this.nextStatusList_string = nextStatusList_string;
	}

	/**
	 * Returns only the in-memory list; nextStatusList_string is not parsed here.
	 */
	public List<String> getNextStatusList() {
		return nextStatusList;
	}
	public void setNextStatusList(List<String> nextStatusList) {
		this.nextStatusList = nextStatusList;
	}
	public String getParentKeyId() {
		return parentKeyId;
	}
	public void setParentKeyId(String parentKeyId) {
		this.parentKeyId = parentKeyId;
	}
	public String getHoldStateKeyId() {
		return holdStateKeyId;
	}
	public void setHoldStateKeyId(String holdStateKeyId) {
		this.holdStateKeyId = holdStateKeyId;
	}
	public String getRejectStateKeyId() {
		return rejectStateKeyId;
	}
	public void setRejectStateKeyId(String rejectStateKeyId) {
		this.rejectStateKeyId = rejectStateKeyId;
	}
	
	public String getCreatedDateEdited() {
		return createdDateEdited;
	}
	public void setCreatedDateEdited(String createdDateEdited) {
		this.createdDateEdited = createdDateEdited;
	}
	
	public String getModifiedDateEdited() {
		return modifiedDateEdited;
	}
	public void setModifiedDateEdited(String modifiedDateEdited) {
		this.modifiedDateEdited = modifiedDateEdited;
	}

	public String getAuthorisedDesignationToClose() {
		return authorisedDesignationToClose;
	}
	public void setAuthorisedDesignationToClose(String authorisedDesignationToClose) {
		this.authorisedDesignationToClose = authorisedDesignationToClose;
	}
	public String getKeyId() {
		return keyId;
	}
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}
	/**
	 * Static accessor for the serialization version constant declared at the top.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
