// Stand-in for the maker's WUP library (not served by any registry): named values, each encoded with the JCE codec.
package com.qq.jce.wup;

import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Keeps name -> encoded value and name -> type descriptor (a class name, "[B", "list<E>",
 * "map<K,V>" or "?"), so get(name) can rebuild a value without a prototype. Encoded form: a
 * struct body with the value map at tag 0 and the descriptor map at tag 1.
 */
public class UniAttribute {
    protected HashMap<String, byte[]> values = new HashMap<String, byte[]>();
    protected HashMap<String, String> types = new HashMap<String, String>();
    protected String encodeName = "UTF-8";

    public void setEncodeName(String encodeName) {
        if (encodeName != null) {
            this.encodeName = encodeName;
        }
    }

    public String getEncodeName() {
        return encodeName;
    }

    public <T> void put(String name, T value) {
        if (name == null || value == null) {
            throw new IllegalArgumentException("put needs a name and a value");
        }
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        os.write(value, 0);
        values.put(name, os.toByteArray());
        types.put(name, describe(value));
    }

    public boolean containsKey(String name) {
        return values.containsKey(name);
    }

    public Set<String> getKeySet() {
        return values.keySet();
    }

    /** The value under name rebuilt by its recorded type, or null if there is none. */
    public Object get(String name) {
        if (!values.containsKey(name)) {
            return null;
        }
        String type = types.get(name);
        return get(name, type == null ? null : prototype(type, new int[] {0}));
    }

    /** The value under name read in the shape of proto (see JceInputStream.read), or null. */
    @SuppressWarnings("unchecked")
    public <T> T get(String name, T proto) {
        byte[] data = values.get(name);
        if (data == null) {
            return null;
        }
        JceInputStream is = new JceInputStream(data);
        is.setServerEncoding(encodeName);
        return (T) is.read(proto, 0, true);
    }

    public byte[] encode() {
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        os.write(values, 0);
        os.write(types, 1);
        return os.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public void decode(byte[] buffer) {
        JceInputStream is = new JceInputStream(buffer);
        is.setServerEncoding(encodeName);
        decodeFrom(is);
    }

    @SuppressWarnings("unchecked")
    void decodeFrom(JceInputStream is) {
        HashMap<String, byte[]> valueProto = new HashMap<String, byte[]>();
        valueProto.put("", new byte[0]);
        HashMap<String, String> typeProto = new HashMap<String, String>();
        typeProto.put("", "");
        HashMap<String, byte[]> v = (HashMap<String, byte[]>) is.read(valueProto, 0, true);
        HashMap<String, String> t = (HashMap<String, String>) is.read(typeProto, 1, false);
        values = v;
        types = t == null ? new HashMap<String, String>() : t;
    }

    static String describe(Object v) {
        if (v == null) {
            return "?";
        }
        if (v instanceof byte[]) {
            return "[B";
        }
        if (v instanceof Collection) {
            Iterator<?> it = ((Collection<?>) v).iterator();
            return "list<" + describe(it.hasNext() ? it.next() : null) + ">";
        }
        if (v instanceof Map) {
            Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) v).entrySet().iterator();
            Map.Entry<?, ?> e = it.hasNext() ? it.next() : null;
            return "map<" + describe(e == null ? null : e.getKey()) + "," + describe(e == null ? null : e.getValue()) + ">";
        }
        return v.getClass().getName();
    }

    /** Builds a sample value for the descriptor starting at at[0]; at[0] ends after it. */
    static Object prototype(String d, int[] at) {
        if (d.startsWith("list<", at[0])) {
            at[0] += 5;
            Object e = prototype(d, at);
            at[0]++; // '>'
            java.util.ArrayList<Object> list = new java.util.ArrayList<Object>();
            if (e != null) {
                list.add(e);
            }
            return list;
        }
        if (d.startsWith("map<", at[0])) {
            at[0] += 4;
            Object k = prototype(d, at);
            at[0]++; // ','
            Object v = prototype(d, at);
            at[0]++; // '>'
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            if (k != null) {
                map.put(k, v);
            }
            return map;
        }
        int end = at[0];
        while (end < d.length() && ",>".indexOf(d.charAt(end)) < 0) {
            end++;
        }
        String name = d.substring(at[0], end);
        at[0] = end;
        return sample(name);
    }

    private static Object sample(String name) {
        if ("?".equals(name)) {
            return null;
        }
        if ("[B".equals(name)) {
            return new byte[0];
        }
        if ("java.lang.String".equals(name)) {
            return "";
        }
        if ("java.lang.Boolean".equals(name)) {
            return Boolean.FALSE;
        }
        if ("java.lang.Byte".equals(name)) {
            return Byte.valueOf((byte) 0);
        }
        if ("java.lang.Short".equals(name)) {
            return Short.valueOf((short) 0);
        }
        if ("java.lang.Character".equals(name)) {
            return Character.valueOf((char) 0);
        }
        if ("java.lang.Integer".equals(name)) {
            return Integer.valueOf(0);
        }
        if ("java.lang.Long".equals(name)) {
            return Long.valueOf(0);
        }
        if ("java.lang.Float".equals(name)) {
            return Float.valueOf(0);
        }
        if ("java.lang.Double".equals(name)) {
            return Double.valueOf(0);
        }
        try {
            Class<?> c = Class.forName(name, true, UniAttribute.class.getClassLoader());
            if (JceStruct.class.isAssignableFrom(c)) {
                return c.newInstance();
            }
        } catch (Exception e) {
            throw new JceDecodeException("cannot make a " + name + ": " + e);
        }
        throw new JceDecodeException("cannot rebuild a " + name);
    }
}
