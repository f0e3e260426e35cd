/*
 * Builds the fixed names, reply codes and message-type codes the JDBC agent shares, plus three
 * message version tags. The tags are computed once, when the class loads, from the current license
 * type and the server build label.
 */
package com.galtetix.ts.jdbcagent.main;

import com.galtetix.ts.TSConstsIF;
import com.galtetix.ts.TransformationServerVersionInfo;
import com.galtetix.ts.util.CachedCdcLicense;

public final class AgentConsts implements TSConstsIF
{
    /**
     * The SQL Statements configuration file name
     */
    public final static String AGENT_SQL_STATEMENTS_FILE = "agent_sql_statements_file";
    
    /**
     * The i18n resource text messages file name
     */
    public final static String AGENT_MSG_RESOURCES_FILE = "agent_msg_resources_file";
    
    /**
     * The metadata schema name
     */
    public final static String METADATA_SCHEMA_NAME = "PUBLIC";
    
    /**
     * The metadata directory location
     */
    public final static String METADATA_CONFIG = "meta";
    
    /**
     * Reply status codes; 3 is not defined here, so the values do not form a contiguous range.
     */
    public final static int AGENT_SUCCESS = 0;
    public final static int AGENT_ERROR   = 1;
    public final static int AGENT_UNRECOGNIZED_MESSAGE  = 2;
    public final static int AGENT_CONFIRMATION  = 4;
    
    /**
     * Message type codes, numbered from 1001 and separate from the reply status codes above.
     */
    public final static int MSG_STARTUP = 1001;
    public final static int MSG_SHUTDOWN = 1002;
    public final static int MSG_CONNECT_DB = 1004;
    
    public final static int MSG_FORMAT_VERSION = 2;

    public final static String MSG_VERSION_TAG;
    public final static String MSG_VERSION_TAG_TARGET;
    public final static String MSG_VERSION_TAG_SOURCE;
    /**
     * Runs once at class load, so the license and version-info singletons must already be usable
     * then; an exception here fails initialization of the whole class.
     */
    static
    {
   		TransformationServerVersionInfo TSVersionInfo =
   		  TransformationServerVersionInfo.getInstance();
   		// All three tags share this suffix, a fixed prefix plus the license type and build label
   		// joined by an underscore, and differ only in the letter after "JDBC.": D for the plain
   		// tag, T for target, S for source.
   		String tagEnd =
   				"V11R4M0T1B" + CachedCdcLicense.getLicenseType().toString() +
	   		  "_" + TSVersionInfo.getTSBuildLabel();
   		MSG_VERSION_TAG = "Java VM.JDBC.D." + tagEnd;
   		MSG_VERSION_TAG_TARGET = "Java VM.JDBC.T." + tagEnd;
   		MSG_VERSION_TAG_SOURCE = "Java VM.JDBC.S." + tagEnd;
    }
}
