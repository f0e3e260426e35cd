/*
 * Holds one journal control field's name, network and native types, lengths, scale, default and
 * not-available values, and before-image flag, all fixed at construction. The TsDatatype is
 * resolved once from the network type, native type and length. Equality and hashing use only the
 * enum id, so two definitions with the same id are equal even if every other value differs.
 */
package com.galtetix.ts.jrncontrol;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;

/**
 * Internal representation for a journal control field definition
 */
public class JournalControlFieldDef {
    private final JournalControlField id;
    private final String name;
    private final int networkDataType;
    private final Object defaultValue;
    private final Object notAvailableValue;
    private final int length;
    private final int lengthInBytes;
    private final int scale;
    private final boolean isVariableLength;
    private final TsDatatype datatype;
    private final String nativeType;
    private final boolean isWithBeforeImage;

    public JournalControlFieldDef(JournalControlField id, String name, int networkDatatype, Object defaultValue,
                    Object notAvailableValue, int length, int lengthInBytes, int scale, boolean isVariableLength,
                    String nativeType, boolean isWithBeforeImage) {
        // Only name and defaultValue are checked, and only when assertions are enabled, so
        // notAvailableValue, id and nativeType may still arrive null.
        assert name != null && defaultValue != null;
        this.id = id;
        this.name = name;
        this.networkDataType = networkDatatype;
        this.defaultValue = defaultValue;
        this.notAvailableValue = notAvailableValue;
        this.length = length;
        this.lengthInBytes = lengthInBytes;
        this.scale = scale;
        this.isVariableLength = isVariableLength;
        this.nativeType = nativeType;
        // The datatype is looked up here rather than on each getDatatype() call, so the registry
        // lookup runs once per definition and the result is shared by every caller.
        this.datatype = TsDatatypeRegistry.findDatatype(networkDatatype, nativeType, length);
        this.isWithBeforeImage = isWithBeforeImage;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return networkDataType;
    }

    public JournalControlField getId() {
        return id;
    }

    /**
     * Return the length of the field.
     */
    public int getLength() {
        return length;
    }

    /**
     * Return the length of the field in bytes.
     */
    public int getLengthInBytes() {
        return lengthInBytes;
    }

    public int getScale() {
        return scale;
    }

    /**
     * Returns boolean indicating whether or not the data type type is a variable-length type.
     */
    public boolean isVariableLength() {
        return isVariableLength;
    }

    /**
     * Returns the data type of this column
     */
    public TsDatatype getDatatype() {
        return datatype;
    }

    public String getNativeType() {
        return nativeType;
    }

    /** 
     * True if before image values should be sent for the journal control
     * field
     */
    public boolean isWithBeforeImage() {
        return isWithBeforeImage;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public Object getNotAvailableDefaultValue() {
        return notAvailableValue;
    }

    /**
     * Only id feeds the hash, which keeps it consistent with equals; a null id hashes to 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        JournalControlFieldDef other = (JournalControlFieldDef)obj;
        // Enum constants are singletons, so comparing ids with != is enough and two null ids count
        // as equal.
        if (id != other.id)
            return false;
        return true;
    }
}
