/*
 * Single callback with no arguments that asks its receiver to refresh.
 */
package com.selrador.qwikspecstandard.dashboard.contracts.adapter;

public interface RefreshListener {
    void onRefresh();
}
