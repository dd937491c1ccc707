package com.selrador.qwikspecstandard.service;

import com.b.a.b_2;
import com.b.a.i;

/**
 * Holds one shared instance created when the class loads, returned by getInstance.
 */
public class ServiceLocator {

    public static b_2 instance = new b_2(i.a);

    public static b_2 getInstance() {
        return instance;
    }

}
