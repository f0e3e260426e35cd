package com.galtetix.dbxml.xtrans.common;

import com.galtetix.dbxml.core.App;
import com.galtetix.dbxml.util.BZProperties;
import com.galtetix.dbxml.util.BZUtils;
import com.galtetix.dbxml.util.Properties2;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.eng.JMSConnection;
import com.galtetix.dbxml.xtrans.eng.JMSConnectionProperties;
import com.galtetix.dbxml.xtrans.eng.JMSJNDIProperties;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.TransformationServerVersionInfo;

import java.awt.Window;
import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * XApp encapsulates certain common application behaviors.
 *
 */

public abstract class XApp extends App {
	// Edition and feature ids used by the license checks.
	// DBXV = DB/XML Viewer/Editor
	// DBXT = Transform Engine
	final static int EDITION_STD = 5670;
	final static int EDITION_PRO = 5669;
	final static int EDITION_ENT = 5668;

	final static int EDITION_EDI = 5671;

	final static int PRODUCT_DBXT = 1;
	final static int PRODUCT_DBXV = 2;
	final static int PRODUCT_TSXML = 3;
 
	public final static String FILESEPARATOR = 
		System.getProperty("file.separator", "\\");
	public final static String PATH_SEPERATER=
		System.getProperty("path.separator", ";");
	public final static String SYSTEM_CLASSPATH=
		System.getProperty("java.class.path");
	
	private static final int FEATURE_DBXV_API 				= 0;
	private static final int FEATUER_DBXV_SAVE 				= 1;
	private static final int FEATUER_DBXV_EDITELEMENT 		= 2;	
	private static final int FEATUER_DBXV_OPEN 				= 3;

	private static final int FEATURE_DBXT_API 				= 10;
	private static final int FEATURE_DBXT_OPEN 				= 11;    	
	private static final int FEATURE_DBXT_SAVE 				= 12;    	
	private static final int FEATURE_DBXT_EDI 				= 13;
	private static final int FEATURE_DBXT_GUI 				= 14;
	
	private static boolean checkLicense = false;
	private static int prodID;

	private static final String DRIVER_CONN_MANAGER_NAME = "com.galtetix.dbxml.driverstub.TransDriverManager";
	/**
	 * The leading separator lets this be appended directly to a directory path.
	 */
	private static final String DRIVER_CONN_MANAGER_FILE = FILESEPARATOR + "driverstub.jar";
	private static URLClassLoader m_loader = null;
	private static ConnectionManager m_connManager = null;
	private static final Set m_registeredDrivers = new HashSet();
	private static final char DRIVER_CONN_DELIMITER = '|';
	
	public static final String OPTMODE_PROP_NAME = "defaultOutputMode";
	public static final String BINARY_ENCODING = "binary.encoding";	
	
	public static final String RETRY_TIMES = "retry.times";
	public static final String RETRY_INTERVAL = "retry.interval";

	public static final String DBXML = "DB/XML Transform Engine";
	public static final String TSES = "Transformation Server/ES";

	public static Properties2 props;

	public static boolean m_isTS = false;

	public static int product = 0;

	private static String dmClassesName = new String("com.galtetix.ts");

	private static String m_homeDir = null; 

	public XApp(String[] args) {
		super(args);
	}

	abstract public String getAppName();

	abstract public String getVersion();

	public String getFullAppName() {
		return getAppName() + " " + getVersion();
	}

	public void showAbout( final Window owner ){} 

	public void showRegister( final Window owner ){}

	public static void setErrorLog() throws AException{
		try{
			// The license check runs at most once per JVM; after one pass (or a tolerated failure)
			// later calls return at once.
			if(!checkLicense){
				ExprAuidtor xxx = new ExprAuidtor();
				xxx.check();
				checkLicense = true;
			}
		}
		catch(AException e){
			String errorMsg = BZUtils.getStackTraceAsString(e);
			int hitCount = 0;
			// An AException whose stack trace never mentions dmClassesName is rethrown. One that
			// does mention it marks the check as done and is not propagated.
			if(errorMsg.indexOf(dmClassesName) == -1){
				throw e;
			}
			else{
				checkLicense = true;
			}
		}
	}
	
	public static boolean getProperty(int id) throws AException{
		// Every feature query first runs the one-time license check, so it can throw AException
		// before any id is tested.
		setErrorLog();
		App app = App.getApp();
		 
		// Ids with no branch, such as the FEATUER_DBXV_* values, fall through to false.
		if (id == PRODUCT_DBXT)
			return	(Version.BANBEN != EDITION_STD)? true: false;
		else if (id == PRODUCT_TSXML)
			return (Version.BANBEN != EDITION_STD)? true: false;
		else if (id == PRODUCT_DBXV)
			return (Version.BANBEN != EDITION_STD)? true: false;
		else if (id == FEATURE_DBXT_SAVE)
			return (Version.BANBEN != EDITION_STD)? true: false;
		else if (id == FEATURE_DBXT_API)
			if (app != null)
				return true;
			else
				return (Version.BANBEN == EDITION_ENT || Version.BANBEN == EDITION_EDI)? true: false;
		else if (id == 0)
      	{
			// Id 0 is FEATURE_DBXV_API and follows the same rule as FEATURE_DBXT_API: it is always
			// granted while an App instance exists, and otherwise only for the Enterprise and EDI
			// editions.
			if(app != null)
				return true;
			else
				return (Version.BANBEN == EDITION_ENT || Version.BANBEN == EDITION_EDI)? true: false;
        }
		else if (id == FEATURE_DBXT_OPEN)
			return true;
		else if (id == FEATURE_DBXT_EDI)
			return (Version.BANBEN == EDITION_EDI)? true: false;
		else if (id == FEATURE_DBXT_GUI)
			return true;
		else
			return false;	
	}

	/**
	 * The second argument only selects this overload. A denied feature becomes an exception
	 * instead of a false result.
	 */
	public static void getProperty(int id, int dummy) throws Exception{
		boolean b = getProperty(id);
		if (!b)
			throw new Exception("Invalid license");
	}

	public static String getSysInfo(){

		String version = "";
		if (Version.BANBEN == EDITION_ENT)
			version = "Enterprise Edition";
		else if (Version.BANBEN == EDITION_PRO) 
			version = "Professional Edition";
		else if (Version.BANBEN == EDITION_EDI) 
			version = "EDI Edition";
		else
			version = "Standard Edition";
	    return version;
	}

	public static void showMsg(){
		System.out.print("The evaluation period has expired!\n\n");
		System.out.print("Please purchase a license if you want to");
		System.out.print("continue to use it.");
		System.out.println();
		System.exit(-1);	
	}

	static TransformationServerVersionInfo tsvi = TransformationServerVersionInfo.getInstance();

	static {
		// Ask the Transformation Server which product is installed, if available.
		if (product == 0) {
			// Throwable is caught so that missing Transformation Server classes leave product at
			// 0.
			try {
				product = TransformationServerProduct.getProduct();
			} catch (Throwable e) {
			}
		}
	}

	public static String getTempDir(Properties prop) {

		String tempDir = "";
		if (prop != null) {
			tempDir = prop.getProperty("output.tempDir", "");
			// An empty "output.tempDir" counts as unset and falls back to java.io.tmpdir.
			if (!tempDir.equals(""))
				return tempDir;
		}

		tempDir = System.getProperty("java.io.tmpdir");
		return tempDir;
	}

	public static String getEngName() {
		return TSES;
	}

	public static String getEngVersion() {
		return "3.0";
	}

	public static String getProjectFormatVersion() {
		return "2.1";
	}

	public static String getBuildVersion() {

		// Outside product 5, the package's manifest Implementation-Version is used. This is null
		// when no manifest supplies it or the package has not been loaded.
		if (product == TransformationServerProduct.TSES) {
			return tsvi.getTSBuildLabel();
		} else {
			Package pg = Package.getPackage("com.galtetix.dbxml.xtrans");
			if (pg!=null)
				return pg.getImplementationVersion();
			else
				return null;
		}
	}

	public BZProperties getProps() {
		return new BZProperties();
	}

	/*
	 * Use the following order to obtain path to the XTrans conf folder: 1)
	 * system property "com.miritix.xtrans.homeDir". 2) current directory, or its
	 * parent. 3) go through jars in the system class path.
	 */
	public static String getConfDir() {
		return getHomeDir() + FILESEPARATOR + "conf";
	}

	public static String getHomeDir() {
		// Only a found path is effectively cached. A null result leaves m_homeDir null, so the
		// whole search repeats on every call.
		if (m_homeDir != null) {
			return m_homeDir;
		}

		String path = System.getProperty("com.miritix.xtrans.homeDir");
		if (path == null) {
			// Check current directory.
			File curDir = new File(".");
			if (isHomeDir(curDir)) {
				// The current directory (e.g. a "jre\bin" folder) may look like a
				// home directory without being one. Prefer its parent folder if it
				// also qualifies.
				path = curDir.getAbsolutePath();
				curDir = new File(new File(path).getParent());
				if (isHomeDir(curDir)) {
					path = curDir.getAbsolutePath();
				}
			} 
		}

		// Search the directories of the system class path.
		if (path == null) {
			String[] jars = StringUtils.stringToStringArray(SYSTEM_CLASSPATH,PATH_SEPERATER);
			for (int i=0; i<jars.length; i++) {
				File libfile = new File(jars[i]);
				if (libfile.exists()) {
					File dir = libfile;
					if (!dir.isDirectory()) {
						String parent = dir.getParent();
						// A relative class path entry with no parent folder cannot be tested and
						// is skipped.
						if (parent==null) continue; 
						dir = new File(parent);
					}
					if (isHomeDir(dir)) {
						path = dir.getAbsolutePath();
						break;
					}
				}
			}
		}

		m_homeDir = path;
		return path;
	}

	private static boolean isHomeDir(File dir) {

		// A folder qualifies if it directly contains an entry named exactly "conf" or the XTrans
		// properties file name. The match is an exact string comparison.
		if (dir.exists() && dir.isDirectory()) { 
			FileLocator locator1 = new FileLocator("conf");
			File[] files1 = dir.listFiles(locator1);
			if (files1.length>0) return true;

			FileLocator locator2 = new FileLocator(PropertiesFileList.getXtransPropertiesFile());
			File[] files2 = dir.listFiles(locator2);
			if (files2.length>0) return true;
		}

		return false;
	}

	/**
	 * Get customer driver's libraries. "classpath" property in the
	 * XTrans properties file contains a list of driver jar files, including
	 * relative paths
	 */
	private static URL[] getDriverLib() throws Exception {

		URL[] urls = null;
		String[] libPaths = null;

		BZProperties xtranProps = new BZProperties(PropertiesFileList.getXtransPropertiesFile());
		// Entries are split on '|' rather than the platform path separator, so Windows paths
		// containing ':' stay whole.
		libPaths = StringUtils.stringToStringArray(xtranProps.getProperty("classpath", ""),DRIVER_CONN_DELIMITER);

		// One extra slot beyond the configured jars, kept last, holds driverstub.jar. Example: two
		// jars in "classpath" give three URLs.
		urls = new URL[libPaths.length + 1];
		for (int i = 0; i < libPaths.length; i++)
			urls[i] = new File(libPaths[i]).toURI().toURL();
		if (product == TransformationServerProduct.TSES) {
			// For product 5 the stub jar path is relative, so it resolves against the working
			// directory and not the home directory.
			urls[libPaths.length] =	new File("lib" + DRIVER_CONN_MANAGER_FILE).toURI().toURL();
		} else {
			urls[libPaths.length] = new File(getHomeDir() + DRIVER_CONN_MANAGER_FILE).toURI().toURL();
		}

		return urls;
	}

	/**
	 * Get default ClassLoader used by transformation engine.
	 */
	public static URLClassLoader getClassLoader() throws Exception {
		if (m_loader == null) {
			// Built lazily, once. Driver jars come from the properties file at first use, so later
			// edits to "classpath" are not seen until setClassLoader replaces the loader.
			m_loader = new URLClassLoader(getDriverLib(), ClassLoader.getSystemClassLoader());
		}
		return m_loader;
	}

	/**
	 * Set ClassLoader for transformation engine.
	 */
	public static void setClassLoader(URLClassLoader newLoader) throws Exception {
		m_loader = newLoader;
		// The cached manager was loaded through the previous loader, so it is dropped. The next
		// getConnManager call reloads it from the new one.
		m_connManager = null;
	}

	private static ConnectionManager getConnManager() throws Exception {
		if (m_connManager == null) {
			// The cast works only if ConnectionManager resolves to the same class in the stub
			// loader and here, which parent-first delegation to the system loader provides.
			m_connManager = (ConnectionManager) getClassLoader().loadClass(DRIVER_CONN_MANAGER_NAME).newInstance();
		}
		return m_connManager;
	}

	/*
	 * Load JDBC driver and connection to database with specified connection
	 * information.
	 * @param connDriver name of connection driver class 
	 * @param url connection string used to connect
	 * @param connProps properties include userName,password,encoding,etc
	 */
	
	public static Connection getConnection(String connDriver, String url, Properties connProps)
	throws Exception {
		Connection conn = null;
		// A non-null props marks server-side use, where drivers come from the configured driver
		// jars. Otherwise drivers must already be on the application class path.
		if (props != null) { //server side
			conn = getConnWithConnManager(connDriver, url, connProps);
		} else { //client side direct connection
			// A null driver name skips loading and relies on drivers that are already registered.
			if (connDriver != null) Class.forName(connDriver);
			conn = DriverManager.getConnection(url, connProps);
		}
		return conn;
	}

	/*
	 * Load JMS properties.
	 *  @param JMSConnName String name of JMS connection
	 */	

	public static JMSConnection getJMSConnection(String JMSConnName) throws Exception {
			
		try {	
			// Any failure, including a bad connection name, is reported as this single load error
			// naming the home directory.
			BZProperties props = new BZProperties(getHomeDir()+FILESEPARATOR+"dbxtjmsconn.properties");
			JMSConnectionProperties jmsConnProps = new JMSConnectionProperties(JMSConnName);
			jmsConnProps.retrieveProperties(props);

			return new JMSConnection(jmsConnProps);
		} catch (Exception e) {
			//TODO log exception using project logger
			Exception ex = new Exception("Failed to load dbxtjmsconn.properties from "+getHomeDir());

			throw ex;
		}
	}

	/*
	 * Load JNDI properties.
	 *  
	 */	

	public static JMSJNDIProperties getJNDIProperties() throws Exception {
		try {

			BZProperties jmsprops = new BZProperties(getHomeDir()+FILESEPARATOR+"dbxtjmsconn.properties");
			JMSJNDIProperties jmsJNDIProps = new JMSJNDIProperties();
			jmsJNDIProps.retrieveProperties(jmsprops);
			return jmsJNDIProps;
		} catch (Exception e) {
			//TODO log exception using project logger

			Exception ex = new Exception("Failed to load dbxtjmsconn.properties from "+getHomeDir());

			throw ex;
		}
	}

	/**
	 * get default output mode.
	 */
	public static String getDefaultOptMode() {
		String defaultMode = null;
		try {
			BZProperties jmsprops = new BZProperties(getConfDir()+FILESEPARATOR+PropertiesFileList.getXtransPropertiesFile());
			// A missing key makes get return null, and the resulting exception is swallowed, so
			// callers receive null.
			defaultMode = jmsprops.get(OPTMODE_PROP_NAME).toString();
		} catch (Exception e) {
			//TODO log exception using project logger
		}
		return defaultMode;
	}

	/**
	 * get default binary encoding.
	 */
	public static String getBinaryEncoding() {
		String encoding = null;
		try {
			BZProperties jmsprops = new BZProperties(getConfDir()+FILESEPARATOR+PropertiesFileList.getXtransPropertiesFile());
			encoding = jmsprops.get(BINARY_ENCODING).toString();
		} catch (Exception e) {
			//do nothing
		}
		return encoding;
	}

	/**
	 * get default number of retry times for JDBC connection.
	 */
	public static int getJDBCRetryTimes() {
		int times = 0;
		try {
			BZProperties jmsprops = new BZProperties(getConfDir()+FILESEPARATOR+PropertiesFileList.getXtransPropertiesFile());
			// A missing or non-numeric value yields 0, meaning no retry.
			times = Integer.parseInt(jmsprops.get(RETRY_TIMES).toString());
		} catch (Exception e) {
			//do nothing
		}
		return times; //no retry
	}

	/**
	 * get retry interval for JDBC connection.
	 */
	public static int getJDBCRetryInterval() {
		int interval = 0;
		try {
			BZProperties jmsprops = new BZProperties(getConfDir()+FILESEPARATOR+PropertiesFileList.getXtransPropertiesFile());
			interval = Integer.parseInt(jmsprops.get(RETRY_INTERVAL).toString());
		} catch (Exception e) {
			//do nothing
		}
		return interval;
	}
	
	/**
	 * Load JDBC driver and connection to database.
	 * @param connDriver name of connection driver 
	 * @param url connection string used to connect
	 * @param user the database user on whose behalf the connection is being  made
	 * @param password user's password
	 */
	public static Connection getConnection(String connDriver, String url, String user, String password)
	throws Exception {
		Properties prop = new Properties();
		// Properties rejects null values, so a null user or password throws here before any
		// connection attempt.
		prop.setProperty("user", user);
		prop.setProperty("password", password);

		return getConnection(connDriver, url, prop);
	} 

	/*
	 * Use connection stub to create connection to the database
	 */
	private static Connection getConnWithConnManager(String connDriver, String url, Properties connProps) 
		throws Exception {
			if (connDriver != null) {
				Class driverClass = Class.forName(connDriver,true,getClassLoader());
				// DriverManager only hands out drivers whose class the caller's loader can see. A
				// driver loaded by the child loader is therefore registered, once per driver class,
				// through a DriverProxy that wraps it.
				synchronized (m_registeredDrivers) {
					if (!m_registeredDrivers.contains(driverClass)) {
						Driver driver = (Driver)driverClass.newInstance();
						DriverManager.registerDriver(new DriverProxy(driver));
						m_registeredDrivers.add(driverClass);
					}
				}
			}
			return getConnManager().getConnection(url, connProps);
		}

	private static class FileLocator implements FilenameFilter {
		private String m_filename;
		FileLocator(String filename) { m_filename = filename; }
		public boolean accept(File dir, String filename) {
			if (filename.equals(m_filename)) return true;

			return false;
		}
	}
}
