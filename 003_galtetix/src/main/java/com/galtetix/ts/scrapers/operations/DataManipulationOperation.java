/*
 * Stores and reads the per-column values of a row change in numbered field slots inherited from
 * TableOperation. Each column accessor first maps a scraped column index and a before/after flag
 * to a slot through the subclass's getFieldIndex. It then hands the value to a typed put or take
 * method of the superclass, taking size, length, scale, datatype and encoding from the column's
 * metadata in the table context. Reads of an after-image column flagged same-as-before are
 * redirected to the before-image slot. Sequence number, timestamp and WHERE clause work is
 * delegated to the table context, which is given this operation.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.jrncontrol.JournalControlFieldRegistry;
import com.galtetix.ts.scrapers.ByteArrayWithEncoding;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.OptimizedStringReaderWriter;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * Table operation holding the decoded column values of its before and after
 * images, with typed setters for datetimes, decimals, etc.
 */
public abstract class DataManipulationOperation extends TableOperation {

	/**
	 * This class's fields are numbered after the last field of TableOperation, so the slot
	 * layout runs on down the class chain.
	 */
	public static final int FIRST_FIELD_OFFSET = TableOperation.FIRST_FIELD_OFFSET
			+ TableOperation.NUM_CLASS_FIELDS;

	/**
	 * Counts past the data manipulation slots that ScrapedTableContext declares; the result is
	 * used only to derive NUM_CLASS_FIELDS below.
	 */
	private static int fieldIndex = FIRST_FIELD_OFFSET
			+ ScrapedTableContext.getNumDataManipulationFields();

	/**
	 * The offset cancels out, so this equals ScrapedTableContext.getNumDataManipulationFields().
	 */
	public static final int NUM_CLASS_FIELDS = fieldIndex - FIRST_FIELD_OFFSET;

	/**
	 * Builds a fresh operation; the superclass is asked for this class's slots plus fieldCount, so
	 * a subclass passes only the count of its own extra slots.
	 */
	protected DataManipulationOperation(int journalId,
			CurrentPosition currentPos,
			TransactionContextOperation txnInfo,
			ScrapedTableContext<? extends ColumnMetadata> tableContext,
			int fieldCount) {
		super(journalId, currentPos, txnInfo, tableContext, NUM_CLASS_FIELDS
				+ fieldCount);
	}

	/**
	 * Passes the version cache, string optimizer and buffer to TableOperation to rebuild a
	 * serialized operation.
	 */
	protected DataManipulationOperation(
			ScrapedTableContextVersionCache scrapedTableContextCache,
			OptimizedStringReaderWriter spaceOptimizer,
			TransactionContextOperation txnInfo,
			ByteArrayDecoderBE inBuf) throws SQLException,
			CdcException {
		super(scrapedTableContextCache, spaceOptimizer, txnInfo, inBuf);
	}

	/**
	 * Same as above, but without the string space optimizer.
	 */
	protected DataManipulationOperation(
			ScrapedTableContextVersionCache scrapedTableContextCache,
			TransactionContextOperation txnInfo,
			ByteArrayDecoderBE bufferReader) throws SQLException,
			CdcException {
		super(scrapedTableContextCache, txnInfo, bufferReader);
	}

	public abstract void ensureOnlyKeysAndChanges();

	/**
	 * Indexes the scraped column list, the same indexing that getFieldIndex and getObject use; an
	 * index out of range throws from List.get.
	 */
	protected final boolean isKeyColumn(int columnIndex) {
		List<? extends ColumnMetadata> cols = tableContext.getScrapedColumns();

		return cols.get(columnIndex).isKey();
	}

	/**
	 * Two nulls are equal, one null is not, and values of different runtime classes are never
	 * equal, so an Integer 5 and a Long 5 compare unequal.
	 */
	protected final boolean columnValuesAreEqual(Object lhs, Object rhs) {
		boolean equals = false;
		if (lhs != null && rhs != null) {
			Class<?> lhsClass = lhs.getClass();

			if (lhsClass != rhs.getClass()) {
				equals = false;
			}
			else if (lhs instanceof Integer) {
				equals = ((Integer) lhs).equals(rhs);
			}
			else if (lhs instanceof Long) {
				equals = ((Long) lhs).equals(rhs);
			}
			else if (lhs instanceof Short) {
				equals = ((Short) lhs).equals(rhs);
			}
			else if (lhs instanceof Byte) {
				equals = ((Byte) lhs).equals(rhs);
			}
			else if (lhs instanceof Float) {
				equals = ((Float) lhs).equals(rhs);
			}
			else if (lhs instanceof Double) {
				equals = ((Double) lhs).equals(rhs);
			}
			else if (lhs instanceof String) {
				equals = ((String) lhs).equals(rhs);
			}
			else if (lhs instanceof Boolean) {
				equals = ((Boolean) lhs).equals(rhs);
			}
			else if (lhs instanceof BigDecimal) {
				// BigDecimal.equals also compares scale, so 1.0 and 1.00 are not equal here.
				equals = ((BigDecimal) lhs).equals(rhs);
			}
			else if (lhs instanceof Timestamp) {
				equals = ((Timestamp) lhs).equals(rhs);
			}
			else if (lhs instanceof byte[]) {
				// Compares contents; the class check above guarantees rhs is also a byte[].
				equals = Arrays.equals((byte[]) lhs, (byte[]) rhs);
			}
			else if (lhs instanceof ByteArrayWithEncoding) {
				// Encoded byte values are compared by their string form.
				equals = lhs.toString().equals(rhs.toString());
			}
			else {
				equals = lhs.equals(rhs);
			}
		}
		else {
			// if either were just null, instead use == and that it was null
			// otherwise
			equals = (lhs == rhs);
		}

		return equals;
	}

	public String toString() {
		StringBuilder strBuffer = new StringBuilder();
		strBuffer.append(super.toString());

		if (tableContext != null) {
			char opType = getOperationType();

			if (opType == 'D' || opType == 'U') {
				strBuffer.append(" Before: ");
				appendDebugString(strBuffer, true);
			}

			if (opType == 'I' || opType == 'U') {
				strBuffer.append(" After: ");
				appendDebugString(strBuffer, false);
			}
		}

		return strBuffer.toString();
	}

	/**
	 * Appends name=value pairs for each scraped column in list order; non-scraped columns are
	 * skipped, and a value whose object is null adds nothing.
	 */
	private void appendDebugString(StringBuilder strBuffer, boolean beforeImage) {
		Collection<? extends ColumnMetadata> colMetadata = tableContext.getScrapedColumns();

		for (ColumnMetadata cmd : colMetadata) {
			int columnIndex = cmd.getScrapedColumnIndex();

			if (cmd.isScraped()) {
				if (beforeImage) {
					// Since the before image is a per-field entity,
					// just check the field, or lack thereof, and
					// print out the data if it exists at all.
					if (isNotPresent(columnIndex, true)) {
						strBuffer.append(cmd.getColumnName());
						strBuffer.append("=missing ");
					}
					else if (isNull(columnIndex, true)) {
						strBuffer.append(cmd.getColumnName());
						strBuffer.append("=NULL ");
					}
					else {
						Object obj = getObject(columnIndex, true);

						if (obj != null) {
							strBuffer.append(cmd.getColumnName());
							strBuffer.append("=\"");
							strBuffer.append(obj.toString());
							strBuffer.append("\" ");
						}
					}
				}
				else {
					// After images have to check the other "flags" to find
					// missing or "same as before" values. So check all of them,
					// printing out the data if the field was there.

					if (isNotPresent(columnIndex, false)) {
						strBuffer.append(cmd.getColumnName());
						strBuffer.append("=missing ");
					}
					else if (isSameAsBeforeImage(columnIndex)) {
						strBuffer.append(cmd.getColumnName());
						strBuffer.append("=sameasbefore ");
					}
					else if (isSelectFromDatabase(columnIndex)) {
						strBuffer.append(cmd.getColumnName());
						strBuffer.append("=SELECT ");
					}
					else if (isNull(columnIndex, false)) {
						strBuffer.append(cmd.getColumnName());
						strBuffer.append("=NULL ");
					}
					else {
						Object obj = getObject(columnIndex, false);

						if (obj != null) {
							strBuffer.append(cmd.getColumnName());
							strBuffer.append("=\"");
							strBuffer.append(obj.toString());
							strBuffer.append("\" ");
						}
					}
				}
			}
		}
	}

	/**
	 * Maps a scraped column index and image side to the slot number that every put and take call
	 * below uses; subclasses define the layout.
	 */
	public abstract int getFieldIndex(int columnIndex, boolean beforeImage);

	public final void setNotPresent(int columnIndex, boolean before) {
		int fid = getFieldIndex(columnIndex, before);

		putNotPresent(fid);
	}

	public final boolean isNotPresent(int columnIndex, boolean before) {
		int fid = getFieldIndex(columnIndex, before);

		return isNotPresent(fid);
	}

	/**
	 * Same-as-before and select-from-database flags exist only on the after image, so these
	 * accessors always resolve the after-image slot.
	 */
	public final void setSameAsBeforeImage(int columnIndex) {
		int fid = getFieldIndex(columnIndex, false);

		putSameAsBeforeImage(fid);
	}

	public final boolean isSameAsBeforeImage(int columnIndex) {
		int fid = getFieldIndex(columnIndex, false);

		return getSameAsBeforeImage(fid);
	}

	public final void setSelectFromDatabase(int columnIndex) {
		int fid = getFieldIndex(columnIndex, false);

		putSelectFromDatabase(fid);
	}

	public final boolean isSelectFromDatabase(int columnIndex) {
		int fid = getFieldIndex(columnIndex, false);

		return getSelectFromDatabase(fid);
	}

	public final void setNull(int columnIndex, boolean before) {
		int fid = getFieldIndex(columnIndex, before);
		putNull(fid);
	}

	/**
	 * For the after image, a column flagged same-as-before answers from its before-image slot, so
	 * an update that left a NULL column unchanged still reports true.
	 */
	public final boolean isNull(int columnIndex, boolean before) {
		int fid = getFieldIndex(columnIndex, before);
		boolean isNull;

		if (before) {
			isNull = isNull(fid);
		}
		else {
			// An after-image column marked "same as before" takes its value
			// from the before-image field.
			if (isSameAsBeforeImage(columnIndex)) {
				fid = getFieldIndex(columnIndex, true);
				isNull = isNull(fid);
			}
			else {
				isNull = isNull(fid);
			}
		}

		return isNull;
	}

	public final void setBinary(int columnIndex, boolean before, byte[] src) {
		int fid = getFieldIndex(columnIndex, before);

		putBinary(fid, src);
	}

	public final void setBinary(int columnIndex, boolean before, ByteArrayRegion src) {
		int fid = getFieldIndex(columnIndex, before);

		// Stores only the region's bytes, starting at its offset and running for its length.
		putBinary(fid, src.getBytes(), src.getOffset(), src.getLength());
	}

	/**
	 * Fills the caller's region instead of returning a value; the same before-image redirect as in
	 * isNull applies.
	 */
	public final void getBinary(
			int columnIndex,
			boolean before,
			ByteArrayRegion bytes) {
		int fid = getFieldIndex(columnIndex, before);

		if (before) {
			takeBinary(fid, bytes);
		}
		else {
			// see additional notes in isNull()
			if (isSameAsBeforeImage(columnIndex)) {
				fid = getFieldIndex(columnIndex, true);
				takeBinary(fid, bytes);
			}
			else {
				takeBinary(fid, bytes);
			}
		}
	}

	/**
	 * Looks the column up by name, then reads it by its scraped index.
	 */
	public final Object getObject(String columnName, boolean before) {
		ColumnMetadata cmd = this.getScrapedTableContext().getColumn(
				columnName);
		int columnIndex = cmd.getScrapedColumnIndex();
		return getObject(columnIndex, before);
	}

	/**
	 * Decodes the slot with the column's datatype, scale and encoding name, so the class of the
	 * returned object follows the column type.
	 */
	public final Object getObject(int columnIndex, boolean before) {
		int fid = getFieldIndex(columnIndex, before);
		ColumnMetadata cmd = ((List<? extends ColumnMetadata>) this.getScrapedTableContext().getScrapedColumns()).get(columnIndex);
		Object object;

		if (before) {
			object = takeObject(fid, cmd.getDatatype(), cmd.getScale(),
					cmd.getEncodingName());
		}
		else {
			// see additional notes in isNull()
			if (isSameAsBeforeImage(columnIndex)) {
				fid = getFieldIndex(columnIndex, true);
				object = takeObject(fid, cmd.getDatatype(),
						cmd.getScale(), cmd.getEncodingName());
			}
			else {
				object = takeObject(fid, cmd.getDatatype(), cmd.getScale(),
						cmd.getEncodingName());
			}
		}

		return object;
	}

	public final void setVarchar(int columnIndex, boolean before, byte[] src) {
		int fid = getFieldIndex(columnIndex, before);

		putVarchar(fid, src);
	}

	public final void setBoolean(int columnIndex, boolean before, boolean v) {
		int fid = getFieldIndex(columnIndex, before);

		putBoolean(fid, v);
	}

	/**
	 * Passes the column's byte size to putFloat; the float overload below passes the same size.
	 */
	public final void setFloat(int columnIndex, boolean before, double v) {
		int fid = getFieldIndex(columnIndex, before);
		ColumnMetadata cmd = ((List<? extends ColumnMetadata>) this.getScrapedTableContext().getScrapedColumns()).get(columnIndex);

		putFloat(fid, cmd.getSizeInBytes(), v);
	}

	public final void setFloat(int columnIndex, boolean before, float v) {
		int fid = getFieldIndex(columnIndex, before);
		ColumnMetadata cmd = ((List<? extends ColumnMetadata>) this.getScrapedTableContext().getScrapedColumns()).get(columnIndex);

		putFloat(fid, cmd.getSizeInBytes(), v);
	}

	public final void setInt(int columnIndex, boolean before, long v) {
		int fid = getFieldIndex(columnIndex, before);
		ColumnMetadata cmd = ((List<? extends ColumnMetadata>) this.getScrapedTableContext().getScrapedColumns()).get(columnIndex);

		putInt(fid, cmd.getSizeInBytes(), v);
	}

	public final void setDecfloat(int columnIndex, boolean before, BigDecimalDecfloat bdd) {
		int fid = getFieldIndex(columnIndex, before);
		ColumnMetadata cmd = ((List<? extends ColumnMetadata>) this.getScrapedTableContext().getScrapedColumns()).get(columnIndex);

		putDecfloat(fid, cmd.getSizeInBytes(), bdd);
	}

	/**
	 * Every decimal overload stores the value with the column's declared length and scale rather
	 * than with any scale carried by the argument.
	 */
	public final void setDecimal(int columnIndex, boolean before, BigDecimal v) {
		int fid = getFieldIndex(columnIndex, before);
		ColumnMetadata cmd = ((List<? extends ColumnMetadata>) this.getScrapedTableContext().getScrapedColumns()).get(columnIndex);

		putDecimal(fid, cmd.getLength(), cmd.getScale(), v);
	}

	public final void setDecimal(
			int columnIndex,
			boolean before,
			int sign,
			byte[] unsignedUnscaledValue) {
		// The sign is passed separately from the unsigned magnitude bytes.
		int fid = getFieldIndex(columnIndex, before);
		ColumnMetadata cmd = ((List<? extends ColumnMetadata>) this.getScrapedTableContext().getScrapedColumns()).get(columnIndex);

		putDecimal(fid, cmd.getLength(), cmd.getScale(), sign,
				unsignedUnscaledValue);
	}

	public final void setDecimal(int columnIndex, boolean before, byte[] unscaledValue) {
		int fid = getFieldIndex(columnIndex, before);
		ColumnMetadata cmd = ((List<? extends ColumnMetadata>) this.getScrapedTableContext().getScrapedColumns()).get(columnIndex);

		putDecimal(fid, cmd.getLength(), cmd.getScale(), unscaledValue);
	}

	public final void setDecimal(int columnIndex, boolean before, long v) {
		int fid = getFieldIndex(columnIndex, before);
		ColumnMetadata cmd = ((List<? extends ColumnMetadata>) this.getScrapedTableContext().getScrapedColumns()).get(columnIndex);

		putDecimal(fid, cmd.getLength(), cmd.getScale(), v);
	}

	public final void setTextNumber(int columnIndex, boolean before, byte[] src) {
		int fid = getFieldIndex(columnIndex, before);

		putTextNumber(fid, src);
	}

	public final void setDateTimeTz(
			int columnIndex,
			boolean before,
			int year,
			int month,
			int day,
			int hour,
			int minute,
			int second,
			long picos,
			int offset) {
		int fid = getFieldIndex(columnIndex, before);

		putDateTimeTz(fid, year, month, day, hour, minute, second, picos,
				offset);
	}

	public final void setDateTimeTzRegion(
			int columnIndex,
			boolean before,
			int year,
			int month,
			int day,
			int hour,
			int minute,
			int second,
			long picos,
			int offset,
			int region,
			boolean dst) {
		int fid = getFieldIndex(columnIndex, before);

		putDateTimeTzRegion(fid, year, month, day, hour, minute, second, picos,
				offset, region, dst);
	}

	public final void setDateTime(
			int columnIndex,
			boolean before,
			int year,
			int month,
			int day,
			int hour,
			int minute,
			int second,
			long picos) {
		int fid = getFieldIndex(columnIndex, before);

		putDateTime(fid, year, month, day, hour, minute, second, picos);
	}

	public final void setDateTime(
			int columnIndex,
			boolean before,
			Calendar cal,
			long picos) {
		// Accepts 0 through 999,999,999,999 picoseconds, one second less one picosecond; anything
		// else throws NecessityException before any slot is touched.
		if (picos < 0 || picos > 999999999999L) {
			throw new NecessityException("Invalid picos: " + picos);
		}

		int fid = getFieldIndex(columnIndex, before);
		// Calendar.MONTH is zero-based, so January (0) becomes 1.
		int month = cal.get(Calendar.MONTH) + 1;

		putDateTime(fid, cal.get(Calendar.YEAR), month, cal
				.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal
				.get(Calendar.MINUTE), cal.get(Calendar.SECOND), picos);
	}

	public final void setDateTime(int columnIndex, boolean before, Calendar cal) {
		int fid = getFieldIndex(columnIndex, before);
		int month = cal.get(Calendar.MONTH) + 1;
		int years = cal.get(Calendar.YEAR);
		int dom = cal.get(Calendar.DAY_OF_MONTH);
		int hours = cal.get(Calendar.HOUR_OF_DAY);
		int minutes = cal.get(Calendar.MINUTE);
		int seconds = cal.get(Calendar.SECOND);
		int milliseconds = cal.get(Calendar.MILLISECOND);
		// one millisecond is 10^9 picoseconds
		long picos = milliseconds * 1000000000L;

		putDateTime(fid, years, month, dom, hours, minutes, seconds, picos);
	}

	public final void setDate(
			int columnIndex,
			boolean before,
			int year,
			int month,
			int day) {
		int fid = getFieldIndex(columnIndex, before);

		putDate(fid, year, month, day);
	}

	public final void setDate(int columnIndex, boolean before, Calendar cal) {
		int fid = getFieldIndex(columnIndex, before);
		// Still the zero-based Calendar month; the +1 is applied at the putDate call.
		int month = cal.get(Calendar.MONTH);
		int years = cal.get(Calendar.YEAR);
		int dom = cal.get(Calendar.DAY_OF_MONTH);

		putDate(fid, years, month + 1, dom);
	}

	public final void setTime(
			int columnIndex,
			boolean before,
			int hours,
			int minutes,
			int seconds,
			long picos) {
		int fid = getFieldIndex(columnIndex, before);

		putTime(fid, hours, minutes, seconds, picos);
	}

	public final void setTime(int columnIndex, boolean before, Calendar cal) {
		int fid = getFieldIndex(columnIndex, before);
		int hours = cal.get(Calendar.HOUR_OF_DAY);
		int minutes = cal.get(Calendar.MINUTE);
		int seconds = cal.get(Calendar.SECOND);
		int milliseconds = cal.get(Calendar.MILLISECOND);
		// one millisecond is 10^9 picoseconds
		long picos = milliseconds * 1000000000L;

		putTime(fid, hours, minutes, seconds, picos);
	}

	/**
	 * Sub-second precision comes only from picos; the calendar's MILLISECOND field is ignored and
	 * picos is passed on without the range check setDateTime applies.
	 */
	public final void setTime(
			int columnIndex,
			boolean before,
			Calendar cal,
			long picos) {
		int fid = getFieldIndex(columnIndex, before);
		int hours = cal.get(Calendar.HOUR_OF_DAY);
		int minutes = cal.get(Calendar.MINUTE);
		int seconds = cal.get(Calendar.SECOND);

		putTime(fid, hours, minutes, seconds, picos);
	}

	/**
	 * Member and source relative record number report not initialized, with null and 0 as their
	 * values.
	 */
	public boolean isMemberInitialized() {
		return false;
	}

	public String getMember() {
		return null;
	}

	public boolean isSourceRelativeRecordNumberInitialized() {
		return false;
	}

	public int getSourceRelativeRecordNumber() {
		return 0;
	}

	/**
	 * True when the sequence number held by the table context differs from the default registered
	 * for the journal sequence-number control field.
	 */
	public boolean isSequenceNumberInitialized() {
		long seqNo = this.getSequenceNumber();
		Integer defaultSeqNo = (Integer) JournalControlFieldRegistry.JRN_CONTROL_SEQNO
				.getDefaultValue();
		return (seqNo != defaultSeqNo.longValue());
	}

	public long getSequenceNumber() {
		return tableContext.getSequenceNumber(this);
	}

	public void setSequenceNumber(long sequenceNumber) {
		tableContext.putSequenceNumber(this, sequenceNumber);
	}

	/**
	 * The clause is produced by the table context from this operation's values, with the flag
	 * passed through unchanged.
	 */
	public String getWhereClause(boolean useRowidWhereClause) {
		return tableContext.getWhereClause(this, useRowidWhereClause);
	}

	/**
	 * Binding is delegated to the table context; the flag is passed through in the same way as for
	 * getWhereClause.
	 */
	public void setWhereClauseParams(
			PreparedStatement preparedStatement,
			boolean useRowidWhereClause) throws SQLException {
		tableContext.setWhereClauseParams(this, preparedStatement,
				useRowidWhereClause);
	}

	public long getTimestamp() {
		return tableContext.getTimestamp(this);
	}

	/**
	 * Job and program details are not stored by this class: each of these setters discards its
	 * argument.
	 */
	public void setProgram(String program_name) {}

	public void setUserName(String userName) {}

	public void setJobUser(String sessionOsUser) {}

	public void setJobNumber(String job_number) {}

	public void setJobName(String job_name) {}

	/**
	 * These getters leave the caller's region unchanged.
	 */
	public void getProgram(ByteArrayRegion bytes) {}

	public void getUserName(ByteArrayRegion bytes) {}

	public void getJobUser(ByteArrayRegion bytes) {}

	public void getJobNumber(ByteArrayRegion bytes) {}

	public void getJobName(ByteArrayRegion bytes) {}
}
