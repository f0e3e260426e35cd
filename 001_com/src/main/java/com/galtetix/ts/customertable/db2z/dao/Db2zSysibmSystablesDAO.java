/*
 * Queries SYSIBM.SYSTABLES for a table's identifying data: creator, name, database and table space
 * names, DBID, OBID, whether data capture is on, and encoding scheme. One overload looks up a
 * single table and fails if it is absent. The other lists every table of type 'T' in a schema.
 * Both map rows through extractRow.
 */
package com.galtetix.ts.customertable.db2z.dao;

import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.db2z.dto.Db2zSysibmSystablesInfo;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Db2zSysibmSystablesDAO {

	/**
	 * Only the first matching row is read. An empty result raises the same no-object-id error as
	 * an SQL failure.
	 */
	public Db2zSysibmSystablesInfo extractSysibmSystablesInfo(Connection customerDbConnection, DbTableName dbTableName) throws TableCaptureException {
		String dbidObidQuery = "SELECT CREATOR, NAME, DBNAME, TSNAME, DBID, OBID, DATACAPTURE, ENCODING_SCHEME FROM SYSIBM.SYSTABLES WHERE CREATOR = ? AND NAME = ?";

		try (PreparedStatement stmt = customerDbConnection.prepareStatement(dbidObidQuery)) {
			stmt.setString(1, dbTableName.getSchemaName());
			stmt.setString(2, dbTableName.getTableName());

			try (ResultSet rs = stmt.executeQuery();) {
				if (rs.next()) {
					return extractRow(rs);
				} else {
					throw new TableCaptureException(new LocalizableString(ResourceKey.CustomerDb_noObjectId, new Object[] { dbTableName.getFullTableName() }));
				}
			}
		} catch (SQLException sqe) {
			throw new TableCaptureException(new LocalizableString(ResourceKey.CustomerDb_noObjectId, new Object[] { dbTableName.getFullTableName() }), sqe);
		}
	}


	/**
	 * Returns the tables sorted by name, or an empty list when the schema has none. SQL failures
	 * are wrapped without a localized message.
	 */
	public List<Db2zSysibmSystablesInfo> extractSysibmSystablesInfo(Connection customerDbConnection, String schemaName) throws TableCaptureException {
		String query = "SELECT CREATOR, NAME, DBNAME, TSNAME, DBID, OBID, DATACAPTURE, ENCODING_SCHEME FROM SYSIBM.SYSTABLES WHERE CREATOR = ? AND TYPE='T' ORDER BY NAME";

		try (PreparedStatement stmt = customerDbConnection.prepareStatement(query)) {
			stmt.setString(1, schemaName);

			List<Db2zSysibmSystablesInfo> tables = new ArrayList<>();
			
			try (ResultSet rs = stmt.executeQuery();) {
				while (rs.next()) {
					Db2zSysibmSystablesInfo table = extractRow(rs);
					tables.add(table);
				}
				return tables;
			}
		} catch (SQLException sqe) {
			throw new TableCaptureException(sqe);
		}
	}
	
	/**
	 * Reads by position, so both SELECT strings must keep the order CREATOR, NAME, DBNAME, TSNAME,
	 * DBID, OBID, DATACAPTURE, ENCODING_SCHEME.
	 */
	private Db2zSysibmSystablesInfo extractRow(ResultSet rs) throws SQLException {
		String creator = rs.getString(1);
		String name = rs.getString(2);
		String dbname = rs.getString(3);
		String tsname = rs.getString(4);
		short dbid = rs.getShort(5);
		short obid = rs.getShort(6);
		String dataCapture = rs.getString(7);
		String encodingScheme = rs.getString(8);
		// Only a DATACAPTURE of exactly "Y" yields true; null or any other value yields false.
		return new Db2zSysibmSystablesInfo(creator, name, dbid, obid, dbname, tsname, "Y".equals(dataCapture), encodingScheme); 
	}

}
