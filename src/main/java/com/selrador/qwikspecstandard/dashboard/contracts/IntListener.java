/*
 * Single-method callback that hands one int value to its receiver.
 */
package com.selrador.qwikspecstandard.dashboard.contracts;

public interface IntListener {
    void onIntValue(int i);
}
