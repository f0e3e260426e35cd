/*
 * Keeps a context as one ordered list of name, tag and value entries, and converts it to and from
 * a byte stream. Setters and adders append entries, and a set first removes every entry of the
 * name. Getters scan the whole list through find, matching the name and a set of allowed tags, so
 * int reads also see bytes and long reads see ints and bytes. writeContext and readContext walk
 * the list in order and recurse into nested contexts, so a context that is written and read back
 * has the same entries in the same order.
 */
package com.galtetix.ea.api;

import com.galtetix.ea.api.messaging.MessageUtilities;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The context held in memory as an ordered list of named, typed values, and its wire form.
 * <p>
 * On the wire a context is an int count of values followed by each value in order: its name
 * (modified UTF-8), a one-byte type tag and the value. Strings go in the form of
 * MessageUtilities.writeString, byte arrays as an int count and the bytes, nested contexts in this
 * same form. A list is simply several values of one name.
 */
public class DefaultContext implements Context {

    /**
     * Each tag travels as one byte, and the reader must know the same letters; an unknown tag
     * stops reading with an IOException.
     */
    private static final byte TYPE_STRING = 'S';
    private static final byte TYPE_INT = 'I';
    private static final byte TYPE_BYTE = 'B';
    private static final byte TYPE_LONG = 'L';
    private static final byte TYPE_CHAR = 'C';
    private static final byte TYPE_BYTE_ARRAY = 'A';
    private static final byte TYPE_CONTEXT = 'X';

    /** One named value and its type tag. */
    private static final class Value {
        final String name;
        /**
         * The tag decides both which getters see the value and how writeContext encodes it.
         */
        final byte type;
        final Object value;

        Value(String name, byte type, Object value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }
    }

    /**
     * Entries in insertion order; several entries may share a name, which is how lists are held,
     * and this order decides which value is first.
     */
    private final List<Value> values = new ArrayList<Value>();

    public boolean hasData(String name) {
        for (Value v : values) {
            if (v.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * All values of the name whose tag is one of the types, in order.
     */
    private List<Object> find(String name, byte... types) {
        List<Object> found = new ArrayList<Object>();
        for (Value v : values) {
            if (v.name.equals(name)) {
                // The types list widens a read: getLong passes long, int and byte tags, so values
                // stored under any of them come back in stored order.
                for (byte type : types) {
                    if (v.type == type) {
                        found.add(v.value);
                        break;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Returns the earliest value of the name among the given tags, or throws DataNotFoundException
     * when none matches; the required single getters go through it.
     */
    private Object first(String name, byte... types) throws DataNotFoundException {
        List<Object> found = find(name, types);
        if (found.isEmpty()) {
            throw new DataNotFoundException(name);
        }
        return found.get(0);
    }

    public void remove(String name) {
        // Walks backwards so that removing index i does not shift the entries still to be checked;
        // a forward loop would skip the entry after each removed one.
        for (int i = values.size() - 1; i >= 0; i--) {
            if (values.get(i).name.equals(name)) {
                values.remove(i);
            }
        }
    }

    /**
     * Only the first value of each name is kept, so entries a=1, b=2, a=3 give {a=1, b=2}, and
     * each value keeps its stored object type, such as Integer, byte[] or a nested context.
     */
    public Map<String, Object> getSingleStore() {
        Map<String, Object> store = new LinkedHashMap<String, Object>();
        for (Value v : values) {
            if (!store.containsKey(v.name)) {
                store.put(v.name, v.value);
            }
        }
        return store;
    }

    /**
     * Removing first drops values of every type under the name and then appends the new entry at
     * the end, so the name's position in the wire order can change.
     */
    private void set(String name, byte type, Object value) {
        remove(name);
        add(name, type, value);
    }

    private void add(String name, byte type, Object value) {
        values.add(new Value(name, type, value));
    }

    // Strings

    public String getString(String name) throws DataNotFoundException {
        return (String) first(name, TYPE_STRING);
    }

    public String getString(String name, String defaultValue) {
        List<Object> found = find(name, TYPE_STRING);
        return found.isEmpty() ? defaultValue : (String) found.get(0);
    }

    public String[] getStrings(String name) throws DataNotFoundException {
        List<Object> found = find(name, TYPE_STRING);
        if (found.isEmpty()) {
            throw new DataNotFoundException(name);
        }
        return found.toArray(new String[found.size()]);
    }

    public String[] getStrings(String name, String[] defaultValue) {
        List<Object> found = find(name, TYPE_STRING);
        return found.isEmpty() ? defaultValue : found.toArray(new String[found.size()]);
    }

    public void setString(String name, String value) {
        set(name, TYPE_STRING, value);
    }

    public void addString(String name, String value) {
        add(name, TYPE_STRING, value);
    }

    // Integral values: an int is also read from a byte, a long from a byte or an int.

    public int getInt(String name) throws DataNotFoundException {
        // A byte value is widened with its sign, so a byte of -1 stored with addByte reads back as
        // int -1.
        return ((Number) first(name, TYPE_INT, TYPE_BYTE)).intValue();
    }

    public int getInt(String name, int defaultValue) {
        List<Object> found = find(name, TYPE_INT, TYPE_BYTE);
        return found.isEmpty() ? defaultValue : ((Number) found.get(0)).intValue();
    }

    /**
     * Delegates with a null default, so null can only mean absence, since a found list always
     * yields an array.
     */
    public int[] getInts(String name) throws DataNotFoundException {
        int[] ints = getInts(name, null);
        if (ints == null) {
            throw new DataNotFoundException(name);
        }
        return ints;
    }

    public int[] getInts(String name, int[] defaultValue) {
        List<Object> found = find(name, TYPE_INT, TYPE_BYTE);
        if (found.isEmpty()) {
            return defaultValue;
        }
        // Int and byte values under one name come out together in stored order, so int 5 followed
        // by byte 2 gives [5, 2].
        int[] ints = new int[found.size()];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = ((Number) found.get(i)).intValue();
        }
        return ints;
    }

    public void setInt(String name, int value) {
        set(name, TYPE_INT, Integer.valueOf(value));
    }

    public void addInt(String name, int value) {
        add(name, TYPE_INT, Integer.valueOf(value));
    }

    public byte getByte(String name) throws DataNotFoundException {
        // Only byte tags are read; an int stored under the name is not narrowed and counts as
        // missing.
        return ((Byte) first(name, TYPE_BYTE)).byteValue();
    }

    public byte getByte(String name, byte defaultValue) {
        List<Object> found = find(name, TYPE_BYTE);
        return found.isEmpty() ? defaultValue : ((Byte) found.get(0)).byteValue();
    }

    public byte[] getBytes(String name, byte[] defaultValue) {
        List<Object> found = find(name, TYPE_BYTE);
        if (found.isEmpty()) {
            return defaultValue;
        }
        byte[] bytes = new byte[found.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = ((Byte) found.get(i)).byteValue();
        }
        return bytes;
    }

    public void setByte(String name, byte value) {
        set(name, TYPE_BYTE, Byte.valueOf(value));
    }

    public void addByte(String name, byte value) {
        add(name, TYPE_BYTE, Byte.valueOf(value));
    }

    public long getLong(String name) throws DataNotFoundException {
        // Accepts long, int and byte tags, whichever comes first under the name.
        return ((Number) first(name, TYPE_LONG, TYPE_INT, TYPE_BYTE)).longValue();
    }

    public long getLong(String name, long defaultValue) {
        List<Object> found = find(name, TYPE_LONG, TYPE_INT, TYPE_BYTE);
        return found.isEmpty() ? defaultValue : ((Number) found.get(0)).longValue();
    }

    public void setLong(String name, long value) {
        set(name, TYPE_LONG, Long.valueOf(value));
    }

    public void addLong(String name, long value) {
        add(name, TYPE_LONG, Long.valueOf(value));
    }

    public char getChar(String name, char defaultValue) {
        List<Object> found = find(name, TYPE_CHAR);
        return found.isEmpty() ? defaultValue : ((Character) found.get(0)).charValue();
    }

    public byte[] getByteArray(String name, byte[] defaultValue) {
        List<Object> found = find(name, TYPE_BYTE_ARRAY);
        // The stored array itself is returned, so changes the caller makes to it show in the
        // context.
        return found.isEmpty() ? defaultValue : (byte[]) found.get(0);
    }

    // Nested contexts

    public Context getContext(String name, Context defaultValue) {
        List<Object> found = find(name, TYPE_CONTEXT);
        return found.isEmpty() ? defaultValue : (Context) found.get(0);
    }

    public Context[] getContexts(String name) throws DataNotFoundException {
        List<Object> found = find(name, TYPE_CONTEXT);
        if (found.isEmpty()) {
            throw new DataNotFoundException(name);
        }
        return found.toArray(new Context[found.size()]);
    }

    public Context[] getContexts(String name, Context[] defaultValue) {
        List<Object> found = find(name, TYPE_CONTEXT);
        return found.isEmpty() ? defaultValue : found.toArray(new Context[found.size()]);
    }

    public void setContext(String name, Context value) {
        set(name, TYPE_CONTEXT, value);
    }

    public void addContext(String name, Context value) {
        add(name, TYPE_CONTEXT, value);
    }

    // Wire form

    /**
     * Writes all values in the wire form described above.
     */
    public void writeContext(DataOutputStream dos) throws IOException {
        // The count comes first so the reader knows how many entries follow; it counts every
        // entry, so three values of one name count three.
        dos.writeInt(values.size());
        for (Value v : values) {
            // writeUTF limits a name to 65535 encoded bytes and throws UTFDataFormatException
            // beyond that.
            dos.writeUTF(v.name);
            dos.writeByte(v.type);
            switch (v.type) {
                case TYPE_STRING:
                    MessageUtilities.writeString(dos, (String) v.value);
                    break;
                case TYPE_INT:
                    dos.writeInt(((Integer) v.value).intValue());
                    break;
                case TYPE_BYTE:
                    dos.writeByte(((Byte) v.value).byteValue());
                    break;
                case TYPE_LONG:
                    dos.writeLong(((Long) v.value).longValue());
                    break;
                case TYPE_CHAR:
                    dos.writeChar(((Character) v.value).charValue());
                    break;
                case TYPE_BYTE_ARRAY:
                    byte[] bytes = (byte[]) v.value;
                    dos.writeInt(bytes.length);
                    dos.write(bytes);
                    break;
                // Every tag not listed above is treated as a nested context and written
                // recursively in this same form, with its own count.
                default:
                    ((DefaultContext) v.value).writeContext(dos);
                    break;
            }
        }
    }

    /**
     * Appends the values read from the stream to this context.
     */
    public void readContext(DataInputStream dis) throws IOException {
        // Values are appended, not merged: reading into a non-empty context keeps its entries and
        // may add more of the same names.
        int count = dis.readInt();
        for (int i = 0; i < count; i++) {
            String name = dis.readUTF();
            byte type = dis.readByte();
            switch (type) {
                case TYPE_STRING:
                    add(name, type, MessageUtilities.readString(dis));
                    break;
                case TYPE_INT:
                    add(name, type, Integer.valueOf(dis.readInt()));
                    break;
                case TYPE_BYTE:
                    add(name, type, Byte.valueOf(dis.readByte()));
                    break;
                case TYPE_LONG:
                    add(name, type, Long.valueOf(dis.readLong()));
                    break;
                case TYPE_CHAR:
                    add(name, type, Character.valueOf(dis.readChar()));
                    break;
                case TYPE_BYTE_ARRAY:
                    // The length prefix sizes the array, and readFully blocks until all of those
                    // bytes arrive or throws EOFException if the stream ends first.
                    byte[] bytes = new byte[dis.readInt()];
                    dis.readFully(bytes);
                    add(name, type, bytes);
                    break;
                case TYPE_CONTEXT:
                    // A nested context is read by recursion, and its own count bounds how many
                    // entries it takes, so the outer loop resumes at the next value.
                    DefaultContext context = new DefaultContext();
                    context.readContext(dis);
                    add(name, type, context);
                    break;
                default:
                    // An unknown tag ends the read because the length of its value cannot be
                    // known; entries read before it stay in the context.
                    throw new IOException("Unknown type " + type + " of value " + name);
            }
        }
    }
}
