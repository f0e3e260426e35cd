/*
 * Runs an embedded network database server that stores monitoring statistics and events for a
 * named instance. startDatabase starts the server on a random free port, records the port and
 * database path through MonitorSetting, opens the shared connection, and creates or rebuilds the
 * statistics and events tables. isServerRunning probes a server through the port recorded for an
 * instance. The static dbConn is shared by every method and instance, so startDatabase must run
 * before getTotalMessage, createPrepareStatement or the table checks, and shutdownDatabase closes
 * it.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import com.pointbase.net.netServer;

import java.io.File;
import java.net.BindException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Random;
import java.util.prefs.Preferences;

public class StatsEventsServer {
    private static final String STAT_TABLE_NAME = "statistics";
    private static final String EVENT_TABLE_NAME = "events";
	/**
	 * Embedded connection URL template; openDbConnection replaces INSTANCE_NAME and appends the
	 * database path.
	 */
	private static String db_Url = "jdbc:pointbase:embedded:INSTANCE_NAME,pbembedded.lic=conf/pbembedded.lic,database.home=";
	private static final String PBPUBLIC_PASSWORD = "PBPUBLIC_PASSWORD_PLACEHOLDER";
	private static final String ADMIN_PASSWORD = "ADMIN_PASSWORD_PLACEHOLDER";
	private static Connection dbConn;
	Preferences prefs;
	private String instanceName = "Scraper";
    /**
     * startDatabase resolves a relative value against the working directory when it records it;
     * setDBPath sets it to the working directory itself.
     */
    private static String path = "eventmonitor";
    private static StatsEventsServer StatsEventsServerSingleton = null;
	
	public static void setDBPath()
	{
		String curDir = System.getProperty("user.dir");
		path = curDir;
	}

	public static boolean isServerRunning(String instanceName)
	{
		boolean running = false;
		Connection dbCon = null;
		try {
			String port = MonitorSetting.getPort(instanceName);
			// A recorded port of -1 is treated as no server, so no connection is attempted.
			if (port.equals("-1"))
				return false;
		
	        String serverUrl = "jdbc:pointbase:server://localhost:PORT/INSTANCE_NAME"
								.replaceAll("INSTANCE_NAME", instanceName);
	        serverUrl = serverUrl.replaceAll("PORT", port);
	        // A server counts as running only if the connection opens and the query on STATISTICS
	        // succeeds; any SQLException leaves running false.
	        dbCon = DriverManager.getConnection(serverUrl, "STATISTICS" ,"STATISTICS" );
	        Statement stmt = dbCon.createStatement(); 
	        stmt.execute("select count(*) from STATISTICS");
	        stmt.close();
	        running = true;
		} catch (SQLException e) {		
		} finally {
			// Closed in finally so the probe connection is released on both paths.
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
				}
			}
		}
        return running;
	}
	
	public void startDatabase() throws SQLException
	{	
		int pbPort;
		Random random = new Random();
		// Because i runs from 0 to maxRetries inclusive, up to 4001 ports are tried before giving
		// up.
		int maxRetries = 4000;
		
		// retry on random ports until one is free to bind
		for(int i = 0; i <= maxRetries; i++)
		{
			// Masking keeps the low 12 bits, 0 to 4095, so ports fall between 1024 and 5119; for
			// example, a masked value of 100 gives port 1124.
			pbPort = (random.nextInt() & 0xFFF) + 1024;
			try {       		
				String[] pbParam = new String[2];
				pbParam[0]	= ("/port:" +  pbPort);
				pbParam[1] = "/noconsole";
				// Starts the server on the chosen port without a console; a failure to bind is
				// recognised by its exception message naming BindException.
				netServer.main(pbParam);
		        String serverUrl = "jdbc:pointbase:server://localhost:PORT/INSTANCE_NAME"
									.replaceAll("INSTANCE_NAME", instanceName);
				serverUrl =	serverUrl.replaceAll("PORT", String.valueOf(pbPort));
				// The port and absolute path are recorded only after the server starts, so
				// isServerRunning and openDbConnection read the values from this run.
				MonitorSetting.setPort(instanceName, String.valueOf(pbPort));
				MonitorSetting.setPath(instanceName, new File(path).isAbsolute() ? path : System.getProperty("user.dir") + System.getProperty("file.separator") + path);
			} catch (Exception e) {
				// Only a bind failure moves on to the next port; any other startup error ends the
				// loop with a localized RuntimeException.
				if (e.getMessage().indexOf(BindException.class.getName()) == -1)
				{			
					throw new RuntimeException(new LocalizableString(ResourceKey.StatsEventsServer_CantStartPb, TSUtils.getLocalizableExceptionMessage(e))
							.getLocalizedString(TSUtils.getEnglishResourceBundle()));
				}
				continue;
			}
		
			// Reached after the first successful start; the method returns right after table
			// setup.
			dbConn = this.openDbConnection(instanceName);
			dbConn.setAutoCommit(true);
            // The column check runs only when the statistics table exists, so a missing table is
            // created and an existing one without Ordercol is dropped and rebuilt; setup failures
            // are printed, not thrown.
            if (!isStatTableCreated())
            {
            	try {
            		initStatsTable();
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
            else if (!isStatTableUpdated())
            {
            	try {
            		updateStatsTable();
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
            if (!isEventTableCreated())
            {
            	try {
            		initEventsTable();
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }  						
		
			return;
		
		}
		
        // Reached only when every attempt failed to bind.
        throw new RuntimeException(new LocalizableString(ResourceKey.StatsEventsServer_AllPortsUsed)
			.getLocalizedString(TSUtils.getEnglishResourceBundle()));
	}

    private static boolean isStatTableCreated() throws SQLException
    {
        Statement statement = null;
        
        try {
          // Existence is probed by preparing a query on the table; if preparing fails, the table
          // is treated as absent.
          statement = dbConn.prepareStatement(replaceSchema("SELECT 1 FROM <SCHEMA>.statistics"));
        }
        catch (SQLException sqle)
        {
          return false;
        }
        
        statement.close();
        return true;        
    }
    
    private static boolean isStatTableUpdated() throws SQLException
    {
        Statement statement = null;
        
        try {
          // Preparing a query that names the Ordercol column tells the current table layout from
          // one that lacks it.
          statement = dbConn.prepareStatement(replaceSchema("SELECT Ordercol FROM <SCHEMA>.statistics"));
        }
        catch (SQLException sqle)
        {
          return false;
        }
        
        statement.close();
        return true;        
    }
    
    private static boolean isEventTableCreated() throws SQLException
    {
        Statement statement = null;
        
        try {
          statement = dbConn.prepareStatement(replaceSchema("SELECT 1 FROM <SCHEMA>.events"));
        }
        catch (SQLException sqle)
        {
          return false;
        }
        
        statement.close();
        return true;        
    }
    
    private static String replaceSchema(String sql)
    {
    	// Every <SCHEMA> marker becomes STATISTICS, the schema that createUser creates.
    	return sql.replaceAll("<SCHEMA>", "STATISTICS");
    }
  
    public int getTotalMessage(String instanceName)
    {
    	// Stays -1 when no row name contains Total Messages or the query fails.
    	int totalMsg = -1;
        try {
    		Statement stmt = dbConn.createStatement();
    		ResultSet rs = stmt.executeQuery("select * from STATISTICS");
    		while (rs.next())
    		{
    			// Column 2 holds the statistic name and column 3 its value, after the leading
    			// Ordercol column.
    			String statName = rs.getString(2);
    			if (statName.indexOf("Total Messages") != -1)
    			{
    				totalMsg = rs.getInt(3);
    				break;
    			}
    		}
    		rs.close();
    		stmt.close();
    		return totalMsg;
    	} catch (SQLException e) { }

    	return totalMsg;
	
    }

    
    public java.sql.Connection openDbConnection(String instanceName) throws SQLException {
		Connection connection;

		String dbUrl = db_Url.replaceAll("INSTANCE_NAME", instanceName);
		// The database home is the path recorded for the instance.
		dbUrl = dbUrl + MonitorSetting.getPath(instanceName);
		
		
		try {
		  connection = DriverManager.getConnection(dbUrl, "STATISTICS" ,"STATISTICS" ); 
		  return connection;
		}
		catch (SQLException sqle) {
		  // Recovery depends on the SQL state: ZD020 creates the STATISTICS user and schema and
		  // then connects again, ZN006 connects with ,new appended and then calls
		  // changeDefaultPasswords, and any other state is rethrown.
		  if ("ZD020".equals(sqle.getSQLState())) {
		    createUser(dbUrl);
		    return DriverManager.getConnection(dbUrl, "STATISTICS" ,"STATISTICS" ); 
		  }
		  else if ("ZN006".equals(sqle.getSQLState())) {
		    connection = DriverManager.getConnection(dbUrl + ",new", "STATISTICS" ,"STATISTICS" ); 
		    changeDefaultPasswords(dbUrl);
		    return connection;
		  }
		  else if ("08014".equals(sqle.getSQLState())){
            throw sqle;
		  }
		  else if ("08019".equals(sqle.getSQLState())) {
		  	throw sqle;
		  }
		  else {
            sqle.printStackTrace();
		    throw sqle;		    
		  }
		}
	}

    
	private static void createUser(String dbUrl) throws SQLException {
		Connection connection;

		// Logs in as PBSYSADMIN with the admin password constant that changeDefaultPasswords sets.
		connection = DriverManager.getConnection(dbUrl, "PBSYSADMIN" ,ADMIN_PASSWORD );

		Statement statement = connection.createStatement();
		statement.execute("CREATE USER STATISTICS PASSWORD STATISTICS"); 
		statement.execute("CREATE SCHEMA STATISTICS AUTHORIZATION STATISTICS");
		    
    	connection.close();    	
	}
	
	private static void changeDefaultPasswords(String dbUrl) throws SQLException {

		// Logs in with the admin name as its password, then sets the PBPUBLIC and PBSYSADMIN
		// passwords to the class constants.
		Connection connection = DriverManager.getConnection(dbUrl, "PBSYSADMIN" ,"PBSYSADMIN" );
		Statement statement = connection.createStatement();
		statement.execute("ALTER USER PBPUBLIC PASSWORD " + PBPUBLIC_PASSWORD);
		statement.execute("ALTER USER PBSYSADMIN PASSWORD " + ADMIN_PASSWORD); 

    	connection.close();    	
	}

    
    public void createPbServer() {
		// Uses fixed port 9100, unlike the random port chosen in startDatabase.
		String[] pbServerPort = {"/port:9100"};
		netServer.main(pbServerPort);    	
    }
    
    public static synchronized StatsEventsServer getInstance()
    {
    	// Synchronized so that concurrent first calls create a single instance.
    	if (StatsEventsServerSingleton == null)
    		StatsEventsServerSingleton = new StatsEventsServer();
    	return StatsEventsServerSingleton; 
    }

  	public static void shutdownDatabase() {
  		if (dbConn != null)
  		{
  			try {
	  			dbConn.close();
  			} 
  			catch (SQLException e)
  			{
  				e.printStackTrace();
  			}
  		}
   	}
  	
	public void setInstanceName(String instanceName)
	{
		this.instanceName = instanceName;
	}
	
    private void initStatsTable ( ) throws Exception {
        Statement stmt = dbConn.createStatement ();

        String createTableCmd = "CREATE TABLE statistics"+ "(" + 
        	"Ordercol int PRIMARY KEY," + 
            "Name char(20),"+ 
            "Value char(20)" 
            + ")" ; 

        stmt.executeUpdate(createTableCmd);

        // Each row's Ordercol is its index in STATS_NAME, and entries 0 and 1 of that row fill
        // Name and Value; a failed insert is printed and skipped.
        for(int i = 0; i < MonitorSetting.STATS_NAME.length; i++)
        {
            String insertCmd = "insert into " + STAT_TABLE_NAME +
            			   " values (" + i + ",'" + MonitorSetting.STATS_NAME[i][0] + "', '" + 
            			   MonitorSetting.STATS_NAME[i][1] + "')";
            
			try {
	            stmt.executeUpdate(insertCmd);
			}catch(SQLException e){
			    System.out.println(insertCmd);
			    e.printStackTrace(); 
			}
        }

        stmt.close(); 
        return; 
    }

    private void updateStatsTable () throws Exception {
      Statement stmt = dbConn.createStatement ();

      String dropTableCmd = "DROP TABLE statistics" ; 

      // Dropping and recreating the table discards any stored statistics values.
      stmt.executeUpdate(dropTableCmd);
      
      stmt.close();
      
      initStatsTable();    
    }
    
    private void initEventsTable ( ) throws Exception {
        Statement stmt = dbConn.createStatement ();

        String createTableCmd = "CREATE TABLE events"+ "(" 
        	+ "EventID int,"
            + "Description clob(2147483647)," 
            + " Logtime char(26) "
            + ")" ; 

        stmt.executeUpdate(createTableCmd);
        
        stmt.close ();
        return; 
    }
    
    /**
     * Synchronized on the instance while it prepares on the shared static connection.
     */
    public synchronized PreparedStatement createPrepareStatement(String sql) throws SQLException {
		return dbConn.prepareStatement(sql);
	}

	static void loadDriver() throws DBXMLException {
		try {
			// Loading the class by name makes the driver available to DriverManager; a missing
			// class becomes a DBXMLException.
			Class.forName("com.pointbase.jdbc.jdbcUniversalDriver");
	    } catch(ClassNotFoundException exception) {
	      throw new DBXMLException(exception);
	    }
	  }
}
