package com.galtetix.ts.scrapers.db2udbscraper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class which determines extended row sizes in columns, as well as extracting column contents of extended row where appropriate
 */
public class ExtendedRowSizeManager {

    /*
    Summary for calculating column sizes
    The column offsets array starts at byte 36 of the first record.
    The column offsets are consecutive - the last column offset marks the end of the data.
    So if next column offset subtract current column offset is > 0 then that column is in the extended row data.
    The first record holds the header and the column offsets array before its data; the consecutive
    records hold their data after a shorter fixed header.

    The start coordinate of a column (which record and what position into that record) is derived from
    the cumulative size of the preceding extended columns, the data size of the first record and the
    data size of the consecutive records.
     */

    public static final int SIZE_OF_EYE_CATCHER_FIELD_IN_BYTES = 1;

    public static final int SIZE_OF_STRUCTURE_FIELD_IN_BYTES = 3;

    public static final int EYE_CATCHER_POSITION = 32;

    public static final int MAX_SIZE_OF_LOB_DATA_PORTION = 32768;

    /**
     * First record layout: 32 bytes, then the eye catcher field at 32, then up to 36. The column
     * offsets array starts at 36.
     */
    public static final int LENGTH_OF_RECORD_BEFORE_COLUMN_OFFSETS_IN_BYTES = 36;

    public static final int POSITION_OF_LOB_DATA_IN_CONSECUTIVE_RECORDS = 32;

    public static final int COLUMN_OFFSET_IN_BYTES = 4;


    /***
     * Retireves column sizes AND also stuff to do further calculation to obtain a coordinate for a column to know what position in the list of records and what position in that record
     * the piece of coordinate is at for the current column (represented by an int)
     * @param totalColumns of entire table
     * @param firstRecord
     * @param initialRecordActualDataSize
     * @param consecutiveRecordsActualDataSize
     * @return  - the map of column (represented by an int) to its size (a map of int to int)
     * @see com.galtetix.ts.scrapers.db2udbscraper.ExtendedRowSizeManager.ColumnSizesAndCoordinates
     * this is also important in determining the coordinates in the record (i.e. position in the record as well as the record position itself
     * in order to extract out extended row data
     */
    public static ColumnSizesAndCoordinates getColumnSizesAndStartCoordinates(
            int totalColumns,
            ByteBuffer firstRecord,
            int initialRecordActualDataSize,
            int consecutiveRecordsActualDataSize) {

        // The caller's buffer position is restored in finally, even if reading the offsets throws
        // BufferUnderflowException.
        int start = firstRecord.position();
        Map<Integer, Integer> columnToColumnSize;
        Map<Integer, ColumnCoordinate> colToCoordMap;

        try {

            final int FIRST_COLUMN_OFFSET = 36;

            columnToColumnSize = new HashMap<>();
            colToCoordMap = new HashMap<>();

            // initially set to first offset - so as to compute the size of the first column
            firstRecord.position(LENGTH_OF_RECORD_BEFORE_COLUMN_OFFSETS_IN_BYTES);

            // Offsets are read from byte 36 whatever the incoming position. The loop reads
            // totalColumns + 1 ints, so the buffer needs 36 + 4 * (totalColumns + 1) bytes.
            int currentColumnOffset = firstRecord.getInt();

            int cumulativeEndPositionOfPreviousRecordData = 0;

            for (int i = 0; i < totalColumns; i++) {

                // get next offset in place to compute the data size of current column
                int nextColumnOffset = firstRecord.getInt();

                int size = (nextColumnOffset - currentColumnOffset);

                // Columns with zero or negative size get no entry in either map, so looking them
                // up returns null.
                if (isExtendedRowDataInColumn(size)) {
                    columnToColumnSize.put(i, size);
                    // Worked example: initial data size 100, consecutive 50, cumulative 230. 230 -
                    // 100 = 130, so record 130 / 50 + 1 = 3 at position 130 % 50 = 30.
                    ColumnCoordinate coord = ExtendedRowSizeManager.getStartCoordinate(cumulativeEndPositionOfPreviousRecordData,
                            initialRecordActualDataSize,
                            consecutiveRecordsActualDataSize);
                    colToCoordMap.put(i, coord);
                    // Only extended columns advance the running total, so their data is taken as
                    // packed back to back across the records.
                    cumulativeEndPositionOfPreviousRecordData = cumulativeEndPositionOfPreviousRecordData + size;
                }
                currentColumnOffset = nextColumnOffset;
            }
        } finally {
            firstRecord.position(start);
        }

        return new ColumnSizesAndCoordinates(columnToColumnSize, colToCoordMap);
    }

    private static ColumnCoordinate getStartCoordinate(int cumulativeEndPositionOfPreviousRecordData,
                                                       int initialRecordActualDataSize,
                                                       int consecutiveRecordsActualDataSize) {

        int rec = getRecordNumberFromEndPosition(cumulativeEndPositionOfPreviousRecordData, initialRecordActualDataSize, consecutiveRecordsActualDataSize);
        int start = getStartPositionFromLastEndPosition(cumulativeEndPositionOfPreviousRecordData, initialRecordActualDataSize, consecutiveRecordsActualDataSize);

        return new ColumnCoordinate(rec, start);
    }

    /**
     * The position is relative to the start of the record's data portion; fillColumnData adds the
     * header length. consecutiveRecordsSize must be non-zero once the total reaches
     * initialRecordSize, or % throws ArithmeticException.
     */
    static int getStartPositionFromLastEndPosition(int cumulativeEndPosition, int initialRecordSize, int consecutiveRecordsSize) {

        int start;

        if (cumulativeEndPosition >= initialRecordSize) {
            cumulativeEndPosition -= initialRecordSize;
            start = cumulativeEndPosition % consecutiveRecordsSize;
        }  else {
            // The total is below initialRecordSize here, so this yields it unchanged, e.g. 40
            // stays 40 in record 0.
            start = cumulativeEndPosition % initialRecordSize;
        }

        return start;
    }


    /**
     * Record 0 is the first record and holds the first initialRecordSize bytes of data. Each later
     * record holds consecutiveRecordsSize bytes, so the result counts from 1 past the first.
     */
    static int getRecordNumberFromEndPosition(int cumulativeEndPosition, int initialRecordSize, int consecutiveRecordsSize) {
       int recNum;

        if (cumulativeEndPosition >= initialRecordSize) {
            cumulativeEndPosition -= initialRecordSize;
            recNum = (cumulativeEndPosition / consecutiveRecordsSize) + 1;
        } else {
            recNum = 0;
        }

        return recNum;
    }

    private static boolean isExtendedRowDataInColumn(int size) {
         return (size > 0);
    }


    /**
     * Copies columnLength bytes, starting at the coordinate and running on into following records
     * until done. The list must hold enough records, or get throws IndexOutOfBoundsException. The
     * do-while runs at least once, even for length 0.
     */
    public static void fillColumnData(List<ByteBuffer> extendedRowRecords,
                                      ColumnCoordinate columnStartCoord,
                                      int columnLength,
                                      byte[] arrayToWriteInto,
                                      int offsetForArrayToWriteInto,
                                      int totalColumnsInTable) {

        int positionInRecord = columnStartCoord.getPositionInRecord();

        int recordNum = columnStartCoord.getRecordNumber();

        // One offset more than columns, since the last offset marks the end of data. 10 columns
        // gives 36 + 4 * 11 = 80 header bytes.
        totalColumnsInTable++;
        int FIRST_RECORD_LENGTH_BEFORE_DATA = LENGTH_OF_RECORD_BEFORE_COLUMN_OFFSETS_IN_BYTES + (COLUMN_OFFSET_IN_BYTES * totalColumnsInTable);

        do {

            if (recordNum > 0) {
                // Data in continuation records starts at byte 32.
                positionInRecord += (POSITION_OF_LOB_DATA_IN_CONSECUTIVE_RECORDS);
            } else {
                positionInRecord += FIRST_RECORD_LENGTH_BEFORE_DATA;
            }

            ByteBuffer record = extendedRowRecords.get(recordNum);
            // The records' own positions are moved and stay moved after copying.
            record.position(positionInRecord);

            int amountToCopyIn = getAmountToCopyIn(record, columnLength, positionInRecord);

            record.get(arrayToWriteInto, offsetForArrayToWriteInto, amountToCopyIn);

            offsetForArrayToWriteInto = offsetForArrayToWriteInto + amountToCopyIn;
            columnLength = columnLength - amountToCopyIn;
            recordNum ++;
            // Every record after the first is read from the start of its data portion.
            positionInRecord = 0;

        } while (columnLength > 0);

    }

    /**
     *
     * @param record
     * @param amountWantingToBeCopied - i.e. actual data length of extended row continuing data (total size)
     * @param positionInRecord
     * @return - this is the amount to copy and cannot exceed what is actually available in the record. i.e. capacity - position
     */
    private static int getAmountToCopyIn(ByteBuffer record, int amountWantingToBeCopied, int positionInRecord) {

        int amount;

        // Room left is measured against capacity, not limit.
        int actualAvailableAmount = record.capacity() - positionInRecord;

        if (amountWantingToBeCopied > actualAvailableAmount) {
            amount =  actualAvailableAmount;
        } else {
            amount =  amountWantingToBeCopied;
        }

        return amount;
    }



    /**
     *
     * @param totalColumns in table
     * @param maxSizeOfDataPortion  - size of the data portion of a record
     * @return initial record size portion available for data after the column offsets array and the first record only extra data
     */
    public static int getInitialRecordSize(int totalColumns, int maxSizeOfDataPortion) {

        final int colOffsets = totalColumns + 1;
        final int firstRecordOnlyExtraData = LENGTH_OF_RECORD_BEFORE_COLUMN_OFFSETS_IN_BYTES - EYE_CATCHER_POSITION;
        int colOffsetLength  = (COLUMN_OFFSET_IN_BYTES * colOffsets);

        return maxSizeOfDataPortion - colOffsetLength - firstRecordOnlyExtraData;
    }


    /*
    * For each column in the record ((extended row)), there is an offset
    * too determine where the value for that column starts in this row.
    * This offset is relative to the start of all the records in this table
    *
    * Also the last offset in that array will point to 1 + the last
    * byte in the last column.
    *
    * So easiest way to represent the is just have a map
    * of column to column size information
     */
    public static class ColumnSizesAndCoordinates {

        private Map<Integer, Integer> columnToColumnSize;
        private Map<Integer, ColumnCoordinate> colToCoordMap;

        public ColumnSizesAndCoordinates(Map<Integer, Integer> columnToColumnSize, Map<Integer, ColumnCoordinate> colToCoordMap) {
            this.columnToColumnSize = columnToColumnSize;
            this.colToCoordMap = colToCoordMap;
        }

        public Map<Integer, Integer> getColumnToColumnSize() {
            return columnToColumnSize;
        }

        public Map<Integer, ColumnCoordinate> getColToCoordMap() {
            return colToCoordMap;
        }

    }

    /**
     * Record index into the record list, plus position relative to that record's data start. The
     * private constructor leaves creation to this class's calculation.
     */
    public static class ColumnCoordinate {
        private int recordNumber;
        private int positionInRecord;

        private ColumnCoordinate(int recordNumber, int positionInRecord) {
            this.recordNumber = recordNumber;
            this.positionInRecord = positionInRecord;
        }

        public int getRecordNumber() {
            return recordNumber;
        }

        public int getPositionInRecord() {
            return positionInRecord;
        }
    }

   /**
    * Everything fillColumnData needs for one extended row: its records, total length, per-column
    * sizes and start coordinates, and the column count.
    */
   public static class ExtendedRowInformation {

        private List<ByteBuffer> lobRecords;
        private int totalLobLength;
        private ColumnSizesAndCoordinates sizesAndCoords;
        private int totalColumns;

        public ExtendedRowInformation(List<ByteBuffer> lobRecords, int totalLobLength, ColumnSizesAndCoordinates sizesAndCoords, int totalColumns) {
            this.lobRecords = lobRecords;
            this.totalLobLength = totalLobLength;
            this.sizesAndCoords = sizesAndCoords;
            this.totalColumns = totalColumns;
        }

        public List<ByteBuffer> getLobRecords() {
            return lobRecords;
        }

        public int getTotalLobLength() {
            return totalLobLength;
        }

        public int getTotalLobLength(ByteBuffer firstRecord) {
			return 0;
		}

		public ColumnSizesAndCoordinates getSizesAndCoords() {
            return sizesAndCoords;
        }

        public int getTotalColumns() {
            return totalColumns;
        }
    }

}
