/*
 * Builds the folder tree for portrait and album pictures, picks a picture size from the screen,
 * and turns file-key lists into one comma-joined string and back. mergeNewVisitors appends the
 * profiles of a fetched page to a caller's list, skipping any whose lEctID is already there. All
 * members are static and share no mutable state.
 */
package com.tencent.qq.kddi.service.lbs;

import android.content.Context;

import QQService.UserProfile;

import com.tencent.qq.kddi.app.AppConstants;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Portraits and album pictures of cards: where they are kept, in which sizes, and the lists of
 * their file keys.
 */
public class LbsPortraitUtil {

    /** Root of the pictures; one folder per size below it, and "background/". */
    public static final String TOP_IMAGE_PATH = AppConstants.SDCARD_PATH + "portrait/";

    /** Picture sizes (the side in pixels); ORG the original. */
    public static final int IMG_SCALE_ORG = 0;
    public static final int IMG_SCALE_120 = 120;
    public static final int IMG_SCALE_640 = 640;
    public static final int IMG_SCALE_960 = 960;

    /** Size of an uploaded head. */
    public static final int AVATAR_SCALE_100 = 100;

    /** Separator of the keys in a joined key string. */
    private static final String KEY_SEPARATOR = ",";

    /** Makes the picture folders. */
    public static void checkPortraitFolders() {
        // The empty entry creates the root itself. mkdirs also creates missing parents, and its
        // result is not checked, so a folder that cannot be made is left absent without notice.
        String[] dirs = { "", IMG_SCALE_120 + "/", IMG_SCALE_640 + "/", IMG_SCALE_960 + "/", "background/" };
        for (int i = 0; i < dirs.length; i++) {
            File dir = new File(TOP_IMAGE_PATH + dirs[i]);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    /** The picture size that suits the screen. */
    public static int determinImageSize(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // The shorter side decides, so rotation does not change the answer: 720x1280 gives 640 and
        // 480x800 gives 120. 960 is never returned here.
        return Math.min(width, height) >= IMG_SCALE_640 ? IMG_SCALE_640 : IMG_SCALE_120;
    }

    /** The file keys (hex) of a joined key string; empty for null. */
    public static LinkedList getFileKeysHexStr(String joined) {
        LinkedList keys = new LinkedList();
        if (joined == null) {
            return keys;
        }
        // split drops trailing empty parts and the trim check drops blank ones, so "a, ,b," yields
        // [a, b] and "" yields an empty list.
        String[] parts = joined.split(KEY_SEPARATOR);
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].trim().length() > 0) {
                keys.add(parts[i].trim());
            }
        }
        return keys;
    }

    /** The keys joined into one string (getFileKeysHexStr splits it again). */
    public static String joinFileKeys(List keys) {
        StringBuilder joined = new StringBuilder();
        for (Iterator it = keys.iterator(); it.hasNext();) {
            // The separator goes only between keys, so an empty list gives "" and [a, b] gives
            // "a,b", which getFileKeysHexStr splits back into the same two keys.
            if (joined.length() > 0) {
                joined.append(KEY_SEPARATOR);
            }
            joined.append(it.next());
        }
        return joined.toString();
    }

    /** Adds the people of a new page that the list does not have yet. */
    public static void mergeNewVisitors(List list, List page) {
        if (page == null) {
            return;
        }
        for (Iterator it = page.iterator(); it.hasNext();) {
            UserProfile profile = (UserProfile) it.next();
            boolean known = false;
            // The list is searched in full for every page entry. Profiles added from the page join
            // the list, so a profile repeated within the page is also added only once.
            for (Iterator old = list.iterator(); old.hasNext();) {
                if (((UserProfile) old.next()).lEctID == profile.lEctID) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                list.add(profile);
            }
        }
    }
}
