/*
 * Holds one String constant naming the TABLE_SCHEM column.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

public class SchemasInfoTable {

    public static final String TABLE_SCHEM = "TABLE_SCHEM";

}
