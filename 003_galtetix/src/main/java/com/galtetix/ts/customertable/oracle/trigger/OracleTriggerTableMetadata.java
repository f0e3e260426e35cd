/*
 * Builds, once per table, a read-only ordering of the logical columns in which every NVARCHAR2 and
 * NCHAR column comes after all the others, which keep their logical order. Callers read columns by
 * position in that order, and getNumVarCharCols gives the count of columns ahead of the NVARCHAR2
 * and NCHAR ones. Column copies stay OracleTriggerColumnMetadata.
 */
package com.galtetix.ts.customertable.oracle.trigger;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.oracle.OracleTableMetadata;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.util.DbTableName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OracleTriggerTableMetadata extends OracleTableMetadata<OracleTriggerColumnMetadata>
{
  private final int numVarcharCols;
  private final List<ColumnMetadata> columnListInTriggerOrder;

  public OracleTriggerTableMetadata(long dbObjectId, DbTableName dbTableName,
    List<OracleTriggerColumnMetadata> columns, List<IndexMetadata> indexes,
    List<ObjectId> children, int compression)
  {
    super(dbObjectId, dbTableName, columns, indexes, children, compression);

    int numVarcharCols = 0;
    List<ColumnMetadata> columnListInTriggerOrderTmp = new ArrayList<ColumnMetadata>();
    // Columns of datatype ids 19 and 20 go to the end; all others keep their order ahead of them
    for (ColumnMetadata column : getLogicalColumns())
    {
      if (column.getTsDatatype().getId() == TsOraDatatypes.NVARCHAR2
        || column.getTsDatatype().getId() == TsOraDatatypes.NCHAR)
      {
        columnListInTriggerOrderTmp.add(column);
      }
      else
      {
        // Inserting at the running count keeps the other columns in logical order ahead of the
        // appended ones: for A, NX, B the list goes [A], [A, NX], [A, B, NX], ending with a count
        // of 2.
        columnListInTriggerOrderTmp.add(numVarcharCols, column);
        numVarcharCols++;
      }
    }
    this.numVarcharCols = numVarcharCols;
    columnListInTriggerOrder = Collections.unmodifiableList(columnListInTriggerOrderTmp);
  }

  public ColumnMetadata getColumnInTriggerOrder(int columnIndex)
  {
    // Only the -1 case is asserted, and only when assertions are enabled; any other index outside
    // 0 to size minus one fails in List.get.
    assert columnIndex != -1;
    return columnListInTriggerOrder.get(columnIndex);
  }

  public int getNumVarCharCols()
  {
    return numVarcharCols;
  }

  @Override
  protected OracleTriggerColumnMetadata createColumnCopy(OracleTriggerColumnMetadata column,
    boolean isKey, int ordinalPosition, int scrapedColumnIndex)
  {
    return new OracleTriggerColumnMetadata(column, isKey, ordinalPosition, scrapedColumnIndex);
  }
}
