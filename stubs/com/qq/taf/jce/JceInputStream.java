// Stand-in for the maker's JCE codec (not served by any registry): reads fields by tag (format in JceType).
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Each read looks for its tag from the current position to the end of the current struct and, if
 * not found there, from the struct's start; fields of other tags are skipped. A field that is
 * absent gives the default (or null) unless isRequire is set, which then throws JceDecodeException.
 */
public class JceInputStream {
    private byte[] buf;
    private int pos;
    private int structStart;
    private String encoding = "UTF-8";

    public JceInputStream() {
        wrap(new byte[0]);
    }

    public JceInputStream(byte[] bytes) {
        wrap(bytes);
    }

    public JceInputStream(byte[] bytes, int pos) {
        wrap(bytes);
        this.pos = pos;
        this.structStart = pos;
    }

    public JceInputStream(ByteBuffer bb) {
        byte[] b = new byte[bb.remaining()];
        bb.duplicate().get(b);
        wrap(b);
    }

    public void wrap(byte[] bytes) {
        buf = bytes == null ? new byte[0] : bytes;
        pos = 0;
        structStart = 0;
    }

    public int setServerEncoding(String encoding) {
        if (encoding != null) {
            this.encoding = encoding;
        }
        return 0;
    }

    // ---- raw reads

    private void need(int n) {
        if (n < 0 || pos + n > buf.length) {
            throw new JceDecodeException("buffer ends at " + buf.length + ", needed " + n + " bytes at " + pos);
        }
    }

    private int raw1() {
        need(1);
        return buf[pos++];
    }

    private int raw2() {
        need(2);
        int v = (short) (((buf[pos] & 0xFF) << 8) | (buf[pos + 1] & 0xFF));
        pos += 2;
        return v;
    }

    private int raw4() {
        need(4);
        int v = ((buf[pos] & 0xFF) << 24) | ((buf[pos + 1] & 0xFF) << 16) | ((buf[pos + 2] & 0xFF) << 8)
                | (buf[pos + 3] & 0xFF);
        pos += 4;
        return v;
    }

    private long raw8() {
        long hi = raw4() & 0xFFFFFFFFL;
        long lo = raw4() & 0xFFFFFFFFL;
        return (hi << 32) | lo;
    }

    private byte[] rawBytes() {
        int n = raw4();
        need(n);
        byte[] b = new byte[n];
        System.arraycopy(buf, pos, b, 0, n);
        pos += n;
        return b;
    }

    private int count() {
        int n = raw4();
        if (n < 0 || n > buf.length - pos) {
            throw new JceDecodeException("bad count " + n);
        }
        return n;
    }

    // ---- heads and skipping

    /** Type of the head at p, or -1 at the end of the buffer. */
    private int typeAt(int p) {
        if (p + 2 > buf.length) {
            if (p < buf.length) {
                throw new JceDecodeException("truncated head at " + p);
            }
            return -1;
        }
        return buf[p + 1] & 0xFF;
    }

    /** Skips the value of a field whose head (of this type) was just read. */
    private void skipValue(int type) {
        switch (type) {
        case JceType.BYTE: need(1); pos += 1; break;
        case JceType.SHORT: need(2); pos += 2; break;
        case JceType.INT:
        case JceType.FLOAT: need(4); pos += 4; break;
        case JceType.LONG:
        case JceType.DOUBLE: need(8); pos += 8; break;
        case JceType.STRING:
        case JceType.BYTES: { int n = raw4(); need(n); pos += n; break; }
        case JceType.LIST: { int n = count(); for (int i = 0; i < n; i++) skipField(); break; }
        case JceType.MAP: { int n = count(); for (int i = 0; i < 2 * n; i++) skipField(); break; }
        case JceType.STRUCT_BEGIN: skipToStructEnd(); break;
        case JceType.NULL: break;
        default: throw new JceDecodeException("unknown type " + type + " at " + (pos - 1));
        }
    }

    private void skipField() {
        need(2);
        pos += 1;
        skipValue(raw1() & 0xFF);
    }

    /** Skips fields up to and including the STRUCT_END of the struct the position is in. */
    private void skipToStructEnd() {
        while (true) {
            int type = typeAt(pos);
            if (type < 0) {
                throw new JceDecodeException("struct not closed");
            }
            if (type == JceType.STRUCT_END) {
                pos += 2;
                return;
            }
            skipField();
        }
    }

    /** Position of the head with this tag from p to the end of the current struct, or -1. */
    private int find(int p, int tag) {
        int save = pos;
        try {
            pos = p;
            while (true) {
                int type = typeAt(pos);
                if (type < 0 || type == JceType.STRUCT_END) {
                    return -1;
                }
                if ((buf[pos] & 0xFF) == tag) {
                    return pos;
                }
                skipField();
            }
        } finally {
            pos = save;
        }
    }

    /** Moves to the field with this tag and returns its type (head consumed), or -1 if absent. */
    private int seek(int tag, boolean isRequire) {
        // The JCE library only scans forward for a tag, so it misses fields written out of order,
        // while this stub also rescans from the start of the struct.
        int p = find(pos, tag);
        if (p < 0 && structStart < pos) {
            p = find(structStart, tag);
        }
        if (p < 0) {
            if (isRequire) {
                throw new JceDecodeException("required field " + tag + " missing");
            }
            return -1;
        }
        pos = p + 2;
        return buf[p + 1] & 0xFF;
    }

    // ---- values by type

    private long integral(int type) {
        switch (type) {
        case JceType.BYTE: return raw1();
        case JceType.SHORT: return raw2();
        case JceType.INT: return raw4();
        case JceType.LONG: return raw8();
        case JceType.NULL: return 0;
        default: throw new JceDecodeException("type " + type + " is not an integer");
        }
    }

    private double floating(int type) {
        switch (type) {
        case JceType.FLOAT: return Float.intBitsToFloat(raw4());
        case JceType.DOUBLE: return Double.longBitsToDouble(raw8());
        default: return integral(type);
        }
    }

    private String string(int type) {
        if (type == JceType.NULL) {
            return null;
        }
        if (type != JceType.STRING && type != JceType.BYTES) {
            throw new JceDecodeException("type " + type + " is not a string");
        }
        byte[] b = rawBytes();
        try {
            return new String(b, encoding);
        } catch (UnsupportedEncodingException e) {
            return new String(b, java.nio.charset.Charset.forName("UTF-8"));
        }
    }

    private byte[] bytes(int type) {
        if (type == JceType.NULL) {
            return null;
        }
        if (type == JceType.LIST) {
            int n = count();
            byte[] b = new byte[n];
            for (int i = 0; i < n; i++) {
                need(2);
                pos += 1;
                b[i] = (byte) integral(raw1() & 0xFF);
            }
            return b;
        }
        if (type != JceType.BYTES && type != JceType.STRING) {
            throw new JceDecodeException("type " + type + " is not a byte list");
        }
        return rawBytes();
    }

    private JceStruct struct(JceStruct proto, int type) {
        if (type == JceType.NULL) {
            return null;
        }
        if (type != JceType.STRUCT_BEGIN) {
            throw new JceDecodeException("type " + type + " is not a struct");
        }
        JceStruct s;
        try {
            s = proto.getClass().newInstance();
        } catch (Exception e) {
            s = proto;
        }
        int saveStart = structStart;
        structStart = pos;
        try {
            s.readFrom(this);
            skipToStructEnd();
        } finally {
            structStart = saveStart;
        }
        return s;
    }

    /** Value of a head of this type, shaped after proto (null proto: as the type says, no structs). */
    private Object value(Object proto, int type) {
        if (type == JceType.NULL) {
            return null;
        }
        if (proto == null) {
            return natural(type);
        }
        if (proto instanceof Boolean) {
            return Boolean.valueOf(integral(type) != 0);
        } else if (proto instanceof Byte) {
            return Byte.valueOf((byte) integral(type));
        } else if (proto instanceof Short) {
            return Short.valueOf((short) integral(type));
        } else if (proto instanceof Character) {
            return Character.valueOf((char) integral(type));
        } else if (proto instanceof Integer) {
            return Integer.valueOf((int) integral(type));
        } else if (proto instanceof Long) {
            return Long.valueOf(integral(type));
        } else if (proto instanceof Float) {
            return Float.valueOf((float) floating(type));
        } else if (proto instanceof Double) {
            return Double.valueOf(floating(type));
        } else if (proto instanceof String) {
            return string(type);
        } else if (proto instanceof byte[]) {
            return bytes(type);
        } else if (proto instanceof JceStruct) {
            return struct((JceStruct) proto, type);
        } else if (proto instanceof Collection) {
            expect(type, JceType.LIST);
            Iterator<?> it = ((Collection<?>) proto).iterator();
            Object elem = it.hasNext() ? it.next() : null;
            int n = count();
            ArrayList<Object> list = new ArrayList<Object>(n);
            for (int i = 0; i < n; i++) {
                list.add(element(elem));
            }
            return list;
        } else if (proto instanceof Map) {
            expect(type, JceType.MAP);
            Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) proto).entrySet().iterator();
            Map.Entry<?, ?> e = it.hasNext() ? it.next() : null;
            int n = count();
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            for (int i = 0; i < n; i++) {
                Object k = element(e == null ? null : e.getKey());
                Object v = element(e == null ? null : e.getValue());
                map.put(k, v);
            }
            return map;
        } else if (proto instanceof Object[]) {
            expect(type, JceType.LIST);
            Object[] pa = (Object[]) proto;
            Object elem = pa.length > 0 ? pa[0] : null;
            int n = count();
            Object arr = Array.newInstance(proto.getClass().getComponentType(), n);
            for (int i = 0; i < n; i++) {
                Array.set(arr, i, element(elem));
            }
            return arr;
        }
        throw new JceDecodeException("cannot read into " + proto.getClass().getName());
    }

    private void expect(int type, int wanted) {
        if (type != wanted) {
            throw new JceDecodeException("type " + type + " where " + wanted + " expected");
        }
    }

    private Object element(Object proto) {
        need(2);
        pos += 1;
        return value(proto, raw1() & 0xFF);
    }

    private Object natural(int type) {
        switch (type) {
        case JceType.BYTE: return Byte.valueOf((byte) integral(type));
        case JceType.SHORT: return Short.valueOf((short) integral(type));
        case JceType.INT: return Integer.valueOf((int) integral(type));
        case JceType.LONG: return Long.valueOf(integral(type));
        case JceType.FLOAT: return Float.valueOf((float) floating(type));
        case JceType.DOUBLE: return Double.valueOf(floating(type));
        case JceType.STRING: return string(type);
        case JceType.BYTES: return rawBytes();
        case JceType.LIST: return value(new ArrayList<Object>(), type);
        case JceType.MAP: return value(new HashMap<Object, Object>(), type);
        default: throw new JceDecodeException("cannot read type " + type + " without a prototype");
        }
    }

    // ---- public reads

    public boolean read(boolean def, int tag, boolean isRequire) {
        int type = seek(tag, isRequire);
        return type < 0 ? def : integral(type) != 0;
    }

    public byte read(byte def, int tag, boolean isRequire) {
        int type = seek(tag, isRequire);
        return type < 0 ? def : (byte) integral(type);
    }

    public short read(short def, int tag, boolean isRequire) {
        int type = seek(tag, isRequire);
        return type < 0 ? def : (short) integral(type);
    }

    public char read(char def, int tag, boolean isRequire) {
        int type = seek(tag, isRequire);
        return type < 0 ? def : (char) integral(type);
    }

    public int read(int def, int tag, boolean isRequire) {
        int type = seek(tag, isRequire);
        return type < 0 ? def : (int) integral(type);
    }

    public long read(long def, int tag, boolean isRequire) {
        int type = seek(tag, isRequire);
        return type < 0 ? def : integral(type);
    }

    public float read(float def, int tag, boolean isRequire) {
        int type = seek(tag, isRequire);
        return type < 0 ? def : (float) floating(type);
    }

    public double read(double def, int tag, boolean isRequire) {
        int type = seek(tag, isRequire);
        return type < 0 ? def : floating(type);
    }

    public String readString(int tag, boolean isRequire) {
        int type = seek(tag, isRequire);
        return type < 0 ? null : string(type);
    }

    public String read(String def, int tag, boolean isRequire) {
        int type = seek(tag, isRequire);
        return type < 0 ? def : string(type);
    }

    public byte[] read(byte[] def, int tag, boolean isRequire) {
        int type = seek(tag, isRequire);
        return type < 0 ? def : bytes(type);
    }

    /** A new instance of proto's class filled from the field, or null if the field is absent. */
    public JceStruct read(JceStruct proto, int tag, boolean isRequire) {
        int type = seek(tag, isRequire);
        return type < 0 ? null : struct(proto, type);
    }

    /**
     * Reads the field shaped after proto: a boxed number, String, byte[], struct, a List holding one
     * sample element (gives an ArrayList), a Map holding one sample key and value (gives a HashMap)
     * or an array holding one sample element. An absent list, map, array or struct gives null, an
     * absent boxed value or string gives proto.
     */
    public <T> Object read(T proto, int tag, boolean isRequire) {
        int type = seek(tag, isRequire);
        if (type < 0) {
            if (proto instanceof Collection || proto instanceof Map || proto instanceof Object[]
                    || proto instanceof JceStruct) {
                return null;
            }
            return proto;
        }
        return value(proto, type);
    }
}
