/*
 * Lets an implementer receive window focus changes, with true meaning focus was gained.
 */
package net.valterio.elife.utils;

public interface fOnFocusListenable {
    void onWindowFocusChanged(boolean hasFocus) ;
}
