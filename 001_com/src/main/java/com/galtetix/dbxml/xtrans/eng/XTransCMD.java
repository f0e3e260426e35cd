/*
 * Runs a command-line transformation engine. main prints a greeting unless a quiet option is
 * given, then either prints usage or hands the arguments to process, which builds an instance and
 * calls run. run dispatches on the first positional argument: register, validate, xslt and comp
 * are handled and exit directly. A command of the form source2target picks a stream reader for the
 * source and a stream writer for the target, loads a mapping definition, and passes them to
 * TransEng or to a Dumper. Arguments starting with '/' or '-' are options read by getOption and
 * loadDrivers; all others are positional, counted by getCommand, so options may appear anywhere.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.core.ELog;
import com.galtetix.dbxml.core.ELogRecord;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.util.XmlUtils;
import com.galtetix.dbxml.xtrans.common.AException;
import com.galtetix.dbxml.xtrans.common.ExprAuidtor;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;
import com.galtetix.ts.util.TSUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Hashtable;

import org.xml.sax.InputSource;

public class XTransCMD extends XApp
{
  public XTransCMD(String args[])
  {
    super(args);
  }
  
  public static void main(String args[])
  {
    boolean supressGreeting = false;
    // getOption matches by prefix right after the leading sign, so both spellings are accepted,
    // and so is any longer option starting with either of them.
    if (getOption(args, "quite") != null || 
        getOption(args, "quiet") != null)
    {
      supressGreeting = true; 
    }
    if (!supressGreeting)
      System.out.println(appname + " " + version);
    try
    {
      // The args null test comes after getOption has already looped over args, so it only guards
      // the length and help checks.
      if (args == null || args.length < 1 ||args[0].equalsIgnoreCase("help")) 
        showUsage();
      else 
        process(args);
    }
    catch(Exception e)
    {
      // Any exception escaping run lands here: the log record (if one exists), the English message
      // and the stack trace are printed, and the process ends with status 1.
      ELogRecord rec = ELog.getLog(e);
      if (rec != null)
        System.err.print(rec.toString()); 
      System.err.print(
          TSUtils.getLocalizableExceptionMessage(e).getEnglishString());
      e.printStackTrace ();
      System.exit(1);
    }
    // Only reached when run returns normally; several commands inside run call System.exit
    // themselves and never come back here.
    System.exit(0); 
  }
      

  private void run() throws Exception
  {
    Connection con = null;
    Connection con2 = null;
    try {

    String sourceType = "";
    String targetType = "";
    IXMLStreamWriter streamWriter = null;
    IXMLStreamReader streamReader = null;
    
    // Positional slots are command, mapping, source, target and an optional fifth parameter
    // string; options are skipped when counting, so "/jms xml2xml m.xml in.xml q" still puts the
    // command in slot 0.
    String command = getCommand(args, 0);
    String map = getCommand(args, 1);
    String source = getCommand(args, 2);
    String target = getCommand(args, 3);
    Hashtable inputParams = null;
    // The fifth positional argument, such as "a=1,b=2", becomes a Hashtable that is only handed to
    // a DBStreamReader.
    if (getCommand(args, 4) != null)
      inputParams = parseQueryParameters(getCommand(args, 4));
    if (command.equalsIgnoreCase("register"))
    {
      // For register the second positional argument is the authcode. An AException ends with
      // status 1 and success ends with 0; any other exception falls through to main, which also
      // exits with status 1.
      InetAddress ip = InetAddress.getLocalHost();
      System.out.print("Host Name: ");
      System.out.println(ip.getHostName());
      try {
        register(getCommand(args, 1));
        System.out.println("Product is successfully registered!");
      } catch(AException e)
      {
        System.err.print(
            TSUtils.getLocalizableExceptionMessage(e).getEnglishString());
        System.exit(1); 
      }
      System.exit(0); 
    }
    if (command.equalsIgnoreCase("validate"))
    {
      // The exit status is 0 on success or warnings and -1 on a validation error.
      int n = validateXML(getCommand(args, 1), getCommand(args, 2));
      System.exit(n); 
    }
    if (command.equalsIgnoreCase("xslt"))
    {
      XTransXML2Any xtrans = new XTransXML2Any(); 
      xtrans.applyStylesheet(map, source, target);
      System.exit(0); 
    }
    if (command.equalsIgnoreCase("comp"))
    {
      int n = compXML(getCommand(args, 1), getCommand(args, 2));
      System.exit(n); 
    }
    //get source type and target type
    int pos = command.indexOf('2');

    // pos must be above 0, so "xml2db" splits at index 3 into "xml" and "db". A command without a
    // '2', or one starting with it, leaves both types empty, and the run ends in the
    // invalid-arguments message.
    if (pos > 0)
    {
      sourceType = command.substring(0, pos).toLowerCase();
      targetType = command.substring(pos + 1).toLowerCase();
    }
    //If either source type or target type is DB, then we have to 
    //first load the right JDBC drivers before we could do any db
    //stuff.
    if (sourceType.equalsIgnoreCase("db") || targetType.equalsIgnoreCase("db"))
        loadDrivers(args);
    
    if (getOption(args, "performance") != null)
    {
      System.out.print("Processing begines at: ");
      printCurTime();
    }
    
	// For "txt2dump data.txt" only two positional arguments exist, so the file sits in the mapping
	// slot; it is moved to source and an empty TransDef is used below.
	if (targetType.equalsIgnoreCase("dump") && source == null)
	{
        // no mapping file given: the only argument is the source
		source = map;
		map = null;
	}
	    
    // Source types outside the four handled here (for example edi) leave streamReader null.
    if (sourceType.equals("xml"))
    {
      File file = new File(source);
      InputStream in = new FileInputStream(file);
      InputSource inputSource = new InputSource(in);
      
      inputSource.setSystemId(XmlUtils.createSystemID(file));
      streamReader = new XMLStreamReader(inputSource);
    }
    else if (sourceType.equals("txt"))
    {
      InputStream in = new FileInputStream(source);
      streamReader = new TextStreamReader(in);
    }
    else if (sourceType.equals("db"))
    {
      DBStreamReader dbsr = new DBStreamReader(source);
      if (inputParams !=null)
        dbsr.setInputParameters(inputParams);
      
      streamReader = dbsr; 
    }
    else if (sourceType.equals("multiple"))
    {
      // For multiple sources the third positional argument names the target, so it is copied over
      // before the writer is built.
      target = source;
      streamReader = new MultipleStreamReader();
    }
    if (targetType.equals("xml"))
    {
      XMLStreamWriter xmlsw;
      // Without /jms the target is a file path; with it, the target names a JMS connection
      // configuration and the message type is prepared from the target type and mapping file.
      if (getOption(args, "jms") == null)
        xmlsw = new XMLStreamWriter(new FileOutputStream(new File(target)));
      else
      {
        JMSConnection conn = XApp.getJMSConnection(target);
        JMSConnectionProperties connProps = conn.m_connectionProperties;
        JMSMessageProperties msgProps = connProps.getJMSMessageProperties();
        msgProps.prepareMessageType(targetType, map);
        JMSWriter out = new JMSWriter(conn);
        xmlsw = new XMLStreamWriter(out);
      }
      // /suppresspi turns off the product-info output of the XML writer.
      if (getOption(args, "suppresspi") != null)
        xmlsw.outputProductInfo(false);
      
      streamWriter = xmlsw;
    }
    else if (targetType.equals("txt"))
    {
      TextStreamWriter txtsw;
      if (getOption(args, "jms") == null)
        txtsw = new TextStreamWriter(new FileOutputStream(new File(target)));
      else
      {
        JMSConnection conn = XApp.getJMSConnection(target);
        JMSConnectionProperties connProps = conn.m_connectionProperties;
        JMSMessageProperties msgProps = connProps.getJMSMessageProperties();
        msgProps.prepareMessageType(targetType, map);
        JMSWriter out = new JMSWriter(conn);
        txtsw = new TextStreamWriter(out);
      }
      streamWriter = txtsw;
    }
    else if (targetType.equals("db"))
    {
          // For a database target the target string is handed to ConnDef to describe the
          // connection.
          DBStreamWriter dbsw = new DBStreamWriter(new ConnDef(target));
          streamWriter = dbsw;
    }
    
    //get XT property
    int FEATURE_DBXT_API = 10;
    // If getProperty throws, the message is printed and the process exits with status 0 before any
    // mapping file is opened.
    try
    {
      getProperty(FEATURE_DBXT_API, 0);
    }
    catch (Exception e)
    {
      System.err.println(TSUtils.getLocalizableExceptionMessage(e).getEnglishString());
      System.exit(0); 
    }
    
    TransDef def = 
       (map == null) ? new TransDef() : TransDef.openFromFile(new File(map));
    // The dump path never checks streamReader, whereas the transform path needs both a reader and
    // a writer.
    if (targetType.equalsIgnoreCase("dump"))
	{
      Dumper dumper = new Dumper(System.out);
      if (getOption(args, "supresscr") != null)
        dumper.setSupressCR(true); 
      dumper.run(def, streamReader);
	}
    else
    {
	    if (streamWriter == null || streamReader == null)
	        System.err.println("Invalid arguments. Please use the help parameter to display the usage");
	      else
	      {
	        TransEng engInstance = new TransEng();
	        engInstance.transform(def, streamReader, streamWriter);
	      }   
    }
    }
    finally
    {
      // Runs even when run throws, so the /performance end time is printed on failures as well.
      if (getOption(args, "performance") != null)
      {
        System.out.print("Processing stops at: ");
        printCurTime(); 
      }
      if (con != null)
        try{con.close();} catch(SQLException e){}
      if (con2 != null)
        try{con2.close();} catch(SQLException e){}

    }
  }

  public static void process(String args[]) throws Exception
  {
      XTransCMD app = new XTransCMD(args);
      // The private args field of this class is set here, after construction, and run reads it, so
      // it must be assigned before run is called.
      app.args = args; 
      app.run();
  }

  public static Connection getConn(String dsn) throws Exception
  {
    Connection con = null;
    // Expects "JDBC_URL//user=ID;password=PWD". For "jdbc:x:db//user=bob;password=pw", the URL is
    // "jdbc:x:db", skipping "user=" gives "bob" up to the first ';', and skipping the 10
    // characters of ";password=" gives "pw". Without the marker the whole string is used as the
    // URL.
    int pos = dsn.indexOf("//user=");
    if (pos > 0)
    {
      String url = dsn.substring(0, pos);
      dsn = dsn.substring(pos + 2);
      pos = dsn.indexOf(";");
      String user = dsn.substring(5, pos);
      String pwd = dsn.substring(pos + 10);
      con = DriverManager.getConnection(url, user, pwd);
    }
    else
    {
      String url = dsn;
      con = DriverManager.getConnection(url);
    }
    return con;
  }

  public static void showUsage()
  {
    System.out.println();
    System.out.println("Usage:");
    System.out.println("      1.\tRegister Authcode:\tregister <authcode>");
    System.out.println("      2.\tValidate XML     :\tvalidate <XMLFile> <DTDFile>");
    System.out.println("      3.\tApply XSLT       :\txslt <XMLFile> <xsltFile> <outFile>");
    System.out.println("      4.\tCompare XMLFiles :\tcomp <XMLFile1> <XMLFile2>");
    System.out.println("      5.\tTransformation   :\t[options] [command] <mappingFile> <sourceFile> <target> ");
    System.out.println("      6.\tHelp             :\thelp");
    System.out.println();
    System.out.println("Parameter Values for Above Commands:");
    System.out.println("------------------------------------");
    System.out.println("options    : /driver:JDBC_driver_class_name; for source or target database connection");
    System.out.println("             /jms;                           indicating target is JMS queue");
    System.out.println("command    : db2xml | db2txt | db2db | db2edi | db2dump ");
    System.out.println("             xml2db | xml2txt | xml2xml | xml2edi |");
    System.out.println("             txt2db | txt2xml | txt2txt | txt2edi | txt2dump");
    System.out.println("             edi2xml | edi2txt | edi2db | edi2edi | edi2dump");
    System.out.println("             multiple2xml | multiple2txt | multiple2db | multiple2edi | multiple2dump");
    System.out.println("mappingFile: mapping file name");
    System.out.println("source     : sourceFileName | dataSource (see below for data source pattern)");
    System.out.println("target     : targetFileName | dataSource | jmsConnection (it represents a set of configurations that specify a jms queue)\n");
    System.out.println("data source pattern: JDBC_URL//user=userID;password=userPassword");
    
  }

  /**
   * Returns the index-th argument that does not start with '/' or '-', or null if there are fewer.
   * Every argument must be non-empty, because charAt(0) is read.
   */
  public static String getCommand(String[] args, int index)
  {
    int count = 0;

    for (int i = 0; i < args.length; i++)
    {
      char leadchar = args[i].charAt(0);
      if (leadchar != '/' && leadchar != '-')
      {
        if (count == index)
          return (args[i]);

        count++;
      }
    }
    return (null);
  }
  
  
  public static void loadDrivers(String args[])
    throws Exception
  {
    String drvName;
    for (int i = 0; i < args.length; i++)
    {
      String arg = args[i];
      char leadchar = args[i].charAt(0);
      if (leadchar == '-' || leadchar == '/')
      {
        // "/driver:org.x.Driver" yields option "driver:org.x.Driver", and loading that class
        // through Class.forName makes the driver available to DriverManager; each driver option is
        // loaded in turn.
        String option = arg.substring(1);

        if (option.length() >= 7)
        {
          String optionName = option.substring(0, 7);

          if (optionName.equalsIgnoreCase("driver:"))
          {
            drvName = option.substring(7);
            Class.forName(drvName);
          }
        }
      }
    }
  }


  public static String getOption(String args[], String option)
  {
    for (int i = 0; i < args.length; i++)
    {
      char leadchar = args[i].charAt(0);
      if ((leadchar == '-' || leadchar == '/'))
      {
        // indexOf(...) == 1 means the option text begins right after the sign character, so "/jms"
        // matches "jms" but "/xjms" does not.
        if (args[i].indexOf(option) == 1)
          return (args[i]);
      }
    }
    return (null);
  }

  static void printCurTime()
  {
    Calendar now = Calendar.getInstance();
    System.out.print(now.get(Calendar.YEAR)); System.out.print('-');
    // Calendar months are zero-based, hence +1. Fields are not zero-padded, so 9:05:03 prints as
    // "9:5:3".
    System.out.print(now.get(Calendar.MONTH)+ 1); System.out.print('-');
    System.out.print(now.get(Calendar.DATE)); System.out.print(' ');
    System.out.print(now.get(Calendar.HOUR_OF_DAY)); System.out.print(':');
    System.out.print(now.get(Calendar.MINUTE)); System.out.print(':');
    System.out.print(now.get(Calendar.SECOND)); System.out.print('.');
    System.out.println(now.get(Calendar.MILLISECOND));
  }

  private int validateXML(String filePath1, String filePath2) throws Exception
  {
    new XTrans();
    File file1 = null,  file2 = null;
    if(filePath1 != null)
      file1 = new File(filePath1);
    if(filePath2 != null)
      file2 = new File(filePath2);
    try {
      // A non-empty message counts as a warning and still returns 0; only an exception gives -1.
      String msg = XMLValidator.validate(file1, file2);
      if(msg.length() != 0)
      {
        System.out.print("Warning:\n");
        System.out.print(msg);
      }
      return 0;
    } catch(Exception e)
    {
      System.err.println("Error:\n" + 
                         TSUtils.getLocalizableExceptionMessage(e).getEnglishString());
      return -1;
    }
  }
  //Comp two xml file.  
  private int compXML(String path1, String path2)
  {
    // Returns 0 only when XMLComp reports the files as the same; a difference and any exception
    // both return -1.
    boolean same;
    try {
      same = XMLComp.comp(new File(path1), new File(path2));
      if(same)
        System.out.println("Same");
      else
        System.out.println("Different");
    } catch(Exception e)
    {
      System.err.println(e); 
      return -1; 
    }
    return (same? 0: -1);
  }

  public static void register(String authcode) throws Exception
  {
    if (authcode == null)
      throw new Exception("Invalid authorization code."); 
    authcode = authcode.trim(); 
    // Exactly 12 characters are required after trimming, and each character is narrowed to its low
    // 8 bits to fill the 12-byte array.
    if (authcode.length()  != 12)
        throw new Exception("Invalid authorization code.");
    byte[] keybytes = new byte[12]; 
    for (int i =0; i < authcode.length(); i++)
      keybytes[i] = (byte)authcode.charAt(i); 

    ExprAuidtor auditor = new ExprAuidtor(keybytes);
    // check() runs before the key file is opened, so if it throws, no key file is written.
    auditor.check();
    
    byte[] key = new byte[] {0, 0, 0, 0}; 
    Vigenere encrypter = new Vigenere(key);
    byte[] encrypted = encrypter.encrypt(0, keybytes, 0, keybytes.length); 
    
    // Relative path, so the key file lands in the current working directory and an existing one is
    // overwritten.
    File keyFile = new File("xtrans.key");
    OutputStream os = new FileOutputStream(keyFile); 
    try {
    os.write(encrypted); 
    }
    finally
    {
      os.close();
    }
  }

  public String getAppName()
  {
    return appname; 
  }

  public String getVersion()
  {
    return version;
  }
  
  public static Hashtable parseQueryParameters( String paramString )
  {
    Hashtable params = null;

    // Returns null when the string is null or has no '='. Each pair is split on '=', and a
    // repeated key keeps its last value because put replaces it.
    if ((paramString != null) && (paramString.indexOf("=") != -1))
    {
      params = new Hashtable();
      String parms[][] = StringUtils.stringToStringArray(paramString,',',"=");

      for (int iparm = 0; iparm < parms.length; iparm++)
      {
        params.put(parms[iparm][0], parms[iparm][1]);
      }
    }
    return params;
  }
 
  
  private String args[]; 
  private static String appname = "DB/XML Transform Engine";
  /**
   * Filled once from XApp when the class is initialised and printed by main before any command
   * runs.
   */
  private static String version = com.galtetix.dbxml.xtrans.common.XApp.getEngVersion();
  
}
