/*
 * Reads the fixed-offset fields of an MQCI data stream header from the inherited buffer, relative
 * to the region's offset. Each getter first positions the buffer and then reads, so every call
 * moves the shared buffer position. LSN fields are decoded by MssqlBookmarkBuilder, and the finish
 * time is unpacked from a bit-packed 5-byte field. getBackupSetInfo gathers these values into one
 * BackupSetInfo.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.reader.BackupDeviceType;
import com.galtetix.ts.scrapers.mssqlscraper.reader.BackupKeyAlgorithm;
import com.galtetix.ts.scrapers.mssqlscraper.reader.BackupSetInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.BackupSetInfoImpl;
import com.galtetix.ts.scrapers.mssqlscraper.reader.BackupType;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Maps to the region in the data stream header block that contains the first and last lsn for that
 * data stream.
 */
public class MqciDataStreamRegion extends DataStreamHeaderRegion {

	/**
	 * Offsets are relative to the region start, and the fields sit end to end; for example
	 * firstLsn covers bytes 54 to 63, and lastLsn starts at 64.
	 */
	private final Item header = new Item(22, 8);
	private final Item flags = new Item(30, 4);
	private final Item databaseFileCount = new Item(34, 4);
	private final Item logFileCount = new Item(38, 4);
	private final Item nextId = new Item(42, 4);
	private final Item serverVersion = new Item(46, 4);
	private final Item processor = new Item(50, 4);
	private final Item firstLsn = new Item(54, 10);
	private final Item lastLsn = new Item(64, 10);
	private final Item checkpointLsn = new Item(74, 10);
	private final Item databaseBackupLsn = new Item(84, 10);

	/**
	 * Each 5-byte time field packs 40 bits as year 14, month 4, day 5, hour 5, minute 6 and second
	 * 6.
	 */
	private final Item databaseCreationTime = new Item(94, 5);
	private final Item backupStartTime = new Item(99, 5);
	private final Item backupFinishTime = new Item(104, 5); // raw

	private final Item backupType = new Item(109, 1);
	private final Item sortOrder = new Item(110, 1);
	private final Item sortOrderStatus = new Item(111, 1);
	private final Item codePage = new Item(112, 1);
	private final Item compatibilityLevel = new Item(113, 1);

	private final Item databaseId = new Item(114, 2);
	private final Item databaseVersion = new Item(116, 2);

	private final Item backupSize = new Item(118, 8);
	private final Item databaseName = new Item(126, 4);
	private final Item serverName = new Item(130, 4);

	// SQL Server encodes its Date/Time fields in "local" datetime
	private final Calendar localCalendar = Calendar.getInstance(TimeZone.getDefault(), Locale.US);

	/**
	 * @return the data stream header.
	 */
	public long getHeader() {
		buffer.position(offset + header.getOffset());
		return buffer.getLong() & 0xFFFFFFFFFFFFFFFFL;
	}

	/**
	 * @return the first lsn (point in time) for this data stream.
	 */
	public CurrentPosition getFirstLsn() {
		// constructCurrentPosition reads from the buffer's current position, so the positioning
		// step must come first.
		buffer.position(offset + firstLsn.getOffset());
		return MssqlBookmarkBuilder.constructCurrentPosition(buffer);
	}

	/**
	 * @return the last lsn (point in time) for this data stream.
	 */
	public CurrentPosition getLastLsn() {
		buffer.position(offset + lastLsn.getOffset());
		return MssqlBookmarkBuilder.constructCurrentPosition(buffer);
	}

	/**
	 * @return the checkpoint position for this data stream.
	 */
	public CurrentPosition getCheckpointLsn() {
		buffer.position(offset + checkpointLsn.getOffset());
		return MssqlBookmarkBuilder.constructCurrentPosition(buffer);
	}

	public Timestamp getBackupFinishTime() {
		buffer.position(offset + backupFinishTime.getOffset());

		byte[] rawDateAndTimeFrom5Bytes = new byte[5];
		buffer.get(rawDateAndTimeFrom5Bytes);
		long millis = 0;

		// An all-zero field means no finish time is recorded, and the method then returns a
		// Timestamp of 0 millis, the epoch.
		if (rawDateAndTimeFrom5Bytes[0] != 0
				|| rawDateAndTimeFrom5Bytes[1] != 0
				|| rawDateAndTimeFrom5Bytes[2] != 0
				|| rawDateAndTimeFrom5Bytes[3] != 0
				|| rawDateAndTimeFrom5Bytes[4] != 0) {
			// Worked year example: byte 0 of 0x1F and byte 1 of 0x91 give (0x1F << 6) | (0x90 >>
			// 2) = 1984 + 36 = 2020. The low two bits of byte 1 then start the month.
			int year;
			int month;
			int day;
			int hour;
			int minute;
			int second;

			// year
			year = (0x00FF & rawDateAndTimeFrom5Bytes[0]) << 6
					| (0x00FC & rawDateAndTimeFrom5Bytes[1]) >> 2;
			// month
			month = (0x0003 & rawDateAndTimeFrom5Bytes[1]) << 2
					| (0x00C0 & rawDateAndTimeFrom5Bytes[2]) >> 6;
			// day
			day = (0x003E & rawDateAndTimeFrom5Bytes[2]) >> 1;
			// hour
			hour = (0x0001 & rawDateAndTimeFrom5Bytes[2]) << 4
					| (0x00F0 & rawDateAndTimeFrom5Bytes[3]) >> 4;
			// minute
			minute = (0x000F & rawDateAndTimeFrom5Bytes[3]) << 2
					| (0x00C0 & rawDateAndTimeFrom5Bytes[4]) >> 6;
			// second
			second = (0x003F & rawDateAndTimeFrom5Bytes[4]);

			// The calendar is reused across calls, so clear() resets leftover fields, including
			// milliseconds. The month is passed minus one because Calendar months are zero-based.
			// The fields are read in the JVM default time zone.
			localCalendar.clear();
			localCalendar.set(year, month - 1, day, hour, minute, second);
			millis = localCalendar.getTimeInMillis();
		}
		return new Timestamp(millis);
	}

	/**
	 * Uses the same all-zero test as getBackupFinishTime, but skips decoding the date.
	 */
	public boolean hasCompletedBackupInfo() {
		buffer.position(offset + backupFinishTime.getOffset());

		byte[] bytes = new byte[5];
		buffer.get(bytes);
		return bytes[0] != 0 || bytes[1] != 0 || bytes[2] != 0 || bytes[3] != 0 || bytes[4] != 0;
	}

	/**
	 * @return the database backup lsn.
	 */
	public CurrentPosition getDatabaseBackupLsn() {
		buffer.position(offset + databaseBackupLsn.getOffset());
		return MssqlBookmarkBuilder.constructCurrentPosition(buffer);
	}

	public BackupType getBackupType() {
		buffer.position(offset + backupType.getOffset());
		// The byte is masked to an unsigned value before the char is mapped, so values above 0x7F
		// do not become negative.
		return BackupType.fromChar((char) (buffer.get() & 0x000000FF));
	}

	public long getEstimatedBackupSize() {
		buffer.position(offset + backupSize.getOffset());
		return buffer.getLong() & 0xFFFFFFFFFFFFFFFFL;
	}

	/**
	 * The getters run one after another on the shared buffer. The device type is always DISK and
	 * the key algorithm is always UNENCRYPTED.
	 */
	public BackupSetInfo getBackupSetInfo(String backupFileName) {
		return new BackupSetInfoImpl(backupFileName, getFirstLsn(),
				getLastLsn(), getCheckpointLsn(), getDatabaseBackupLsn(), getBackupFinishTime(),
				getBackupType(), BackupDeviceType.DISK, BackupKeyAlgorithm.UNENCRYPTED);
	}

	@Override
	public String toString() {
		// Calling the LSN getters here repositions the buffer, so printing the region changes its
		// position.
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(" MqciDataStreamRegion [getFirstLsn()=");
		sb.append(getFirstLsn());
		sb.append(", getLastLsn()=");
		sb.append(getLastLsn());
		sb.append(", getCheckpointLsn()=");
		sb.append(getCheckpointLsn());
		sb.append(", databaseBackupLsn()=");
		sb.append(getDatabaseBackupLsn());
		sb.append("]");
		return sb.toString();
	}

	@Override
	public void accept(LogBlockVisitorMetadata metadata, LogBlockVisitor visitor) {
		// Double dispatch lets the visitor pick its overload for this concrete region type.
		visitor.visit(metadata, this);
	}
}
