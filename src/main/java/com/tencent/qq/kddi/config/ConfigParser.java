/*
 * Builds the binary config request and decodes the server's reply into the shared static settings
 * held by Config. makePackage frames a request that lists each known config id with the seq the
 * client already holds, and always appends the client-update id with seq 0. parseConfig reads the
 * reply header into a RequestConfigResp, checks the version and the return code, then splits the
 * payload into per-id blobs. Each blob is decrypted with a key derived from the app id and the LC
 * setting, then dispatched by id to a buildItem method that rewrites the matching Config object,
 * after which ConfigManager saves all items. Every field is read through PkgTools at a running
 * offset, so each builder must consume fields in wire order even when it discards their values.
 */
package com.tencent.qq.kddi.config;

import com.tencent.common.config.AppSetting;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.Cryptor;
import com.tencent.qphone.base.util.MD5;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.config.struct.BaseConf;
import com.tencent.qq.kddi.config.struct.PicAndAdConf;
import com.tencent.qq.kddi.config.struct.SMSConf;
import com.tencent.qq.kddi.config.struct.SpaceConf;
import com.tencent.qq.kddi.config.struct.TextConf;
import com.tencent.qq.kddi.config.struct.URLConf;
import com.tencent.qq.kddi.config.struct.URLConf$URLStruct;
import com.tencent.qq.kddi.utils.httputils.PkgTools;

import java.io.File;
import java.io.UnsupportedEncodingException;

import unnamed.RequestConfigResp;
import unnamed.UpdateInfo;

public class ConfigParser {

    /**
     * Mixed into the MD5 input in generateConfigKey, so changing it changes the decryption key for
     * every config blob.
     */
    private final static String CONFIG_KEY = "CONFIG_KEY_PLACEHOLDER";
    /**
     * Opens both request and reply frames; a reply whose first byte differs is not decoded at all.
     */
    private final static byte STX = 0x02;
    /**
     * Closes the fixed request header and is written again as the very last request byte.
     */
    private final static byte ETX = 0x03;
    /**
     * Written into each request and compared with the reply's version field; any mismatch makes
     * parseConfig return false.
     */
    private final static short VERSION = 0x0300;
    private final static short CMD_REQUEST_CONFIG = 0x0001;
    /**
     * Fixed request bytes outside the item list: STX 1 + version 2 + command 2 + app id 4 + LC 16
     * + ETX 1 + trailing ETX 1 = 27.
     */
    private final static int MIN_REQUEST_LEN = 27;
    /**
     * Reply header is 10 bytes (STX, version, command, 4-byte timestamp, return code) plus one
     * trailing byte, so replies of 11 bytes or fewer are not decoded.
     */
    private final static int MIN_REPLY_LEN = 11;
    /**
     * serverType codes in a server-list item that choose which of the three server TextConf lists
     * receives its hosts.
     */
    private final static int SERVER_LIST_IM = 1;
    private final static int SERVER_LIST_RELAY = 3;
    private final static int SERVER_LIST_DEBUG = 32;
    private final static int SHOW_TYPE_ON = 1;

    /**
     * Config ids sent in requests and read back from reply items; ids that have no case in
     * parseConfig_files2configitem are decrypted and then ignored.
     */
    public final static short WCID_METRIX = 1;
    public final static short WCID_ROLL_AD = 2;
    public final static short WCID_CHATROOM_AD = 3;
    public final static short WCID_UPDATE_CLIENT = 4;
    public final static short WCID_QQ_SPACE = 5;
    public final static short WCID_SMS_CONFIG = 6;
    public final static short WCID_SERVER_LIST = 7;
    public final static short WCID_INFO_TEXT = 8;
    public final static short WCID_URL = 9;
    public final static short WCID_AD_TXT = 11;
    public final static short WCID_AD_PIC = 12;
    public final static short WCID_VIP_TEXT = 14;
    public final static short WCID_EVIL_SOFT_TEXT = 18;
    public final static short WCID_CHAT_BACKGROUND_LIST = 20;
    public final static short WCID_AD_PIC_NEW = 24;

    /**
     * Each BaseConf contributes its wcid and seq, and one extra client-update entry is added, so
     * the item count is length + 1. The returned array is null only if the final offset disagrees
     * with the computed size.
     */
    public static byte[] makePackage(BaseConf[] baseConfs) {
        short wRequestConfigItem = (short) (baseConfs.length + 1);
        // Example: two confs give 3 items, so bodyLen = 2 + 18 = 20 and totalLen = 27 + 20 = 47.
        int bodyLen = 2 + 6 * wRequestConfigItem; // item count + (WCID + seq) per item

        int totalLen = MIN_REQUEST_LEN + bodyLen;

        byte[] pkg = new byte[totalLen];
        int offset = 0;

        pkg[offset++] = STX;

        PkgTools.Word2Byte(pkg, offset, VERSION);
        offset += 2;

        PkgTools.Word2Byte(pkg, offset, CMD_REQUEST_CONFIG);
        offset += 2;

        PkgTools.DWord2Byte(pkg, offset, Long.valueOf(Config.app.appId));
        offset += 4;

        // The LC slot is always 16 bytes wide; the offset advances by exactly 16 whatever the
        // string length.
        PkgTools.copyData(pkg, offset, AppSetting.getLC().getBytes(), 16);
        offset += 16;

        pkg[offset++] = ETX;

        PkgTools.Word2Byte(pkg, offset, wRequestConfigItem); // 请求wcid个数
        offset += 2;

        // Runs once for every BaseConf; the last counted slot is kept for the update entry written
        // after the loop.
        for (int i = 0; i < wRequestConfigItem - 1; i++) {
            PkgTools.Word2Byte(pkg, offset, baseConfs[i].wcid);
            offset += 2;
            // Compares configType rather than wcid and only logs; it does not change what is
            // written.
            if (baseConfs[i].configType == WCID_AD_PIC_NEW) {
                QLog.v("hunter", "push banner seq="
                        + baseConfs[i].seq);
            }
            PkgTools.DWord2Byte(pkg, offset, baseConfs[i].seq);
            offset += 4;
        }

        // This entry always carries seq 0, unlike the entries above, which send each conf's stored
        // seq.
        PkgTools.Word2Byte(pkg, offset, WCID_UPDATE_CLIENT); // 升级客户端条目
        offset += 2;
        PkgTools.DWord2Byte(pkg, offset, 0L);
        offset += 4;

        pkg[offset++] = ETX;

        // With the arithmetic above, the final offset is 29 + 6n, which equals 27 + 2 + 6n, so the
        // whole buffer is returned.
        return offset == pkg.length ? pkg : null;
    }

    /**
     * 从应答包中获取配置内容
     */
    public static boolean parseConfig(byte[] pkg, RequestConfigResp requestConfigResp) {
        // Returns true only when the reply decodes with the expected version, a zero return code
        // and a non-empty payload; requestConfigResp is filled in place and must not be null.
        boolean res = false;
        if (pkg == null || pkg.length == 0) {
            return res;
        }

        // For a short or non-STX packet this leaves requestConfigResp untouched, so the version
        // check below runs on whatever the struct already held.
        parseConfig_bytes2configrespstruct(pkg, requestConfigResp);

        if (requestConfigResp.version != ConfigParser.VERSION) {//无效包
            return res;
        }

        // For a nonzero code the decoder stored errMsg instead of payload, so false is returned
        // and the caller can read errMsg.
        if (requestConfigResp.returnCode != 0x00) {//非正常应答
            return res;
        }

        if (requestConfigResp.payload == null
                || requestConfigResp.payload.length == 0) {
            return res;
        }


        // Reached only after every check has passed; it decrypts and applies each item and then
        // saves.
        ConfigParser.parseConfig_struct2configfiles(requestConfigResp);
        res = true;
        return res;
    }


    /**
     * Reads the 10-byte reply header into requestConfigResp, then stores either the raw payload or
     * an error string, depending on the return code.
     */
    private static void parseConfig_bytes2configrespstruct(byte[] pkg,
                                                           RequestConfigResp requestConfigResp) {
        if (pkg == null || pkg.length <= MIN_REPLY_LEN || pkg[0] != STX) {
            return;
        }

        int offset = 0;

        offset++;/*stx*/

        requestConfigResp.version = PkgTools.getShortData(pkg, offset);/*version*/
        offset += 2;

        requestConfigResp.command = PkgTools.getShortData(pkg, offset);/*command*/
        offset += 2;

        // The wire timestamp is in seconds; it is stored in milliseconds.
        requestConfigResp.timestamp = PkgTools.getLongData(pkg, offset) * 1000;/*timestamp*/
        offset += 4;

        byte returnCode = pkg[offset];/*return code*/
        requestConfigResp.returnCode = returnCode;
        offset++;

        byte[] payLoad;
        String errMsg;
        int payLoadLen;
        // Covers everything after the 10-byte header except the final byte; for example, a 20-byte
        // reply yields 9 payload bytes taken from offsets 10 to 18, and byte 19 is skipped.
        payLoadLen = pkg.length - 10/*skip header*/ - 1/*skip etx byte*/;
        // On a zero code the span is copied as raw bytes; otherwise the same span is read as a UTF
        // string and payload is left unset.
        if (returnCode == 0x00) {

            payLoad = new byte[payLoadLen];
            PkgTools.getBytesData(pkg, offset, payLoad, payLoadLen);
            requestConfigResp.payload = payLoad;
        } else {
            errMsg = PkgTools.getUTFString(pkg, offset, payLoadLen);
            requestConfigResp.errMsg = errMsg;
        }
    }

    /**
     * Payload layout: a 2-byte item count, then for each item a wcid (2), a length (2) and that
     * many bytes of encrypted data.
     */
    private static void parseConfig_struct2configfiles(RequestConfigResp requestConfigResp) {
        // Fewer than 2 bytes cannot hold the count, so this returns before anything is saved.
        if (requestConfigResp.payload.length < 2) {
            return;
        }
        short nItem = PkgTools.getShortData(requestConfigResp.payload, 0);

        QLog.v("config", "config------------------parse|itemNum:" + nItem);

        int offset = 2;
        // The count is a signed short, so a negative value runs no iterations.
        for (int i = 0; i < nItem; i++) {
            // Four bytes are needed for the wcid and length; parsing stops if they would run past
            // the end.
            if (offset + 4 > requestConfigResp.payload.length) {
                break;
            }
            short wcid = PkgTools.getShortData(requestConfigResp.payload, offset);
            offset += 2;

            short len = PkgTools.getShortData(requestConfigResp.payload, offset);
            offset += 2;

            // A negative or overrunning length ends parsing of this item and all later items;
            // items already applied stay and are saved below.
            if (len < 0 || len > requestConfigResp.payload.length - offset) {
                QLog.v("config", "config------------------parse|invalid len:" + len);
                break;
            }

            byte[] configFile = new byte[len];
            PkgTools.getBytesData(requestConfigResp.payload, offset, configFile,
                    len);
            offset += len;

            // The builders read without bounds checks, so a malformed blob usually throws one of
            // these two exceptions; it is logged and the loop moves on to the next item. Any other
            // exception propagates and skips the save.
            try {
                parseConfig_files2configitem(wcid, configFile);
            } catch (IndexOutOfBoundsException e) {
                QLog.v("config", "config------------------parse|malformed wCID:" + wcid);
            } catch (NegativeArraySizeException e) {
                QLog.v("config", "config------------------parse|malformed wCID:" + wcid);
            }
        }

        // Runs after a normal loop end and after a break alike, so items applied before a bad
        // entry are still persisted.
        ConfigManager.saveAllConfigItem();

    }

    /**
     * Decrypts one item's blob and routes the plaintext to the builder for its wcid, which writes
     * into the matching static Config object.
     */
    private static void parseConfig_files2configitem(int wCID,
                                                     byte[] fileContent) {
        // The key is rebuilt for each item from the current app id and LC, so every item in one
        // reply uses the same key.
        byte[] key = generateConfigKey();
        Cryptor encryptor = new Cryptor();
        byte[] content = encryptor.decrypt(fileContent, key);
        // When decryption yields null the item is skipped and the existing Config object keeps its
        // old contents.
        if (content == null) {
            return;
        }

        QLog.v("config", "config------------------parse|wCID:" + wCID);
        // Most cases clear the target and set enabled to false before building, so the new blob
        // replaces the old items instead of adding to them. The server-list and ad-text builders
        // reset each sub-list themselves, and the update builder overwrites fields in place.
        switch (wCID) {
            case WCID_SERVER_LIST: {
                buildItem_ServerList(Config.imServerConfig,
                        Config.relayServerConfig,
                        Config.debugServerConfig, content);
                break;
            }
            case WCID_UPDATE_CLIENT: {
                buildItem_Update(Config.manager.updateInfo, content);
                break;
            }
            case WCID_URL: {
                Config.urlConfig.clearItems();
                Config.urlConfig.enabled = false;
                buildItem_URL(Config.urlConfig, content);
                break;
            }
            case WCID_METRIX: {
                Config.matrixConfig.clearItems();
                Config.matrixConfig.enabled = false;
                buildItem_Matrix(Config.matrixConfig, content);
                break;
            }
            case WCID_ROLL_AD: {
                Config.rollADConfig.clearItems();
                Config.rollADConfig.enabled = false;
                buildItem_RollAD(Config.rollADConfig, content);
                break;
            }
            case WCID_AD_PIC_NEW: {
                Config.otherListPicConfig.clearItems();
                Config.otherListPicConfig.enabled = false;
                buildItem_OtherListPic(Config.otherListPicConfig, content);
                break;
            }
            case WCID_AD_PIC: {
                Config.flashLogoConfig.clearItems();
                Config.flashLogoConfig.enabled = false;
                buildItem_FlashLogo(Config.flashLogoConfig, content);
                break;
            }
            // VIP text and info text share one builder and layout and differ only in the target
            // conf.
            case WCID_VIP_TEXT: {
                Config.vipConfig.clearItems();
                Config.vipConfig.enabled = false;
                buildItem_OperateSecret(Config.vipConfig, content);
                break;
            }
            case WCID_QQ_SPACE: {
                Config.spaceConfig.clearItems();
                Config.spaceConfig.enabled = false;
                buildItem_QQSpace(Config.spaceConfig, content);
                break;
            }
            case WCID_AD_TXT: {
                buildItem_ADText(Config.sosoConfig,
                        Config.bulletinConfig,
                        content);
                break;
            }
            case WCID_SMS_CONFIG: {
                Config.smsConfig.clearItems();
                Config.smsConfig.enabled = false;
                buildItem_SMS(Config.smsConfig, content);
                break;
            }
            case WCID_EVIL_SOFT_TEXT: {
                Config.evilsoftware.clearItems();
                Config.evilsoftware.enabled = false;
                buildItem_evilsoft(Config.evilsoftware, content);
                break;
            }
            case WCID_INFO_TEXT: {
                Config.operateInfoConfig.clearItems();
                Config.operateInfoConfig.enabled = false;
                buildItem_OperateSecret(Config.operateInfoConfig,
                        content);
                break;
            }
        }
    }

    /**
     * Concatenates the app id, the LC string and CONFIG_KEY, hashes them with MD5 and keeps the
     * first 16 characters as key bytes.
     */
    private static byte[] generateConfigKey() {
        String keyStr = MD5.toMD5(Config.app.appId
                + AppSetting.getLC() + CONFIG_KEY);
        // ISO-8859-1 encodes each character as exactly one byte, so the key is 16 bytes; the
        // fallback uses the platform default charset instead.
        keyStr = keyStr.substring(0, 16);
        byte[] bytes;
        try {
            bytes = keyStr.getBytes("ISO8859_1");
        } catch (UnsupportedEncodingException e) {
            bytes = keyStr.getBytes();
        }
        return bytes;
    }

    private static void parseConfig_handleError(RequestConfigResp requestConfigResp) {
    }

    /**
     * Layout: a 12-byte header (seq, start, end, with the times in seconds), a 1-byte item count,
     * then per item a seq (4), an active flag (1), and a title, an image URL and a link URL, each
     * as a 2-byte length followed by UTF bytes.
     */
    private static void buildItem_Matrix(PicAndAdConf conf,
                                         byte[] content) {
        int offset = 0;
        conf.seq = PkgTools.getLongData(content, offset);
        offset += 4;
        conf.startTime = PkgTools.getLongData(content, offset) * 1000;//秒*1000  = 毫秒
        offset += 4;
        conf.endTime = PkgTools.getLongData(content, offset) * 1000;//秒*1000  = 毫秒
        offset += 4;

        // The count is a signed byte, so a value of 0x80 or above reads as negative and no items
        // are parsed.
        byte itemNum = content[offset];
        offset++;

        for (int i = 0; i < itemNum; i++) {
            long seq = PkgTools.getLongData(content, offset);
            offset += 4;
            byte canActivate = content[offset];
            offset++;

            short titleLen = PkgTools.getShortData(content, offset);
            offset += 2;
            String title = PkgTools.getUTFString(content, offset,
                    titleLen);
            offset += titleLen;

            short imgUrlLen = PkgTools.getShortData(content, offset);
            offset += 2;
            String imgUrl = PkgTools.getUTFString(content, offset,
                    imgUrlLen);
            offset += imgUrlLen;

            short linkUrlLen = PkgTools.getShortData(content, offset);
            offset += 2;
            String linkUrl = PkgTools.getUTFString(content, offset,
                    linkUrlLen);
            offset += linkUrlLen;

            // Only active items are stored; inactive ones are still read in full so that the
            // offset stays aligned for the next item.
            if (canActivate == 1) {
                String localImgUrl = conf.getLocalImgPath(imgUrl, (byte) 3);
                conf.insertStruct(localImgUrl);
                conf.addItem(conf
                        .createStruct(seq, title, localImgUrl, linkUrl));
            }
        }

    }

    /**
     * Same header as the other picture configs, but each item adds an unused byte, a 4-byte expiry
     * and a 2-byte show type between the active flag and the title.
     */
    private static void buildItem_OtherListPic(PicAndAdConf conf, byte[] content) {
        int offset = 0;
        conf.seq = PkgTools.getLongData(content, offset);
        offset += 4;
        conf.startTime = PkgTools.getLongData(content, offset) * 1000;//秒*1000  = 毫秒
        offset += 4;
        conf.endTime = PkgTools.getLongData(content, offset) * 1000;//秒*1000  = 毫秒
        offset += 4;

        byte itemNum = content[offset];
        QLog.v("PushBanner", "the num of pushbanner in getconfig=" + itemNum);
        offset++;

        // The table is ensured only when the reply lists at least one item.
        if (itemNum > 0) {
            conf.ensureTable();
        }

        for (int i = 0; i < itemNum; i++) {
            long seq = PkgTools.getLongData(content, offset);
            offset += 4;
            byte canActivate = content[offset];
            offset++;

            offset++; // unused byte

            long expiredTime = PkgTools.getLongData(content, offset);
            offset += 4;

            short showType = PkgTools.getShortData(content, offset);
            offset += 2;

            short titleLen = PkgTools.getShortData(content, offset);
            offset += 2;
            String title = PkgTools.getUTFString(content, offset,
                    titleLen);
            offset += titleLen;

            short imgUrlLen = PkgTools.getShortData(content, offset);
            offset += 2;
            String imgUrl = PkgTools.getUTFString(content, offset,
                    imgUrlLen);
            offset += imgUrlLen;

            short linkUrlLen = PkgTools.getShortData(content, offset);
            offset += 2;
            String linkUrl = PkgTools.getUTFString(content, offset,
                    linkUrlLen);
            offset += linkUrlLen;

            if (canActivate == 1) {
                String localImgUrl = conf.getLocalImgPath(imgUrl, (byte) 3);
                // insertStruct is skipped when a file named after this item's seq already exists
                // under ADPic; the item itself is still added either way.
                if (!isPBFileExit(String.valueOf(seq))) {
                    conf.insertStruct(localImgUrl);
                }
                // The scheduled struct gets the path filesDir/ADPic/<seq> and the expiry narrowed
                // to int.
                conf.addItem(conf.createScheduledStruct(seq, title, localImgUrl, linkUrl,
                        BaseApplication.getContext().getFilesDir().getAbsolutePath() + "/ADPic/" + seq,
                        (int) expiredTime, showType));
            }
        }
    }

    /**
     * Looks for an exact name match among the entries of filesDir/ADPic; returns false when the
     * folder is missing or cannot be listed, because listFiles then returns null.
     */
    private static boolean isPBFileExit(String fileName) {
        File f = new File(BaseApplication.getContext().getFilesDir().getAbsolutePath() + "/ADPic");
        File[] files = f.listFiles();
        if (files != null) {
            for (int j = 0; j < files.length; j++) {
                if (fileName.equals(files[j].getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same layout and handling as buildItem_Matrix, plus an early return on empty content.
     */
    private static void buildItem_RollAD(PicAndAdConf conf,
                                         byte[] content) {
        // An empty blob returns before any field is touched; the caller has already cleared the
        // conf, so it ends up empty.
        if (content == null || content.length == 0)
            return;

        int offset = 0;
        conf.seq = PkgTools.getLongData(content, offset);
        offset += 4;
        conf.startTime = PkgTools.getLongData(content, offset) * 1000;//秒*1000  = 毫秒
        offset += 4;
        conf.endTime = PkgTools.getLongData(content, offset) * 1000;//秒*1000  = 毫秒
        offset += 4;

        byte itemNum = content[offset];
        offset++;

        for (int i = 0; i < itemNum; i++) {
            long seq = PkgTools.getLongData(content, offset);
            offset += 4;
            byte canActivate = content[offset];
            offset++;

            short titleLen = PkgTools.getShortData(content, offset);
            offset += 2;
            String title = PkgTools.getUTFString(content, offset,
                    titleLen);
            offset += titleLen;

            short imgUrlLen = PkgTools.getShortData(content, offset);
            offset += 2;
            String imgUrl = PkgTools.getUTFString(content, offset,
                    imgUrlLen);
            offset += imgUrlLen;

            short linkUrlLen = PkgTools.getShortData(content, offset);
            offset += 2;
            String linkUrl = PkgTools.getUTFString(content, offset,
                    linkUrlLen);
            offset += linkUrlLen;

            if (canActivate == 1) {
                String localImgUrl = conf.getLocalImgPath(imgUrl, (byte) 3);
                conf.insertStruct(localImgUrl);
                conf.addItem(conf
                        .createStruct(seq, title, localImgUrl, linkUrl));
            }
        }
    }

    /**
     * Each item has two flag bytes after its seq, of which only the first decides activation.
     * There is no link URL field, so stored items get an empty link.
     */
    private static void buildItem_FlashLogo(PicAndAdConf conf,
                                            byte[] content) {
        int offset = 0;
        conf.seq = PkgTools.getLongData(content, offset);
        offset += 4;
        conf.startTime = PkgTools.getLongData(content, offset) * 1000;
        offset += 4;
        conf.endTime = PkgTools.getLongData(content, offset) * 1000;
        offset += 4;

        byte itemNum = content[offset];
        offset += 1;

        for (int i = 0; i < itemNum; i++) {
            long seq = PkgTools.getLongData(content, offset);
            offset += 4;
            byte canActivate = content[offset];
            offset += 1; // bAction
            offset += 1; // unused byte

            short titleLen = PkgTools.getShortData(content, offset);
            offset += 2;
            String title = PkgTools.getUTFString(content, offset,
                    titleLen);
            offset += titleLen;

            short imgUrlLen = PkgTools.getShortData(content, offset);
            offset += 2;
            String imgUrl = PkgTools.getUTFString(content, offset,
                    imgUrlLen);
            offset += imgUrlLen;

            if (canActivate == 1) {
                String localImgUrl = conf.getLocalImgPath(imgUrl,
                        (byte) 3);
                conf.insertStruct(localImgUrl);
                conf.addItem(conf.createStruct(seq, title, localImgUrl, ""));
            }
        }
    }

    /**
     * Unlike the picture builders, each item also carries a 4-byte upload total and a 1-byte
     * partType after the title, and partType, not a fixed 3, is passed to getLocalImgPath.
     */
    private static void buildItem_QQSpace(SpaceConf conf, byte[] content) {
        int offset = 0;
        // 1. 序号
        conf.seq = PkgTools.getLongData(content, offset);
        offset += 4;
        // 2. 开始时间
        conf.startTime = PkgTools.getLongData(content, offset) * 1000;
        offset += 4;
        // 3. 结束时间
        conf.endTime = PkgTools.getLongData(content, offset) * 1000;
        offset += 4;
        // 4. item个数
        byte itemNum = content[offset];
        offset++;

        for (int i = 0; i < itemNum; i++) {
            // 5. 配置的唯一标识id
            long seq = PkgTools.getLongData(content, offset);
            offset += 4;
            // 6. 置生效状态
            byte action = content[offset];
            offset += 1;
            long totalUploads = PkgTools.getLongData(content, offset);
            offset += 4;
            // 8. 标题长度
            short titleLen = PkgTools.getShortData(content, offset);
            offset += 2; //字节计算
            // 9. 标题内容
            String title = PkgTools.getUTFString(content, offset, titleLen);
            offset += titleLen;

            byte partType = content[offset];
            offset += 1;

            short imgUrlLen = PkgTools.getShortData(content, offset);
            offset += 2;
            String imgUrl = PkgTools.getUTFString(content, offset,
                    imgUrlLen);
            offset += imgUrlLen;

            short linkUrlLen = PkgTools.getShortData(content, offset);
            offset += 2;
            String linkUrl = PkgTools.getUTFString(content, offset,
                    linkUrlLen);
            offset += linkUrlLen;

            // Inactive items are consumed but not stored, which keeps later items aligned.
            if (action == 1) {
                String localImgUrl = conf.getLocalImgPath(imgUrl, partType);
                conf.insertStruct(localImgUrl);
                conf.addItem(conf.createStruct(seq, totalUploads, title,
                        partType, localImgUrl, linkUrl));
            }

        }
    }

    /**
     * One blob feeds two TextConfs: the header goes to both, and each item's displayMode sends its
     * text to the chat scroll list (1) or the bulletin list (2).
     */
    private static void buildItem_ADText(TextConf conf,
                                         TextConf bulletinConf, byte[] content) {
        boolean bChatReset = true;
        boolean bBulletinReset = true;
        int offset = 0;
        // The chained assignment gives both confs the same seq; the start and end times below are
        // shared the same way.
        conf.seq = bulletinConf.seq = PkgTools.getLongData(content, offset);
        offset += 4;
        conf.startTime = bulletinConf.startTime =
                PkgTools.getLongData(content, offset) * 1000;
        offset += 4;
        conf.endTime = bulletinConf.endTime =
                PkgTools.getLongData(content, offset) * 1000;
        offset += 4;

        byte itemNum = content[offset];
        offset += 1;

        for (int i = 0; i < itemNum; i++) {
            // The per-item 4-byte id is skipped unread.
            offset += 4;

            byte action = content[offset];
            offset += 1;

            byte displayMode = content[offset];
            offset += 1;

            // Each list is cleared only when its first matching item appears, and later items of
            // that mode are appended. If a reply has no mode-2 items, the bulletin list keeps its
            // old items even though its seq and times were overwritten above.
            if (displayMode == 1) {//聊天窗口滚动文字
                if (bChatReset) {
                    conf.clearItems();
                    conf.enabled = false;
                    bChatReset = false;
                }
            } else if (displayMode == 2) {//聊天页公告
                if (bBulletinReset) {
                    bulletinConf.clearItems();
                    bulletinConf.enabled = false;
                    bBulletinReset = false;
                }
            }

            short titleLen = PkgTools.getShortData(content, offset);
            offset += 2;
            String title = PkgTools.getUTFString(content, offset,
                    titleLen);

            offset += titleLen;
            // Items with any other display mode are consumed but stored nowhere.
            if (action == 1) {
                if (displayMode == 1) {
                    conf.addItem(title);
                } else if (displayMode == 2) {
                    bulletinConf.addItem(title);
                }
            }
        }
    }

    /**
     * Same item layout as the ad-text builder, but it keeps only items that are both active and of
     * display mode 1, all in a single conf.
     */
    private static void buildItem_OperateSecret(TextConf conf, byte[] content) {
        int offset = 0;
        conf.seq = PkgTools.getLongData(content, offset);
        offset += 4;
        conf.startTime = PkgTools.getLongData(content, offset) * 1000;
        offset += 4;
        conf.endTime = PkgTools.getLongData(content, offset) * 1000;
        offset += 4;

        byte itemNum = content[offset];
        offset += 1;

        for (int i = 0; i < itemNum; i++) {
            offset += 4;

            byte action = content[offset];
            offset += 1;

            byte displayMode = content[offset];
            offset += 1;

            short titleLen = PkgTools.getShortData(content, offset);
            offset += 2;
            String title = PkgTools.getUTFString(content, offset,
                    titleLen);
            offset += titleLen;

            if (action == 1 && displayMode == 1) {
                conf.addItem(title);
            }
        }
    }

    /**
     * Reads a single fixed item of three length-prefixed strings and appends them to the conf.
     */
    private static void buildItem_evilsoft(TextConf evilsoftware,
                                           byte[] content) {
        // 13 = the 12-byte header + the 1-byte count, which is skipped; exactly one item is read,
        // with no per-item id or flag bytes.
        int offset = 13; //item只有一个
        evilsoftware.seq = PkgTools.getLongData(content, 0);
        evilsoftware.startTime = PkgTools.getLongData(content,
                4) * 1000;
        evilsoftware.endTime = PkgTools.getLongData(content, 8) * 1000;

        int titleLen = PkgTools.getShortData(content, offset);
        offset += 2;
        String title = PkgTools.getUTFString(content, offset, titleLen);
        offset += titleLen;
        // The order of the addItem calls sets the roles: title first, then its URL, then the short
        // description.
        evilsoftware.addItem(title);


        int titleUrlLen = PkgTools.getShortData(content, offset);
        offset += 2;
        String titleUrl = PkgTools.getUTFString(content, offset, titleUrlLen);
        offset += titleUrlLen;
        evilsoftware.addItem(titleUrl);

        int shortDescLen = PkgTools.getShortData(content, offset);
        offset += 2;
        String shortDesc = PkgTools.getUTFString(content, offset, shortDescLen);
        evilsoftware.addItem(shortDesc);

    }


    /**
     * Fills up to three server lists from one blob; each item names a server type and a list of
     * host and port pairs.
     */
    private static void buildItem_ServerList(TextConf imServerConf,
                                             TextConf relayServerConf,
                                             TextConf debugServerConf, byte[] content) {
        int offset = 0;
        // Only the IM and relay confs get the header's seq and times; the debug conf's are left as
        // they were.
        imServerConf.seq
                = relayServerConf.seq
                = PkgTools.getLongData(content, offset);
        offset += 4;

        imServerConf.startTime
                = relayServerConf.startTime
                = PkgTools.getLongData(content, offset) * 1000;
        offset += 4;

        imServerConf.endTime
                = relayServerConf.endTime
                = PkgTools.getLongData(content, offset) * 1000;
        offset += 4;

        byte itemNum = content[offset];
        offset += 1;

        for (int i = 0; i < itemNum; i++) {
            offset += 4;

            byte serverType = content[offset];
            offset += 1;

            //重置Server List
            if (serverType == SERVER_LIST_IM) {
                imServerConf.clearItems();
                imServerConf.enabled = false;
            } else if (serverType == SERVER_LIST_RELAY) {
                relayServerConf.clearItems();
                relayServerConf.enabled = false;
            } else if (serverType == SERVER_LIST_DEBUG) {
                debugServerConf.clearItems();
                debugServerConf.enabled = false;
            }

            byte includeNum = content[offset];
            offset += 1;
            for (int j = 0; j < includeNum; j++) {
                short hostLen = PkgTools.getShortData(content, offset);
                offset += 2;
                String hostName = PkgTools.getUTFString(content, offset,
                        hostLen);
                hostName = hostName.trim();
                offset += hostLen;

                // The 4-byte port is appended in decimal after a colon.
                long port = PkgTools.getLongData(content, offset);
                offset += 4;

                String serverURL;
                if (hostName.startsWith("socket://")) {
                    serverURL = hostName + ":" + port;
                } else {
                    serverURL = "socket://" + hostName + ":" + port;
                }

                // Hosts under an unknown type code are read and dropped, which keeps the offset
                // aligned.
                if (serverType == SERVER_LIST_IM) {
                    imServerConf.addItem(serverURL);
                } else if (serverType == SERVER_LIST_RELAY) {
                    relayServerConf.addItem(serverURL);
                } else if (serverType == SERVER_LIST_DEBUG) {
                    debugServerConf.addItem(serverURL);
                }

            }
        }
    }

    /**
     * Each item holds an active flag, an SMS type and six length-prefixed strings, one of which is
     * skipped; the numeric limits are kept as strings.
     */
    private static void buildItem_SMS(SMSConf conf, byte[] content) {
        int offset = 0;
        conf.seq = PkgTools.getLongData(content, offset);
        offset += 4;
        conf.startTime = PkgTools.getLongData(content, offset) * 1000;
        offset += 4;
        conf.endTime = PkgTools.getLongData(content, offset) * 1000;
        offset += 4;

        byte itemNum = content[offset];
        offset++;

        for (int i = 0; i < itemNum; i++) {
            offset += 4;
            byte canActivate = content[offset];
            offset++;

            byte smsType = content[offset];
            offset++;

            short recipientLen = PkgTools.getShortData(content, offset);
            offset += 2;
            String recipient = PkgTools.getUTFString(content, offset,
                    recipientLen);
            offset += recipientLen;

            // This length-prefixed field is stepped over without being decoded.
            short uselessLen = PkgTools.getShortData(content, offset);
            offset += 2;
            offset += uselessLen;

            short contentLen = PkgTools.getShortData(content, offset);
            offset += 2;
            String smsContent = PkgTools.getUTFString(content, offset,
                    contentLen);
            offset += contentLen;

            // minInterval holds the byte length of the interval text, not the interval itself.
            short minInterval = PkgTools.getShortData(content, offset);
            offset += 2;
            String smsMinInterval = PkgTools.getUTFString(content, offset,
                    minInterval);
            offset += minInterval;

            short maxRequest = PkgTools.getShortData(content, offset);
            offset += 2;
            String smsMaxRequest = PkgTools.getUTFString(content, offset,
                    maxRequest);
            offset += maxRequest;

            short extraLen = PkgTools.getShortData(content, offset);
            offset += 2;
            String smsExtra = PkgTools.getUTFString(content, offset,
                    extraLen);
            offset += extraLen;

            if (canActivate == 1) {
                conf.addItem(conf.createStruct(smsType, recipient, smsContent,
                        smsMinInterval, smsMaxRequest, smsExtra));
            }
        }
    }

    /**
     * bURLTypeNum标记的urltype的总类个数
     * 这里我们默认1行是filed标题，2行是实际的url
     */
    private static void buildItem_URL(URLConf urlConf, byte[] content) {
        // Each item is a skipped 4-byte id, a status, a type and a pair count, followed by that
        // many title and URL pairs.
        int offset = 0;
        urlConf.seq = PkgTools.getLongData(content, offset);
        offset += 4;
        urlConf.startTime = PkgTools.getLongData(content, offset) * 1000;
        offset += 4;
        urlConf.endTime = PkgTools.getLongData(content, offset) * 1000;
        offset += 4;

        byte itemNum = content[offset];
        offset++;

        for (int i = 0; i < itemNum; i++) {
            offset += 4;
            byte status = content[offset];
            offset++;
            byte type = content[offset];
            offset++;
            // A signed byte; a negative count makes the array allocation throw
            // NegativeArraySizeException, which the caller catches and logs.
            byte urlTypeNum = content[offset];
            offset++;

            String[] title = new String[urlTypeNum];//标题总类数量
            String[] realURL = new String[urlTypeNum];

            for (int idx = 0; idx < urlTypeNum; ++idx) {
                short titleLen = PkgTools.getShortData(content, offset);
                offset += 2;
                title[idx] = PkgTools.getUTFString(content, offset, titleLen);
                offset += titleLen;

                short urlLen = PkgTools.getShortData(content, offset);
                offset += 2;
                realURL[idx] = PkgTools.getUTFString(content, offset, urlLen);
                realURL[idx] = realURL[idx].trim();
                offset += urlLen;
            }

            // Only status 1 items are stored; each item gets fresh title and URL arrays.
            if (status == 0x01) {
                URLConf$URLStruct struct = new URLConf$URLStruct(urlConf);
                struct.urlType = type;
                struct.titles = title;
                struct.urls = realURL;
                urlConf.addItem(struct);
            }
        }
    }

    /**
     * Has no seq or time header; it reads a summary, two flag bytes and a file name straight into
     * Config.manager.updateInfo, overwriting the fields without clearing them first.
     */
    private static void buildItem_Update(UpdateInfo updateInfo, byte[] content) {
        int offset = 0;
        short summaryLen = PkgTools.getShortData(content, offset);
        offset += 2;
        updateInfo.summary = PkgTools.getUTFString(content, offset,
                (int) summaryLen);

        offset += summaryLen;
        updateInfo.updateType = content[offset];
        offset++;
        updateInfo.updateFlag = content[offset];
        offset++;
        short fileLen = PkgTools.getShortData(content, offset);
        offset += 2;
        updateInfo.fileName = PkgTools.getUTFString(content, offset, fileLen);
    }
}
