/*
 * Static store shared by the skin classes. It holds the resource map from skin type name to
 * skinSrcInfo, which SkinHandler fills and SkinFactory reads; a map from view id to skin id; an
 * image cache; and the current skin's header strings. The clear methods differ in scope:
 * clearFilterMap drops resources and images, clearSkinData also resets the header strings, and
 * only clearViewMap empties the view map.
 */
package com.tencent.qq.kddi.skin;

import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;

public class SkinHashMap {
    private static HashMap skinResourceMap = new HashMap();
    /**
     * View id to skin id, filled by SkinFactory as views are inflated.
     */
    private static HashMap skinviewMap = new HashMap();
    public static String skinversion = "";
    public static String defaultColor = "";
    public static String skinName = "";
    public static String skinId = "";
    public static String skinIconName = "";
    public static HashMap skinImageCacheMap = new HashMap();
    public static final int VIEWMAP = 5;

    private static void SkinHashMap() {

    }

    public static HashMap getSkinResourceMap() {
        return skinResourceMap;
    }

    public static HashMap getSkinViewMap() {
        return skinviewMap;
    }

    /**
     * Returns null for an image that is not cached.
     */
    public static BitmapDrawable getSkinImage(String imageKey) {
        BitmapDrawable cTemp = null;
        if (null != skinImageCacheMap)
            cTemp = (BitmapDrawable) skinImageCacheMap.get(imageKey);
        return cTemp;
    }

    /**
     * Recreates the cache if it has been set to null, then stores or replaces the entry for key.
     */
    public static void setSkinImage(String key, BitmapDrawable cTemp) {
        if (null == skinImageCacheMap)
            skinImageCacheMap = new HashMap();
        skinImageCacheMap.put(key, cTemp);
    }

    public static Object getResource(Object key) {
        Object cTemp = null;
        if (null != skinResourceMap)
            cTemp = skinResourceMap.get(key);
        return cTemp;
    }

    public static Object getMapView(Object key) {
        Object cTemp = null;
        if (null != skinviewMap)
            cTemp = skinviewMap.get(key);
        return cTemp;
    }

    public static void clearFilterMap() {
        if (null != skinResourceMap)
            skinResourceMap.clear();
        if (null != skinImageCacheMap)
            skinImageCacheMap.clear();
    }

    public static void clearSkinData() {
        skinversion = "";
        defaultColor = "";
        skinName = "";
        skinId = "";
        skinIconName = "";

        if (null != skinResourceMap)
            skinResourceMap.clear();
        if (null != skinImageCacheMap)
            skinImageCacheMap.clear();
    }

    public static void clearViewMap() {
        if (null != skinviewMap)
            skinviewMap.clear();
    }
}
