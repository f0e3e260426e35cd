/*
 * Holds one SQL script string that seeds the system parameter table with starting counter values
 * and ends with a commit.
 */
package com.galtetix.ts.metadata;

/**
 * SQL Statements that initialize the metadata database.  Provide
 * initial values for the NEXT*ID system_parms.
 */
public class MetadataInitSql
{
    /**
     * The statements are joined only by semicolons, with no newlines. NEXTDBMSID starts at '0'
     * while each other counter starts at '1', and every value is inserted as text.
     */
    public static final String INIT_STATEMENTS =
	"insert into ts_system_parm (parmname, parmvalue) values ('NEXTSRCID', '1');" +
	"insert into ts_system_parm (parmname, parmvalue) values ('NEXTSRCTABLEID', '1');" +
	"insert into ts_system_parm (parmname, parmvalue) values ('NEXTDBMSID', '0');" +
	"insert into ts_system_parm (parmname, parmvalue) values ('NEXTSITEID', '1');" +
	"insert into ts_system_parm (parmname, parmvalue) values ('NEXTTARGETID', '1');" +
	"insert into ts_system_parm (parmname, parmvalue) values ('NEXTMQCONNECTID','1');" +
	"insert into ts_system_parm (parmname, parmvalue) values ('NEXTMQID','1');"+
	"insert into ts_system_parm (parmname, parmvalue) values ('NEXTJDBCID','1');"+
	"commit;";
}
