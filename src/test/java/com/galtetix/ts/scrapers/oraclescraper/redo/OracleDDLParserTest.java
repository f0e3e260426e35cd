/*
 * Parses Oracle DDL with OracleDDLParser and checks the statement type, schema and object names,
 * object type and rebuilt statement text, and that text outside its grammar raises
 * LogParserException.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galtetix.ts.scrapers.cdc.LogParserException;

import org.junit.jupiter.api.Test;

class OracleDDLParserTest
{
  @Test
  void splitsDropTableIntoItsParts() throws Exception
  {
    OracleDDLParser parser = new OracleDDLParser();
    parser.parse("DROP TABLE \"HR\".\"EMP\" cascade constraints PURGE;");
    assertEquals("DROP TABLE", parser.getDDLType());
    assertEquals("HR", parser.getObjectSchema());
    assertEquals("EMP", parser.getObjectName());
    // The rebuilt text has upper-case keywords, no quotes and no trailing semicolon, while names
    // keep the case they were given.
    assertEquals("DROP TABLE HR.EMP CASCADE CONSTRAINTS PURGE", parser.getDDLStmt());
  }

  @Test
  void keepsOldAndNewNamesOfRename() throws Exception
  {
    OracleDDLParser parser = new OracleDDLParser();
    parser.parse("rename t1 to app.t2");
    assertEquals("RENAME", parser.getDDLType());
    // With no schema before the old name, getObjectSchema is null; the new name is split at its
    // dot.
    assertNull(parser.getObjectSchema());
    assertEquals("t1", parser.getObjectName());
    assertEquals("app", parser.getNewObjectSchema());
    assertEquals("t2", parser.getNewObjectName());
    assertEquals("RENAME t1 TO app.t2", parser.getDDLStmt());
  }

  @Test
  void readsOtherStatementKindsAndKeywordsAsNames() throws Exception
  {
    // One parser serves three statements, so each parse replaces the previous results.
    OracleDDLParser parser = new OracleDDLParser();
    parser.parse("create unique index s.log on s.t (c)");
    // UNIQUE is left out of the type, and the keyword LOG is read as the index name.
    assertEquals("CREATE INDEX", parser.getDDLType());
    assertEquals("log", parser.getObjectName());
    parser.parse("create or replace directory dump_dir as '/u01/dump'");
    // OR REPLACE is dropped and AS becomes FILE in the rebuilt text.
    assertEquals("CREATE DIRECTORY dump_dir FILE '/u01/dump'", parser.getDDLStmt());
    parser.parse("-- nightly\ncreate materialized view log on s.t with rowid");
    // A line comment ending at the newline is skipped before the statement.
    assertEquals("MATERIALIZED_VIEW_LOG", parser.getObjectType());
  }

  @Test
  void leadCommentAndRenameRebuildTheStatement() throws Exception
  {
    OracleDDLParser parser = new OracleDDLParser();
    parser.parse("/* nightly */ drop table hr.emp");
    assertEquals("DROP TABLE", parser.getDDLType());
    assertEquals("hr", parser.getObjectSchema());
    assertEquals("emp", parser.getObjectName());
    assertEquals("TABLE", parser.getObjectType());
    assertEquals("DROP TABLE hr.emp", parser.getDDLStmt());
    parser.parse("/* nightly */ rename t1 to t2");
    assertEquals("RENAME t1 TO t2", parser.getDDLStmt());
  }

  @Test
  void rejectsStatementOutsideGrammar()
  {
    OracleDDLParser parser = new OracleDDLParser();
    assertThrows(LogParserException.class, () -> parser.parse("grant select on hr.emp to scott"));
    // A DROP TABLE with no name fails too, on the same parser after its first failure.
    assertThrows(LogParserException.class, () -> parser.parse("drop table"));
  }
}
