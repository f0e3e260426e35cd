/*
 * Mutable holder for one column's name, data type, lenPrc, nullable byte and scale. It is filled
 * either through the five-argument constructor or through the no-argument constructor followed by
 * the setters.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

public class ColumnInfo {
    private String name;
    private String dataType;
    private int lenPrc;
    private byte nullable;
    private int scale;


    public ColumnInfo(String v_Name, String v_DataType, int v_LenPrc, byte v_Nullable, int v_Scale) {
        name = v_Name;
        dataType = v_DataType;
        lenPrc = v_LenPrc;
        nullable = v_Nullable;
        scale = v_Scale;
    }

    /**
     * Leaves the strings null and the numbers zero until the setters are called.
     */
    public ColumnInfo() {
        super();
    }

    public void setName(String v_Name) {
        name = v_Name;
    }

    public void setDataType(String v_DataType) {
        dataType = v_DataType;
    }

    public void setLenPrc(int v_LenPrc) {
        lenPrc = v_LenPrc;
    }

    public void setNullable(byte v_Nullable) {
        nullable = v_Nullable;
    }

    public void setScale(int v_Scale) {
        scale = v_Scale;
    }

    public String getName() {
        return name;
    }

    public String getDataType() {
        return dataType;
    }

    public int getLenPrc() {
        return lenPrc;
    }

    public byte getNullable() {
        return nullable;
    }

    public int getScale() {
        return scale;
    }
}
