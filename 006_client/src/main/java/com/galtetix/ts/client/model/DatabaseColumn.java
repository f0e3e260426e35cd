package com.galtetix.ts.client.model;

/**
 * Database column.
 */
public class DatabaseColumn extends ModelObject {
    /**
     * Creates a new DatabaseColumn object.
     * 
     * @param parent
     *            Description of Parameter
     * @param properties
     *            Description of Parameter
     */
    public DatabaseColumn(ModelObject parent, PropertyMap properties) {
        super(parent, properties);
    }

    /**
     * Get Table Mapping.
     * 
     * @return table mapping
     */
    public TableMapping getTableMapping() {
        TableMapping tableMapping = null;

        // The parent must be a TableMapping; any other parent type makes this cast throw
        // ClassCastException.
        tableMapping = (TableMapping) getParent();

        return tableMapping;
    }

    /**
     * Get Description
     * 
     * @return description
     */
    public String getDescription() {
        return getString("description"); //$NON-NLS-1$
    }

    /**
     * getName. Gets column name.
     * 
     * @return Description of the Return Value
     */
    public String getName() {
        return getString("columnName"); //$NON-NLS-1$
    }

    /**
     * Is nullable? Get nullable attribute for column.
     * 
     * @return Description of the Return Value
     */
    public boolean isNullable() {
        return getBoolean("nullable"); //$NON-NLS-1$
    }

    /**
     * Get Scale
     * 
     * @return scale
     */
    public int getScale() {
        return getInt("scale"); //$NON-NLS-1$
    }

    /**
     * Get display string.
     * 
     * @return display string
     */
    public String toString() {
        return getName();
    }

    /**
     * getLength. Gets length.
     * 
     * @return Description of the Return Value
     */
    public int getLength() {
        return getInt("length"); //$NON-NLS-1$
    }

    /**
     * isNumericDataType.
     * 
     * @return Description of the Return Value
     */
    public boolean isNumericDataType() {
        // This class always reports a non-numeric data type.
        return false;
    }

    /**
     * get encoding type, available values are none, DataStore, or override.
     * 
     * @return encoding type
     */
    public byte getEncodingType() {
        return getByte("mbcsEncodingType"); //$NON-NLS-1$
    }

    /**
     * get DB encoding value
     * 
     * @return encoding value
     */
    public String getDBEncoding() {
        return getString("mbcsEncodingDatabase"); //$NON-NLS-1$
    }

    /**
     * get encoding overridden value
     * 
     * @return encoding override value
     */
    public String getEncodingOverride() {
        return getString("mbcsEncodingOverried"); //$NON-NLS-1$
    }

    /**
     * Get Column encoding
     * 
     * @return encoding string
     */
    public String getColumnEncoding() {
        String encoding = null;
        encoding = getEncodingOverride();

        // The override wins only when it is non-empty. Null or "" falls back to the database
        // encoding, which may itself be null.
        if (encoding == null || encoding.length() == 0) {
            encoding = getDBEncoding();
        }
        return encoding;
    }

    /**
     * Do encoding conversion for this column?
     * 
     * @return True if encoding conversion
     */
    public boolean isEncodingColumn() {
        boolean isEncodingColumn = true;
        // Only encoding type 0 turns conversion off; every other value, negatives included, turns
        // it on.
        int type = getEncodingType();
        if (type == 0) {
            isEncodingColumn = false;
        }

        return isEncodingColumn;
    }

    /**
     * Get Temporal data type for column.
     * 
     * @return temporal data type
     */
    public byte getTemporalDataType() {
        return getByte("temporalType"); //$NON-NLS-1$
    }

    /**
     * whether this column temporal.
     * 
     * @return true for temporal, else false
     */
    public boolean isTemporal() {
        // The type is a signed byte, so only 1 to 127 count as temporal. Zero and negative values
        // do not.
        byte type = getTemporalDataType();
        if (type > 0) {
            return true;
        }

        return false;
    }
}
