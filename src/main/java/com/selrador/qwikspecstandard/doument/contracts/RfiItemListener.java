/*
 * Callback passing a changed RfiItem, plus a separate dismiss signal.
 */
package com.selrador.qwikspecstandard.doument.contracts;

import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;

public interface RfiItemListener {

    void onItemChanged(RfiItem item);
    void onDismiss();
}
