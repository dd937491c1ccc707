/*
 * Single callback that reports a changed int index to its receiver.
 */
package com.selrador.qwikspecstandard.dashboard.contracts.adapter;

public interface IndexListener {
    void onIndexChanged(int index);
}
