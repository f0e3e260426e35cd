/*
 * Builds a REPORT_TABLE_ID engine message by forwarding each typed setter to the base class's
 * writer for that value type, tagged with this message's numeric field ID, and renders stored
 * fields back as XML. Both constructors pass the base the message ID, the mandatory field IDs and
 * a request tag; one also passes an existing buffer. Each field has a typed put, raw puts that
 * hand bytes to the base unchanged, and a reserve variant taking a length and a ByteArrayRegion.
 * toXml wraps the base's header and content output in an element named after the message, and
 * fieldToXml maps each field ID back to its name and value format.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

public final class ReportTableIdMessageBuilder extends
		EngineMessageBuilderBase implements
		MessageWithTableIdentifierBuilder, MessageWithTableNameBuilder,
		MessageWithTablePathBuilder, MessageWithTableVersionBuilder,
		MessageWithBookmarkBuilder, MessageWithTableFlagsBuilder,
		MessageWithHistoryTableIdentifierBuilder,
		MessageWithHistoryTableNameBuilder, MessageWithHistoryTablePathBuilder {
	private static final EngineMessageId	MESSAGE_ID				= EngineMessageId.REPORT_TABLE_ID_ID;
	private static final String				MESSAGE_NAME				= "REPORT_TABLE_ID";
	/**
	 * Holds the IDs of the four fields passed to the base as mandatory: table identifier, name,
	 * path and version. Bookmark, flags and the three history fields are left out of it. Its size
	 * is fixed here, so listing a fifth mandatory field means growing it too.
	 */
	private static final int[]				MANDATORY_FIELDS			= new int[4];
	/**
	 * The _FIELD_ID values identify fields to the base writers and to fieldToXml, while the
	 * _POSITION values number the nine fields 0 through 8 in declaration order.
	 */
	private static final int				TABLE_IDENTIFIER_FIELD_ID	= 74;
	private static final int				TABLE_IDENTIFIER_FIELD_POSITION = 0;
	/**
	 * The _FIELD_NAME strings are what fieldToXml hands to the append helpers as each value's
	 * label.
	 */
	private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
	private static final int				TABLE_NAME_FIELD_ID	= 75;
	private static final int				TABLE_NAME_FIELD_POSITION = 1;
	private static final String TABLE_NAME_FIELD_NAME = "TABLE_NAME";
	private static final int				TABLE_PATH_FIELD_ID	= 77;
	private static final int				TABLE_PATH_FIELD_POSITION = 2;
	private static final String TABLE_PATH_FIELD_NAME = "TABLE_PATH";
	private static final int				TABLE_VERSION_FIELD_ID	= 79;
	private static final int				TABLE_VERSION_FIELD_POSITION = 3;
	private static final String TABLE_VERSION_FIELD_NAME = "TABLE_VERSION";
	private static final int				BOOKMARK_FIELD_ID			= 7;
	private static final int				BOOKMARK_FIELD_POSITION = 4;
	private static final String BOOKMARK_FIELD_NAME = "BOOKMARK";
	private static final int				TABLE_FLAGS_FIELD_ID	= 154;
	private static final int				TABLE_FLAGS_FIELD_POSITION = 5;
	private static final String TABLE_FLAGS_FIELD_NAME = "TABLE_FLAGS";
	private static final int				HISTORY_TABLE_IDENTIFIER_FIELD_ID = 156;
	private static final int				HISTORY_TABLE_IDENTIFIER_FIELD_POSITION = 6;
	private static final String HISTORY_TABLE_IDENTIFIER_FIELD_NAME = "HISTORY_TABLE_IDENTIFIER";
	private static final int				HISTORY_TABLE_NAME_FIELD_ID	= 157;
	private static final int				HISTORY_TABLE_NAME_FIELD_POSITION = 7;
	private static final String HISTORY_TABLE_NAME_FIELD_NAME = "HISTORY_TABLE_NAME";
	private static final int				HISTORY_TABLE_PATH_FIELD_ID = 158;
	private static final int				HISTORY_TABLE_PATH_FIELD_POSITION = 8;
	private static final String HISTORY_TABLE_PATH_FIELD_NAME = "HISTORY_TABLE_PATH";

	static {
		MANDATORY_FIELDS[0] = TABLE_IDENTIFIER_FIELD_ID;
		MANDATORY_FIELDS[1] = TABLE_NAME_FIELD_ID;
		MANDATORY_FIELDS[2] = TABLE_PATH_FIELD_ID;
		MANDATORY_FIELDS[3] = TABLE_VERSION_FIELD_ID;
	}

	/**
	 * Builds into the supplied buffer, with the request tag passed through to the base.
	 */
	public ReportTableIdMessageBuilder(EngineMessageBuilderBuffer messageBuffer,
			int requestTag) {
		super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	/**
	 * Leaves the buffer out and passes only the message ID, mandatory fields and request tag to
	 * the base.
	 */
	public ReportTableIdMessageBuilder(
			int requestTag) {
		super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	/**
	 * The identifier is taken as a long and written through the base's putInt, as are the table
	 * flags and history table identifier.
	 */
	@Override
	public void putTableIdentifier(long tableIdentifier) {
		super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
	}

	/**
	 * Raw puts pass bytes to the base under the field ID without this class encoding them, so the
	 * caller must already hold the field's encoded form.
	 */
	@Override
	public void putTableIdentifierRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, byteArrayRegion);
	}
	@Override
	public void putTableIdentifierRaw(byte[] bytes, int offset, int length) {
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes, offset, length);
	}
	@Override
	public void putTableIdentifierRaw(byte[] bytes) {
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes);
	}
	/**
	 * Passes the requested length and the region to the base's reserve for this field, instead of
	 * a value.
	 */
	@Override
	public void reserveTableIdentifier(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, byteArrayRegion);
	}
	
	/**
	 * The name is written as a string in the caller's chosen encoding scheme; fieldToXml reads
	 * this ID back with the string formatter.
	 */
	@Override
	public void putTableName(String tableName, EncodingScheme encodingScheme) {
		super.putString(TABLE_NAME_FIELD_ID, tableName, encodingScheme);
	}

	@Override
	public void putTableNameRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(TABLE_NAME_FIELD_ID, byteArrayRegion);
	}
	@Override
	public void putTableNameRaw(byte[] bytes, int offset, int length) {
		super.putRaw(TABLE_NAME_FIELD_ID, bytes, offset, length);
	}
	@Override
	public void putTableNameRaw(byte[] bytes) {
		super.putRaw(TABLE_NAME_FIELD_ID, bytes);
	}
	@Override
	public void reserveTableName(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(TABLE_NAME_FIELD_ID, length, byteArrayRegion);
	}
	
	/**
	 * Same string path as the table name, under the path's field ID.
	 */
	@Override
	public void putTablePath(String tablePath, EncodingScheme encodingScheme) {
		super.putString(TABLE_PATH_FIELD_ID, tablePath, encodingScheme);
	}

	@Override
	public void putTablePathRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(TABLE_PATH_FIELD_ID, byteArrayRegion);
	}
	@Override
	public void putTablePathRaw(byte[] bytes, int offset, int length) {
		super.putRaw(TABLE_PATH_FIELD_ID, bytes, offset, length);
	}
	@Override
	public void putTablePathRaw(byte[] bytes) {
		super.putRaw(TABLE_PATH_FIELD_ID, bytes);
	}
	@Override
	public void reserveTablePath(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(TABLE_PATH_FIELD_ID, length, byteArrayRegion);
	}
	
	/**
	 * The version is a Timestamp written through putTimestamp with the given Calendar, and
	 * fieldToXml formats this ID as a timestamp.
	 */
	@Override
	public void putTableVersion(Timestamp tableVersion, Calendar cal) {
		super.putTimestamp(TABLE_VERSION_FIELD_ID, tableVersion, cal);
	}

	@Override
	public void putTableVersionRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(TABLE_VERSION_FIELD_ID, byteArrayRegion);
	}
	@Override
	public void putTableVersionRaw(byte[] bytes, int offset, int length) {
		super.putRaw(TABLE_VERSION_FIELD_ID, bytes, offset, length);
	}
	@Override
	public void putTableVersionRaw(byte[] bytes) {
		super.putRaw(TABLE_VERSION_FIELD_ID, bytes);
	}
	@Override
	public void reserveTableVersion(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(TABLE_VERSION_FIELD_ID, length, byteArrayRegion);
	}
	
	/**
	 * Bookmark is the only binary field; the first overload writes the whole array, the second
	 * only the slice from offset spanning length bytes.
	 */
	@Override
	public void putBookmark(byte[] bookmark) {
		super.putBinary(BOOKMARK_FIELD_ID, bookmark);
	}
	@Override
	public void putBookmark(byte[] bookmark, int offset, int length) {
		super.putBinary(BOOKMARK_FIELD_ID, bookmark, offset, length);
	}

	@Override
	public void putBookmarkRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(BOOKMARK_FIELD_ID, byteArrayRegion);
	}
	@Override
	public void putBookmarkRaw(byte[] bytes, int offset, int length) {
		super.putRaw(BOOKMARK_FIELD_ID, bytes, offset, length);
	}
	@Override
	public void putBookmarkRaw(byte[] bytes) {
		super.putRaw(BOOKMARK_FIELD_ID, bytes);
	}
	@Override
	public void reserveBookmark(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(BOOKMARK_FIELD_ID, length, byteArrayRegion);
	}
	
	/**
	 * Flags are taken as a long and stored as an int field, so XML output shows them through the
	 * int formatter.
	 */
	@Override
	public void putTableFlags(long tableFlags) {
		super.putInt(TABLE_FLAGS_FIELD_ID, tableFlags);
	}

	@Override
	public void putTableFlagsRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(TABLE_FLAGS_FIELD_ID, byteArrayRegion);
	}
	@Override
	public void putTableFlagsRaw(byte[] bytes, int offset, int length) {
		super.putRaw(TABLE_FLAGS_FIELD_ID, bytes, offset, length);
	}
	@Override
	public void putTableFlagsRaw(byte[] bytes) {
		super.putRaw(TABLE_FLAGS_FIELD_ID, bytes);
	}
	@Override
	public void reserveTableFlags(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(TABLE_FLAGS_FIELD_ID, length, byteArrayRegion);
	}
	
	/**
	 * The history identifier uses the same int path as the table identifier but under its own
	 * field ID.
	 */
	@Override
	public void putHistoryTableIdentifier(long historyTableIdentifier) {
		super.putInt(HISTORY_TABLE_IDENTIFIER_FIELD_ID, historyTableIdentifier);
	}

	@Override
	public void putHistoryTableIdentifierRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(HISTORY_TABLE_IDENTIFIER_FIELD_ID, byteArrayRegion);
	}
	@Override
	public void putHistoryTableIdentifierRaw(byte[] bytes, int offset, int length) {
		super.putRaw(HISTORY_TABLE_IDENTIFIER_FIELD_ID, bytes, offset, length);
	}
	@Override
	public void putHistoryTableIdentifierRaw(byte[] bytes) {
		super.putRaw(HISTORY_TABLE_IDENTIFIER_FIELD_ID, bytes);
	}
	@Override
	public void reserveHistoryTableIdentifier(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(HISTORY_TABLE_IDENTIFIER_FIELD_ID, length, byteArrayRegion);
	}
	
	/**
	 * Written as a string in the given encoding, under the history name field ID.
	 */
	@Override
	public void putHistoryTableName(String historyTableName, EncodingScheme encodingScheme) {
		super.putString(HISTORY_TABLE_NAME_FIELD_ID, historyTableName, encodingScheme);
	}

	@Override
	public void putHistoryTableNameRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(HISTORY_TABLE_NAME_FIELD_ID, byteArrayRegion);
	}
	@Override
	public void putHistoryTableNameRaw(byte[] bytes, int offset, int length) {
		super.putRaw(HISTORY_TABLE_NAME_FIELD_ID, bytes, offset, length);
	}
	@Override
	public void putHistoryTableNameRaw(byte[] bytes) {
		super.putRaw(HISTORY_TABLE_NAME_FIELD_ID, bytes);
	}
	@Override
	public void reserveHistoryTableName(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(HISTORY_TABLE_NAME_FIELD_ID, length, byteArrayRegion);
	}
	
	/**
	 * Written as a string in the given encoding, under the history path field ID.
	 */
	@Override
	public void putHistoryTablePath(String historyTablePath, EncodingScheme encodingScheme) {
		super.putString(HISTORY_TABLE_PATH_FIELD_ID, historyTablePath, encodingScheme);
	}

	@Override
	public void putHistoryTablePathRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(HISTORY_TABLE_PATH_FIELD_ID, byteArrayRegion);
	}
	@Override
	public void putHistoryTablePathRaw(byte[] bytes, int offset, int length) {
		super.putRaw(HISTORY_TABLE_PATH_FIELD_ID, bytes, offset, length);
	}
	@Override
	public void putHistoryTablePathRaw(byte[] bytes) {
		super.putRaw(HISTORY_TABLE_PATH_FIELD_ID, bytes);
	}
	@Override
	public void reserveHistoryTablePath(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(HISTORY_TABLE_PATH_FIELD_ID, length, byteArrayRegion);
	}
	
	/**
	 * Produces, for example, "<REPORT_TABLE_ID" + header + ">" + content + "</REPORT_TABLE_ID>";
	 * the header is appended before the closing bracket of the start tag, and the content between
	 * the two tags.
	 */
	@Override
	public String toXml() {
		StringBuilder text = new StringBuilder();
		text.append("<").append(MESSAGE_NAME);
		super.headerToXml(text);
		text.append(">");
		super.contentToXml(text);
		text.append("</").append(MESSAGE_NAME).append(">");
		return text.toString();
	}

	@Override
	protected void fieldToXml(StringBuilder text, byte[] buffer, int offset,
			int length, int fieldId) {
		// The formatter for each case matches the type its put method writes: IDs 74, 154 and 156
		// as int, 75, 77, 157 and 158 as string, 79 as timestamp and 7 as binary; a mismatch would
		// misread the stored bytes.
		switch (fieldId) {
			case BOOKMARK_FIELD_ID:
				super.appendBinaryFieldValue(text, BOOKMARK_FIELD_NAME, buffer, offset, length);
			break;
			case TABLE_IDENTIFIER_FIELD_ID:
				super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, buffer, offset, length);
			break;
			case TABLE_NAME_FIELD_ID:
				super.appendStringFieldValue(text, TABLE_NAME_FIELD_NAME, buffer, offset, length);
			break;
			case TABLE_PATH_FIELD_ID:
				super.appendStringFieldValue(text, TABLE_PATH_FIELD_NAME, buffer, offset, length);
			break;
			case TABLE_VERSION_FIELD_ID:
				super.appendTimestampFieldValue(text, TABLE_VERSION_FIELD_NAME, buffer, offset, length);
			break;
			case TABLE_FLAGS_FIELD_ID:
				super.appendIntFieldValue(text, TABLE_FLAGS_FIELD_NAME, buffer, offset, length);
			break;
			case HISTORY_TABLE_IDENTIFIER_FIELD_ID:
				super.appendIntFieldValue(text, HISTORY_TABLE_IDENTIFIER_FIELD_NAME, buffer, offset, length);
			break;
			case HISTORY_TABLE_NAME_FIELD_ID:
				super.appendStringFieldValue(text, HISTORY_TABLE_NAME_FIELD_NAME, buffer, offset, length);
			break;
			case HISTORY_TABLE_PATH_FIELD_ID:
				super.appendStringFieldValue(text, HISTORY_TABLE_PATH_FIELD_NAME, buffer, offset, length);
			break;
			// Any ID other than the nine declared fields raises an AssertionError carrying that
			// ID, so a new field needs its own case here as well as its setters.
			default:
		        throw new AssertionError(fieldId);
		}
	}
}
