/*
 * Single-method callback with no arguments that signals a reset.
 */
package com.selrador.qwikspecstandard.doument.contracts;

public interface RfiResetListener {

    void onReset();
}
