/*
 * Reads the fields of a query event straight from the shared buffer at fixed offsets from the
 * region start, and finds the variable-length parts by arithmetic on earlier fields. The 2-byte
 * status length at 30 fixes where the status block ends. The database name follows that block. The
 * SQL statement starts one byte after the name and runs up to the trailing 4 checksum bytes. Every
 * getter sets the buffer position itself, so getters can be called in any order, but each call
 * moves the shared position.
 */
package com.galtetix.ts.scrapers.mysqlscraper.events.deserializer;

import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.NumberConverter;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitable;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitor;
import com.galtetix.ts.scrapers.mysqlscraper.events.querystatusvar.dto.QAutoIncrement;
import com.galtetix.ts.scrapers.mysqlscraper.events.querystatusvar.dto.QCatalogNzCode;
import com.galtetix.ts.scrapers.mysqlscraper.events.querystatusvar.dto.QCharsetCode;
import com.galtetix.ts.scrapers.mysqlscraper.events.querystatusvar.dto.QCharsetDatabaseCode;
import com.galtetix.ts.scrapers.mysqlscraper.events.querystatusvar.dto.QDefaultCollationForUtf8Mb4;
import com.galtetix.ts.scrapers.mysqlscraper.events.querystatusvar.dto.QFlags2Code;
import com.galtetix.ts.scrapers.mysqlscraper.events.querystatusvar.dto.QLcTimeNamesCode;
import com.galtetix.ts.scrapers.mysqlscraper.events.querystatusvar.dto.QSqlModeCode;
import com.galtetix.ts.scrapers.mysqlscraper.events.querystatusvar.dto.QTableMapForUpdate;
import com.galtetix.ts.scrapers.mysqlscraper.events.querystatusvar.dto.QTimezoneCode;
import com.galtetix.ts.scrapers.mysqlscraper.events.querystatusvar.dto.StatusVariable;
import com.galtetix.ts.scrapers.mysqlscraper.reader.MysqlConstants;
import com.galtetix.ts.util.ByteArrayRegion;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Region of a query event. The status block holds a variable number of status variables, so the positions of the
 * database name and of the SQL statement depend on the length of that block.
 */
public class QueryEventDataRegion extends MysqlEventRegion implements MysqlConstants, MysqlEventRegionVisitable {

	/**
	 * Offsets are counted from the region start; the second Item argument is the field width in
	 * bytes, and -1 marks a variable-length field.
	 */
	private static final Item THREADID = new Item(19, 4);
	private static final Item EXECUTION_TIME = new Item(23, 4);
	private static final Item SIZEOF_DBNAME = new Item(27, 1);
	private static final Item ERROR_CODE = new Item(28, 2);
	private static final Item LENGTH_OF_STATUS = new Item(30, 2);

	private static final Item STATUS = new Item(32, -1);

	private ArrayList<StatusVariable> statusVariables = new ArrayList<>();

	/**
	 * These holders are reused: getStatusDataRegion, getDbName and getSqlStatement each set one of
	 * them and return that same object on every call, rather than creating a new one.
	 */
	private final ByteArrayRegion dataBytesRegion = new ByteArrayRegion();
	private final ByteArrayRegion databaseNameRegion = new ByteArrayRegion();
	private final ByteArrayRegion sqlStatementRegion = new ByteArrayRegion();

	@Override
	public int getThreadId() {
		buffer.position(offset + THREADID.getOffset());
		return buffer.getInt();
	}

	@Override
	public int getStatementExecutionTime() {
		buffer.position(offset + EXECUTION_TIME.getOffset());
		return buffer.getInt();
	}

	/**
	 * Reads the single length byte of the database name, which both getDbName and getSqlStatement
	 * need to place their fields.
	 */
	private int getSizeOfDbName() {
		buffer.position(offset + SIZEOF_DBNAME.getOffset());
		return buffer.get();
	}

	@Override
	public int getErrorCode() {
		// The error code is a 2-byte field, read as a short and passed to NumberConverter before
		// it is returned as an int.
		buffer.position(offset + ERROR_CODE.getOffset());
		NumberConverter numberConverter = new NumberConverter();
		return numberConverter.toUnsignedInt(buffer.getShort());
	}

	private int getLengthOfStatus() {
		buffer.position(offset + LENGTH_OF_STATUS.getOffset());
		NumberConverter numberConverter = new NumberConverter();
		return numberConverter.toUnsignedInt(buffer.getShort());
	}

	/**
	 * @return a region which is representing status which needs to be processed by Mysql code.
	 */
	@Override
	public ByteArrayRegion getStatusDataRegion() {
		// The status block starts right after the status-length field, at 32, and spans exactly
		// the number of bytes that field holds.
		dataBytesRegion.setRegion(buffer.array(), offset + STATUS.getOffset(), getLengthOfStatus());
		return dataBytesRegion;
	}

	private void processStatusVariables(ByteBuffer statusBuffer) {
		while (statusBuffer.hasRemaining()) {
			int statusType = statusBuffer.get();
			switch (statusType) {
			case 0: // Q_FLAGS2_CODE
				statusVariables.add(new QFlags2Code(statusBuffer.getInt()));
				break;
			case 1: // Q_SQL_MODE_CODE
				statusVariables.add(new QSqlModeCode(statusBuffer.getLong()));
				break;
			case 2: // Q_CATALOG
				// deprecated
				throw new AssertionError(
						"This variable is present only in MySQL 5.0.0 to 5.0.3. It was replaced with Q_CATALOG_NZ_CODE in MySQL 5.0.4");
			case 3: // Q_AUTO_INCREMENT
				statusVariables.add(new QAutoIncrement(statusBuffer.getShort(), statusBuffer.getShort()));
				break;
			case 4: // Q_CHARSET_CODE
				statusVariables.add(new QCharsetCode(statusBuffer.getShort(), statusBuffer.getShort(),
						statusBuffer.getShort()));
				break;
			case 5: // Q_TIME_ZONE_CODE
				int timezoneNameLength = statusBuffer.get();
				byte[] timezoneValue = new byte[timezoneNameLength];
				statusBuffer.get(timezoneValue, 0, timezoneNameLength);
				statusVariables.add(new QTimezoneCode(new String(timezoneValue)));
				break;
			case 6: // Q_CATALOG_NZ_CODE
				int catalogNameLength = statusBuffer.get();
				byte[] catalogValue = new byte[catalogNameLength];
				statusBuffer.get(catalogValue, 0, catalogNameLength);
				statusVariables.add(new QCatalogNzCode(new String(catalogValue)));
				break;
			case 7: // Q_LC_TIME_NAMES_CODE
				statusVariables.add(new QLcTimeNamesCode(statusBuffer.getShort()));
				break;
			case 8: // Q_CHARSET_DATABASE_CODE
				statusVariables.add(new QCharsetDatabaseCode(statusBuffer.getShort()));
				break;
			case 9: // Q_TABLE_MAP_FOR_UPDATE_CODE
				statusVariables.add(new QTableMapForUpdate(statusBuffer.getLong()));
				break;
			case 18: // Q_DEFAULT_COLLATION_FOR_UTF8MB4
				statusVariables.add(new QDefaultCollationForUtf8Mb4(statusBuffer.getShort()));
				break;
			// ------------UNRECOGNIZED CODES ------------------------
			default:
				System.out.println(this.toString());
				throw new AssertionError("Unknown Status Variable Type " + statusType);
			}
		}
	}

	@Override
	public ByteArrayRegion getDbName() {
		// The name sits right after the status block, so its start depends on the status length.
		// With a status length of 10 and a size byte of 4, the name occupies region bytes 42 to
		// 45.
		int sizeOfDbName = getSizeOfDbName();
		int dbnameOffset = offset + STATUS.getOffset() + getLengthOfStatus();
		databaseNameRegion.setRegion(buffer.array(), dbnameOffset, sizeOfDbName);
		return databaseNameRegion;
	}

	@Override
	public ByteArrayRegion getSqlStatement() {
		// Counts every byte before the statement, including one byte after the database name. With
		// a status length of 10 and a name size of 4 this is 32 + 10 + 4 + 1 = 47.
		int sizeOfOtherField = STATUS.getOffset() + getLengthOfStatus() + getSizeOfDbName() + 1;
		int sqlStmtOffset = offset + sizeOfOtherField;
		// The statement fills the rest of the region except the trailing 4 checksum bytes, so a
		// region of length 100 gives 100 - 47 - 4 = 49 bytes.
		int sizeOfSqlStmt = length - sizeOfOtherField - 4;
		sqlStatementRegion.setRegion(buffer.array(), sqlStmtOffset, sizeOfSqlStmt);
		return sqlStatementRegion;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		// Calls every getter, so building the text moves the buffer position and re-points all
		// three reused regions.
		builder.append("QueryEventDataRegion [getThreadId()=").append(getThreadId())
				.append(", getStatementExecutionTime()=").append(getStatementExecutionTime())
				.append(", getSizeOfDbName()=").append(getSizeOfDbName()).append(", getErrorCode()=")
				.append(getErrorCode()).append(", getLengthOfStatus()=").append(getLengthOfStatus())
				.append(", getStatusDataRegion()=").append(getStatusDataRegion()).append(", getDbName()=")
				.append(getDbName()).append(", getSqlStatement()=").append(getSqlStatement())
				.append(", getMysqlEventHeaderRegion()=").append(getMysqlEventHeaderRegion()).append(", getCheckSum()=")
				.append(getCheckSum()).append("]");
		return builder.toString();
	}

	@Override
	public void accept(MysqlEventRegionVisitor visitor) {
		// Passes itself to the visitor, and Java chooses the visit overload from the static type
		// QueryEventDataRegion.
		visitor.visit(this);

	}

}
