// Stand-in for the maker's JCE codec (not served by any registry): plain text dump of struct fields.
package com.qq.taf.jce;

import java.util.Collection;
import java.util.Map;

public class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    public JceDisplayer(StringBuilder sb) {
        this(sb, 0);
    }

    private void indent(String name) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (name != null) {
            sb.append(name).append(": ");
        }
    }

    private void value(Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof byte[]) {
            sb.append(HexUtil.bytes2HexStr((byte[]) v));
        } else if (v instanceof JceStruct) {
            sb.append("{\n");
            ((JceStruct) v).display(sb, level + 1);
            indent(null);
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object o : (Collection<?>) v) {
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                value(o);
            }
            sb.append(']');
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                value(e.getKey());
                sb.append('=');
                value(e.getValue());
            }
            sb.append('}');
        } else {
            sb.append(v);
        }
    }

    public JceDisplayer display(Object v, String name) {
        indent(name);
        value(v);
        sb.append('\n');
        return this;
    }

    public JceDisplayer display(boolean v, String name) { return display(Boolean.valueOf(v), name); }
    public JceDisplayer display(byte v, String name) { return display(Byte.valueOf(v), name); }
    public JceDisplayer display(char v, String name) { return display(Character.valueOf(v), name); }
    public JceDisplayer display(short v, String name) { return display(Short.valueOf(v), name); }
    public JceDisplayer display(int v, String name) { return display(Integer.valueOf(v), name); }
    public JceDisplayer display(long v, String name) { return display(Long.valueOf(v), name); }
    public JceDisplayer display(float v, String name) { return display(Float.valueOf(v), name); }
    public JceDisplayer display(double v, String name) { return display(Double.valueOf(v), name); }

    /** The value alone, followed by "|" unless it is the last one. */
    public JceDisplayer displaySimple(Object v, boolean more) {
        value(v);
        if (more) {
            sb.append('|');
        }
        return this;
    }

    public JceDisplayer displaySimple(boolean v, boolean more) { return displaySimple(Boolean.valueOf(v), more); }
    public JceDisplayer displaySimple(byte v, boolean more) { return displaySimple(Byte.valueOf(v), more); }
    public JceDisplayer displaySimple(char v, boolean more) { return displaySimple(Character.valueOf(v), more); }
    public JceDisplayer displaySimple(short v, boolean more) { return displaySimple(Short.valueOf(v), more); }
    public JceDisplayer displaySimple(int v, boolean more) { return displaySimple(Integer.valueOf(v), more); }
    public JceDisplayer displaySimple(long v, boolean more) { return displaySimple(Long.valueOf(v), more); }
    public JceDisplayer displaySimple(float v, boolean more) { return displaySimple(Float.valueOf(v), more); }
    public JceDisplayer displaySimple(double v, boolean more) { return displaySimple(Double.valueOf(v), more); }
}
