/*
 * Rewrites the catalog and schema arguments of JDBC metadata lookups so that a database whose
 * names are qualified by catalog but not by schema can be browsed as if its catalogs were schemas.
 * Each lookup asks which qualifiers are supported, builds substitute arguments, and hands them to
 * the base class. When catalogs stand in for schemas, the schema argument becomes the catalog
 * filter and the schema filter is dropped. In that case getSchemas and getIndexInfo also wrap
 * their results so that TABLE_SCHEM reads the catalog column. Result sets made here have no owning
 * statement.
 */
package com.galtetix.ts.jdbc.sql92;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.util.DbUtils;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Sql92CdcDatabaseMetaData extends CdcDatabaseMetaData {

	public Sql92CdcDatabaseMetaData(CdcConnection cdcConnection, DatabaseMetaData delegate) {
		super(cdcConnection, delegate);
	}

	@Override
	protected CdcResultSet delegate_new_ResultSet(ResultSet delegate) {
		// Metadata result sets are not tied to a statement, so null is passed as the owning
		// statement.
		return new Sql92CdcResultSet(null, delegate);
	}

	@Override
	public CdcResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
		// Both start null, so any branch that does not set them leaves that filter unset.
		String fakeCatalog = null;
		String fakeSchemaPattern = null;

		// Three cases. If schemas are unsupported but catalogs are supported, the schema pattern
		// becomes the catalog and the schema pattern stays null. If neither is supported, both
		// stay null. Otherwise both arguments pass through unchanged. For example, without schema
		// support, catalog "x" and schemaPattern "SALES" reach the base class as catalog "SALES"
		// and schema null.
		if (!supportsSchemasInDataManipulation() && supportsCatalogsInDataManipulation()) {
			// JDBC treats the catalog argument as a literal name, not a pattern, so escape
			// characters in the schema pattern are removed before it is reused as a catalog.
			fakeCatalog = unescape(schemaPattern);
		} else if (!supportsSchemasInDataManipulation() && !supportsCatalogsInDataManipulation()) {
			// Both qualifiers are dropped, so the lookup is not filtered by catalog or schema, and
			// the caller's catalog argument is ignored too.
			fakeCatalog = null;
		} else {
			fakeCatalog = catalog;
			fakeSchemaPattern = schemaPattern;
		}
		return super.getAttributes(fakeCatalog, fakeSchemaPattern, typeNamePattern, attributeNamePattern);
	}

	@Override
	public CdcResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
		String fakeCatalog = null;
		String fakeSchema = null;

		if (!supportsSchemasInDataManipulation() && supportsCatalogsInDataManipulation()) {
			// The schema argument here is a plain name rather than a pattern, so it is reused as
			// the catalog without unescaping.
			fakeCatalog = schema;
		} else if (!supportsSchemasInDataManipulation() && !supportsCatalogsInDataManipulation()) {
			fakeCatalog = null;
		} else {
			fakeCatalog = catalog;
			fakeSchema = schema;
		}
		return super.getBestRowIdentifier(fakeCatalog, fakeSchema, table, scope, nullable);
	}

	@Override
	public CdcResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
		String fakeCatalog = null;
		String fakeSchema = null;

		if (!supportsSchemasInDataManipulation() && supportsCatalogsInDataManipulation()) {
			fakeCatalog = schema;
		} else if (!supportsSchemasInDataManipulation() && !supportsCatalogsInDataManipulation()) {
			fakeCatalog = null;
		} else {
			fakeCatalog = catalog;
			fakeSchema = schema;
		}
		return super.getColumnPrivileges(fakeCatalog, fakeSchema, table, columnNamePattern);
	}

	@Override
	public CdcResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		String fakeCatalog = null;
		String fakeSchemaPattern = null;

		if (!supportsSchemasInDataManipulation() && supportsCatalogsInDataManipulation()) {
			fakeCatalog = unescape(schemaPattern);
		} else if (!supportsSchemasInDataManipulation() && !supportsCatalogsInDataManipulation()) {
			fakeCatalog = null;
		} else {
			fakeCatalog = catalog;
			fakeSchemaPattern = schemaPattern;
		}
		return super.getColumns(fakeCatalog, fakeSchemaPattern, tableNamePattern, columnNamePattern);
	}

	@Override
	public CdcResultSet getCrossReference(String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
		String fakePrimaryCatalog = null;
		String fakeForeignCatalog = null;
		String fakePrimarySchema = null;
		String fakeForeignSchema = null;

		// Both sides of the reference are remapped by the same rule, so the primary and foreign
		// schemas each become their own side's catalog.
		if (!supportsSchemasInDataManipulation() && supportsCatalogsInDataManipulation()) {
			fakePrimaryCatalog = primarySchema;
			fakeForeignCatalog = foreignSchema;
		} else if (!supportsSchemasInDataManipulation() && !supportsCatalogsInDataManipulation()) {
			fakePrimaryCatalog = null;
			fakeForeignCatalog = null;
		} else {
			fakePrimaryCatalog = primaryCatalog;
			fakeForeignCatalog = foreignCatalog;
			fakePrimarySchema = primarySchema;
			fakeForeignSchema = foreignSchema;
		}
		return super.getCrossReference(fakePrimaryCatalog, fakePrimarySchema, primaryTable, fakeForeignCatalog, fakeForeignSchema, foreignTable);
	}

	@Override
	public CdcResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
		String fakeCatalog = null;
		String fakeSchema = null;

		if (!supportsSchemasInDataManipulation() && supportsCatalogsInDataManipulation()) {
			fakeCatalog = schema;
		} else if (!supportsSchemasInDataManipulation() && !supportsCatalogsInDataManipulation()) {
			fakeCatalog = null;
		} else {
			fakeCatalog = catalog;
			fakeSchema = schema;
		}
		return super.getExportedKeys(fakeCatalog, fakeSchema, table);
	}

	@Override
	public CdcResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
		String fakeCatalog = null;
		String fakeSchema = null;

		if (!supportsSchemasInDataManipulation() && supportsCatalogsInDataManipulation()) {
			fakeCatalog = schema;
		} else if (!supportsSchemasInDataManipulation() && !supportsCatalogsInDataManipulation()) {
			fakeCatalog = null;
		} else {
			fakeCatalog = catalog;
			fakeSchema = schema;
		}
		return super.getImportedKeys(fakeCatalog, fakeSchema, table);
	}

	@Override
	public CdcResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
		String fakeCatalog = null;
		String fakeSchema = null;

		if (!supportsSchemasInDataManipulation() && supportsCatalogsInDataManipulation()) {
			fakeCatalog = schema;
		} else if (!supportsSchemasInDataManipulation() && !supportsCatalogsInDataManipulation()) {
			fakeCatalog = null;
		} else {
			fakeCatalog = catalog;
			fakeSchema = schema;
		}

		// The support checks are repeated after the arguments are built. Only in the
		// catalogs-as-schemas case are the index rows wrapped, so that TABLE_SCHEM reads TABLE_CAT
		// while all other columns pass through.
		if (!supportsSchemasInDataManipulation() && supportsCatalogsInDataManipulation()) {
			// The base result is unwrapped with getDelegate and rewrapped, so the driver's result
			// set sits inside a single IndexesCatalogsAsSchemasResultSet rather than inside two
			// wrappers.
			return new IndexesCatalogsAsSchemasResultSet(null, super.getIndexInfo(fakeCatalog, fakeSchema, table, unique, approximate).getDelegate());
		}
		// In the other two cases the base result is returned unchanged.
		return super.getIndexInfo(fakeCatalog, fakeSchema, table, unique, approximate);
	}

	@Override
	public CdcResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		String fakeCatalog = null;
		String fakeSchema = null;
		if (!supportsSchemasInDataManipulation() && supportsCatalogsInDataManipulation()) {
			fakeCatalog = schema;
		} else if (!supportsSchemasInDataManipulation() && !supportsCatalogsInDataManipulation()) {
			fakeCatalog = null;
		} else {
			fakeCatalog = catalog;
			fakeSchema = schema;
		}
		return super.getPrimaryKeys(fakeCatalog, fakeSchema, table);
	}

	@Override
	public CdcResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
		String fakeCatalog = null;
		String fakeSchemaPattern = null;

		// The first test consults schema support in procedure calls, while the second still uses
		// data manipulation. So a driver that allows schemas in data manipulation but not in
		// procedure calls, and allows catalogs, gets the unescaped schema pattern as its catalog
		// here.
		if (!supportsSchemasInProcedureCalls() && supportsCatalogsInDataManipulation()) {
			fakeCatalog = unescape(schemaPattern);
		} else if (!supportsSchemasInDataManipulation() && !supportsCatalogsInDataManipulation()) {
			fakeCatalog = null;
		} else {
			fakeCatalog = catalog;
			fakeSchemaPattern = schemaPattern;
		}
		return super.getProcedureColumns(fakeCatalog, fakeSchemaPattern, procedureNamePattern, columnNamePattern);
	}

	@Override
	public CdcResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
		String fakeCatalog = null;
		String fakeSchemaPattern = null;

		// The same tests as getProcedureColumns decide the mapping.
		if (!supportsSchemasInProcedureCalls() && supportsCatalogsInDataManipulation()) {
			fakeCatalog = unescape(schemaPattern);
		} else if (!supportsSchemasInDataManipulation() && !supportsCatalogsInDataManipulation()) {
			fakeCatalog = null;
		} else {
			fakeCatalog = catalog;
			fakeSchemaPattern = schemaPattern;
		}
		return super.getProcedures(fakeCatalog, fakeSchemaPattern, procedureNamePattern);
	}

	@Override
	public CdcResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		String fakeCatalog = null;
		String fakeSchemaPattern = null;

		// The first test consults schema support in privilege definitions; the fallback test is
		// the same data-manipulation check used by the other lookups.
		if (!supportsSchemasInPrivilegeDefinitions() && supportsCatalogsInDataManipulation()) {
			fakeCatalog = unescape(schemaPattern);
		} else if (!supportsSchemasInDataManipulation() && !supportsCatalogsInDataManipulation()) {
			fakeCatalog = null;
		} else {
			fakeCatalog = catalog;
			fakeSchemaPattern = schemaPattern;
		}
		return super.getSuperTables(fakeCatalog, fakeSchemaPattern, tableNamePattern);
	}

	@Override
	public CdcResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
		String fakeCatalog = null;
		String fakeSchemaPattern = null;

		if (!supportsSchemasInDataManipulation() && supportsCatalogsInDataManipulation()) {
			fakeCatalog = unescape(schemaPattern);
		} else if (!supportsSchemasInDataManipulation() && !supportsCatalogsInDataManipulation()) {
			fakeCatalog = null;
		} else {
			fakeCatalog = catalog;
			fakeSchemaPattern = schemaPattern;
		}
		return super.getSuperTypes(fakeCatalog, fakeSchemaPattern, typeNamePattern);
	}

	@Override
	public CdcResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		String fakeCatalog = null;
		String fakeSchemaPattern = null;

		// As in getSuperTables, the first test uses privilege-definition schema support.
		if (!supportsSchemasInPrivilegeDefinitions() && supportsCatalogsInDataManipulation()) {
			fakeCatalog = unescape(schemaPattern);
		} else if (!supportsSchemasInDataManipulation() && !supportsCatalogsInDataManipulation()) {
			fakeCatalog = null;
		} else {
			fakeCatalog = catalog;
			fakeSchemaPattern = schemaPattern;
		}
		return super.getTablePrivileges(fakeCatalog, fakeSchemaPattern, tableNamePattern);
	}

	@Override
	public CdcResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		String fakeCatalog = null;
		String fakeSchemaPattern = null;

		if (!supportsSchemasInDataManipulation() && supportsCatalogsInDataManipulation()) {
			fakeCatalog = unescape(schemaPattern);
		} else if (!supportsSchemasInDataManipulation() && !supportsCatalogsInDataManipulation()) {
			fakeCatalog = null;
		} else {
			fakeCatalog = catalog;
			fakeSchemaPattern = schemaPattern;
		}
		return super.getTables(fakeCatalog, fakeSchemaPattern, tableNamePattern, types);
	}

	@Override
	public CdcResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
		String fakeCatalog = null;
		String fakeSchemaPattern = null;

		if (!supportsSchemasInDataManipulation() && supportsCatalogsInDataManipulation()) {
			fakeCatalog = unescape(schemaPattern);
		} else if (!supportsSchemasInDataManipulation() && !supportsCatalogsInDataManipulation()) {
			fakeCatalog = null;
		} else {
			fakeCatalog = catalog;
			fakeSchemaPattern = schemaPattern;
		}
		return super.getUDTs(fakeCatalog, fakeSchemaPattern, typeNamePattern, types);
	}

	@Override
	public CdcResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
		String fakeCatalog = null;
		String fakeSchema = null;

		if (!supportsSchemasInDataManipulation() && supportsCatalogsInDataManipulation()) {
			fakeCatalog = schema;
		} else if (!supportsSchemasInDataManipulation() && !supportsCatalogsInDataManipulation()) {
			fakeCatalog = null;
		} else {
			fakeCatalog = catalog;
			fakeSchema = schema;
		}
		return super.getVersionColumns(fakeCatalog, fakeSchema, table);
	}

	@Override
	public CdcResultSet getSchemas() throws SQLException {
		// When catalogs stand in for schemas, the catalog list is returned instead, rewrapped so
		// that getString by any label answers with TABLE_CAT.
		if (!supportsSchemasInDataManipulation() && supportsCatalogsInDataManipulation()) {
			return new CatalogsAsSchemasResultSet(null, super.getCatalogs().getDelegate());
		}
		// Otherwise the base class's schema list is returned as is.
		return super.getSchemas();
	}

	/**
	 * Removes escaping characters from search patterns (if needed).
	 */
	private String unescape(String escapedPattern) throws SQLException {
		// The escape string is read from the database metadata on each call, so the unescaping
		// follows the driver's own pattern escape.
		String escape = getSearchStringEscape();
		return DbUtils.unescapeDbObjectNameForJdbcPattern(escapedPattern, escape);
	}

}
