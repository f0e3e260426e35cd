/*
 * Decides which SQL Server 2008 log records become log entries, and through which builder, from
 * each record's op code, context and flag bits. Records in the first group are built as row
 * overflow entries and those in the second as ordinary entries. Anything else yields null, with a
 * trace line when the op code matched but the flags did not. Record lengths come from the 2008
 * structure analyzer passed to the base reader.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.MssqlLogRecordRegion;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteBuffer;

public class Mssql2008RecordReader extends Mssql2005RecordReader {

    public Mssql2008RecordReader(MssqlLogReader logReader)
            throws StopOnErrorException {
        // Supplies the analyzer that pads each computed record length to eight bytes.
        super(logReader, new Mssql2008RecordStructureAnalyzer());
    }

    @Override
    protected MssqlLogEntry constructLogEntryFromRecordInfo(ByteBuffer buffer,
            MssqlLogRecordRegion logRecordRegion,
            CurrentPosition currentPosition)
            throws StopOnErrorException {
        MssqlLogEntry newEntry = null;
        int lopCode = logRecordRegion.getLopCode();
        int context = logRecordRegion.getContext();
        int flagBits = logRecordRegion.getFlagBits();

        try {
            /*
             * 0xCC, 0xCD, 0x04, 0x03 and 0xCF point to a fragment of a larger row log
             * entry, which is handled as a row overflow entry.
             */
            if (((lopCode == 204)
                    && (context == 0))
                    || ((lopCode == 205)
                            && (context == 0))
                    || ((lopCode == 4)
                            && (context == 5))
                    || ((lopCode == 3)
                            && (context == 5))
                    || ((lopCode == 207)
                            && (context == 0))) {
                // Within this group, op code 207 is built whatever its flags, while the other four
                // are built only when flagBits is 6. For example, op 204 with context 0 and flags
                // 6 becomes a row overflow entry, while flags 2 is only traced and returns null.
                if (lopCode != 207
                        && flagBits != 6) {
                    if (Trace.isOn()) {
                        Trace.traceBinary("Overflow record with op=", lopCode,
                                " flags=", flagBits);
                    }
                } else {
                    newEntry = constructRowOverFlowLogEntry(logRecordRegion,
                            buffer, currentPosition);
                }

            } else if (((lopCode == 128)
                    && (context == 0))
                    || (lopCode == 129)
                    || (lopCode == 130)
                    || (lopCode == 137)
                    || ((lopCode == 2)
                            && (context == 2 || context == 1))
                    || ((lopCode == 3)
                            && (context == 2 || context == 1 || context == 19))) {
                // Ops 129, 130 and 137 pass with any context and flags; 128 needs context 0 and
                // flags 2; 2 and 3 need flags 2, 3, 6 or 38. So op 3 with context 19 and flags 38
                // is built, while op 2 with context 2 and flags 1 is traced and dropped.
                if (((lopCode == 128)
                        && (flagBits == 2))
                        || (lopCode == 129)
                        || (lopCode == 130)
                        || (lopCode == 137)
                        || ((lopCode == 2)
                                && (flagBits == 2 || flagBits == 3
                                        || flagBits == 6 || flagBits == 38))
                        || ((lopCode == 3)
                                && (flagBits == 2 || flagBits == 3
                                        || flagBits == 6 || flagBits == 38))) {
                    newEntry = constructLogEntry(logRecordRegion, buffer,
                            currentPosition);
                } else {
                    if (Trace.isOn()) {
                        Trace.traceBinary("Normal record with op=", lopCode,
                                " flags=", flagBits);
                    }
                }
            }
        } catch (EnvironmentUserException e) {
            // Wrapped because StopOnErrorException is the only checked exception the signature
            // allows.
            throw new StopOnErrorException(e);
        }
        // Null means the record produced no entry. That includes every op code and context pair
        // outside both groups, such as op 4 with context 2.
        return newEntry;
    }

}
