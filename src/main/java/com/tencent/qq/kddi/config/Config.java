/*
 * Builds the shared static conf of every config type, each with its wcid from ConfigParser and a
 * type byte, then has ConfigManager fill them from storage. It also derives a screen-size class
 * and a matrix layout from the display's shorter side. Everything is static, so the last Config
 * constructed replaces the confs for the whole process. getAllConfs returns nulls until one has
 * been built.
 */
package com.tencent.qq.kddi.config;

import android.util.DisplayMetrics;

import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.config.struct.BaseConf;
import com.tencent.qq.kddi.config.struct.PicAndAdConf;
import com.tencent.qq.kddi.config.struct.SMSConf;
import com.tencent.qq.kddi.config.struct.SpaceConf;
import com.tencent.qq.kddi.config.struct.TextConf;
import com.tencent.qq.kddi.config.struct.URLConf;
import com.tencent.qq.kddi.utils.httputils.HttpCommunicator;

/**
 * The configurations of the current account (servers, links, ads, pictures, SMS entries) as the
 * config service last sent them, or their built-in defaults. The confs are shared (static); a new
 * Config (per account) reads the stored ones again.
 */
public class Config {

    /** Config types (the configType of each conf; each is the key of its stored row). */
    public static final byte TYPE_IM_SERVER = 0;
    public static final byte TYPE_RELAY_SERVER = 1;
    public static final byte TYPE_SMS = 2;
    public static final byte TYPE_URL = 3;
    public static final byte TYPE_SOSO = 4;
    public static final byte TYPE_BULLETIN = 5;
    public static final byte TYPE_MATRIX = 6;
    public static final byte TYPE_ROLL_AD = 7;
    public static final byte TYPE_OTHER_LIST_PIC = 8;
    public static final byte TYPE_FLASH_LOGO = 9;
    public static final byte TYPE_SPACE = 10;
    public static final byte TYPE_VIP = 11;
    public static final byte TYPE_OPERATE_INFO = 12;
    public static final byte TYPE_DEBUG_SERVER = 13;
    public static final byte TYPE_EVIL_SOFTWARE = 14;

    public static QQAppInterface app;

    /** Downloads the pictures of the picture configs. */
    public static HttpCommunicator httpComm;

    /** Screen size class for picture addresses: 1 small, 2 medium, 3 large, 4 extra large. */
    public static byte SCREEN_SIZE_TYPE = 2;

    /** Layout of the plugin matrix: 1 three columns, 2 four columns. */
    public static byte UI_MATRIX_STYLE = 1;

    public static ConfigManager manager;

    public static TextConf imServerConfig;
    public static TextConf relayServerConfig;
    public static TextConf debugServerConfig;
    public static TextConf sosoConfig;
    public static TextConf bulletinConfig;
    public static TextConf vipConfig;
    public static TextConf operateInfoConfig;
    public static TextConf evilsoftware;
    public static URLConf urlConfig;
    public static PicAndAdConf matrixConfig;
    public static PicAndAdConf rollADConfig;
    public static PicAndAdConf otherListPicConfig;
    public static PicAndAdConf flashLogoConfig;
    public static SpaceConf spaceConfig;
    public static SMSConf smsConfig;

    public Config(QQAppInterface app) {
        Config.app = app;
        Config.httpComm = app.getHttpCommunicator();
        DisplayMetrics metrics = app.getApplication().getResources().getDisplayMetrics();
        int side = Math.min(metrics.widthPixels, metrics.heightPixels);
        // The shorter side decides. For a 480x800 screen the side is 480, giving size class 3 and
        // matrix style 2 (four columns); a 320x480 screen gives 2 and 1.
        SCREEN_SIZE_TYPE = (byte) (side >= 720 ? 4 : side >= 480 ? 3 : side >= 320 ? 2 : 1);
        UI_MATRIX_STYLE = (byte) (side >= 480 ? 2 : 1);

        // These three confs share the server-list wcid and differ only by type, which is what
        // tells their stored rows apart.
        imServerConfig = new TextConf(ConfigParser.WCID_SERVER_LIST, TYPE_IM_SERVER);
        relayServerConfig = new TextConf(ConfigParser.WCID_SERVER_LIST, TYPE_RELAY_SERVER);
        debugServerConfig = new TextConf(ConfigParser.WCID_SERVER_LIST, TYPE_DEBUG_SERVER);
        sosoConfig = new TextConf(ConfigParser.WCID_AD_TXT, TYPE_SOSO);
        bulletinConfig = new TextConf(ConfigParser.WCID_AD_TXT, TYPE_BULLETIN);
        vipConfig = new TextConf(ConfigParser.WCID_VIP_TEXT, TYPE_VIP);
        operateInfoConfig = new TextConf(ConfigParser.WCID_INFO_TEXT, TYPE_OPERATE_INFO);
        evilsoftware = new TextConf(ConfigParser.WCID_EVIL_SOFT_TEXT, TYPE_EVIL_SOFTWARE);
        urlConfig = new URLConf(ConfigParser.WCID_URL, TYPE_URL);
        matrixConfig = new PicAndAdConf(ConfigParser.WCID_METRIX, TYPE_MATRIX);
        rollADConfig = new PicAndAdConf(ConfigParser.WCID_ROLL_AD, TYPE_ROLL_AD);
        otherListPicConfig = new PicAndAdConf(ConfigParser.WCID_AD_PIC_NEW, TYPE_OTHER_LIST_PIC);
        flashLogoConfig = new PicAndAdConf(ConfigParser.WCID_AD_PIC, TYPE_FLASH_LOGO);
        spaceConfig = new SpaceConf(ConfigParser.WCID_QQ_SPACE, TYPE_SPACE);
        smsConfig = new SMSConf(ConfigParser.WCID_SMS_CONFIG, TYPE_SMS);

        // The confs must exist before loading, since loadAllConfigItem walks getAllConfs.
        manager = new ConfigManager();
        ConfigManager.loadAllConfigItem();
    }

    /** Every conf, in the order they are asked for. */
    public static BaseConf[] getAllConfs() {
        // Loading and saving both walk this array, so a conf missing here is never loaded or
        // stored.
        return new BaseConf[] { imServerConfig, relayServerConfig, debugServerConfig, sosoConfig, bulletinConfig, vipConfig,
                operateInfoConfig, evilsoftware, urlConfig, matrixConfig, rollADConfig, otherListPicConfig, flashLogoConfig,
                spaceConfig, smsConfig };
    }
}
