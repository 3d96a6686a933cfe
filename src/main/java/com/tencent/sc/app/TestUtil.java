/*
 * Logs the size of the pushed message vector and then each element by index using its toString, or
 * a single line when the vector is null.
 */
package com.tencent.sc.app;

import com.tencent.qphone.base.util.QLog;

import java.util.Vector;

/**
 * Debug output of the sc side.
 */
public class TestUtil {

    /** Logs the messages a notify push brought. */
    public static void printOfflineMessage(Vector messages) {
        if (messages == null) {
            QLog.d("TestUtil", "offline messages: none");
            return;
        }
        QLog.d("TestUtil", "offline messages: " + messages.size());
        for (int i = 0; i < messages.size(); i++) {
            QLog.d("TestUtil", "  " + i + ": " + messages.get(i));
        }
    }
}
