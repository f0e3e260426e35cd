package com.galtetix.ts.client.model;

/**
 * JDBC Connection.
 */
public class JDBCConnection extends ModelObject {
    /**
     * users for this connection.
     */
    private ModelList dbUserList = new ModelList();

    /**
     * Creates a new JDBCConnection object.
     * 
     * @param parent
     *            Description of Parameter
     * @param properties
     *            Description of Parameter
     */
    public JDBCConnection(ModelObject parent, PropertyMap properties) {
        super(parent, properties);
    }

    /**
     * Get datastore.
     * 
     * @return datastore.
     */
    public DataStore getDataStore() {
        // The parent must be a DataStore for this cast to succeed.
        return (DataStore) getParent();
    }

    /**
     * Get JDBC Connection name.
     * 
     * @return JDBC connection name.
     */
    public String getName() {
        return getString("jdbcConnectionName"); //$NON-NLS-1$
    }

    /**
     * dispose.
     */
    public void dispose() {
        // Disposal only resets the state to 0; the user list and properties are left as they are.
        setState(ModelObject.UNINITIALIZED);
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
     * Get User List.
     * 
     * @return ModelList of users
     */
    public ModelList getUsers() {
        // Returns the live list. Adding to it directly bypasses the duplicate-name check in
        // addUser.
        return dbUserList;
    }

    /**
     * Add a user.
     * 
     * @param user
     *            user to be added
     */
    public void addUser(JDBCUser user) {
        // Duplicate user names are caught only when assertions are enabled. Otherwise a second
        // user with the same name is added silently.
        if (ModelUtilities.isAssertEnabled()) {
            ModelObject object = null;
            String key = "jdbcDbUserName"; //$NON-NLS-1$
            String value = user.getName();
            object = dbUserList.find(this, key, value);
            assert (object == null) : value + " already exists in JDBC Connection"; //$NON-NLS-1$
        }

        dbUserList.add(user);
    }
}
