package com.selrador.qwikspecstandard;

/**
 * Local ids for rows created offline. An id is the current time in milliseconds, moved up past
 * the last id given out, so ids are unique and increasing and can also serve as a timestamp.
 */
public class IdGenerator {

    private static long lastId;

    public static synchronized long nextId() {
        long id = System.currentTimeMillis();
        if (id <= lastId) {
            id = lastId + 1;
        }
        lastId = id;
        return id;
    }
}
