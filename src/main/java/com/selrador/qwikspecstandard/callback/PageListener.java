/*
 * Callback contract for page selection, page removal and a finish signal.
 */
package com.selrador.qwikspecstandard.callback;

public interface PageListener {

    void onPageSelected(int position);
    void onPageRemoved(int position);
    void onFinish();
}
