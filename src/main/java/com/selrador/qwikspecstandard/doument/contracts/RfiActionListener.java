/*
 * Callback contract for approving, rejecting or commenting on an RfiItem, plus a completion signal
 * with no arguments.
 */
package com.selrador.qwikspecstandard.doument.contracts;

import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;

public interface RfiActionListener {

    void onApprove(RfiItem item);
    void onReject(RfiItem item);
    void onComment(RfiItem item);
    void onDone();

}
