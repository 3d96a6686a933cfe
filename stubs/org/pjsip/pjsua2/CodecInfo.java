// Stand-in for pjsip's Java bindings org.pjsip.pjsua2 (native, not served by any registry): a codec with its priority.
package org.pjsip.pjsua2;

public class CodecInfo {
    private final String codecId;
    private final short priority;
    private final String desc;

    CodecInfo(String codecId, short priority, String desc) {
        this.codecId = codecId;
        this.priority = priority;
        this.desc = desc;
    }

    public String getCodecId() {
        return codecId;
    }

    public short getPriority() {
        return priority;
    }

    public String getDesc() {
        return desc;
    }
}
