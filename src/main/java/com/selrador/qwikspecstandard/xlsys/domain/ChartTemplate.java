/*
 * Describes one chart as an ORMLite row that Gson can also read and write, with each field
 * carrying annotations for both. The @SerializedName values give the JSON keys, which match the
 * field names except for id, which appears in JSON as chartId. There is no logic beyond accessors
 * and a toString for logging.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class ChartTemplate extends AbstractEntity implements Serializable {

    /**
     * Primary key in the table; in JSON it is named chartId, so incoming JSON must use that key
     * for the id to be filled.
     */
    @Expose
    @DatabaseField(id = true)
    @SerializedName("chartId")
    private String id;

    @Expose
    @DatabaseField(canBeNull = true)
    @SerializedName("chartSeqNumber")
    private int chartSeqNumber;

    @Expose
    @DatabaseField(canBeNull = true)
    @SerializedName("chartType")
    private String chartType;

    @Expose
    @DatabaseField(canBeNull = true)
    @SerializedName("computationType")
    private String computationType;

    @Expose
    @DatabaseField(canBeNull = true)
    @SerializedName("displayType")
    private String displayType;

    /**
     * Kept as opaque text, and nothing in this class parses it.
     */
    @Expose
    @DatabaseField(canBeNull = true)
    @SerializedName("jsonAttribute")
    private String jsonAttribute;

    /**
     * A missing chartDisplay key leaves it false.
     */
    @Expose
    @DatabaseField(canBeNull = true)
    @SerializedName("chartDisplay")
    private boolean chartDisplay;

    @Expose
    @DatabaseField(canBeNull = true)
    @SerializedName("chartLabel")
    private String chartLabel;

    /**
     * @param displayType the displayType to set
     */

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    /**
     * @return the displayType
     */

    public String getDisplayType() {
        return displayType;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setChartSeqNumber(int chartSeqNumber) {
        this.chartSeqNumber = chartSeqNumber;
    }

    public int getChartSeqNumber() {
        return chartSeqNumber;
    }

    /**
     * @param chartType the chartType to set
     */

    public void setChartType(String chartType) {
        this.chartType = chartType;
    }

    /**
     * @return the chartType
     */

    public String getChartType() {
        return chartType;
    }

    /**
     * @param computationType the computationType to set
     */

    public void setComputationType(String computationType) {
        this.computationType = computationType;
    }

    /**
     * @return the computationType
     */

    public String getComputationType() {
        return computationType;
    }

    /**
     * @return the jsonAttribute
     */

    public String getJsonAttribute() {
        return jsonAttribute;
    }

    /**
     * @param jsonAttribute the jsonAttribute to set
     */
    public void setJsonAttribute(String jsonAttribute) {
        this.jsonAttribute = jsonAttribute;
    }

    public void setChartDisplay(boolean isDisplay) {
        this.chartDisplay = isDisplay;
    }

    public boolean isChartDisplay() {
        return this.chartDisplay;
    }

    public void setChartLabel(String chartLabel) {
        this.chartLabel = chartLabel;
    }

    public String getChartLabel() {
        return this.chartLabel;
    }

    /* (non-Java-doc)
     * @see java.lang.Object#toString()
     */

    @Override
    public String toString() {
        // jsonAttribute is left out of this string, and null fields print as null inside the
        // quotes.
        return "ChartTemplate{" +
                "displayType = '" + displayType + '\'' +
                ",id = '" + id + '\'' +
                ",chartSeqNumber = '" + chartSeqNumber + '\'' +
                ",chartType = '" + chartType + '\'' +
                ",computationType = '" + computationType + '\'' +
                ",chartDisplay = '" + chartDisplay + '\'' +
                ",chartLabel = '" + chartLabel + '\'' +
                "}";
    }
}
