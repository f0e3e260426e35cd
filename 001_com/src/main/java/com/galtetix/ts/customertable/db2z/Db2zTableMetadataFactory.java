/*
 * Builds Db2zTableMetadata for a named table. It first checks that the table exists, then reads
 * the table id through Db2zTableIdentifiersDAO and the columns through the business DAO. The
 * business DAO chooses a version-specific catalog reader and derives keys when none are flagged.
 * Table versions are not supported and the organization is always ROW. Every source and target
 * support check reduces to the existence check, while warnings and properties add nothing.
 */
package com.galtetix.ts.customertable.db2z;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.VersionId;
import com.galtetix.ts.customertable.db2z.dao.Db2zSysibmSyscolumnsBusinessDAO;
import com.galtetix.ts.customertable.db2z.dao.Db2zSysibmSyscolumnsDAOable;
import com.galtetix.ts.customertable.db2z.dao.Db2zTableIdentifiersDAO;
import com.galtetix.ts.customertable.db2z.dto.Db2zColumnMetadataSet;
import com.galtetix.ts.customertable.db2z.dto.Db2zTableIdentifiers;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class Db2zTableMetadataFactory extends TableMetadataFactory<Db2zTableMetadata, Db2zColumnMetadata> {	

	/**
	 * Every call throws NecessityException, so no version can be queried for a Db2z table.
	 */
	@Override
	public VersionId queryTableVersion(
			Connection conn,
			DbTableName dbTableName)
					throws TableNotFoundException, TableCaptureException
	{
		throw new NecessityException("Not Supported");
	}

	@Override
	public Db2zTableMetadata queryTableStructure(
		Connection conn,
		CustomerDatabaseParams custDbParams,
		DbTableName dbTableName,
		String cid,
		TableMetadata.ObjectTypeRetrieval objTypeRetrieval)
			throws TableNotFoundException, TableCaptureException
	{

		// This runs before any catalog query, so a missing table is rejected by checkTableExist
		// before the DAOs are created.
		checkSourceAndTargetSupportForTableType(conn, dbTableName);

		Db2zTableIdentifiersDAO dao = new Db2zTableIdentifiersDAO();
		// Only the table id from these identifiers is used when building the result.
		Db2zTableIdentifiers tableIdentifieds = dao.extractTableIdentifiers(conn, dbTableName);
		Db2zSysibmSyscolumnsDAOable businessDAO = new Db2zSysibmSyscolumnsBusinessDAO();
		// If no column comes back flagged as a key, the business DAO marks the unique-index
		// columns as keys. If there is no unique index, it marks the searchable columns instead,
		// so the keys in this set may be derived.
		Db2zColumnMetadataSet tableDefinition = businessDAO.extractTableDefinition(conn, dbTableName);

		// The index and child lists are always new empty lists and the flags are 0, whatever the
		// table.
		return new Db2zTableMetadata(tableIdentifieds.getTableId(), dbTableName, tableDefinition.getTableDefinition(), new ArrayList<>(),
				new ArrayList<>(), 0);
	}

	@Override
	public TsTables.Organization detectTableOrganization(Connection conn, DbTableName dbTableName)
			throws TableNotFoundException, EnvironmentUserException {
		// ROW is returned for every table without querying the connection.
		return TsTables.Organization.ROW;
	}

	@Override
	public void addTableProperties(
		Connection dbConnection,
		DbTableName dbTableName,
		TsTables.Property tableProperty)
			throws TableNotFoundException, EnvironmentUserException
	{
		// none supported
	}

	/**
	 * The source-only and target-only checks both delegate here, so changing this check changes
	 * both sides at once.
	 */
	@Override
	public void checkSourceAndTargetSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName)
			throws TableCaptureException, TableNotFoundException {
		checkTableExist(customerDatabaseConnection, dbTableName);
	}

	@Override
	public void checkSourceSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName)
			throws TableCaptureException, TableNotFoundException {
		checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
	}

	@Override
	public void checkTargetSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName)
			throws TableCaptureException, TableNotFoundException {
		checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
	}

	@Override
	public void checkSourceAndTargetWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName,
			List<LocalizableString> listWarnings) throws TableCaptureException {
		// none supported
	}

	@Override
	public void checkSourceWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName,
			List<LocalizableString> listWarnings) throws TableCaptureException {
		// Both the source and target warning checks delegate to the shared method, so a warning
		// added there reaches both.
		checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, listWarnings);
	}

	@Override
	public void checkTargetWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName,
			List<LocalizableString> listWarnings) throws TableCaptureException {
		checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, listWarnings);
	}
}
