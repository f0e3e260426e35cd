/*
 * Reads column metadata using only the shared catalog columns and applies one encoding scheme,
 * fixed at construction, to every string column. Each row passes through the base class's
 * extraction. This class then adds the encoding and builds one Db2zColumnMetadata per row, in
 * COLNO order.
 */
package com.galtetix.ts.customertable.db2z.dao;

import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.db2z.Db2zColumnMetadata;
import com.galtetix.ts.customertable.db2z.dto.Db2zColumnMetadataSet;
import com.galtetix.ts.customertable.db2z.dto.Db2zTsDatatypeRegistrySet;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.util.DbTableName;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Db2zSysibmSyscolumnsVersion11DAO extends Db2zSysibmSyscolumnsDBVersionDAO {

	/**
	 * Used with each column's CCSID for every string column's charset lookup, because this query
	 * reads no per-column encoding scheme.
	 */
	private final String encodingScheme;

	public Db2zSysibmSyscolumnsVersion11DAO(String encodingScheme) {
		this.encodingScheme = encodingScheme;
	}
	
	@Override
	public String buildSysibmSyscolumnsQuery() {
		StringBuilder query = new StringBuilder();

		query.append("SELECT ");
		query.append(SYSIBM_SYSCOLUMN_COLUMNS);
		query.append(" FROM SYSIBM.SYSCOLUMNS");
		query.append(" WHERE TBCREATOR = ? AND TBNAME = ?");
		query.append(" ORDER BY ");
		query.append("COLNO");

		// Stripping the brackets that List.toString adds gives e.g. "SELECT CCSID, COLNO, ...,
		// DEFAULTVALUE FROM SYSIBM.SYSCOLUMNS WHERE ... ORDER BY COLNO".
		return query.toString().replaceAll("\\[|\\]", "");
	}

	@Override
	public Db2zColumnMetadataSet extractColumnMetadataSet(ResultSet rs, DbTableName dbTableName, Db2zTsDatatypeRegistrySet registrySet)
			throws TableCaptureException {

		List<Db2zColumnMetadata> db2zTableDefinition = new ArrayList<>();
		try {
			// An empty result set yields an empty metadata set rather than an error.
			while (rs.next()) {
				Db2zColumnMetadata columnMetadata = extractColumnMetadata(rs, dbTableName, registrySet);
				db2zTableDefinition.add(columnMetadata);
			}
		} catch (SQLException sqe) {
			throw new TableCaptureException(new LocalizableString(ResourceKey.CaptureTableStructureCdcException, new Object[] { dbTableName.getFullTableName() }), sqe);
		}

		return new Db2zColumnMetadataSet(db2zTableDefinition);
	}
	
	private Db2zColumnMetadata extractColumnMetadata(ResultSet rs, DbTableName dbTableName, Db2zTsDatatypeRegistrySet registrySet) 
				throws TableCaptureException {
		
		extractColumnMetadataExceptEncodingScheme(rs, dbTableName, registrySet);
		
		String encoding = null;
		// Only STRING columns get an encoding. Other columns, and string columns whose charset
		// lookup returns null, carry a null encoding.
		if ( getTsDatatype().getCategory() == DatatypeCategory.STRING ) {
			CharsetCharacteristics charset = getEncodingBasedOnCcsidOrEncodingScheme(getCcsid(), encodingScheme);
			encoding = (charset == null ? null : charset.getIanaEncodingName());
		}
		// COLNO is shifted to a zero-based position, so COLNO 1 becomes 0. The two false flags are
		// the same for every column.
		return new Db2zColumnMetadata(getOrdinalPosition() - 1, getColumnName(), getComments(), getTsDatatype(), getLength(),
				getDeclaredLengthInBytes(), getSizeInLog(), getScale(), encoding, isKey(), isNullable(), false, false, getDefaultValue());
	}
}
