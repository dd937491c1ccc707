/*
 * Single callback carrying one boolean, which RfiListAdapter reads as its sort direction.
 */
package com.selrador.qwikspecstandard.dashboard.contracts.adapter;

public interface FlagListener {
    void onFlagChanged(boolean flag);
}
