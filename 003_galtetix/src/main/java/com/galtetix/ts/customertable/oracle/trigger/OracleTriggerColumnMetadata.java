/*
 * Carries column metadata for Oracle tables captured by triggers, forwarding all values to the
 * Oracle column base class and reporting its declared byte length as the metadata size.
 */
package com.galtetix.ts.customertable.oracle.trigger;

import com.galtetix.ts.customertable.oracle.OracleColumnMetadata;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsOraDatatypes;

public class OracleTriggerColumnMetadata extends OracleColumnMetadata
{

  public OracleTriggerColumnMetadata(
    int allColumnIndex, String columnName, String comment, TsDatatype tsDatatype,
    int length, int declaredLengthInBytes, int scale, String encoding,
    boolean isKey, boolean isNullable, boolean computed, boolean hidden, String currentDefaultValue)
  {
    // The column is passed on as hidden when the caller asks for it, when its datatype id is
    // reported unsupported, or when its datatype is unknown; if hidden is already true, the
    // datatype checks are skipped.
    super(allColumnIndex, columnName, comment, tsDatatype, length, declaredLengthInBytes, scale, encoding,
        isKey, isNullable, computed, hidden || TsOraDatatypes.isOracleUnsupported(tsDatatype.getId()) || TsOraDatatypes.isUnknown(tsDatatype), false
        , currentDefaultValue);
  }

  /**
   * Called from OracleTriggerTableMetadata.createColumnCopy()
   */
  public OracleTriggerColumnMetadata(
    OracleTriggerColumnMetadata column, boolean key, int ordinalPosition, int scrapedColumnIndex)
  {
    super(column, key, ordinalPosition, scrapedColumnIndex);
  }

  /**
   * The metadata size of a trigger column is its declared length in bytes.
   */
  @Override
  public int getSizeInBytesForMetadata()
  {
    return getDeclaredLengthInBytes();     
  }
  
}
