/*
 * Holds one stage row for ORMLite, keyed by the numeric id, with links to its parent stage, asset
 * type and state machine kept as plain ids and key ids rather than foreign objects. Every accessor
 * reads or writes its field directly with no checks, and the boolean setters drop the "is" prefix,
 * so setChained sets isChained.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Stage extends AbstractEntity implements Serializable {
	
	/**
	 * Primary key: rows are saved and found by this long; keyId below is an ordinary column, not
	 * the key.
	 */
	@DatabaseField(id = true)
	private long id;
	
	/**
	 * Being a primitive, this field can never hold null, so an unset parent is stored as 0; the
	 * same goes for assetTypeId, stageType and the boolean flags, which default to 0 or false.
	 */
	@DatabaseField(canBeNull = true)
	private long parentStageId;
	
	@DatabaseField(canBeNull = true)
	private String name;
	
	@DatabaseField(canBeNull = true)
	private boolean isChained;
	
	@DatabaseField(canBeNull = true)
	private boolean isMultipleTask;
	
	/**
	 * parentStageKeyId and parentStageId are separate columns; setting one does not update the
	 * other.
	 */
	@DatabaseField(canBeNull = true)
	private String parentStageKeyId;
	
	@DatabaseField(canBeNull = true)
	private long assetTypeId;
	
	@DatabaseField(canBeNull = true)
	private String stageKeyId;
	
	@DatabaseField(canBeNull = true)
	private int stageType;
	
	@DatabaseField(canBeNull = true)
	private String clientId;
	
	@DatabaseField(canBeNull = true)
	private String assetTypeKeyId;
	
	@DatabaseField(canBeNull = true)
	private String stateMachineKeyId;
	
	@DatabaseField(canBeNull = true)
	private String stateMachineId;
	
	@DatabaseField(canBeNull = true)
	private String parentLocationLevelStageKeyId;

	@DatabaseField
	private boolean isParallelTask;
	
	/**
	 * id = false is ORMLite's default, so this is a plain column with no unique rule, and two
	 * stages may share a keyId as far as this mapping goes.
	 */
	@DatabaseField(id = false)
    private String keyId;

	
	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStageType() {
		return stageType;
	}

	public void setStageType(int stageType) {
		this.stageType = stageType;
	}

	public boolean isChained() {
		return isChained;
	}

	public void setChained(boolean isChained) {
		this.isChained = isChained;
	}

	public boolean isMultipleTask() {
		return isMultipleTask;
	}

	public void setMultipleTask(boolean isMultipleTask) {
		this.isMultipleTask = isMultipleTask;
	}

	public String getParentStageKeyId() {
		return parentStageKeyId;
	}

	public void setParentStageKeyId(String parentStageKeyId) {
		this.parentStageKeyId = parentStageKeyId;
	}

	public String getAssetTypeKeyId() {
		return assetTypeKeyId;
	}

	public void setAssetTypeKeyId(String assetTypeKeyId) {
		this.assetTypeKeyId = assetTypeKeyId;
	}

	public String getStateMachineKeyId() {
		return stateMachineKeyId;
	}

	public void setStateMachineKeyId(String stateMachineKeyId) {
		this.stateMachineKeyId = stateMachineKeyId;
	}
	
	public String getStateMachineId() {
		return stateMachineId;
	}

	public void setStateMachineId(String stateMachineId) {
		this.stateMachineId = stateMachineId;
	}
	
	public String getParentLocationLevelStageKeyId() {
		return parentLocationLevelStageKeyId;
	}

	public void setParentLocationLevelStageKeyId(
			String parentLocationLevelStageKeyId) {
		this.parentLocationLevelStageKeyId = parentLocationLevelStageKeyId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getParentStageId() {
		return parentStageId;
	}

	public void setParentStageId(long parentStageId) {
		this.parentStageId = parentStageId;
	}

	public long getAssetTypeId() {
		return assetTypeId;
	}

	public void setAssetTypeId(long assetTypeId) {
		this.assetTypeId = assetTypeId;
	}

	public String getStageKeyId() {
		return stageKeyId;
	}

	public void setStageKeyId(String stageKeyId) {
		this.stageKeyId = stageKeyId;
	}
	public boolean isParallelTask() {
		return isParallelTask;
	}

	public void setParallelTask(boolean isParallelTask) {
		this.isParallelTask = isParallelTask;
	}
	
	public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
    
}
