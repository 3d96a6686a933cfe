// Stand-in for the maker's service SDK (not served by any registry): process-wide SDK settings.
package com.tencent.qphone.base;

/**
 * Process-wide settings of the SDK.
 */
public class BaseConstants {

    /**
     * How long (ms) the connection waits for data before it is closed as idle; -1 keeps it open.
     * The in-process connection of this stand-in is never idle-closed, so only the value is kept.
     */
    public static long waitDataIntervTime = 0L;
}
