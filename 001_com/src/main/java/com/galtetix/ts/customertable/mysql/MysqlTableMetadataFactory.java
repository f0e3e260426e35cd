/*
 * Supplies the MySQL table metadata factory, typed to MysqlTableMetadata and MysqlColumnMetadata.
 * The support checks all lead into checkSourceAndTargetSupportForTableType, which only confirms,
 * through the inherited checkTableExist, that the table exists. Source and target therefore accept
 * exactly the same tables, whatever their type. The warning checks lead the same way into one
 * method that adds nothing.
 */
package com.galtetix.ts.customertable.mysql;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.VersionId;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.util.List;

public class MysqlTableMetadataFactory extends TableMetadataFactory<MysqlTableMetadata, MysqlColumnMetadata> {

	@Override
	public void checkSourceAndTargetSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName)
			throws TableCaptureException, TableNotFoundException {
		// Any table type passes as long as this call succeeds. Exceptions it throws propagate
		// unchanged to the caller.
		checkTableExist(customerDatabaseConnection, dbTableName);
	}

	@Override
	public void checkSourceSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName)
			throws TableCaptureException, TableNotFoundException {
		// Delegates, so a change to the shared rule applies to source checks as well.
		checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
	}

	@Override
	public void checkTargetSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName)
			throws TableCaptureException, TableNotFoundException {
		// Same delegation for target checks.
		checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
	}

	/**
	 * The list is neither read nor modified, so a null or shared list does not fail here.
	 */
	@Override
	public void checkSourceAndTargetWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName,
			List<LocalizableString> warnings) throws TableCaptureException {
		// Nothing to do
	}

	@Override
	public void checkSourceWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName,
			List<LocalizableString> warnings) throws TableCaptureException {
		// Delegates to the shared no-op. A caller's list holding 2 warnings still holds exactly
		// those 2 after return.
		checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, warnings);
	}

	@Override
	public void checkTargetWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName,
			List<LocalizableString> warnings) throws TableCaptureException {
		// Target warnings follow the same shared no-op.
		checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, warnings);
	}

	@Override
	public MysqlTableMetadata queryTableStructure(Connection conn, CustomerDatabaseParams custDbParams,
			DbTableName dbTableName, String subName, TableMetadata.ObjectTypeRetrieval objTypeRetrieval)
			throws TableNotFoundException, TableCaptureException {
		throw new NecessityException("This needs to be implemented");
	}

	@Override
	public TsTables.Organization detectTableOrganization(Connection conn, DbTableName dbTableName)
			throws TableNotFoundException, EnvironmentUserException {
		throw new NecessityException("This needs to be implemented");
	}

	@Override
	public void addTableProperties(Connection dbConnection, DbTableName dbTableName, TsTables.Property tableProperty)
			throws TableNotFoundException, EnvironmentUserException {
		throw new NecessityException("This needs to be implemented");
	}

	@Override
	public VersionId queryTableVersion(Connection conn, DbTableName dbTableName)
			throws TableNotFoundException, TableCaptureException {
		throw new NecessityException("This needs to be implemented");
	}
}
