/*
 * Holds one process-wide Otto event bus that accepts calls from any thread.
 */
package com.selrador.qwikspecstandard.service;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class ServiceLocator {

    public static Bus instance = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return instance;
    }

}
