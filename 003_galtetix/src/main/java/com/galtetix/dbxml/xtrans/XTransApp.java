/*
 * Starts the desktop transformation application: the constructor picks and loads the properties
 * file and can redirect standard output and error to log files, main sets the look and feel and
 * then builds the app and calls run, and run either prints a diagnostic report and exits or loads
 * resources and shows the main frame. The loaded properties sit in the static props field, and res
 * and main are static too, so the getters below and other classes can read them only after the
 * constructor and run have set them.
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

public class XTransApp extends XApp
{
	/**
	 * Resource strings, assigned in run before the frame is built and null until then.
	 */
	public static ResMan res;
	/**
	 * The main window, set at the end of run; XTransDocMan uses it as the dialog owner and for
	 * status messages.
	 */
	static XTransFrame main;
	private static final String	IMPORT_REPEAT_NODE = "importRepeatNode";
	private static final String	IMPORT_ATTR_VALUE = "importAttrValue";


	XTransApp( String[] args ) throws Exception
	{
		super(args);
		// Stays 0 when getProduct throws, so a failed lookup behaves as a non-TSES product.
		int product = 0;
	    try {
	    	product = TransformationServerProduct.getProduct();
	    } catch (Exception e) {		}            
        if ( product == TransformationServerProduct.TSES) {
        	//TSES property files are located in the conf folder
			PropertiesFileList.setXtransPropertiesFile( "conf" + FILESEPARATOR + "xtrans.properties" );
			PropertiesFileList.setDbPropertiesFile( "conf" + FILESEPARATOR + "dbxvconn.properties" );
        } 
        //get xtrans properties
		String propertyFile = PropertiesFileList.getXtransPropertiesFile(); // Properties file from PropertiesFilesList class
		// A non-null first command value replaces the default or TSES file name chosen above.
		String propFile = getCommand( 0 );
		if (propFile != null )
		propertyFile = propFile; // If  application is called with provided properties file name

        props = new Properties2( propertyFile );
		// Records the file actually used so later code can read it back from the properties.
		props.setProperty( "xtrans.properties.filename", propertyFile );

	    // The log folder must exist before the TSES log files below, whose names get the log
	    // prefix, can be opened.
	    if ( product == TransformationServerProduct.TSES) {
			//If log directory do not exist - create it
			File logDir = new File("log");
			if ( ! logDir.exists() )
				logDir.mkdir();
	    }

		// When sys.log.enable is true, standard output goes to the named file; if the file can't
		// be opened the IOException is swallowed and output stays on the console.
		if( props.keyHasValueOf( "sys.log.enable", "true" ) )
			try {
				String logFileName = props.getProperty("sys.log.file"); // console out log file
				if ( product == TransformationServerProduct.TSES ) logFileName  = "log" + FILESEPARATOR + logFileName;
				PrintStream out = new PrintStream( new FileOutputStream( logFileName ) );
				System.setOut( out );
			} catch (IOException e) {		}

		if( props.keyHasValueOf( "sys.error.log.enable", "true" ) )
			try {
				String logFileName = props.getProperty("sys.error.file"); // console err log file
				if ( product == TransformationServerProduct.TSES ) logFileName  = "log" + FILESEPARATOR + logFileName;
				PrintStream err = new PrintStream( new FileOutputStream( logFileName ) );
				System.setErr( err );
			} catch (IOException e) {		}
	}

	public static void main(String[] args)
	{
		try {
		      // An unreadable file or a missing or invalid class name falls through to the choice
		      // made by getSystemLookAndFeelClassName.
		      BZProperties p = new BZProperties( "laf.properties" );
			String lafClass = p.getProperty( "sys.lookAndFeel" );
			UIManager.setLookAndFeel( lafClass );
        } catch( Exception e ) {
            try {
                UIManager.setLookAndFeel( getSystemLookAndFeelClassName() );
            } catch( Exception e1 ){}
		}

		try {
			// The look and feel is set above before the constructor and run create any Swing
			// component.
			XTransApp app = new XTransApp( args );
			app.run();

		}
		catch ( Exception e )
		{
			// Any startup failure prints the stack trace and, when ELog has a record for it, that
			// record too, then ends the process with exit code -1.
			e.printStackTrace();
			ELogRecord rec = ELog.getLog( e );	
			if ( rec != null )
				System.out.print( rec.toString() );
			System.exit( -1 );
		}
	}

	void run() throws Exception
	{
		XApp app = (XApp)XApp.getApp();
		System.out.println( app.getFullAppName( ) );

		// Diagnostic system properties are applied first, so they show up in the System Properties
		// section of the diag report.
		loadDiag();

		// With the diag option, loading is tried for each listed class and failures are printed
		// one per class, then the report is printed and the process exits with 0 before any window
		// exists.
		if ( getOption( "diag" )!= null )
		{
			loadCls( "com.galtetix.dbxml.xtrans.eng.TransEng" );
			loadCls( "com.galtetix.dbxml.xtrans.eng.TransEng" );
			loadCls( "org.apache.xerces.jaxp.SAXParserImpl" );
			loadCls( "org.apache.xerces.jaxp.SAXParserImpl" );
			loadCls( "org.apache.xalan.xslt.Process" );
			loadCls( "com.wutka.dtd.DTD" );
			loadCls( "javax.xml.parsers.DocumentBuilder" );
			loadCls( "com.sun.xml.parser.XmlReader" );


			System.out.println();
			System.out.println( getSysDiagInfo() );
			System.exit( 0 );

		}

		// Resources load before the frame because the frame and the document manager read res
		// statically.
		res = new ResMan( getClass().getResource("res/res.xml"), getClass() );
		TUIManager uim = new TUIManager();
		uim.readFromProperties( props );
		main = new XTransFrame();
		main.setVisible(true);
	}

	private void loadDiag()
	{
		try
		{
			// A missing or unreadable diag.properties is ignored; each entry found becomes a JVM
			// system property, overwriting one of the same name.
			Properties diagProp = new Properties( );
			diagProp.load( new FileInputStream( "diag.properties" ) );
			Enumeration enum2 = diagProp.propertyNames ();

			while( enum2.hasMoreElements() )
			{
				String key = enum2.nextElement().toString();
				String val = diagProp.getProperty( key );

				System.setProperty( key, val );
			}

		}
		catch ( Exception e )
		{
		}
	}

   /**
	* Dump the diagnostic report to a string.
	*
	* @return The string containing the full diagnostic report.
	*/

   static String getSysDiagInfo( ) throws Exception
   {


     // Five sections follow in a fixed order, each headed by a makeTitle line and separated by
     // newlines.
     StringBuilder buf = new StringBuilder();

     buf.append( makeTitle( "Package Version" ) );
     buf.append( '\n' );
     buf.append( getPackageVer() );
     buf.append( '\n' );

     buf.append( makeTitle( "System Properties" ) );
     buf.append( '\n' );
     buf.append( getSysPropDump() );
     buf.append( '\n' );

     buf.append( makeTitle( "Classpath Jars" ) );
     buf.append( '\n' );
     buf.append( getJarDump() );
     buf.append( '\n' );

     buf.append( makeTitle( "JDBC Drivers" ) );
     buf.append( '\n' );
     buf.append( getJDBCDriverDump() );
     buf.append( '\n' );

     buf.append( makeTitle( "Product" ) );
     buf.append( '\n' );
     buf.append( "Edition: " );
     buf.append( getSysInfo() );
     buf.append( '\n' );
     buf.append( "Product Version: " );
     buf.append( getBuildVersion() );
     buf.append( '\n' );
     buf.append( "Engine Version: " );
     buf.append( XApp.getBuildVersion() );
     buf.append( '\n' );

     return buf.toString();
   }

	void loadCls( String name )
	{
		try
		{
			// Only loading is tested; a thrown Exception is reported as a printed line instead of
			// stopping the diag run.
			Class.forName( name );
		}
		catch ( Exception e )
		{
			System.out.println( "Error: Failed to load class '" + name + "'" );
		}
	}

	public static boolean getImportRepeatNode( )
	{
		// Reads the static props, so the constructor must have run; a missing key counts as false
		// and the match ignores case, so TRUE also returns true.
		String value = props.getProperty( IMPORT_REPEAT_NODE, "false" );
		return value.equalsIgnoreCase( "true" );
	}

	public static boolean getImportAttrVal( )
	{
		// Same rule as getImportRepeatNode, applied to the importAttrValue key.
		String value = props.getProperty( IMPORT_ATTR_VALUE, "false" );
		return value.equalsIgnoreCase( "true" );
	}


   /**
    * Wraps a file timestamp so toString prints the short Date form instead of GregorianCalendar's
    * full field dump.
    */
   private static class MyCalendar extends GregorianCalendar
   {
	  MyCalendar( long time )
	  {
		 setTimeInMillis( time );
	  }

	  public String toString()
	  {
		 String buf = "";

		 buf += getTime().toString( );

		 return buf;
	  }

   }

   static String makeTitle( String title )
   {

      String buf = "";

      // if the title length is odd then add a dash to it.
      if ( ( title.length() % 2 ) != 0 )
         title += "-";

	  // Example: Product has 7 characters and gets a dash to make 8, so len is (80 - 8) / 2 = 36
	  // and the result is 36 dashes, Product-, 36 dashes, 80 in all; a title longer than 80 gives
	  // a negative len and no dashes.
	  int len = (80 - title.length()) / 2;

      for( int cnt = 0; cnt < len; cnt++ )
         buf += "-";

      // buf still holds only the dashes here, so the same run pads both sides.
      buf += title + buf;

      return buf;
   }

   static String getJarDump( )
   {
      String buf = "";

      // Get a list of all jars on the classpath
      String cp = System.getProperty( "java.class.path", "" );
      // Only the first character of path.separator is used, and ; applies when the property is
      // absent.
      char pathSeparator = System.getProperty( "path.separator", ";" ).charAt(0);
      String[] jars = StringUtils.stringToStringArray( cp, pathSeparator );

      for( int cnt = 0; cnt < jars.length; cnt++ )
      {
         String loJarName = jars[cnt];

         buf += jars[cnt];

         // An empty classpath entry adds nothing, not even a newline.
         if ( loJarName.length() != 0 )
         {
            File f = new File( loJarName );

            if ( f.exists() )
            {
               // Get the file's "last modified" timestamp in milliseconds.
               Calendar time = new MyCalendar( f.lastModified() );

               // Each existing entry gives a line of the form path: size in bytes, last-modified
               // date.
               buf += ": " + Long.toString(f.length());
               buf += ", " + time.toString();
            }
            else
               buf += ": [File not found]";

            buf += "\n";
         }
      }

      return buf;
   }

   static String getSysPropDump( )
   {
      String buf = "";

	  Properties prop = System.getProperties();
	  // Keys are sorted by their string form so the dump order is the same on every run.
	  TreeSet keys = sort( prop.keys() );

	  Iterator i = keys.iterator();

	  while ( i.hasNext() )
	  {
			String key = i.next().toString();

		 {
			buf += key;
			buf += ": " + prop.getProperty( key,"" );
			buf += "\n";
		 }
	  }

      return buf;
   }

   static String getJDBCDriverDump( ) throws Exception
   {
      String buf = "";

      // get the list of jars from the classpath property
      String cp = props.getProperty( "classpath", "" );

      // Reads the application's own classpath property rather than the JVM one and splits it on |;
      // the line format matches getJarDump.
      String[] jars = StringUtils.stringToStringArray( cp, '|' );

      for( int idx= 0; idx < jars.length; idx++ )
      {
         String loJarName = jars[idx];

         buf += jars[idx];

         if ( loJarName.length() != 0 )
         {
            File f = new File( loJarName );

            if ( f.exists() )
            {
               // get the time from the "last modified" time stamp from the file
               Calendar time = new MyCalendar( f.lastModified() );

               buf += ": " + Long.toString(f.length());
               buf += ", " + time.toString();
            }
            else // the archive doesn't exist
               buf += ": [File not found]";

            buf += "\n";
         }
      }

      return buf;
   }

   /**
    * Orders any objects by their toString, so a TreeSet built with it drops entries whose strings
    * are equal.
    */
   private static class StrComparator implements Comparator
   {
	  public int compare( Object o1, Object o2 )
	  {
		 return o1.toString().compareTo( o2.toString() );
	  }

	  public boolean equals( Object o1, Object o2 )
	  {
		 return o1.toString().equals( o2.toString() );
	  }
   }

   static TreeSet sort( Enumeration enuma )
   {
	  TreeSet pgs = new TreeSet( new StrComparator() );

	  Enumeration i = enuma;

	  while( i.hasMoreElements() )
	  {
		 // Stores the string form, not the element itself.
		 pgs.add( i.nextElement().toString() );
	  }

	  return pgs;
   }

   static TreeSet sort( Object[] objs )
   {
	  TreeSet pgs = new TreeSet( new StrComparator() );

	  for( int cnt = 0; cnt < objs.length; cnt++)
	  {
		 // Keeps the objects themselves, so getPackageVer can cast them back to Package.
		 pgs.add( objs[cnt] );
	  }

	  return pgs;
   }

   static String getPackageVer( )
   {
	  String buf = "";

	  // Each package gives name: implementation version, specification title, vendor, and a
	  // missing value appears as null through string concatenation.
	  Package[] pgarray = Package.getPackages();
	  TreeSet pgs = sort( pgarray );

	  Iterator i = pgs.iterator();

	  while ( i.hasNext() )
	  {
		 Package pg = (Package)i.next();
		 buf += pg.getName();
		 buf += ": ";
		 buf += pg.getImplementationVersion();
		 buf += ", " + pg.getSpecificationTitle();
		 buf += ", " + pg.getImplementationVendor();
		 buf += "\n";
	  }

	  return buf;
   }

	public String getAppName()
	{
		return "Transformation Server/ES";
	}

	public String getVersion()
	{
		return "V11R3M3T3";
	}

	public void showAbout( Window owner )
	{
		// Any failure building or showing the dialog goes to an error dialog over owner instead of
		// propagating.
		try
		{
			AboutDialog dlg = new AboutDialog( owner );
			dlg.showModal();
		}
		catch ( Exception e )
		{
			DialogError.show( owner, e );
		}
	}

	public void showRegister( Window owner )
	{
		DialogAuth.show( owner );
	}


	// determines the platform dependant LAF class name
	public static String getSystemLookAndFeelClassName( )
	{
	   // An os.name of exactly Linux selects Motif; any other name, or no property, uses the JDK's
	   // own system choice.
	   String osName = System.getProperty( "os.name", "" );

	   // Use the Motif LAF for Linux systems...
	   if (  osName.equals( "Linux" ) )
	      return "com.sun.java.swing.plaf.motif.MotifLookAndFeel"; 
	   // Otherwise use the native LAF
	   else
	      return UIManager.getSystemLookAndFeelClassName();       
	}
}
