/*
 * Single-method callback with no arguments that signals a close.
 */
package com.selrador.qwikspecstandard.doument.contracts;

public interface RfiCloseListener {
    void onClose();
}
