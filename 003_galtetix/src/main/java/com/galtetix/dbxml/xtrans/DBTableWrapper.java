/*
 * Wraps a table's metadata for display and chooses the name shown for it. The short name is used
 * only when the application property turns off schema prefixes.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.util.DBMeta;

class DBTableWrapper extends DBItemWrapper
{
	private DBMeta.Table m_table;
	private String m_defaultSchema;

	DBTableWrapper(String defaultSchema, DBMeta.Table table)
	{
		m_table = table;
		m_defaultSchema = defaultSchema;
	}

	public String getTrueName()
	{
		return isSchemaIgnored() ? getShortName() : getFullName();
	}
	
	public Object getDBObject()
	{
		return m_table;
	}

	private String getFullName() {
		return m_table.getFullName();
	}

	private boolean isSchemaIgnored() {
		// Only the exact text "true" turns the prefix off; a missing property counts as "false".
		String str = XTransApp.props.getProperty("sys.ignoreschemaprefix", "false");
		return  str.equals("true");
	}

	/**
	 * The bare table name is used only when its schema equals the default schema; a table in
	 * another schema, or any table when no default is known, keeps its full name.
	 */
	private String getShortName() {
		if (m_defaultSchema == null) return m_table.getFullName();
		return m_table.getSchema().equals(m_defaultSchema) ? m_table.getName() : m_table.getFullName();
	}
}
