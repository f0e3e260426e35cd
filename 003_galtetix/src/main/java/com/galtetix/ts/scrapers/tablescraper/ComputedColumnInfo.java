/*
 * Carries the column order, name, system type id and code page of one computed column, and lets it
 * travel through a ByteArrayDecoderBE. writeObject puts the four fields as int, string, int,
 * string, and readObject or the decoding constructor takes them back in that same order. The
 * setters and getters let callers fill or adjust a value built either way.
 */
package com.galtetix.ts.scrapers.tablescraper;

import com.galtetix.ts.scrapers.cdc.ByteBufferSerializable;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.TSUtils;

public class ComputedColumnInfo implements ByteBufferSerializable
{
    private int colOrder;
    private String name;
    private int systemTypeId;
    private String codePage;

    public ComputedColumnInfo(int colOrder, String name, int systemTypeId, String codePage)
    {
        this.colOrder = colOrder;
        this.name = name;
        this.systemTypeId = systemTypeId;
        this.codePage = codePage;
    }

    /**
     * Decodes the four fields at once, so the buffer must sit at the start of a record laid down
     * by writeObject; afterwards it sits just past that record.
     */
    public ComputedColumnInfo(ByteArrayDecoderBE inBuffer)
    {
        readObject(inBuffer);
    }

    public int getColOrder()
    {
        return colOrder;
    }

    public void setColOrder(int colOrder)
    {
        this.colOrder = colOrder;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getSystemTypeId()
    {
        return systemTypeId;
    }

    public void setSystemTypeId(int systemTypeId)
    {
        this.systemTypeId = systemTypeId;
    }

    public String getCodePage()
    {
        return codePage;
    }

    public void setCodePage(String codePage)
    {
        this.codePage = codePage;
    }

    @Override
    public String toString()
    {
        StringBuilder builderInterface = new StringBuilder();
        builderInterface
                .append("Column Order {")
                .append(colOrder)
                .append("}")
                .append(" Name {")
                .append(name)
                .append("} ")
                .append("System type Id {")
                .append(systemTypeId)
                .append("} ")
                .append("Code Page {")
                .append(codePage)
                .append("}");
        return builderInterface.toString();
    }

    /**
     * The read order must mirror writeObject exactly; swapping two reads would misplace this field
     * and every later one in the stream.
     */
    @Override
    public void readObject(ByteArrayDecoderBE inBuffer)
    {
        colOrder = inBuffer.getInt();
        name = TSUtils.getStringFromByteBuffer(inBuffer);
        systemTypeId = inBuffer.getInt();
        codePage = TSUtils.getStringFromByteBuffer(inBuffer);
    }

    @Override
    public void writeObject(ByteArrayDecoderBE outBuffer)
    {
        outBuffer.putInt(colOrder);
        TSUtils.putStringToByteBuffer(outBuffer, name);
        outBuffer.putInt(systemTypeId);
        TSUtils.putStringToByteBuffer(outBuffer, codePage);
    }
}
