package com.selrador.qwikspecstandard.xlsys.domain;

import java.io.Serializable;

/**
 * An attribute of an asset type or asset, read from JSON.
 */
public class AssetTypeAttribute implements Serializable {

    String id;

    String name;

    String result;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getResult() {
        return result;
    }
}
