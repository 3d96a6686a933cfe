// Stand-in for the maker's JCE codec (not served by any registry): writes fields by tag (format in JceType).
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;

public class JceOutputStream {
    private byte[] buf;
    private int count;
    private String encoding = "UTF-8";

    public JceOutputStream() {
        this(128);
    }

    public JceOutputStream(int capacity) {
        buf = new byte[Math.max(16, capacity)];
    }

    public int setServerEncoding(String encoding) {
        if (encoding != null) {
            this.encoding = encoding;
        }
        return 0;
    }

    public byte[] toByteArray() {
        byte[] out = new byte[count];
        System.arraycopy(buf, 0, out, 0, count);
        return out;
    }

    public ByteBuffer getByteBuffer() {
        return ByteBuffer.wrap(toByteArray());
    }

    private void reserve(int n) {
        if (count + n > buf.length) {
            byte[] bigger = new byte[Math.max(buf.length * 2, count + n)];
            System.arraycopy(buf, 0, bigger, 0, count);
            buf = bigger;
        }
    }

    private void raw1(int v) {
        reserve(1);
        buf[count++] = (byte) v;
    }

    private void raw2(int v) {
        raw1(v >> 8);
        raw1(v);
    }

    private void raw4(int v) {
        raw2(v >> 16);
        raw2(v);
    }

    private void raw8(long v) {
        raw4((int) (v >> 32));
        raw4((int) v);
    }

    private void rawBytes(byte[] b) {
        raw4(b.length);
        reserve(b.length);
        System.arraycopy(b, 0, buf, count, b.length);
        count += b.length;
    }

    /**
     * Always a two-byte head here, while the JCE library packs a tag below 15 together with the
     * type into a single head byte.
     */
    private void head(int tag, int type) {
        if (tag < 0 || tag > 255) {
            throw new JceEncodeException("tag out of range: " + tag);
        }
        raw1(tag);
        raw1(type);
    }

    public void write(boolean v, int tag) {
        write((byte) (v ? 1 : 0), tag);
    }

    public void write(byte v, int tag) {
        head(tag, JceType.BYTE);
        raw1(v);
    }

    public void write(short v, int tag) {
        head(tag, JceType.SHORT);
        raw2(v);
    }

    public void write(char v, int tag) {
        write((short) v, tag);
    }

    public void write(int v, int tag) {
        // Always a full four-byte INT here, while the JCE library writes the smallest type the
        // value fits and writes a zero as a bare head.
        head(tag, JceType.INT);
        raw4(v);
    }

    public void write(long v, int tag) {
        head(tag, JceType.LONG);
        raw8(v);
    }

    public void write(float v, int tag) {
        head(tag, JceType.FLOAT);
        raw4(Float.floatToIntBits(v));
    }

    public void write(double v, int tag) {
        head(tag, JceType.DOUBLE);
        raw8(Double.doubleToLongBits(v));
    }

    /** A null string is not written (the reader then sees the field as absent). */
    public void write(String v, int tag) {
        if (v == null) {
            return;
        }
        head(tag, JceType.STRING);
        byte[] b;
        try {
            b = v.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            b = v.getBytes(java.nio.charset.Charset.forName("UTF-8"));
        }
        rawBytes(b);
    }

    public void write(byte[] v, int tag) {
        if (v == null) {
            return;
        }
        head(tag, JceType.BYTES);
        rawBytes(v);
    }

    public void write(JceStruct v, int tag) {
        if (v == null) {
            return;
        }
        head(tag, JceType.STRUCT_BEGIN);
        v.writeTo(this);
        head(0, JceType.STRUCT_END);
    }

    public void write(Collection<?> v, int tag) {
        if (v == null) {
            return;
        }
        head(tag, JceType.LIST);
        raw4(v.size());
        for (Object o : v) {
            element(o, 0);
        }
    }

    public void write(Object[] v, int tag) {
        if (v == null) {
            return;
        }
        head(tag, JceType.LIST);
        raw4(v.length);
        for (Object o : v) {
            element(o, 0);
        }
    }

    public void write(Map<?, ?> v, int tag) {
        if (v == null) {
            return;
        }
        head(tag, JceType.MAP);
        raw4(v.size());
        for (Map.Entry<?, ?> e : v.entrySet()) {
            element(e.getKey(), 0);
            element(e.getValue(), 1);
        }
    }

    private void element(Object o, int tag) {
        if (o == null) {
            head(tag, JceType.NULL);
        } else {
            write(o, tag);
        }
    }

    /** Writes boxed numbers, strings, byte[], structs, collections, maps and object arrays; null is not written. */
    public void write(Object v, int tag) {
        if (v == null) {
            return;
        }
        if (v instanceof Boolean) {
            write(((Boolean) v).booleanValue(), tag);
        } else if (v instanceof Byte) {
            write(((Byte) v).byteValue(), tag);
        } else if (v instanceof Short) {
            write(((Short) v).shortValue(), tag);
        } else if (v instanceof Character) {
            write(((Character) v).charValue(), tag);
        } else if (v instanceof Integer) {
            write(((Integer) v).intValue(), tag);
        } else if (v instanceof Long) {
            write(((Long) v).longValue(), tag);
        } else if (v instanceof Float) {
            write(((Float) v).floatValue(), tag);
        } else if (v instanceof Double) {
            write(((Double) v).doubleValue(), tag);
        } else if (v instanceof String) {
            write((String) v, tag);
        } else if (v instanceof byte[]) {
            write((byte[]) v, tag);
        } else if (v instanceof JceStruct) {
            write((JceStruct) v, tag);
        } else if (v instanceof Collection) {
            write((Collection<?>) v, tag);
        } else if (v instanceof Map) {
            write((Map<?, ?>) v, tag);
        } else if (v instanceof Object[]) {
            write((Object[]) v, tag);
        } else {
            throw new JceEncodeException("cannot write " + v.getClass().getName());
        }
    }
}
