/*
 * Reads one table's column definitions from SYSIBM.SYSCOLUMNS and turns each row into normalised
 * values that subclasses assemble into column metadata. extractTableDefinition first builds a
 * per-column TsDatatype registry from JDBC metadata, then runs the subclass-built query and hands
 * the open result set to the subclass. For each row, the subclass calls
 * extractColumnMetadataExceptEncodingScheme, which stores that row's values in instance fields. It
 * then reads them back through the protected getters before it advances the cursor.
 */
package com.galtetix.ts.customertable.db2z.dao;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.db2z.Db2zCharsetCharacteristics;
import com.galtetix.ts.customertable.db2z.Db2zEncodingScheme;
import com.galtetix.ts.customertable.db2z.dto.Db2zColumnMetadataSet;
import com.galtetix.ts.customertable.db2z.dto.Db2zTsDatatypeRegistrySet;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public abstract class Db2zSysibmSyscolumnsDBVersionDAO extends Db2zSysibmSyscolumnsDAO {

	/**
	 * Per-row scratch state: each call to extractColumnMetadataExceptEncodingScheme overwrites
	 * these fields, so the getters reflect only the most recent row.
	 */
	private int ccsid;
	private int ordinalPosition;
	private String columnName;
	private String comments;
	private TsDatatype tsDatatype;
	private int length;
	private int declaredLengthInBytes;
	private int sizeInLog;
	private int scale;
	private boolean isKey;
	private boolean isNullable;
	private String defaultValue;

	/**
	 * Subclasses append this list's toString form, e.g. "[CCSID, COLNO, ...]", and strip the
	 * brackets to form the select list.
	 */
	protected final List<String> SYSIBM_SYSCOLUMN_COLUMNS = Arrays.asList(
			"CCSID",
			"COLNO",
			"NAME",
			"REMARKS",
			"COLTYPE",
			"LENGTH",
			"LENGTH2",
			"SCALE",
			"KEYSEQ",
			"NULLS",
			"DEFAULTVALUE");
	

	@Override
	public Db2zColumnMetadataSet extractTableDefinition(Connection customerDbConnection, DbTableName dbTableName) throws TableCaptureException {
		
		try {
			DatabaseMetaData metadata = customerDbConnection.getMetaData();
			
			// The names are escaped only for the pattern-based DatabaseMetaData registry lookup;
			// the catalog query binds the raw names because it compares by equality.
			String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(dbTableName.getSchemaName(), metadata.getSearchStringEscape());
			String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(dbTableName.getTableName(), metadata.getSearchStringEscape());
			
			Db2zTsDatatypeRegistryDAO registryDAO = new Db2zTsDatatypeRegistryDAO();
			Db2zTsDatatypeRegistrySet registrySet = registryDAO.extractTsDatatypeRegistryInfo(metadata, escapedSchemaName, escapedTableName);

			String sysibmSyscolumnsQuery = buildSysibmSyscolumnsQuery();

			try (	PreparedStatement pstmt = customerDbConnection.prepareStatement(sysibmSyscolumnsQuery);) {
				
				pstmt.setString(1, dbTableName.getSchemaName());
				pstmt.setString(2, dbTableName.getTableName());
				
				try (ResultSet rs = pstmt.executeQuery();) {
					// The subclass must finish reading the result set before returning, because
					// the statement and result set close when these blocks exit.
					return extractColumnMetadataSet(rs, dbTableName, registrySet);
				}
			}
		} catch (SQLException sqe) {
			// Any SQLException from metadata access, preparation or execution is reported as a
			// column-capture failure naming the escaped table.
			throw new TableCaptureException(
					new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_getcolumns, new Object[] { dbTableName.getFullTableNameEscaped() }, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
		}
	}
	
	/**
	 * The returned SQL must have two positional parameters, schema then table, to match the
	 * bindings above.
	 */
	public abstract String buildSysibmSyscolumnsQuery();
	
	public abstract Db2zColumnMetadataSet extractColumnMetadataSet(ResultSet rs, DbTableName dbTableName, Db2zTsDatatypeRegistrySet registrySet) throws TableCaptureException;

	/**
	 * Reads the current row by column name. A column missing from the registry aborts with
	 * NecessityException instead of producing metadata.
	 */
	protected void extractColumnMetadataExceptEncodingScheme(ResultSet rs, DbTableName dbTableName, Db2zTsDatatypeRegistrySet registrySet)
			throws TableCaptureException {
		try{
			columnName = rs.getString("NAME");
			tsDatatype = registrySet.getRegistry(columnName);
			if (tsDatatype == null)
			{
				throw new NecessityException("TsDatatype cannot be null. Unable to find Tsdatatype for table: " + dbTableName.getFullTableName() + ", column: " + columnName);
			}

			// An XML column's CCSID is forced to 1208 whatever the catalog reports, and subclasses
			// use that value in the encoding lookup.
			ccsid = rs.getInt("CCSID");

			if( tsDatatype.isXMLDatatype() ) {
				ccsid = 1208;
			}
			
			ordinalPosition = rs.getInt("COLNO");
			comments = rs.getString("REMARKS");

			length = rs.getInt("LENGTH");
			
			// LOB columns take their length from LENGTH2 instead of LENGTH.
			if (tsDatatype.isLob()) {
				length = rs.getInt("LENGTH2");
			}

			declaredLengthInBytes = -1;

			scale = rs.getInt("SCALE");
			// sizeInLog is computed before length is rewritten, because computeLength may replace
			// the catalog length with the type's maximum or with the scale.
			sizeInLog = computeSizeInLog(tsDatatype, length, scale);
			length = computeLength(tsDatatype, length, scale);
			
			// A KEYSEQ of 0 marks a non-key column; any other value marks a key column.
			isKey = rs.getInt("KEYSEQ") != 0;

			isNullable = (rs.getString("NULLS")).equals("Y");
			defaultValue = rs.getString("DEFAULTVALUE");
		} catch (SQLException sqe) {
			throw new TableCaptureException(
					new LocalizableString(ResourceKey.CaptureTableStructureCdcException, new Object[] { dbTableName.getFullTableName() }), sqe);
		}
	}
	
	/**
	 * Types without a length parameter get their maximum length. Ids 7 and 27 then take the scale,
	 * so a scale of 6 yields 6 even after the maximum has been applied.
	 */
	private int computeLength(TsDatatype tsDatatype, int length, int scale) {
		if (!tsDatatype.isLengthParameterRequired()) {
			length = tsDatatype.getMaxLength();
		}
		switch (tsDatatype.getId()) {
			case 7:
			case 27: {
				length = scale;
				break;
			}
		}
		return length;
	}
	
	/**
	 * Variable-length types give -1. Otherwise, id 10 halves the length and adds one (7 gives 4),
	 * id 18 doubles it (5 gives 10), id 22 adds one (8 gives 9), and other ids keep the length.
	 */
	private int computeSizeInLog(TsDatatype tsDatatype, int length, int scale) {

		int columnSizeInLog = length;
		if (tsDatatype.isVariableLength()) {
			columnSizeInLog = -1;
		} else {
			switch (tsDatatype.getId()) {
				case 10: {
					columnSizeInLog = length / 2 + 1;
					break;
				}
				case 18: {
					columnSizeInLog = length * 2;
					break;
				}
				case 22: {
					columnSizeInLog = length + 1;
					break;
				}
			}
		}
		return columnSizeInLog;
	}
	
	/**
	 * Resolves a charset from the CCSID or the encoding-scheme text; callers treat a null result
	 * as an unknown encoding.
	 */
	protected CharsetCharacteristics getEncodingBasedOnCcsidOrEncodingScheme(int ccsid, String encoding) {
		Db2zCharsetCharacteristics charset = new Db2zCharsetCharacteristics();
		return charset.findByCcsidOrEncodingScheme(ccsid, Db2zEncodingScheme.fromEncodingScheme(encoding));
	}
	
	protected int getCcsid() {
		return ccsid;
	}

	protected int getOrdinalPosition() {
		return ordinalPosition;
	}

	protected String getColumnName() {
		return columnName;
	}

	protected String getComments() {
		return comments;
	}

	protected TsDatatype getTsDatatype() {
		return tsDatatype;
	}

	protected int getLength() {
		return length;
	}

	protected int getDeclaredLengthInBytes() {
		return declaredLengthInBytes;
	}

	protected int getSizeInLog() {
		return sizeInLog;
	}

	protected int getScale() {
		return scale;
	}

	protected boolean isKey() {
		return isKey;
	}

	protected boolean isNullable() {
		return isNullable;
	}

	protected String getDefaultValue() {
		return defaultValue;
	}
}
