/*
 * Listener told of each transferred file, its table name and whether it was an import.
 */
package com.selrador.qwikspecstandard.sample.callback;

public interface TransferCallback {
    void onFileTransferred(String fileName, String tableName, boolean isImportFile);
}
