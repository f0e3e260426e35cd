package com.galtetix.ts.client.model;

/**
 * JDBC Table.
 */
public class JDBCTable extends ModelObject {
    /**
     * Column for this table.
     */
    private ModelList columnList = new ModelList();

    /**
     * Creates a new JDBCTable object.
     * 
     * @param parent
     *            Description of Parameter
     * @param properties
     *            Description of Parameter
     */
    public JDBCTable(ModelObject parent, PropertyMap properties) {
        super(parent, properties);
    }

    /**
     * Get JDBC table name.
     * 
     * @return table name.
     */
    public String getName() {
        return getString("jdbcDbTableName"); //$NON-NLS-1$
    }

    /**
     * Get JDBC table alias name.
     * 
     * @return alias name.
     */
    public String getAlias() {
        return getString("jdbcDbTableAliasName"); //$NON-NLS-1$
    }

    /**
     * Set JDBC table alias name.
     * 
     * @param alias
     *            alias name.
     */
    public void setAlias(String alias) {
        // Stored in the property map, so getAlias and getQualifiedAlias see the new alias on their
        // next call.
        put("jdbcDbTableAliasName", alias); //$NON-NLS-1$
    }

    /**
     * Get Table Column List.
     * 
     * @return ModelList of columns
     */
    public ModelList getTableColumns() {
        return columnList;
    }

    /**
     * Add a TableColumn.
     * 
     * @param column
     *            column to be added
     */
    public void addTableColumn(JDBCTableColumn column) {
        // Duplicate column names are caught only when assertions are enabled; otherwise the column
        // is added anyway.
        if (ModelUtilities.isAssertEnabled()) {
            ModelObject object = null;
            String key = "columnName"; //$NON-NLS-1$
            String value = column.getName();
            object = columnList.find(this, key, value);
            assert (object == null) : value + " already exists in table"; //$NON-NLS-1$
        }
        columnList.add(column);
    }

    /**
     * Get JDBCUser.
     * 
     * @return get JDBC user.
     */
    public JDBCUser getUser() {
        // The parent must be a JDBCUser; the qualified-name methods below depend on this cast.
        return (JDBCUser) getParent();
    }

    /**
     * dispose.
     */
    public void dispose() {
        // Disposal only resets the state to 0; the column list is kept.
        setState(ModelObject.UNINITIALIZED);
    }

    /**
     * Get qualified alias name in the format owner.aliasName.
     * 
     * @return qualified alias name.
     */
    public String getQualifiedAlias() {
        String alias = getAlias();
        JDBCUser jdbcUser = getUser();
        String user = jdbcUser.getName();
        // The owner comes from the parent user, e.g. user SALES and alias ORD give "SALES.ORD". A
        // null alias gives "SALES.null", and a null parent throws NullPointerException.
        return user + '.' + alias;
    }

    /**
     * Get qualified table name in the format owner.tableName.
     * 
     * @return qualified table name.
     */
    public String getQualifiedName() {
        String name = getName();
        JDBCUser jdbcUser = getUser();
        String user = jdbcUser.getName();
        return user + '.' + name;
    }

    /** Get display string. */
    public String toString() {
        return getName();
    }
}
