/*
 * A labelled button of a config form; the label is its only state.
 */
package com.tencent.qq.kddi.config;

/**
 * A button of a config form (ConfigManager.showForm).
 */
public class Command {

    public final String label;

    public Command(String label) {
        this.label = label;
    }
}
