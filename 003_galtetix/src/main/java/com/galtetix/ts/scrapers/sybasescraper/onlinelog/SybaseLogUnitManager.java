/*
 * Maps logical page numbers of one database's Sybase online log to a physical file and byte
 * offset. The constructor reads the server's major version and then loads the log units with a
 * query chosen by that version, sorted by first logical page. findPage searches from the last
 * matching unit and reloads the units once from the database when no unit holds the page.
 */
package com.galtetix.ts.scrapers.sybasescraper.onlinelog;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.sybasescraper.loganalyzer.SybaseLogAnalyzerObject;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.ResourceAdapter;
import com.galtetix.ts.util.trace.Trace;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Maintains information about log units (structure that allows logical pages in
 * sybase online log to be mapped to physical files).
 */
class SybaseLogUnitManager implements SybaseLogAnalyzerObject {
	private static class LogUnitInfo {
		private String phyFileName;
		private long phyStartOffsetInBytes;
		private long numPages;
		private long logicalStartPage;
	}

	/**
	 * Cleared and refilled by each refresh, then sorted by logicalStartPage in ascending order.
	 */
	private final ArrayList<LogUnitInfo> logUnits;
	private final Connection dbConnection;
	private final int dbid;
	private final int pageSize;
	private final ResourceAdapter sqlStatements;

	private int sybaseVersion;
	/**
	 * Index of the unit that held the last page found, so runs of pages in one unit match on the
	 * first check. It can exceed the list size after a refresh, so it is wrapped before use.
	 */
	private int logUnitIndex;

	public SybaseLogUnitManager(Connection dbConnection, int dbid, int pageSize, ResourceAdapter sqlStatements) throws SQLException {

		logUnits = new ArrayList<LogUnitInfo>();
		sybaseVersion = 0;
		logUnitIndex = 0;
		this.dbConnection = dbConnection;
		this.dbid = dbid;
		this.pageSize = pageSize;
		this.sqlStatements = sqlStatements;

		// Must be read before the first refresh, because the version picks the query and the
		// start-offset formula.
		sybaseVersion = dbConnection.getMetaData().getDatabaseMajorVersion();
		refreshLogUnitInfo();
	}

	private void refreshLogUnitInfo() throws SQLException {
		logUnits.clear();
		String getLogUnitsInfoString = null;
		// Major version 12 has its own query; every other version uses the version 15 one.
		if (sybaseVersion == 12) {
			getLogUnitsInfoString = sqlStatements.get("CDC_SYB_GET_LOGUNITS");
		} else {
			getLogUnitsInfoString = sqlStatements.get("CDC_SYB15_GET_LOGUNITS");
		}

		PreparedStatement getLogUnitsInfoStmt = dbConnection.prepareStatement(getLogUnitsInfoString, ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_READ_ONLY);
		ResultSet getLogUnitsInfoRS = null;
		try {
			getLogUnitsInfoStmt.setInt(1, dbid);
			getLogUnitsInfoRS = getLogUnitsInfoStmt.executeQuery();
			// Going forwards to read the result set
			for (;;) {
				if (!getLogUnitsInfoRS.next()) {
					break;
				}

				LogUnitInfo logUnit = new LogUnitInfo();
				logUnit.phyFileName = getLogUnitsInfoRS.getString(1);

				// JDBC returns these columns as signed values; the masks keep their low bits as
				// non-negative longs, so a stored 0xFFFFFFFF reads as 4294967295, not -1.
				long vstart = getLogUnitsInfoRS.getInt(2) & 0xffffffffL; // unsigned
																			// int.
				long low = getLogUnitsInfoRS.getInt(3) & 0xffffffffL; // unsigned
																		// int
				logUnit.numPages = getLogUnitsInfoRS.getLong(4) & 0xffffffffffL; // unsigned
																					// bigint
				logUnit.logicalStartPage = getLogUnitsInfoRS.getLong(5) & 0xffffffffL; // unsigned
																						// int
				long startingAddressIn2k = 0;
				// On version 12 only the remainder of low modulo 16777216 is used; other versions
				// use low unchanged.
				if (sybaseVersion == 12) {
					startingAddressIn2k = low % 16777216;
				} else {
					startingAddressIn2k = low;
				}

				// Counts in 2048-byte units. Version 15: low cancels, so vstart 1000 gives
				// 2,048,000. Version 12 with low 50,332,148 (remainder 500) and vstart 100 above
				// low gives 600 * 2048 = 1,228,800.
				logUnit.phyStartOffsetInBytes = (startingAddressIn2k + vstart - low) * 2048;
				logUnits.add(logUnit);
			}
		} finally {
			DbUtils.closeResultSet(getLogUnitsInfoRS);
			DbUtils.closeStatement(getLogUnitsInfoStmt);
		}

		// Units with equal logicalStartPage compare as 0 and keep their query order, because
		// Collections.sort is stable.
		Collections.sort(logUnits, new Comparator<LogUnitInfo>() {
			public int compare(LogUnitInfo first, LogUnitInfo second) {
				int compareResult = 0;
				if (first.logicalStartPage > second.logicalStartPage) {
					compareResult = 1;
				} else if (first.logicalStartPage < second.logicalStartPage) {
					compareResult = -1;
				}
				return compareResult;
			}
		});
	}

	/**
	 * Returns null when no unit holds the page even after one reload; otherwise it returns the
	 * page's file, its byte offset, and the end of its unit's region.
	 */
	public SybaseOnlinePageInfo findPage(long pageNo) throws SQLException {
		LogUnitInfo logUnitInfo = getLogUnitInfo(pageNo, true);
		if (logUnitInfo == null) {
			return null;
		} else {
			return new SybaseOnlinePageInfo(pageNo, logUnitInfo.phyFileName, getPhyOffsetBytes(logUnitInfo, pageNo), getSegmentEnd(logUnitInfo));
		}
	}

	/**
	 * Checks each unit once, in a circle from logUnitIndex; a unit holds pages from
	 * logicalStartPage up to, but not including, logicalStartPage + numPages. When stale is true,
	 * a miss reloads the units and retries once with stale false, so a second miss logs and
	 * returns null.
	 */
	private LogUnitInfo getLogUnitInfo(long pageNo, boolean stale) throws SQLException {
		wrapLogUnitIndex();
		int stopAtIndex = logUnitIndex;
		do {
			LogUnitInfo info = logUnits.get(logUnitIndex);
			if (info.logicalStartPage <= pageNo && pageNo < (info.logicalStartPage + info.numPages)) {
				return info;
			}

			logUnitIndex++;
			wrapLogUnitIndex();
		} while (logUnitIndex != stopAtIndex);

		if (stale) {
			refreshLogUnitInfo();
			return getLogUnitInfo(pageNo, false);
		} else {
			Trace.traceAlways("Error: could not find the log unit containing logical page " + pageNo);
			return null;
		}
	}

	private void wrapLogUnitIndex() {
		if (logUnitIndex >= logUnits.size()) {
			logUnitIndex = 0;
		}
	}

	/**
	 * Example: a unit starting at page 5000 and byte 2,048,000, with pageSize 2048; page 5003 is 3
	 * pages in, giving 2,048,000 + 3 * 2048 = 2,054,144.
	 */
	private long getPhyOffsetBytes(LogUnitInfo info, long logicalPage) {
		long logicalPageInThisUnit = logicalPage - info.logicalStartPage;
		return info.phyStartOffsetInBytes + logicalPageInThisUnit * pageSize;
	}

	/**
	 * First byte past the unit's last page in its file.
	 */
	private long getSegmentEnd(LogUnitInfo logUnitInfo) {
		return (logUnitInfo.phyStartOffsetInBytes + logUnitInfo.numPages * pageSize);
	}

	public String toString() {
		StringBuilder strBuf = new StringBuilder("Log Units: \n");
		Iterator<LogUnitInfo> logUnitsMapIt = logUnits.iterator();
		while (logUnitsMapIt.hasNext()) {
			LogUnitInfo info = logUnitsMapIt.next();
			strBuf.append(info);
			strBuf.append("\n");
		}
		return strBuf.toString();
	}

	@Override
    public void printDebugInfo(PrintWriter writer, boolean includeDetails, boolean hex, String archiveFile, CurrentPosition fromPos,
            CurrentPosition toPos) throws LogIOException {
		// Detailed output takes precedence over hex; the hex branch only prints a notice, with no
		// line terminator.
		if (includeDetails) {
			writer.println("Units of online log and data");
			writer.println();
			

			for (Iterator<LogUnitInfo> it = logUnits.iterator(); it.hasNext();) {
				LogUnitInfo logUnit = it.next();

				writer.print("First logical page: ");
				writer.println(logUnit.logicalStartPage);

				writer.print("Number of pages: ");
				writer.println(logUnit.numPages);

				writer.print("Name of the file containing pages: ");
				writer.println(logUnit.phyFileName);

				writer.print("Start offsets (in bytes) in the file: ");
				writer.println(logUnit.phyStartOffsetInBytes);
				writer.println();
				
			}
		} else if (hex) {
			writer.print("Hex dump is not supported for online log files");
		} else {
			// Tab-separated rows in the column order that printDebugInfoHeader writes.
			for (Iterator<LogUnitInfo> it = logUnits.iterator(); it.hasNext();) {
				LogUnitInfo logUnit = it.next();

				writer.print(logUnit.logicalStartPage);
				writer.print("\t");

				writer.print(logUnit.numPages);
				writer.print("\t");

				writer.print(logUnit.phyFileName);
				writer.print("\t");

				writer.print(logUnit.phyStartOffsetInBytes);
				writer.println();
			}
		}

	}

	/**
	 * @see com.galtetix.ts.scrapers.sybasescraper.loganalyzer.SybaseLogAnalyzerObject#printDebugInfoHeader(java.io.PrintWriter)
	 */
	@Override
    public void printDebugInfoHeader(PrintWriter writer) {
		// Column names for the plain rows of printDebugInfo; no line terminator is written.
		writer.print("logical_start");
		writer.print("\t");

		writer.print("size");
		writer.print("\t");

		writer.print("filename");
		writer.print("\t");

		writer.print("physical_start");

	}

}
