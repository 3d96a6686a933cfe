/*
 * Stores seven int parameters and turns them into a fixed 28-byte buffer: setParams fills the
 * fields, then toByteArray writes them in field order through PkgTools.DWord2Byte.
 */
package com.tencent.video;

import com.tencent.qq.kddi.utils.httputils.PkgTools;

public class IVideoSession$VideoParam {
    /**
     * 28 is seven 4-byte words, so adding or removing a field means changing this length.
     */
    private static short paramLen = 28;
    int value0;
    int value1;
    int value2;
    int value3;
    int value4;
    int value5;
    int value6;

    // The last argument fills both the first and the last slot.
    private void setParams(int value1, int value2, int value3, int value4, int value5, int value6) {
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.value6 = value6;
        this.value0 = value6;
    }

    // Packs the seven values as consecutive 4-byte words.
    private byte[] toByteArray() {
        // Offsets run 0, 4, …, 24, so the last word ends exactly at byte 28.
        byte[] bytes = new byte[paramLen];
        PkgTools.DWord2Byte(bytes, 0, this.value0);
        PkgTools.DWord2Byte(bytes, 4, this.value1);
        PkgTools.DWord2Byte(bytes, 8, this.value2);
        PkgTools.DWord2Byte(bytes, 12, this.value3);
        PkgTools.DWord2Byte(bytes, 16, this.value4);
        PkgTools.DWord2Byte(bytes, 20, this.value5);
        PkgTools.DWord2Byte(bytes, 24, this.value6);
        return bytes;
    }
}
