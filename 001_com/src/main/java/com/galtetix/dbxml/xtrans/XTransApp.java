/*
 * Starts the desktop application. main picks a look and feel, then builds the application object.
 * Its constructor loads the properties file and may redirect standard output and error to log
 * files, and then run is called. run copies diag.properties into system properties, then either
 * prints a diagnostic report and exits (diag option) or loads resources, applies UI settings and
 * shows the main frame. The static helpers build that report, and two getters read import flags
 * from the shared properties that the constructor loads.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.core.ELog;
import com.galtetix.dbxml.core.ELogRecord;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.ResMan;
import com.galtetix.dbxml.framework.TUIManager;
import com.galtetix.dbxml.util.BZProperties;
import com.galtetix.dbxml.util.Properties2;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.common.PropertiesFileList;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.ts.TransformationServerProduct;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.UIManager;

/**
 * Top level entry point and application class. 
 */
public class XTransApp extends XApp
{   
    /**
     * Resource manager, set by run just before the main frame is created; it stays null in
     * diagnostic mode because run exits before reaching that point.
     */
    public static ResMan res;
    
    /** Convenient ref to the main application window. */
    static XTransFrame main;

    /** Import all records of the repeating data fileds or not. */
    private static final String IMPORT_REPEAT_NODE = "importRepeatNode";
    
    /** Import the attribute value or not. */
	private static final String IMPORT_ATTR_VALUE = "importAttrValue";   

    /**
     * Constructor.
     */
    XTransApp(String args[]) throws Exception
    {
        super(args);

        // If getProduct throws, the default value of 0 is kept and startup continues.
        int product = 0;
        try {
        	product = TransformationServerProduct.getProduct();
        } catch (Exception e) {
        	// keep the default product
        }
        
        // For the TSES edition the properties file paths are moved into the conf directory; this
        // must happen before the path is read below.
        if (product == TransformationServerProduct.TSES) {        	
            //overwrite PropertiesFileList for this product edition
            PropertiesFileList.setXtransPropertiesFile("conf" + FILESEPARATOR + "xtrans.properties");
            PropertiesFileList.setDbPropertiesFile("conf" + FILESEPARATOR + "dbxvconn.properties");
		}
        
        String propertyFile = PropertiesFileList.getXtransPropertiesFile();        
        // A non-null first command argument names the properties file and takes precedence over
        // the edition default.
        String propFile = getCommand(0);
        if ( propFile != null ) {
        	propertyFile = propFile;
        }
        props = new Properties2(propertyFile);
        // The chosen path is stored in the properties themselves, so later code can tell which
        // file was loaded.
        props.setProperty("xtrans.properties.filename", propertyFile);
        
        // mkdir creates only this one relative directory and its result is not checked. If it
        // fails, opening the log file below throws an IOException, which is ignored.
        if (product == TransformationServerProduct.TSES) {        	
            //check for existence of logs directory
        	File dir = new File("log");            
			if(!dir.exists()) {
                dir.mkdir();			
			}		
		}
        
        // When sys.log.enable is true, standard output goes to sys.log.file, placed in the log
        // directory for TSES. FileOutputStream truncates an existing file, and if opening fails
        // the original stdout is kept.
        if (props.keyHasValueOf("sys.log.enable", "true")) {
            try {
                String logFileName = props.getProperty("sys.log.file");
                if (product == TransformationServerProduct.TSES) {        	
                	logFileName = "log" + FILESEPARATOR + logFileName;
            	}
                PrintStream out = new PrintStream(new FileOutputStream(logFileName));
                System.setOut(out);
             }catch (IOException e) {
                 // ignore exception, we don't care if this fails
             }
        }
        
        // Same redirection for standard error; after this, stack traces printed by main land in
        // that file.
        if (props.keyHasValueOf("sys.error.log.enable", "true")) {
            try {
                String logFileName = props.getProperty("sys.error.file");
                if (product == TransformationServerProduct.TSES) {        	
                	logFileName = "log" + FILESEPARATOR + logFileName;
            	}
                PrintStream err = new PrintStream(new FileOutputStream(logFileName));
                System.setErr(err);
             }catch (IOException e) {
                 // ignore exception, we don't care if this fails
             }
        }        
        
    }

    /**
     * The main, and heck the name pretty much says it.
     */
    public static void main( String args[] )
    {
        try
        {
            // try the configured LAF first and fall back to the system LAF
            // when the configured one fails to initialize.
            try {
            	// Any exception while reading or applying sys.lookAndFeel from laf.properties
            	// falls back to getSystemLookAndFeelClassName; if that also fails, Swing's default
            	// stays.
            	BZProperties p = new BZProperties("laf.properties");
            	String lafClass = p.getProperty("sys.lookAndFeel");           	
            	UIManager.setLookAndFeel(lafClass);
            } catch (Exception e) {
                try {
                    UIManager.setLookAndFeel( getSystemLookAndFeelClassName() );
                } catch (Exception e1) {
                    // keep the default LAF
                }
            }
            
            // Any exception from construction or run prints the stack trace and the ELog record if
            // one exists, then ends the process with exit code -1.
            XTransApp app = new XTransApp(args);
            app.run();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            ELogRecord rec = ELog.getLog(e);
            if (rec != null) {
                System.out.print(rec.toString());
            }
            System.exit(-1);
        }
    }

    /** might throw an exception in which case
     *  the application will end here (bcos we dont
     *  expect to be able to do anything under these circumstances
     */
    void run() throws Exception
    {
		XApp app = (XApp)XApp.getApp();
		System.out.println(app.getFullAppName());
		
        // diag.properties is applied before the diag check, so its entries show up in the System
        // Properties section of the report.
        loadDiag(); // load diag.properties
        
        // Diagnostic mode reports each failed class load on stdout instead of aborting, prints the
        // report and exits with 0 without creating any UI.
        if ( getOption("diag") != null )
        {
            // try load some classes
            loadCls("com.galtetix.dbxml.xtrans.eng.TransEng");
            
            loadCls("com.galtetix.dbxml.xtrans.eng.TransEng");
            loadCls("org.apache.xerces.jaxp.SAXParserImpl");
            loadCls("org.apache.xerces.jaxp.SAXParserImpl");
            loadCls("org.apache.xalan.xslt.Process");
            loadCls("com.wutka.dtd.DTD");

            loadCls("javax.xml.parsers.DocumentBuilder");
            loadCls("com.sun.xml.parser.XmlReader");

            System.out.println();
            System.out.println(getSysDiagInfo());
            System.exit(0);
        }
        // Order from here: resources, then UI settings from the shared properties, then the frame,
        // which is kept in the static main field.
        res = new ResMan(getClass().getResource("res/res.xml"), getClass());
        
		// read UI properties
		TUIManager uim = new TUIManager();
		uim.readFromProperties(props);
        
        main = new XTransFrame();
        main.setVisible(true);
    }
    
    private void loadDiag()
    {
        try
        {
            // Every entry of diag.properties in the working directory becomes a system property
            // and overwrites an existing one with the same key. A missing or unreadable file is
            // silently ignored.
            Properties diagProp = new Properties();
            diagProp.load(new FileInputStream("diag.properties"));
            for (Enumeration enumeration = diagProp.propertyNames(); enumeration.hasMoreElements() ; )
            {
                String key = enumeration.nextElement().toString();
                String val = diagProp.getProperty(key);
                System.setProperty(key, val);
            }
        }
        catch (Exception e)
        {
        }
        
    }
    
    static String getSysDiagInfo() throws Exception
    {
        // Five sections in fixed order; each starts with an 80-character makeTitle banner and ends
        // with a blank line.
        StringBuilder buf  = new StringBuilder();

        // dump package versions
        buf.append(makeTitle("Package Version"))
                .append('\n');
        buf.append(getPackageVer())
                .append('\n');

        // dump system properties
        buf.append(makeTitle("System Properties"))
                .append('\n');
        buf.append(getSysPropDump())
                .append('\n');

        // dump jar files
        buf.append(makeTitle("Classpath Jars"))
                .append('\n');
        buf.append(getJarDump())
                .append('\n');

        // dump JDBC drivers
        buf.append(makeTitle("JDBC Drivers"))
                .append('\n');
        buf.append(getJDBCDriverDump())
                .append('\n');
        
        // Product info
        buf.append(makeTitle("Product"))
        		.append('\n');
        buf.append("Edition: ")
        		.append((XApp.getSysInfo()))
        		.append('\n');
        buf.append("Product Version: ")
        		.append((getBuildVersion()))
        		.append('\n');
        buf.append("Engine Version: ")
                .append((XApp.getBuildVersion()))
                .append('\n');

        return buf.toString();
    }

    void loadCls(String name)
    {
        try
        {
            // Class.forName loads and initializes the class. Only Exception subclasses are caught,
            // so errors such as NoClassDefFoundError propagate out of run.
            Class.forName(name);
        }
        catch (Exception e)
        {
            System.out.println("Error: Failed to load class '" + name + "'");
        }

    }

    /**
     * Returns the options if repeatable fields will be imported.
     * @return true if importing; false otherwise.
     */
    public static boolean getImportRepeatNode() {
        // Anything other than a case-insensitive true, including a missing key, yields false.
        String value = props.getProperty(IMPORT_REPEAT_NODE, "false");
        return value.equalsIgnoreCase("true");
    }

    /**
     * Returns the options if attribute values will be imported.
     * @return true if importing; false otherwise.
     */
    public static boolean getImportAttrVal() {
        String value = props.getProperty(IMPORT_ATTR_VALUE, "false");
        return value.equalsIgnoreCase("true");
    }
    
    /** static methods **/
    static String makeTitle(String title)
    {
        String buf = "";
        // An odd-length title gets a trailing dash so the two equal dash runs fill 80 characters.
        // Product (7) becomes Product- (8), len is 36, and the banner is 36+8+36 = 80. Titles
        // longer than 80 get no dashes.
        if ( title.length() % 2 !=0 ) title = title + "-";
        int len = (80-title.length())/2;
        for (int i=0; i<len; i++ ) buf = buf + "-";
        buf = buf + title + buf;
        return buf;
    }

    static String getJarDump()
    {
        String buf = "";
        // Entries are split on the first character of path.separator, or ';' if it is unset. Each
        // non-empty entry gets its size in bytes and its last-modified time, or a not-found note.
        // Empty entries add nothing, not even a newline.
        String cp = System.getProperty("java.class.path", "");
        char pathSeparator = System.getProperty("path.separator", ";").charAt(0);
        String jars[] = StringUtils.stringToStringArray(cp, pathSeparator);

        for (int i=0; i<jars.length; i++ )
        {
            String loJarName = jars[i];
            buf = buf + jars[i];
            if ( loJarName.length() != 0 )
            {
                File f = new File(loJarName);
                if ( f.exists() )
                {
                    Calendar time = new MyCalendar(f.lastModified());
                    buf = buf + ": "+Long.toString(f.length());
                    buf = buf + ", " + time.toString();
                }
                else
                    buf = buf + ": [File not found]";
                buf = buf + "\n";
            }
        }
        return buf;
    }

    static String getSysPropDump()
    {
        String buf = "";
        Properties prop = System.getProperties();
        // Keys are sorted by their string form, so the dump is alphabetical.
        TreeSet keys = sort(prop.keys());

        Iterator i = keys.iterator();
        while (i.hasNext())
        {
            String key = i.next().toString();
            buf = buf + key;
            buf = buf + ": " + prop.getProperty(key, "");
            buf = buf + "\n";
        }
        return buf;
    }


    /**
	 * Lists the jars of the "classpath" property with their size and
	 * modification time, or a not-found note.
	 */
    static String getJDBCDriverDump() throws Exception
	{
		String buf = "";
		// Driver jars come from the classpath entry of the shared properties, separated by '|',
		// and each one is reported the same way as in getJarDump.
		String cp = props.getProperty("classpath", "");
		String jars[] = StringUtils.stringToStringArray(cp,'|');

		for (int i=0; i<jars.length; i++ )
		{
			String loJarName = jars[i];
			buf = buf + jars[i];
			if ( loJarName.length() != 0 )
			{
                File f = new File(loJarName);
                if ( f.exists() )
                {
                    Calendar time = new MyCalendar(f.lastModified());
                    buf = buf + ": "+Long.toString(f.length());
                    buf = buf + ", " + time.toString();
                }
                else
                    buf = buf + ": [File not found]";
				buf = buf + "\n";
			}
		}
		return buf;
	}
    
    
    /**
     * Stores each element's string form in a TreeSet ordered by StrComparator, so elements with
     * equal strings collapse into one.
     */
    static TreeSet sort(Enumeration enumeration)
    {
        TreeSet pgs = new TreeSet(new StrComparator());
        Enumeration i = enumeration;
        while( i.hasMoreElements() )
        {
            pgs.add(i.nextElement().toString());
        }
        return pgs;
    }

    /**
     * Unlike the Enumeration overload, this keeps the objects themselves ordered by toString, so
     * getPackageVer can cast them back to Package.
     */
    static TreeSet sort(Object[] objs)
    {
        TreeSet pgs = new TreeSet(new StrComparator());
        for(int i=0; i<objs.length; i++)
        {
            pgs.add(objs[i]);
        }
        return pgs;
    }

    static String getPackageVer()
    {
        String buf = "";
        Package[] pgarray = Package.getPackages();
        TreeSet pgs = sort(pgarray);
        Iterator i = pgs.iterator();
        while( i.hasNext() )
        {
            Package pg = (Package)i.next();
            // Manifest fields a package does not define are null and print as the word null.
            buf = buf + pg.getName();
            buf = buf + ": ";
            buf = buf + pg.getImplementationVersion();
            buf = buf + ", "+ pg.getSpecificationTitle();
            buf = buf + ", " + pg.getImplementationVendor();
            buf = buf + "\n";
        }
        return buf;
    }

    /**
     * Orders any objects by comparing their toString values, case-sensitively.
     */
    private static class StrComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            return o1.toString().compareTo(o2.toString());
        }
        public boolean equals(Object o1, Object o2)
        {
            return o1.toString().equals(o2.toString());
        }

    }

    /**
     * Calendar whose toString prints its instant in Date.toString form, in the default time zone.
     */
    private static class MyCalendar extends GregorianCalendar
    {
        MyCalendar(long time)
        {
            setTimeInMillis(time);
        }

        public String toString()
        {
            String buf = "";
            buf = buf + getTime().toString();
            return buf;
        }
    }

    /** overrides from XApp 
     * @category XApp
     */
    public String getAppName()
    {
        return "Transformation Server/ES";
    }
    
    /** 
     * @category XApp
     */	
    public String getVersion()
    {
        return "V11R4M0T1";
    }
    
    /** 
     * @category XApp
     */
    public void showAbout(Window owner)
    {
        // Errors while building or showing the About dialog go to an error dialog owned by the
        // same window instead of propagating.
        try
        {
            AboutDialog dlg = new AboutDialog (owner);
            dlg.showModal();
        }
        catch(Exception e)
        {
            DialogError.show(owner, e);
        }
    }

    /** 
     * @category XApp
     */
    public void showRegister(Window owner)
    {
        DialogAuth.show(owner);
    }

    public static String getSystemLookAndFeelClassName()
    {
        // Linux gets Motif instead of what UIManager reports; other systems use UIManager's own
        // system look and feel.
        String osName = System.getProperty( "os.name", "" );
        if ( osName.equals("Linux") )
        {
            return "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
        }
        else
        {
            return UIManager.getSystemLookAndFeelClassName();
        }
    }

}
