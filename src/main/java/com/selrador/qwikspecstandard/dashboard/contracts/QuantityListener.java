/*
 * Callbacks that report a quantity added, updated or removed for a key id and a paired key id,
 * with one add variant that also carries a show flag.
 */
package com.selrador.qwikspecstandard.dashboard.contracts;

public interface QuantityListener {
    void onQuantityAdded(String keyId, String pairKeyId, int quantity);
    void onQuantityAddedFlag(String keyId, String pairKeyId, int quantity, boolean show);
    void onQuantityUpdated(String keyId, String pairKeyId, int quantity);
    void onQuantityRemoved(String keyId, String pairKeyId, int quantity);
}
