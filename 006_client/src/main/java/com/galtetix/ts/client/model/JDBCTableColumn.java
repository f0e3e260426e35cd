package com.galtetix.ts.client.model;

/**
 * JDBCTableColumn.
 */
public class JDBCTableColumn extends ModelObject {
    /**
     * Create a new JDBCTableColumn object.
     * 
     * @param parent
     *            parent
     * @param properties
     *            properties
     */
    public JDBCTableColumn(ModelObject parent, PropertyMap properties) {
        super(parent, properties);
    }

    /**
     * return column name.
     * 
     * @return name
     */
    public String getName() {
        return getString("columnName"); //$NON-NLS-1$
    }

    /**
     * get JDBCParentTable.
     * 
     * @return parent table.
     */
    public JDBCTable getTable() {
        // The parent must be a JDBCTable for this cast to succeed.
        return (JDBCTable) getParent();
    }

    /**
     * dispose.
     */
    public void dispose() {
        // Disposal only resets the state to 0.
        setState(ModelObject.UNINITIALIZED);
    }

    /**
     * toString.
     * 
     * @return toString
     */
    public String toString() {
        return getName();
    }

    /**
     * @return isNullable.
     */
    public boolean isNullable() {
        return getBoolean("nullable"); //$NON-NLS-1$
    }

    /**
     * @return precision.
     */
    public int getPrecision() {
        return getInt("precision"); //$NON-NLS-1$
    }

    /**
     * @return scale.
     */
    public int getScale() {
        return getInt("scale"); //$NON-NLS-1$
    }

    /**
     * @return dataType.
     */
    public int getDataType() {
        // The numeric type code comes from the "id" key, while getDataTypeName reads the
        // "dataType" key.
        return getInt("id"); //$NON-NLS-1$
    }

    /**
     * @return dataTypeName.
     */
    public String getDataTypeName() {
        return getString("dataType"); //$NON-NLS-1$
    }

    /**
     * @return is key.
     */
    public boolean isKey() {
        return getBoolean("key"); //$NON-NLS-1$
    }
}
