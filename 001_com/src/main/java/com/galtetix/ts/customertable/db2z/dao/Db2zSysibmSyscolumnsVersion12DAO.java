/*
 * Reads column metadata like the fixed-scheme variant, but also selects ENCODING_SCHEME, so each
 * string column's charset comes from its own row. Each row passes through the base extraction. The
 * encoding is then resolved from that row, and one Db2zColumnMetadata is built per row, in COLNO
 * order.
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
import java.util.Arrays;
import java.util.List;

public class Db2zSysibmSyscolumnsVersion12DAO extends Db2zSysibmSyscolumnsDBVersionDAO {

	/**
	 * Extra catalog column, appended after the shared list in the select.
	 */
	private final List<String> DB2ZV12_SYSIBM_SYSCOLUMN_COLUMNS = Arrays.asList(
		"ENCODING_SCHEME");

	@Override
	public String buildSysibmSyscolumnsQuery() {
		StringBuilder query = new StringBuilder();

		query.append("SELECT ");
		query.append(SYSIBM_SYSCOLUMN_COLUMNS);
		query.append(",");
		query.append(DB2ZV12_SYSIBM_SYSCOLUMN_COLUMNS);
		query.append(" FROM SYSIBM.SYSCOLUMNS");
		query.append(" WHERE TBCREATOR = ? AND TBNAME = ?");
		query.append(" ORDER BY ");
		query.append("COLNO");
		
		// Removing the brackets from both list strings yields "SELECT CCSID, ...,
		// DEFAULTVALUE,ENCODING_SCHEME FROM SYSIBM.SYSCOLUMNS ...".
		return query.toString().replaceAll("\\[|\\]","");
	}
	
	@Override
	public Db2zColumnMetadataSet extractColumnMetadataSet(ResultSet rs, DbTableName dbTableName, Db2zTsDatatypeRegistrySet registrySet)
			throws TableCaptureException {

		List<Db2zColumnMetadata> db2zTableDefinition = new ArrayList<>();
		try {
			// An empty result set yields an empty metadata set.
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
		
		// This try is needed because ENCODING_SCHEME is read directly from the result set here,
		// outside the base method's own SQLException handling.
		try {
			extractColumnMetadataExceptEncodingScheme(rs, dbTableName, registrySet);
			
			String encoding = null;
			if(getTsDatatype().getCategory() == DatatypeCategory.STRING) {
				// The row's ENCODING_SCHEME text is passed along with the CCSID. A null charset
				// leaves the encoding null.
				CharsetCharacteristics charset = getEncodingBasedOnCcsidOrEncodingScheme(getCcsid(), rs.getString("ENCODING_SCHEME"));
				encoding = (charset == null ? null :charset.getIanaEncodingName());
			}
			// COLNO becomes a zero-based position, e.g. COLNO 3 becomes 2.
			return new Db2zColumnMetadata(getOrdinalPosition() - 1, getColumnName(), getComments(), getTsDatatype(), getLength(),
					getDeclaredLengthInBytes(), getSizeInLog(), getScale(), encoding, isKey(), isNullable(), false, false, getDefaultValue());
		} catch (SQLException sqe) {
			throw new TableCaptureException(new LocalizableString(ResourceKey.CaptureTableStructureCdcException, new Object[] { dbTableName.getFullTableName() }), sqe);
		}
	}
}
