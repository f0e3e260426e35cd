package com.galtetix.ts.client.messaging.assign;

import com.galtetix.ts.client.model.JournalControlField;

/**
 * Wrapper object to deliver a specific audit column
 *
 */
public class TableAssignmentAuditColumn {
	/**
	 * Neither value is checked. Either may be null, and both can be replaced through the setters.
	 */
	private String columnName;
	private JournalControlField journalControlField;

	/**
	 * Constructor
	 * @param columnName The name of the audit column
	 * @param journalControlField The audit field
	 */
	public TableAssignmentAuditColumn(
		String columnName,
		JournalControlField journalControlField) {
		this.columnName = columnName;
		this.journalControlField = journalControlField;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String name) {
		columnName = name;
	}

	public JournalControlField getJournalControlField() {
		return journalControlField;
	}

	public void setJournalControlField(JournalControlField field) {
		journalControlField = field;
	}

}
