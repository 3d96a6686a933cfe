/*
 * Carries a list row's uin, name and type numbers for the click handlers; the class has no
 * behaviour of its own.
 */
package com.tencent.qq.kddi.app;

/**
 * An entry of the lists (friend, troop, recent chat). Its Tag rides on the face view of a row and
 * tells the click handlers whom the row shows.
 */
public class QQServiceEntry {

    public static class Tag {
        public String uin;
        public String name;
        /** 0 buddy, 1 troop, ... as in the message tables. */
        public int uinType;
        /** The uin type of a recent chat row. */
        public int type;
        /** What kind of entry the row is. */
        public int entryType;
    }
}
