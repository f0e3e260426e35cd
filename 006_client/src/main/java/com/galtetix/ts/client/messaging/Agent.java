package com.galtetix.ts.client.messaging;

import java.util.ArrayList;

/**
 * Represents a running Agent
 */
public class Agent
{
	/**
	 * The OS_*_ID values are indexes into PLATFORM_NAMES. Renumbering an ID or reordering that
	 * array changes what getPlatformId(String) returns.
	 */
	public static final int OS_AS400_ID = 0;
	public static final int OS_WINNT_ID = 1;
	public static final int OS_RS6000_ID = 2;
	public static final int OS_SUN_ID = 3;
	public static final int OS_HP9000_ID = 4;
	public static final int OS_DIGITAL_ID = 5;
	public static final int OS_MVS_ID = 6;
	public static final int OS_UNIX_ID = 7;
	public static final int OS_LINUX_ID = 8;
	public static final int OS_JAVA_VM_ID = 9;

	/**
	 * The DB_*_ID values are indexes into DATABASE_NAMES and must stay in step with its order. For
	 * example, "JDBC" sits at index 11, which is DB_JDBC_ID.
	 */
	public static final int DB_PROGRESS_ID = 0;
	public static final int DB_ORACLE_ID = 1;
	public static final int DB_SQLSERVER_ID = 2;
	public static final int DB_DB2_400_ID = 3;
	public static final int DB_SYBASE_ID = 4;
	public static final int DB_SQLPUMP_ID = 5;
	public static final int DB_DB2_MVS_ID = 6;
	public static final int DB_INFORMIX_ID = 7;
	public static final int DB_DB2_6000_ID = 8;
	public static final int DB_INGRES_ID = 9;
	public static final int DB_ODBC_ID = 10;
	public static final int DB_JDBC_ID = 11;
	public static final int DB_POINTBASE_ID = 12;
	public static final int DB_FLATFILE_ID = 13;
	public static final int DB_CLASSIC_ID = 14;

	public static final String OS_AIX_NAME = "AIX";
	public static final String OS_AS_400_NAME = "AS/400";
	public static final String OS_DEC_UNIX_NAME = "DEC Unix";
	public static final String OS_HP_UX_NAME = "HP UX";
	public static final String OS_JAVA_VM_NAME = "Java VM";
	public static final String OS_LINUX_NAME = "Linux";
	public static final String OS_MVS_NAME = "MVS";
	public static final String OS_SUN_OS_NAME = "SUN OS";
	public static final String OS_UNIX_NAME = "UNIX";
	public static final String OS_WINDOWS_NAME = "Windows NT";


	public static final String DB_DB2_400_NAME = "DB2/400";
	public static final String DB_DB2_6000_NAME = "DB2/6000";
	public static final String DB_DB2_MVS_NAME = "DB2/MVS";
	public static final String DB_FLATFILE_NAME = "FLATFILE";
	public static final String DB_INFORMIX_NAME = "INFORMIX";
	public static final String DB_INGRES_NAME = "INGRES";
	public static final String DB_JDBC_NAME = "JDBC";
	/**
	 * This name is not in DATABASE_NAMES, so getDatabaseId(String) returns -1 for it.
	 */
	public static final String DB_JDBC_EXTENDED_SQL_NAME = "SQL";
	public static final String DB_ODBC_NAME = "ODBC";
	public static final String DB_ORACLE_NAME = "ORACLE";
	public static final String DB_PROGRESS_NAME = "PROGRESS";
	public static final String DB_SQLPUMP_NAME = "SQLPUMP";
	public static final String DB_SQLSERVER_NAME = "SQLSERVER";
	public static final String DB_SYBASE_NAME = "SYBASE";
	public static final String DB_POINTBASE_NAME = "POINTBASE";
	public static final String DB_CLASSIC_NAME = "Classic";
	
	/**
	 * The order must match the OS_*_ID constants. For example, "Linux" at index 8 maps to
	 * OS_LINUX_ID.
	 */
	private static final String[] PLATFORM_NAMES = new String[] { OS_AS_400_NAME, OS_WINDOWS_NAME, OS_AIX_NAME, OS_SUN_OS_NAME, OS_HP_UX_NAME, OS_DEC_UNIX_NAME, OS_MVS_NAME, OS_UNIX_NAME, OS_LINUX_NAME, OS_JAVA_VM_NAME };
	private static final String[] DATABASE_NAMES = new String[] { DB_PROGRESS_NAME, DB_ORACLE_NAME, DB_SQLSERVER_NAME, DB_DB2_400_NAME, DB_SYBASE_NAME, DB_SQLPUMP_NAME, DB_DB2_MVS_NAME, DB_INFORMIX_NAME, DB_DB2_6000_NAME, DB_INGRES_NAME, DB_ODBC_NAME, DB_JDBC_NAME, DB_POINTBASE_NAME, DB_FLATFILE_NAME, DB_CLASSIC_NAME};

	// connected state constants
	public static final int NOT_CONNECTED = 0;
	public static final int CONNECTION_ESTABLISHED = 1;
	public static final int CONNECTION_FAILED = 2;

	private int agentId;		// unique identifier
	private String description;
	private String hostName;	// address for sockets
	private String name;		// unique name
	private int port;			// address for sockets
	private int platformId;		// OS running the Agent
	private int databaseId;
	private String version;
	private String metadataDatabaseName;
	private AgentMessageCapabilities messageCapabilities;
	
	private int connectedState = NOT_CONNECTED;		// cache the connection state
	private boolean sourceSubscriptionsLoaded = false;
	private boolean targetSubscriptionsLoaded = false;

	/**
	 * Created lazily by getAgentThread and cleared by shutdownAgentThread. A null value means no
	 * thread is running.
	 */
	private MessageIO agentThread = null;

	private ArrayList aliasList;
	
	// Do we know if the replication service is started or not?
	private boolean isStartUp = false;

	/**
	 * Constructor
	 * @param  name				unique name of the agent
	 * @param  hostName			the host of the agent
	 * @param  port				the port of the agent
	 * @param  description		only used to describe the agent to the user
	 */
	public Agent(String name, String hostName, int port, String description)
	{
		this.name = name;
		this.hostName = hostName;
		this.port = port;
		this.description = description;
		this.messageCapabilities = new AgentMessageCapabilities();
	}
	
	public boolean hasAgentThread() {
		if (agentThread != null)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns the agent's message thread, creating and starting it if needed.
	 */
	public MessageIO getAgentThread() {
		// The thread is started here once. Later calls reuse it until shutdownAgentThread sets it
		// back to null.
		if (agentThread == null)
		{
			agentThread = new MessageIO("Agent-" + name, true);
			agentThread.start();
		}
		return agentThread;
	}
	
	public void setShutdownRequested(boolean shutdown) {
		// Does nothing when there is no thread, so the flag is not kept for a thread created
		// later.
		if (agentThread != null)
			agentThread.setShutdownRequested(shutdown);
	}
	
	/**
	 * Resets the connection state and stops the agent's message thread.
	 */
	public void shutdownAgentThread() {
		if (agentThread != null)
		{
			// Cached connection, subscription and start-up flags are cleared so the next
			// getAgentThread begins from a not-connected state.
			connectedState = NOT_CONNECTED;
			sourceSubscriptionsLoaded = false;
			targetSubscriptionsLoaded = false;
			isStartUp = false;
			agentThread.disconnectSocket(true);
			agentThread.abort();
			agentThread = null;
		}
	}

	/** 
	 * Returns the qualified name of an agent, which is the agent name itself.
	 */
	public static String makeQualifiedName(String accessServerHostname, Integer accessServerPort, String agentName, String agentHostname, Integer agentPort)
	{
		// Every argument except agentName is ignored. The result equals getName() and
		// getAgentHandle().
		return agentName;
	}

	public int getAgentId()
	{
		return agentId;
	}

	/**
	 * Accessor method
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Accessor method
	 * @param description
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Accessor method
	 */
	public String getHostName()
	{
		return hostName;
	}

	/**
	 * Accessor method
	 * @param hostName
	 */
	public void setHostName(String hostName)
	{
		this.hostName = hostName;
	}

	/**
	 * Unique name for this agent
	 */
	public String getName()
	{
		return name;
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int port)
	{
		this.port = port;
	}
	
	/**
	 * Returns the unique handle of this agent, its name.
	 */
	public String getAgentHandle()
	{
		return this.name;
	}


	public void setAgentId(int agentId) {
		this.agentId = agentId;
	}

	public int getPlatformId() {
		return platformId;
	}

	public void setPlatformId(int platformId) {
		this.platformId = platformId;
	}

	public String getMetadataDatabaseName()
	{
		return metadataDatabaseName;
	}

	public void setMetadataDatabaseName(String metadataDatabaseName)
	{
		this.metadataDatabaseName = metadataDatabaseName;
	}

	/**
	 * @param platformText
	 * @return the platform ID, or -1 if the name is unknown
	 */
	public int getPlatformId(String platformText)
	{
		// Returns -1 when no entry matches, including for null, since String.equals(null) is
		// false. Matching is exact and case-sensitive.
		int id = -1;

		/*
		 * loop through the names and find which one matches platformText if
		 * found, i is the ID
		 */
		for (int i = 0; i < PLATFORM_NAMES.length; i++)
		{
			if (PLATFORM_NAMES[i].equals(platformText))
			{
				id = i;

				break;
			}
		}

		return id;
	}

	public ArrayList getAliasList()
	{
		{
			return this.aliasList;
		}
	}

	/**
	 * Copies the given aliases; a null or empty list clears them.
	 * @param aliasList
	 */
	public void setAliasList(ArrayList aliasList)
	{
		// A null or empty argument leaves the field null, so getAliasList never returns an empty
		// list. Otherwise the elements are copied, so later changes to the caller's list do not
		// show here. getAliasList, however, hands out this internal list itself.
		if ( aliasList == null || aliasList.size() == 0 )
			this.aliasList = null;
		else
		{
			if ( this.aliasList == null )
				this.aliasList = new ArrayList();
			else
				this.aliasList.clear();
			int cnt = aliasList.size();
			for ( int i = 0; i < cnt; i++ )
				this.aliasList.add(aliasList.get(i));
		}
	}
	
	public AgentMessageCapabilities getMessageCapabilities() 
	{
		return messageCapabilities;
	}
	
	public int getConnectedState()
	{
		return this.connectedState;
	}

	/**
	 * @param state
	 */
	public void setConnectedState(int state)
	{
		this.connectedState = state;
	}

	/**
	 * Get whether both the source and target subscriptions are loaded
	 */
	public boolean isAllSubscriptionsLoaded() {
		// True only after both setSourceSubscriptionsLoaded(true) and
		// setTargetSubscriptionsLoaded(true).
		if (sourceSubscriptionsLoaded && targetSubscriptionsLoaded)
			return true;
		return false;
	}
	/**
	 * Set whether the source subscriptions are loaded
	 * @param loaded
	 */
	public void setSourceSubscriptionsLoaded(boolean loaded) {
		sourceSubscriptionsLoaded = loaded;
	}
	/**
	 * Set whether the target subscriptions are loaded
	 * @param loaded
	 */
	public void setTargetSubscriptionsLoaded(boolean loaded) {
		targetSubscriptionsLoaded = loaded;
	}
	
	/**
	 * @param id
	 */
	public void setDatabaseId(int id)
	{
		this.databaseId = id;
	}

	public int getDatabaseId()
	{
		return this.databaseId;
	}
	
	/**
	 * @param version
	 */
	public void setVersion(String version)
	{
		this.version = version;
	}
	
	public boolean isOracleV52()
	{
		boolean isOracle52 = false;
		// version is read only when the database is Oracle, because && short-circuits. For Oracle
		// agents, setVersion must have been called first.
		if ( (databaseId == DB_ORACLE_ID) && version.startsWith("V5R2") )
			isOracle52 = true;
		return isOracle52;
	}

	public boolean isJavaV5()
	{
		boolean isJavaV5 = false;
		// This is a prefix match, so any JDBC version beginning with "V5" qualifies.
		if ( (databaseId == DB_JDBC_ID) && version.startsWith("V5") )
			isJavaV5 = true;
		return isJavaV5;
	}
	
	/**
	 * @param dbName
	 * @return the database ID, or -1 if the name is unknown
	 */
	public int getDatabaseId(String dbName)
	{
		// Returns -1 for an unknown or null name. The match is exact, so "CLASSIC" does not find
		// "Classic".
		int id = -1;

		/*
		 * loop through the names and find which one matches dbName if
		 * found, i is the ID
		 */
		for ( int i = 0; i < DATABASE_NAMES.length; i++ )
		{
			if ( DATABASE_NAMES[i].equals(dbName) )
			{
				id = i;

				break;
			}
		}

		return id;
	}
	

	/**
	 * shutdownAgentThread also sets this back to false.
	 */
	public void setIsStarted(boolean aState) {
		isStartUp = aState;
	}
	
	public boolean isStarted() {
		return isStartUp;
	}

}
