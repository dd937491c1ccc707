/*
 * Gives entity subclasses five nullable ORMLite text columns and their accessors, so every getter
 * may return null. The fields are package-private, so code in this package can set them directly;
 * archived has only a setter and moreDetailsJson only a getter, the latter being filled when
 * ORMLite reads the column.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Columns shared by the stored entities. Dates are epoch milliseconds held as text. Subclasses
 * declare their own ids, so none is declared here.
 */
public class AbstractEntity implements Serializable {

    @DatabaseField(canBeNull = true)
    String createdDate;

    @DatabaseField(canBeNull = true)
    String modifiedDate;

    @DatabaseField(canBeNull = true)
    String archived;

    @DatabaseField(canBeNull = true)
    String localStatus;

    @DatabaseField(canBeNull = true)
    String moreDetailsJson;

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * Archived is kept as text, not as a boolean.
     */
    public void setArchived(String archived) {
        this.archived = archived;
    }

    public String getLocalStatus() {
        return localStatus;
    }

    public void setLocalStatus(String localStatus) {
        this.localStatus = localStatus;
    }

    public String getMoreDetailsJson() {
        return moreDetailsJson;
    }
}
