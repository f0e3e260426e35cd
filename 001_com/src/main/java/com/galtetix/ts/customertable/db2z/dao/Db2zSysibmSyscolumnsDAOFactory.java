/*
 * Picks the catalog column reader by server version. For version 11 it also reads the table's
 * SYSTABLES entry and passes its encoding to the version-11 DAO. Every other version gets the
 * version-12 DAO without that extra query.
 */
package com.galtetix.ts.customertable.db2z.dao;

import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.db2z.dto.Db2zSysibmSystablesInfo;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.db2zscraper.dto.Db2zDatabaseVersion;
import com.galtetix.ts.scrapers.db2zscraper.metadata.dao.Db2zDatabaseVersionDAO;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

import java.sql.Connection;

/**
 * This class is used to create the correct 
 * Db2zSysibmSyscolumnsDBVersionDAO object.
 * 
 * This is based on the database version.
 * 
 */
public class Db2zSysibmSyscolumnsDAOFactory {

	public static Db2zSysibmSyscolumnsDBVersionDAO createVersionSpecificSyscolumnsDAO(
			Connection customerDatabaseConnection, DbTableName dbTableName) throws TableCaptureException {

		Db2zDatabaseVersionDAO databaseDAO = new Db2zDatabaseVersionDAO();
		try {
			Db2zDatabaseVersion version = databaseDAO.extractDatabaseVersion(customerDatabaseConnection);
			// Any version that is not V11, whether older or newer, takes the version-12 branch.
			if (version.isV11()) {
				Db2zSysibmSystablesDAO systablesDAO = new Db2zSysibmSystablesDAO();
				// This SYSTABLES query runs only for version 11, and the encoding it returns is
				// the only value passed to the version-11 reader.
				Db2zSysibmSystablesInfo info = systablesDAO.extractSysibmSystablesInfo(customerDatabaseConnection,
						dbTableName);
				return new Db2zSysibmSyscolumnsVersion11DAO(info.getEncoding());
			} else {
				return new Db2zSysibmSyscolumnsVersion12DAO();
			}
		} catch (EnvironmentUserException sqe) {
			throw new TableCaptureException(new LocalizableString(
					ResourceKey.Agentmsgresources_jdbc_metadata_get,
					new Object[]{dbTableName.getFullTableNameEscaped()}, TSUtils.getLocalizableExceptionMessage(sqe)),
					sqe);
		}
	}
}
