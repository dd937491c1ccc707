/*
 * Three callbacks that pair a string with an int, two strings with a flag, or one string with a
 * flag.
 */
package com.selrador.qwikspecstandard.dashboard.contracts;

public interface StringValueListener {
    void onStringIntValue(String string, int integer);
    void onImageChosen(String firstString, String secondString, boolean flag);
    void onStringFlag(String firstString, boolean flag);
}
