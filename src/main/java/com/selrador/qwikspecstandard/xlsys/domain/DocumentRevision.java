/*
 * Holds one revision of a document as an ORMLite row keyed by keyId. Links to its parent document
 * and to its predecessor are kept as key id strings, not as foreign references. The attached file
 * is not a column: setFile stores it as JSON in imageJson and getFile rebuilds it from that text,
 * so imageJson is the persisted form.
 */
package com.selrador.qwikspecstandard.xlsys.domain;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class DocumentRevision extends AbstractEntity implements Serializable {

    /**
     * Not the primary key, which is keyId; this long is an ordinary column.
     */
    @DatabaseField(canBeNull = true)
    private long id;

    /**
     * Primary key, and the value that a Document's foreign reference to this revision stores.
     */
    @DatabaseField(id = true)
    private String keyId;

    @DatabaseField(canBeNull = true)
    private int type;

    @DatabaseField(canBeNull = true)
    private String drawingNumber;

    @DatabaseField(canBeNull = true)
    private int revStatus;

    @DatabaseField(canBeNull = true)
    private String revNumber;

    @DatabaseField(canBeNull = true)
    private String scale;

    @DatabaseField(canBeNull = true)
    private String size;

    @DatabaseField(canBeNull = true)
    private String status;

    @DatabaseField(canBeNull = true)
    private String docCreationDate;

    @DatabaseField(canBeNull = true)
    private String parentQwikDocumentKeyId;

    /**
     * Plain key id text of the earlier revision; no foreign lookup is made.
     */
    @DatabaseField(canBeNull = true)
    private String predecesserQwickDocumentRevisionKeyId;

    @DatabaseField(canBeNull = true)
    private String clientId;

    @DatabaseField(canBeNull = true)
    private String description;

    /**
     * Not stored; it only caches what getFile last parsed or setFile last set.
     */
    private QSFile file;

    @DatabaseField(canBeNull = true)
    private String imageJson;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDrawingNumber() {
        return drawingNumber;
    }

    public void setDrawingNumber(String drawingNumber) {
        this.drawingNumber = drawingNumber;
    }

    public int getRevStatus() {
        return revStatus;
    }

    public void setRevStatus(int revStatus) {
        this.revStatus = revStatus;
    }

    public String getRevNumber() {
        return revNumber;
    }

    public void setRevNumber(String revNumber) {
        this.revNumber = revNumber;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDocCreationDate() {
        return docCreationDate;
    }

    public void setDocCreationDate(String docCreationDate) {
        this.docCreationDate = docCreationDate;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getParentQwikDocumentKeyId() {
        return parentQwikDocumentKeyId;
    }

    public void setParentQwikDocumentKeyId(String parentQwikDocumentKeyId) {
        this.parentQwikDocumentKeyId = parentQwikDocumentKeyId;
    }

    public String getPredecesserQwickDocumentRevisionKeyId() {
        return predecesserQwickDocumentRevisionKeyId;
    }

    public void setPredecesserQwickDocumentRevisionKeyId(String predecesserQwickDocumentRevisionKeyId) {
        this.predecesserQwickDocumentRevisionKeyId = predecesserQwickDocumentRevisionKeyId;
    }

    public QSFile getFile() {
        // With no JSON stored, the cached field is returned. It stays null unless an object was
        // set before the JSON was cleared through setImageJson.
        if (this.imageJson == null || this.imageJson.equalsIgnoreCase("")) {
            return file;
        }
        Gson gson = new Gson();
        // Parsed again on every call and the field overwritten, so edits made to a previously
        // returned object are not reflected on the next call unless they went back through
        // setFile.
        JsonElement img = gson.fromJson(this.imageJson, JsonElement.class);
        this.file = gson.fromJson(img, QSFile.class);

        return file;
    }

    public void setFile(QSFile file) {
        Gson gson = new Gson();
        // A null file is written as the text null, which getFile later reads back as null instead
        // of taking the empty branch.
        this.imageJson = gson.toJson(file, QSFile.class);
        this.file = file;
    }

    public String getImageJson() {
        return imageJson;
    }

    public void setImageJson(String imageJson) {
        // Setting this directly does not touch the cached file; the next getFile parses it again
        // unless it is null or empty.
        this.imageJson = imageJson;
    }
}
