/*
 * Looks up a table space's PSID in SYSIBM.SYSTABLESPACE by database name and table space name, and
 * wraps it in a Db2zSysibmSystablespaceInfo.
 */
package com.galtetix.ts.customertable.db2z.dao;

import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.db2z.dto.Db2zSysibmSystablespaceInfo;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Db2zSysibmSystablespaceDAO {

	/**
	 * dbTableName is used only in error messages. A missing row and an SQL failure both raise the
	 * no-object-id error for that table, and only the first matching row is read.
	 */
	public Db2zSysibmSystablespaceInfo extractSysibmSystablespaceInfo(Connection customerDbConnection, DbTableName dbTableName, String dbname, String tsname) throws TableCaptureException {
		String psidQuery = "SELECT PSID FROM SYSIBM.SYSTABLESPACE WHERE DBNAME = ? AND NAME = ?";

		try (PreparedStatement stmt = customerDbConnection.prepareStatement(psidQuery)) {
			stmt.setString(1, dbname);
			stmt.setString(2, tsname);

			try (ResultSet rs = stmt.executeQuery();) {
				if (rs.next()) {
					return new Db2zSysibmSystablespaceInfo(rs.getShort(1));
				} else {
					throw new TableCaptureException(new LocalizableString(ResourceKey.CustomerDb_noObjectId, new Object[] { dbTableName.getFullTableName() }));
				}
			}
		} catch (SQLException sqe) {
			throw new TableCaptureException(new LocalizableString(ResourceKey.CustomerDb_noObjectId, new Object[] { dbTableName.getFullTableName() }), sqe);
		}
	}


}
