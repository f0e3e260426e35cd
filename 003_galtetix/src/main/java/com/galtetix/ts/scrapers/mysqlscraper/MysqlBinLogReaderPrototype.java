/*
 * Command-line driver that walks every event of a fixed binlog file with MysqlEventFileReader.
 * After reading the file metadata it moves one reusable region from event to event until the
 * reader sets it to null, printing a running count with the current time every 100000 events. It
 * checks that events of type 0x02 and 0x10 alternate, starting with 0x02, and attaches data
 * regions for types 0x13 and 0x17.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.ts.util.Clock;

import java.io.File;
import java.sql.Timestamp;

public class MysqlBinLogReaderPrototype {

	public static void main(String[] args) {
		MysqlEventFileReader eventFileReader = new MysqlEventFileReader(new File("D:/MySql 5.5/InnoDb/data/testhost-bin.000005"));
		try {
			WriteRowsEventDataRegion writeRowsEventDataRegion = new WriteRowsEventDataRegion();
			TableMapEventDataRegion tableMapEventDataRegion = new TableMapEventDataRegion();
			int events = 0;
			eventFileReader.readEventFileMetadata();
			MySqlEventRegion nextEventRegion = new MySqlEventRegion();
			eventFileReader.repositionNextEventRegion(nextEventRegion);
			boolean transactionOpen = false;
			while (!nextEventRegion.isNull()) {
				events++;
				switch (nextEventRegion.getEventType()) {
				case 0x02:
					if (transactionOpen) throw new AssertionError("2 consecutive open transactions" + nextEventRegion);
					transactionOpen=true;
					out(nextEventRegion);
					break;
				// A 0x10 event is passed to out twice, once here and once through the default
				// branch.
				case 0x10:
					if (!transactionOpen) throw new AssertionError("close transaction that is not yet open");
					transactionOpen=false;
					out(nextEventRegion);
					// falls through to the default output
				default:
					out(nextEventRegion);
					break;
				// These cases come after default in the switch, but Java still matches them by
				// value.
				case 0x13:
					nextEventRegion.setDataRegion(tableMapEventDataRegion);
					break;
				case 0x17:
					nextEventRegion.setDataRegion(writeRowsEventDataRegion);
					break;
				}
				eventFileReader.repositionNextEventRegion(nextEventRegion);
				if (events % 100000 == 0) System.out.println(events + " : " + new Timestamp(Clock.currentTimeMillis()));
			}
			// Reached only when the loop ends normally; a read failure prints its stack trace
			// instead.
			System.exit(0);
		} catch (InvalidEventFileException e) {
			e.printStackTrace();
		}
	}

	private static void out(MySqlEventRegion nextEventRegion) {
	}
}
