/*
 * Combines two catalog lookups into a table's identifiers. SYSTABLES supplies the DBID, the OBID,
 * and the database and table space names, which are then used to find the PSID in SYSTABLESPACE.
 */
package com.galtetix.ts.customertable.db2z.dao;

import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.db2z.dto.Db2zSysibmSystablesInfo;
import com.galtetix.ts.customertable.db2z.dto.Db2zSysibmSystablespaceInfo;
import com.galtetix.ts.customertable.db2z.dto.Db2zTableIdentifiers;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;

public class Db2zTableIdentifiersDAO {
	

	public Db2zTableIdentifiers extractTableIdentifiers(Connection customerDbConnection, DbTableName dbTableName) throws TableCaptureException {
		Db2zSysibmSystablesDAO systablesDAO = new Db2zSysibmSystablesDAO();
		// This lookup must run first because its database and table space names drive the next
		// query. Exceptions from either lookup propagate unchanged.
		Db2zSysibmSystablesInfo systablesInfo = systablesDAO.extractSysibmSystablesInfo(customerDbConnection, dbTableName);

		Db2zSysibmSystablespaceDAO systablespaceDAO = new Db2zSysibmSystablespaceDAO();
		Db2zSysibmSystablespaceInfo systablespaceInfo = systablespaceDAO.extractSysibmSystablespaceInfo(customerDbConnection, dbTableName, systablesInfo.getDbname(), systablesInfo.getTsname());

		return new Db2zTableIdentifiers(systablesInfo.getDbid(), systablesInfo.getObid(), systablespaceInfo.getPsid());
	}


}
