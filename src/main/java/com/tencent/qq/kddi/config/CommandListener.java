/*
 * Callback handed the Command whose form button was pressed.
 */
package com.tencent.qq.kddi.config;

/**
 * Told which button of a config form was pressed.
 */
public interface CommandListener {

    void onCommand(Command command);
}
