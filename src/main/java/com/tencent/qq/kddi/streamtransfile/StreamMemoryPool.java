/*
 * Holds three static collections shared by StreamDataManager: the path-to-StreamFileInfo map, the
 * duplicate path list and the auto-play task list. The getters return the live collections
 * themselves, not copies.
 */
package com.tencent.qq.kddi.streamtransfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StreamMemoryPool {
    private static HashMap StreamMemoryMap = new HashMap();    
    private static List StreamDuplicateList = new ArrayList();
    private static List StreamAutoPlayList = new ArrayList();

    public static HashMap getStreamMemoryMap() {
        return StreamMemoryMap;
    }
    
    public static List getStreamDuplicateList() {
        return StreamDuplicateList;
    }
    
    public static List getStreamAutoPlayList() {
        return StreamAutoPlayList;
    }

}
