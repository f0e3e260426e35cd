/*
 * Holds the parsing results for one column value: where its data starts, how many bytes it spans,
 * whether it lies in extended row data, and whether the value is null. The constructor sets all
 * four values once and the getters only read them back, so an instance never changes after it is
 * built.
 */
package com.galtetix.ts.customertable.db2luw;

public class UdbLuwColumnParsingInfo
{
    public UdbLuwColumnParsingInfo(
                               int dataLength,
                               int columnDataOffset,
                               boolean isExtendedRowData,
                               boolean isDataNull
                               )
    {
        this.dataLength = dataLength;
        this.columnDataOffset = columnDataOffset;
        this.isExtendedRowData = isExtendedRowData;
        this.isDataNull = isDataNull;
    }


    public int getColumnDataOffset()
    {
        return columnDataOffset;
    }

    public boolean isExtendedRowData()
    {
        return isExtendedRowData;
    }

    /**
     * Returns the dataLength field; toString prints this value under the label dataLength, not
     * under this getter's name.
     */
    public int getColumnDataLength()
    {
        return dataLength;
    }

    public boolean isDataNull()
    {
        return isDataNull;
    }

    @Override
    public String toString()
    {
       StringBuilder strbuf = new StringBuilder("");
       strbuf.append(this.getClass().getSimpleName()).
              append(": columnDataOffset = [").append(columnDataOffset).
              append("]").
              append(", isExtendedRowData = [" ).append(isExtendedRowData).
              append("]").
              append(", dataLength = [").append(dataLength).
              append("]").
              append(", isDataNull = [" ).append(isDataNull).append("]");
       return strbuf.toString();
    }

    /**
     * All four fields are final, so sharing an instance cannot change them.
     */
    private final int  columnDataOffset;
    private final int dataLength;
    private final boolean isExtendedRowData;
    private final boolean isDataNull;
}
