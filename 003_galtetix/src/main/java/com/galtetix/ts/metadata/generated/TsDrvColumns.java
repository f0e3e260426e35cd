/*
 * Holds one row of the ts_drv_columns table as a serializable bean, with one private field per
 * column and a getter and setter for each. The string setters assert a non-null argument, which is
 * checked only when assertions are enabled. The *_MAX_LENGTH constants are not checked by any
 * setter here. ordernumber is the only field with a null flag: setOrdernumberNull sets the flag
 * and zeroes the value, and setOrdernumber clears it again.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * Generated java class for table ts_drv_columns. This class corresponds to the base table: ts_drv_columns.
 *
 */
public class TsDrvColumns extends MetadataPbTable implements Serializable
{

    /**
     * Fixed at 1 so that serialized instances stay compatible as long as this value is left
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

  /*
    targetid
    tableid
    columnid
   */

    private int targetid;
    private int tableid;
    private int columnid;
    private int evalsequence;
    public static final int COLUMNNAME_MAX_LENGTH = 128;
    private String columnname;
    public static final int DESCRIPTION_MAX_LENGTH = 50;
    private String description;
    public static final int COLUMNALIAS_MAX_LENGTH = 30;
    private String columnalias;
    private int datatype;
    private int length;
    private int scale;
    public static final int NULLABLE_MAX_LENGTH = 1;
    private String nullable;
    public static final int EXPRESSION_MAX_LENGTH = 3000;
    private String expression;
    public static final int SELECTIONTYPE_MAX_LENGTH = 1;
    private String selectiontype;
    // Handle nullability of ordernumber
    private int ordernumber;
    /**
     * True means the column is SQL NULL and ordernumber's 0 is only a placeholder; callers must
     * test this before trusting getOrdernumber.
     */
    private boolean ordernumberNull;

    public int getTargetid() {
        return targetid;
    }

    public void setTargetid(int newValue) {
        targetid = newValue;
    }

    public int getTableid() {
        return tableid;
    }

    public void setTableid(int newValue) {
        tableid = newValue;
    }

    public int getColumnid() {
        return columnid;
    }

    public void setColumnid(int newValue) {
        columnid = newValue;
    }

    public int getEvalsequence() {
        return evalsequence;
    }

    public void setEvalsequence(int newValue) {
        evalsequence = newValue;
    }

    public String getColumnname() {
        return columnname;
    }

    public void setColumnname(String newValue) {
        // An assert, not a runtime check: with assertions disabled a null is stored as is.
        assert newValue != null;
        columnname = newValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String newValue) {
        assert newValue != null;
        description = newValue;
    }

    public String getColumnalias() {
        return columnalias;
    }

    public void setColumnalias(String newValue) {
        assert newValue != null;
        columnalias = newValue;
    }

    public int getDatatype() {
        return datatype;
    }

    public void setDatatype(int newValue) {
        datatype = newValue;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int newValue) {
        length = newValue;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int newValue) {
        scale = newValue;
    }

    public String getNullable() {
        return nullable;
    }

    public void setNullable(String newValue) {
        assert newValue != null;
        nullable = newValue;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String newValue) {
        assert newValue != null;
        expression = newValue;
    }

    public String getSelectiontype() {
        return selectiontype;
    }

    public void setSelectiontype(String newValue) {
        assert newValue != null;
        selectiontype = newValue;
    }

    public int getOrdernumber() {
        return ordernumber;
    }

    /**
     * Assigning any value, including 0, marks the column as non-null again.
     */
    public void setOrdernumber(int newValue) {
        ordernumber = newValue;
        ordernumberNull = false;
    }

    public boolean isOrdernumberNull() {
        return ordernumberNull;
    }
    /**
     * Zeroes the value together with setting the flag, so a read that ignores the flag sees 0
     * rather than a stale number.
     */
    public void setOrdernumberNull()
    {
        ordernumber = 0;
        ordernumberNull = true;
    }
}
