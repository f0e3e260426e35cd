/*
 * Holds one row of the ts_colassign table in plain fields: the source and target table ids, a
 * column id, an enum-coded mapping type and key role, optional text and numeric columns, and
 * target column encoding settings. Each nullable column pairs its value with a boolean flag that
 * callers should check instead of the value. Enums are turned into stored integers with getValue
 * and back with fromValue, which throws on any code it does not know. The class extends
 * MetadataPbTable and is Serializable, so its fields form its serialized state.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * <b>THIS IS A GENERATED CLASS AND SHOULD NOT BE MODIFIED</b><br>
 * This class represents the ts_colassign table in the meta-data DB.
 *
 */
public class TsColAssign
extends MetadataPbTable
implements Serializable {

  private static final long serialVersionUID = 1;

  private int srctableid;
  private int tgttableid;
  
  private int columnid;

  public int getSrctableid() {
    return srctableid;
  }

  public void setSrctableid(int srctableid) {
    this.srctableid = srctableid;
  }

  public int getTgttableid() {
    return tgttableid;
  }

  public void setTgttableid(int tgttableid) {
    this.tgttableid = tgttableid;
  }

  public int getColumnid() {
    return columnid;
  }

  public void setColumnid(int columnid) {
    this.columnid = columnid;
  }

  /**
   * Each constant carries the integer stored in the database; codes run from 1 to 10, so 0 is not
   * a valid mapping type.
   */
  public static enum Mappingtype {
  
    SOURCE_COLUMN(1),
    ZERO(2),
    BLANK(3),
    NULL(4),
    CURRENT_DATE(5),
    DEFAULT(6),
    CONSTANT(7),
    DERIVED_EXPRESSION(8),
    JOURNAL_CONTROL_FIELD(9),
    READ_ONLY(10);

    private final int value;
    Mappingtype(int value) {
      this.value = value;
    }
    protected int getValue() { return value; }
    /**
     * Scans every constant in turn; an unmatched code such as 11 throws a RuntimeException whose
     * message is just the code, instead of returning null.
     */
    protected static Mappingtype fromValue(int value) {
      for (Mappingtype e : Mappingtype.values()) {
        if (e.getValue() == value) {
          return e;
        }
      }
      throw new RuntimeException(String.valueOf(value));
    }
    
  }

  private Mappingtype mappingtype;
  public Mappingtype getMappingtype() {
    return mappingtype;
  }

  public void setMappingtype(Mappingtype mappingtype) {
    this.mappingtype = mappingtype;
  }

  /**
   * These length limits are only declared; no setter in this class compares a value against them.
   */
  public final static int SRCCOLUMNNAME_MAX_LENGTH = 255;
  private String srccolumnname;
  private boolean srccolumnnameNull;

  public String getSrccolumnname() {
    return srccolumnname;
  }

  /**
   * Passing null has the same effect as setSrccolumnnameNull, and any non-null value clears the
   * flag, so the flag always follows the last value set.
   */
  public void setSrccolumnname(String srccolumnname) {
    this.srccolumnname = srccolumnname;
    this.srccolumnnameNull = (srccolumnname == null);
  }

  public boolean isSrccolumnnameNull() {
    return srccolumnnameNull;
  }

  public void setSrccolumnnameNull() {
    this.srccolumnname = null;
    this.srccolumnnameNull = true;
  }

  public final static int EXPRESSION_MAX_LENGTH = 3000;
  private String expression;
  private boolean expressionNull;

  public String getExpression() {
    return expression;
  }

  public void setExpression(String expression) {
    this.expression = expression;
    this.expressionNull = (expression == null);
  }

  public boolean isExpressionNull() {
    return expressionNull;
  }

  public void setExpressionNull() {
    this.expression = null;
    this.expressionNull = true;
  }

  /**
   * An int cannot hold null, so the flag is the only way to tell a stored 0 from a missing value;
   * setSumtype always clears it, and setSumtypeNull resets the value to 0.
   */
  private int sumtype;
  private boolean sumtypeNull;

  public int getSumtype() {
    return sumtype;
  }

  public void setSumtype(int sumtype) {
    this.sumtype = sumtype;
    this.sumtypeNull = false;
  }

  public boolean isSumtypeNull() {
    return sumtypeNull;
  }

  public void setSumtypeNull() {
    this.sumtype = 0;
    this.sumtypeNull = true;
  }

  /**
   * Unlike Mappingtype, these codes start at 0, so 0 maps to NOT_PART_OF_THE_KEY and is a valid
   * stored value.
   */
  public static enum Sckey {
  
    NOT_PART_OF_THE_KEY(0),
    NON_UNIQUE_INDEX_OR_USER_DEFINED_OR_ALL_SEARCHABLE_NO_PART_OF_UNIQUE_INDEX(1),
    UNIQUE_INDEX_OR_USER_DEFINED_OR_ALL_SEARCHABLE_PART_OF_UNIQUE_INDEX(2),
    NON_UNIQUE_INDEX_OR_USER_DEFINED_OR_ALL_SEARCHABLE_NO_UNIQUE_INDEXES(3);

    private final int value;
    Sckey(int value) {
      this.value = value;
    }
    protected int getValue() { return value; }
    protected static Sckey fromValue(int value) {
      for (Sckey e : Sckey.values()) {
        if (e.getValue() == value) {
          return e;
        }
      }
      throw new RuntimeException(String.valueOf(value));
    }
    
  }

  private Sckey sckey;
  public Sckey getSckey() {
    return sckey;
  }

  public void setSckey(Sckey sckey) {
    this.sckey = sckey;
  }

  public final static int CDRDETIND_MAX_LENGTH = 1;
  private String cdrdetind;
  private boolean cdrdetindNull;

  public String getCdrdetind() {
    return cdrdetind;
  }

  public void setCdrdetind(String cdrdetind) {
    this.cdrdetind = cdrdetind;
    this.cdrdetindNull = (cdrdetind == null);
  }

  public boolean isCdrdetindNull() {
    return cdrdetindNull;
  }

  public void setCdrdetindNull() {
    this.cdrdetind = null;
    this.cdrdetindNull = true;
  }

  public final static int TGTCOLENCNME_MAX_LENGTH = 128;
  private String tgtcolencnme;

  public String getTgtcolencnme() {
    return tgtcolencnme;
  }

  public void setTgtcolencnme(String tgtcolencnme) {
    // The check runs only when assertions are enabled; otherwise null is stored, and this field
    // has no null flag to record it.
    assert(tgtcolencnme != null);
    this.tgtcolencnme = tgtcolencnme;
  }

  private int tgtcolMbcsHandling;

  public int getTgtcolMbcsHandling() {
    return tgtcolMbcsHandling;
  }

  public void setTgtcolMbcsHandling(int tgtcolMbcsHandling) {
    this.tgtcolMbcsHandling = tgtcolMbcsHandling;
  }

}
