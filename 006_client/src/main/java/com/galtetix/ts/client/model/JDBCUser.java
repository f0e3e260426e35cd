package com.galtetix.ts.client.model;

/**
 * JDBCUser.
 */
public class JDBCUser extends ModelObject {
	/**
	 * Table for this user.
	 */
	private ModelList tableList = new ModelList();

	/**
	 * Create a new JDBCUser object.
	 * 
	 * @param parent
	 *            Description of Parameter
	 * @param properties
	 *            Description of Parameter
	 */
	public JDBCUser(ModelObject parent, PropertyMap properties) {
		super(parent, properties);
	}

	/**
	 * Get user name.
	 * 
	 * @return user name
	 */
	public String getName() {
		return getString("jdbcDbUserName"); //$NON-NLS-1$
	}

	/**
	 * Get Table List.
	 * 
	 * @return ModelList of table
	 */
	public ModelList getTables() {
		return tableList;
	}

	/**
	 * Add a table to this user.
	 * 
	 * @param table
	 *            table to be added
	 */
	public void addTable(JDBCTable table) {
		// Duplicate table names are caught only when assertions are enabled; otherwise the table
		// is added anyway.
		if (ModelUtilities.isAssertEnabled()) {
			ModelObject object = null;
			String key = "jdbcDbTableName"; //$NON-NLS-1$
			String value = table.getName();
			object = tableList.find(this, key, value);
			assert (object == null) : value + " already exists in user"; //$NON-NLS-1$
		}
		tableList.add(table);
	}

	/**
	 * Get Jdbc Connection.
	 * 
	 * @return JDBC Connection
	 */
	public JDBCConnection getJDBCConnection() {
		// The parent must be a JDBCConnection for this cast to succeed.
		return (JDBCConnection) getParent();
	}
	
	/**
	 * dispose.
	 */
	public void dispose() {
		// Disposal only resets the state to 0; the table list is kept.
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
}
