// Stand-in for Google Play services' DataMap (play-services-wearable): a typed key/value map that
// is turned into bytes and back, so a message or data item carries a real copy. See the README's
// "Stand-ins".
package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds only boolean, int, long, float and String values, while Play services' DataMap also takes
 * doubles, byte arrays, nested maps, assets and lists.
 */
public class DataMap {

    private static final byte BOOLEAN = 1, INT = 2, LONG = 3, FLOAT = 4, STRING = 5;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putAll(DataMap other) {
        values.putAll(other.values);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return get(key, Boolean.class, defaultValue);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return get(key, Integer.class, defaultValue);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        return get(key, Long.class, defaultValue);
    }

    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    public float getFloat(String key, float defaultValue) {
        return get(key, Float.class, defaultValue);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return get(key, String.class, defaultValue);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    public int size() {
        return values.size();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** A value of another type than asked for gives the default, as Play services does. */
    private <T> T get(String key, Class<T> type, T defaultValue) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    /**
     * Writes its own layout rather than Play services' encoding: an entry count, then for each
     * entry a modified-UTF-8 key, a one-byte type tag and the value, with a String led by a flag
     * that says whether it is non-null. These bytes can therefore only be read back by this
     * class's fromByteArray.
     */
    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(values.size());
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                out.writeUTF(entry.getKey());
                Object value = entry.getValue();
                if (value instanceof Boolean) {
                    out.writeByte(BOOLEAN);
                    out.writeBoolean((Boolean) value);
                } else if (value instanceof Integer) {
                    out.writeByte(INT);
                    out.writeInt((Integer) value);
                } else if (value instanceof Long) {
                    out.writeByte(LONG);
                    out.writeLong((Long) value);
                } else if (value instanceof Float) {
                    out.writeByte(FLOAT);
                    out.writeFloat((Float) value);
                } else {
                    out.writeByte(STRING);
                    out.writeBoolean(value != null);
                    if (value != null) {
                        out.writeUTF((String) value);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static DataMap fromByteArray(byte[] bytes) {
        DataMap map = new DataMap();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            for (int i = in.readInt(); i > 0; i--) {
                String key = in.readUTF();
                byte type = in.readByte();
                switch (type) {
                    case BOOLEAN: map.values.put(key, in.readBoolean()); break;
                    case INT: map.values.put(key, in.readInt()); break;
                    case LONG: map.values.put(key, in.readLong()); break;
                    case FLOAT: map.values.put(key, in.readFloat()); break;
                    case STRING: map.values.put(key, in.readBoolean() ? in.readUTF() : null); break;
                    default: throw new IOException("unknown type " + type);
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to read a DataMap", e);
        }
        return map;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DataMap && values.equals(((DataMap) other).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
