/*
 * Holds one column's per-partition layout and type data, set once in the constructor and read back
 * through getters. isDropped and isUniquefier each count as set only when they equal the flag
 * value 1. getIsInternal ORs the two values, and isInternal compares that result with the same
 * flag. toString writes the values comma-separated in the order listed by getFieldNamesString,
 * each ending with a line separator, so the two can serve as the header and rows of one listing.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.common.util.UtilConstants;

public class ColumnInfo implements MssqlConstants, UtilConstants {

    private long partitionId;
    private int partitionNumber;
    private String name;
    private int leafOffset;
    private int leafNullBit;
    private int leafBitPosition;
    private int maxInRowLength;
    private int systemTypeId;
    private int precision;
    private int scale;
    private String codePage;
    private int isDropped;
    private int isUniquefier;
    private int scrapedColumnIndex;

    /**
     * isDropped, isUniquefier and isInternal are true only when the stored or combined value
     * equals exactly this value.
     */
    private static final int IS_INTERNAL_FLAG = 0x00000001;

    public ColumnInfo(long partitionId, int partitionNumber, String inName, int inLeafOffset, int inLeafNullBit, int inLeafBitPosition,
                      int inMaxInRowLength, int inSystemTypeId, int inPrecision, int inScale, String inCodePage, int inIsDropped,
                      int isUniquefier, int inScrapedColumnIndex) {
        super();
        this.partitionId = partitionId;
        this.partitionNumber = partitionNumber;
        name = inName;
        leafOffset = inLeafOffset;
        leafNullBit = inLeafNullBit;
        leafBitPosition = inLeafBitPosition;
        maxInRowLength = inMaxInRowLength;
        systemTypeId = inSystemTypeId;
        precision = inPrecision;
        scale = inScale;
        codePage = inCodePage;
        isDropped = inIsDropped;
        this.isUniquefier = isUniquefier;
        scrapedColumnIndex = inScrapedColumnIndex;
    }

    @Override
    public String toString() {
        // Prints the combined internal value rather than isDropped and isUniquefier separately,
        // which keeps the columns aligned with getFieldNamesString.
        StringBuilder output = new StringBuilder();
        output.append(getPartitionId());
        output.append(",");
        output.append(getPartitionNumber());
        output.append(",");
        output.append(this.getName());
        output.append(",");
        output.append(getLeafOffset());
        output.append(",");
        output.append(getLeafNullBit());
        output.append(",");
        output.append(getLeafBitPosition());
        output.append(",");
        output.append(getMaxInRowLength());
        output.append(",");
        output.append(getSystemTypeId());
        output.append(",");
        output.append(getPrecision());
        output.append(",");
        output.append(getScale());
        output.append(",");
        output.append(getCodePage());
        output.append(",");
        output.append(getIsInternal());
        output.append(",");
        output.append(getScrapedColumnIndex());
        output.append(LINE_SEP);
        return output.toString();
    }

    /**
     * Must list names in the same order as the values that toString appends.
     */
    public static String getFieldNamesString() {
        StringBuilder output = new StringBuilder();
        output.append("partitionId, partitionNumber, name, leafOffset, leafNullBit, leafBitPosition, maxInRowLength, systemTypeId, precision, scale, codePage, isInternal, scrapedColumnIndex");
        output.append(LINE_SEP);
        return output.toString();
    }

    public String getName() {
        return name;
    }

    public int getLeafOffset() {
        return leafOffset;
    }

    public int getLeafNullBit() {
        return leafNullBit;
    }

    public int getLeafBitPosition() {
        return leafBitPosition;
    }

    public int getMaxInRowLength() {
        return maxInRowLength;
    }

    public int getSystemTypeId() {
        return systemTypeId;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public String getCodePage() {
        return codePage;
    }

    public boolean isInternal() {
        // For example, isDropped 1 and isUniquefier 0 combine to 1, so the column is internal.
        return getIsInternal() == IS_INTERNAL_FLAG;
    }

    public int getScrapedColumnIndex() {
        return scrapedColumnIndex;
    }

    public int getIsInternal() {
        // A bitwise OR of the two stored values, so 0 only when both are 0.
        return (isUniquefier | isDropped);
    }

    public boolean isDropped() {
        return (isDropped == IS_INTERNAL_FLAG);
    }

    public boolean isUniquefier() {
        return (isUniquefier == IS_INTERNAL_FLAG);
    }

    public long getPartitionId() {
        return partitionId;
    }

    public int getPartitionNumber() {
        return partitionNumber;
    }

    // varchar (167), nvarchar (231) or varbinary (165) with an in-row length
    public boolean isQualifiedForOverflowRecords() {
        // A column of one of these types with a maxInRowLength of 0 or less does not qualify; type
        // 167 with length 8000 does.
        return ((systemTypeId == 167 || systemTypeId == 231 || systemTypeId == 165) && maxInRowLength > 0);
    }
}
