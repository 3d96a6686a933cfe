/*
 * Collects custom permission names as string constants so callers can reference each one by field
 * instead of repeating the literal.
 */
package com.tencent.qq.kddi;

/**
 * Compile-time constants are inlined into callers, so changing a value requires recompiling the
 * code that uses it.
 */
public final class Manifest$permission
{
    public static final String ACCESS_ALBUM_BACKUP_LIST = "com.qq.qcloud.permission.ACCESS_ALBUM_BACKUP_LIST";
    public static final String ACCOUNT_NOTICE = "com.tencent.msf.permission.ACCOUNT_NOTICE";
    public static final String PHOTOS_DATA = "com.tencent.photos.permission.DATA";
    public static final String VIRUS_SCAN = "com.tencent.permission.VIRUS_SCAN";
    public static final String MUSIC_DATA = "com.tencent.music.data.permission";
    public static final String PUSH_NOTIFY = "com.tencent.msg.permission.pushnotify";
    public static final String ACCOUNT_SYNC = "com.tencent.msf.permission.account.sync";
}
