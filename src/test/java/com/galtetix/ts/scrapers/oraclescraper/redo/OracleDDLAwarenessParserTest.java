/*
 * Parses Oracle DDL text with OracleDDLAwarenessParser and checks the TableDDLType it assigns,
 * plus the schema and object names it takes from a DROP TABLE.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.scrapers.oraclescraper.redo.OracleDDLAwarenessParser.TableDDLType;

import org.junit.jupiter.api.Test;

class OracleDDLAwarenessParserTest
{
  private static TableDDLType typeOf(String ddl) throws Exception
  {
    // A fresh parser for each statement, so no state carries over between cases.
    OracleDDLAwarenessParser parser = new OracleDDLAwarenessParser();
    parser.parse(ddl);
    return parser.getDDLType();
  }

  @Test
  void namesTheDroppedTable() throws Exception
  {
    OracleDDLAwarenessParser parser = new OracleDDLAwarenessParser();
    // The leading comment and the AS clause are passed over; the unquoted schema keeps its case
    // and the quoted name loses its quotes.
    parser.parse("/* cmt */ drop table scott.\"Emp\" AS \"BIN$3Dq==$0\"");
    assertEquals(TableDDLType.DROP, parser.getDDLType());
    assertEquals("scott", parser.getSchemaName());
    assertEquals("Emp", parser.getObjectName());
  }

  @Test
  void classifiesAlterTableByItsClause() throws Exception
  {
    // Keywords match in either case, and an added partition and a subpartition added under MODIFY
    // PARTITION share one type.
    assertEquals(TableDDLType.ALTER_ADD_SUBOBJECT, typeOf("ALTER TABLE t ADD PARTITION p2 VALUES LESS THAN (100)"));
    assertEquals(TableDDLType.ALTER_ADD_SUBOBJECT, typeOf("alter table t modify partition p add subpartition sp"));
    assertEquals(TableDDLType.ALTER_TRUNCATE_SUBOBJECT, typeOf("alter table t truncate subpartition sp drop storage"));
    assertEquals(TableDDLType.ALTER_DROP_SUBOBJECT, typeOf("alter table t drop partition p1"));
    assertEquals(TableDDLType.ALTER_DROP_SUPPLEMENTAL, typeOf("alter table t DROP SUPPLEMENTAL LOG DATA (ALL) COLUMNS"));
    // RENAME TO renames the table, but RENAME COLUMN and DROP COLUMN are classed as
    // ALTER_SUSPICIOUS.
    assertEquals(TableDDLType.RENAME, typeOf("alter table t rename to u"));
    assertEquals(TableDDLType.ALTER_SUSPICIOUS, typeOf("alter table t rename column a to b"));
    assertEquals(TableDDLType.ALTER_SUSPICIOUS, typeOf("alter table t drop column c"));
  }

  @Test
  void classifiesOtherStatements() throws Exception
  {
    assertEquals(TableDDLType.TRUNCATE, typeOf("truncate table t reuse storage"));
    assertEquals(TableDDLType.RENAME, typeOf("rename a to b"));
    // A global temporary table and blank text are both IGNORE, and the blank text raises no
    // exception.
    assertEquals(TableDDLType.IGNORE, typeOf("create global temporary table t (c number)"));
    assertEquals(TableDDLType.IGNORE, typeOf("  "));
  }
}
