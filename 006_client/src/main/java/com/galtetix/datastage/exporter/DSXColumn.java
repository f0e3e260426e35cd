/*
 * Immutable value holding one column's DataStage attributes, which DSXExporter writes field by
 * field into a subrecord, writing nullable as 1 or 0 and turning key into a running key position.
 */
package com.galtetix.datastage.exporter;

/**
 * One column of a DataStage table definition.
 */
public class DSXColumn {

    private final String name;
    /**
     * May be null; the exporter then writes an empty quoted description.
     */
    private final String description;
    private final int sqlType;
    private final int precision;
    /**
     * Written unchanged as the Scale property of the subrecord.
     */
    private final int scale;
    private final boolean nullable;
    /**
     * Holds only whether the column belongs to the key; the exporter counts its position among key
     * columns in column order.
     */
    private final boolean key;

    /**
     * @param sqlType the SQL type code DataStage gives the column.
     * @param precision the length of the column, the digits of a decimal.
     */
    public DSXColumn(String name, String description, int sqlType, int precision, int scale, boolean nullable,
            boolean key) {
        this.name = name;
        this.description = description;
        this.sqlType = sqlType;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getSqlType() {
        return sqlType;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public boolean isNullable() {
        return nullable;
    }

    public boolean isKey() {
        return key;
    }
}
