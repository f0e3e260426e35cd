/*
 * Agent-wide constants: property file keys, the metadata schema and config names, result codes and
 * message ids. Three version tags are also built once when the class loads. The tags differ only
 * in their D, T or S marker, and they share a suffix that joins fixed text, the cached license
 * type and the build label.
 */
package com.galtetix.ts.jdbcagent.main;

import com.galtetix.ts.TSConstsIF;
import com.galtetix.ts.TransformationServerVersionInfo;
import com.galtetix.ts.util.CachedCdcLicense;

/**
 * AgentConsts - Defines some Agent-specific constants and static variables.
 */
public final class AgentConsts implements TSConstsIF
{

	// File names
	/** The SQL statements properties file name. */
	public final static String AGENT_SQL_STATEMENTS_FILE = "agent_sql_statements_file";
	/** The Error messages properties file name. */
	public final static String AGENT_MSG_RESOURCES_FILE = "agent_msg_resources_file";

	public final static String METADATA_SCHEMA_NAME = "PUBLIC";
	public static final String METADATA_CONFIG = "meta";

	/**
	 * Result codes an agent exchange reports; the value 3 is not assigned.
	 */
	public final static int AGENT_SUCCESS = 0;
	public final static int AGENT_ERROR = 1;
	public final static int AGENT_UNRECOGNIZED_MESSAGE = 2;
	public final static int AGENT_CONFIRMATION = 4;

	public static final int MSG_STARTUP = 1001;
	public static final int MSG_SHUTDOWN = 1002;
	public static final int MSG_CONNECT_DB = 1004;
	public static final int MSG_FORMAT_VERSION = 2;
	public static final String MSG_VERSION_TAG;
	public static final String MSG_VERSION_TAG_TARGET;
	public static final String MSG_VERSION_TAG_SOURCE;

	/**
	 * Runs once at class load, so the license type and build label are read at that moment and
	 * never refreshed afterwards.
	 */
	static
	{
		// Version tag: fixed version text, license type and build label
		TransformationServerVersionInfo TSVersionInfo =
			TransformationServerVersionInfo.getInstance();
		String tagEnd =
			"V11R3M3T3B" + CachedCdcLicense.getLicenseType().toString()
				+ "_" + TSVersionInfo.getTSBuildLabel();

		// For example, with build label B1, each tag ends with the license type, an underscore and
		// B1, and only the single letter after "JDBC." differs.
		MSG_VERSION_TAG = "Java VM.JDBC.D." + tagEnd;
		MSG_VERSION_TAG_TARGET = "Java VM.JDBC.T." + tagEnd;
		MSG_VERSION_TAG_SOURCE = "Java VM.JDBC.S." + tagEnd;
	}
}
