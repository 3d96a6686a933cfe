/*
 * A process-wide singleton that getInstance creates lazily under the class lock. Its fields are
 * public and this class takes no lock on them, so callers read and update lastTime and lastTimeMap
 * directly.
 */
package com.tencent.common.config;

import java.util.HashMap;

/**
 * When the last vibration or sound for an incoming message was played, so that a burst of messages
 * alerts once (MessageHandler.receivedMsgNotification keeps the 3.3 s rule). In per-uin mode each
 * sender key has its own time.
 */
public class VibrateSoundStrategy {

    private static VibrateSoundStrategy instance;

    public boolean perUinMode = false;

    public long lastTime = 0L;

    public HashMap lastTimeMap = new HashMap();

    public static synchronized VibrateSoundStrategy getInstance() {
        if (instance == null) {
            instance = new VibrateSoundStrategy();
        }
        return instance;
    }
}
