/*
 * Holds the connection, database version and preferred-member set shared by concrete log metadata
 * DAOs. Subclasses reach them through final getters, and the member preference operations work by
 * replacing the stored set.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.PreferredMemberSet;
import com.galtetix.ts.util.oracle.OracleDatabaseVersion;

import java.sql.Connection;

abstract class OracleLogMetadataBaseDAO implements OracleLogMetadataDAOable {

	private final Connection customerDatabaseConnection;
	private final OracleDatabaseVersion databaseVersion;
	/**
	 * Not final because the preference operations below replace it; null means there is no
	 * multi-member preference.
	 */
	private PreferredMemberSet preferredMembers;

	OracleLogMetadataBaseDAO(
			Connection customerDatabaseConnection,
			OracleDatabaseVersion databaseVersion,
			PreferredMemberSet preferredMembers) {
		// These checks run only with assertions enabled; preferredMembers is not checked and may
		// be null.
		assert customerDatabaseConnection!=null : "customerDatabaseConnection can not be null";
		assert databaseVersion!=null : "databaseVersion can not be null";
		this.customerDatabaseConnection = customerDatabaseConnection;
		this.databaseVersion = databaseVersion;
		this.preferredMembers = preferredMembers;
	}

	protected final Connection getCustomerDatabaseConnection() {
		return this.customerDatabaseConnection;
	}

	protected final OracleDatabaseVersion getDatabaseVersion() {
		return this.databaseVersion;
	}

	protected final PreferredMemberSet getPreferredMembers() {
		return this.preferredMembers;
	}

	public void markAsLeastPreferredMember(int memberId) {
		// Dereferences the stored set, so a preference must be present, as
		// containsMultiMemberPreference reports. The set returned by markAsLeastPreferred replaces
		// the stored one.
		this.preferredMembers = this.preferredMembers.markAsLeastPreferred(memberId);
	}

	public boolean containsMultiMemberPreference() {
		return this.preferredMembers!=null;
	}

	public void setMultiMemberPreference(PreferredMemberSet set) {
		this.preferredMembers = set;
	}
}
