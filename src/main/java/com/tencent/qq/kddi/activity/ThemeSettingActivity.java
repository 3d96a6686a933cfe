/*
 * Only a container for ThemeInfoHandler, a SAX DefaultHandler subclass that stores the folder path
 * it was given and overrides no callbacks, so a parse through it collects nothing.
 */
package com.tencent.qq.kddi.activity;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Holder of the theme info parser that SkinUtil.getSkinInfo feeds; the theme settings screen
 * itself is not part of this build and nothing reads a parsed theme's info.
 */
public class ThemeSettingActivity {

    /**
     * SAX handler for a theme's info file in the folder configPath.
     */
    public static class ThemeInfoHandler extends DefaultHandler {
        private final String configPath;

        public ThemeInfoHandler(String configPath) {
            this.configPath = configPath;
        }
    }
}
