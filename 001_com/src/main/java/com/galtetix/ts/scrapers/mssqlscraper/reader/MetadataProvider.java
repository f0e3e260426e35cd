/*
 * Runs metadata queries against a customer database connection and turns the rows into value
 * objects: online log file handles, the server process id, per virtual log file header info, and
 * replication distributor details. Each method creates its own Statement, closes the ResultSet and
 * Statement in a finally block, and wraps any SQLException in an EnvironmentUserException.
 * Replication info is built from two queries run in order, the distributor first, then the local
 * server name.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlStatementResourceKey;
import com.galtetix.ts.scrapers.mssqlscraper.SysAdminStatementProvidable;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * MetadataProvider unifies the following functionalities for one location:
 * 
 * - add all metadata loading here
 */
public class MetadataProvider {

	/**
	 * Joins I/O stats for the current database with its file list and keeps only files whose
	 * status has bit 0x40 set, returning id, handle and file name in that column order.
	 */
	private static final String HANDLER_PROVIDER_STATETEMENT = " SELECT f.fileid, st.file_handle, f.filename from sys.dm_io_virtual_file_stats (db_id(), null) st  INNER JOIN sys.sysfiles f ON f.fileid = st.file_id where f.status & 0x40 = 0x40"; //$NON-NLS-1$
	
	public OnlineFileInfoSet loadOnlineLogFileInfoSet(Connection customerDatabaseConnection) throws EnvironmentUserException {
		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = customerDatabaseConnection.createStatement();
			rs = stmt.executeQuery(HANDLER_PROVIDER_STATETEMENT);
			Set<OnlineFileInfo> onlineFileHandlers = new HashSet<OnlineFileInfo>();
			while (rs.next()) {
				int fileId = rs.getInt(1);
				// The first two characters of the handle text are dropped before parsing as hex,
				// e.g. "0x1A4" becomes "1A4", which parses to 420.
				String fileHandleString = rs.getString(2).substring(2);
				long fileHandle = Long.parseLong(fileHandleString, 16);
				// Rows go into a HashSet, so rows equal under OnlineFileInfo's equals collapse
				// into one entry.
				onlineFileHandlers.add(new OnlineFileInfo(fileId, fileHandle, rs.getString(3)));
			}
			return new OnlineFileInfoSet(onlineFileHandlers);
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		}
		
	}
	
	public int loadMssqlProcessId(Connection customerDatabaseConnection) throws EnvironmentUserException {
		ResultSet rs = null;
		Statement stmt = null;
		try {
			String processIdQuery = MssqlStatementResourceKey.CDC_SQL_PROCESSID.getSqlStatementString();
			stmt = customerDatabaseConnection.createStatement();
			rs = stmt.executeQuery(processIdQuery);
			if (rs.next()) {
				// Only the first row's first column is read; any further rows are ignored.
				return rs.getInt(1);
			} else {
				// An empty result raises AssertionError, which is not an EnvironmentUserException,
				// so callers catching only that exception will not catch it.
				throw new AssertionError("Process ID query '" + processIdQuery + "' did not return any rows."); //$NON-NLS-1$, $NON-NLS-2$
			}
		} catch (SQLException e) {
			throw new EnvironmentUserException (e);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		}
	}

	public List<OnlineLogVlfHeaderInfo> loadDbccLogInfo(Connection customerDbConnection, SysAdminStatementProvidable sysAdminStatementProvider) throws EnvironmentUserException {
		Statement stmt = null;
		ResultSet rs = null;
	
		try {
			stmt = customerDbConnection.createStatement();
			// The statement text comes from the caller's provider; columns are then read by name,
			// so its result must have columns named FSeqNo, FileId, FileSize, StartOffset, Status
			// and Parity.
			rs = stmt.executeQuery(sysAdminStatementProvider.getStatementDbccLoginfo());
			List<OnlineLogVlfHeaderInfo> infos = new ArrayList<OnlineLogVlfHeaderInfo>();
			while (rs.next()) {
				long fSeqNo = rs.getLong("FSeqNo"); //$NON-NLS-1$
				int fileId = rs.getInt("FileId"); //$NON-NLS-1$
				long fileSize = rs.getLong("FileSize"); //$NON-NLS-1$
				long startOffset = rs.getLong("StartOffset"); //$NON-NLS-1$
				// Masking keeps the low 16 bits as a non-negative int, e.g. -1 becomes 65535;
				// parity keeps the low 8 bits, e.g. -64 becomes 192.
				int status = rs.getInt("Status") & 0xFFFF; // avoid sign in short .. //$NON-NLS-1$
				int parity = rs.getInt("Parity") & 0xFF; //$NON-NLS-1$

				// The two values this query does not supply are passed as -1; list order follows
				// result row order.
				OnlineLogVlfHeaderInfo onlineLogVlfHeaderInfo = new OnlineLogVlfHeaderInfo(fileId, parity, -1, fSeqNo, status, -1, fileSize, startOffset);
				infos.add(onlineLogVlfHeaderInfo);
			}
			return infos;
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		}
	}

	public MssqlReplicationInfo loadMssqlReplicationInfo(Connection customerDbConnection) throws EnvironmentUserException {
		DistributorInfo distributor = loadDistributor(customerDbConnection);
		String localServer = loadLocalServer(customerDbConnection);
		return new MssqlReplicationInfo(distributor.distributor, localServer, distributor.distributionDatabase);
	}

	static class DistributorInfo {

		final String distributor;
		final String distributionDatabase;

		DistributorInfo(String distributor, String distributionDatabase) {
			this.distributor = distributor;
			this.distributionDatabase = distributionDatabase;
		}
	}
	
	DistributorInfo loadDistributor(Connection customerDbConnection) throws EnvironmentUserException {
		Statement stmt = null;
		ResultSet getDistributorRS = null;
		try {
			stmt = customerDbConnection.createStatement();
			String getDistributorQuery = MssqlStatementResourceKey.CDC_SQL_SP_HELPDISTRIBUTOR.getSqlStatementString();
			getDistributorRS = stmt.executeQuery(getDistributorQuery);
			if (getDistributorRS.next()) {
				String distributor = getDistributorRS.getString("distributor"); //$NON-NLS-1$
				// Both columns must be non-null; a row with either one missing raises
				// DistributionNotConfigured, while no row at all raises NoResult with the query
				// text.
				if (distributor != null && !getDistributorRS.wasNull()) {
					String distributionDatabase = getDistributorRS.getString("distribution database"); //$NON-NLS-1$
					if (distributionDatabase != null && !getDistributorRS.wasNull()) {
						return new DistributorInfo(distributor, distributionDatabase);
					}
				}
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_DistributionNotConfigured));	     			
			}
	     	throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_NoResult, new String[] {getDistributorQuery}));	     			
		} catch (SQLException e) {
			// Only SQLException is wrapped here; the EnvironmentUserExceptions thrown above pass
			// through unchanged.
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeResultSet(getDistributorRS);
			DbUtils.closeStatement(stmt);
		}
	}

	public  String loadLocalServer(Connection customerDbConnection) throws EnvironmentUserException {

		Statement stmt = null;
		ResultSet getLocalServerRS = null;
		String localServer = null;
		try {
			stmt = customerDbConnection.createStatement();
			String getLocalServerQuery = "SELECT CAST(SERVERPROPERTY('SERVERNAME') AS VARCHAR(128))  AS INSTANCE_NAME"; //$NON-NLS-1$
			getLocalServerRS = stmt.executeQuery(getLocalServerQuery);
			if (getLocalServerRS.next()) {
				localServer = getLocalServerRS.getString(1);
				// A row whose value is null raises NoRows, while no row at all raises NoResult;
				// both messages carry the query text.
				if (localServer != null && !getLocalServerRS.wasNull()) {
					return localServer;
				}
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_NoRows, new String[] {getLocalServerQuery}));	     					
			}
			throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_NoResult, new String[] {getLocalServerQuery}));	     					
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeResultSet(getLocalServerRS);
			DbUtils.closeStatement(stmt);
		}
	}		

}
