/*
 * Command-line front end for the transform engine: it reads positional arguments and options, then
 * either runs a utility command (register, validate, xslt, comp) or builds a stream reader and
 * writer from a command such as xml2txt and runs TransEng over them with a mapping definition.
 * Positional arguments are the ones not starting with '/' or '-', and options are matched by
 * prefix after that lead character. main delegates to process, which creates an instance and
 * stores the arguments before run does the work. Utility commands and several failure paths end
 * the JVM directly through System.exit with the status they compute.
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

/**
 * Inherits application plumbing from XApp, such as the JMS connection lookup and getProperty used
 * by run.
 */
public class XTransCMD extends XApp {

    /**
     * Separate from whatever XApp keeps from its constructor; run reads only this field, so
     * process must assign it before calling run.
     */
    private String[] args;
    private static String appname = "DB/XML Transform Engine";
    private static String version = XApp.getEngVersion();

    public XTransCMD(String[] args) {
        super(args);
    }

    /**
     * Prints the banner unless a quiet option is given, shows usage for no arguments or "help",
     * and otherwise runs the command. Any exception prints its log record if one exists, its
     * localized message and stack trace, then exits with status 1; success exits with 0.
     */
    public static void main(String[] args) {
        // Either spelling suppresses the banner because getOption matches by prefix after '/' or
        // '-'.
        if (getOption(args, "quite") == null && getOption(args, "quiet") == null) {
            System.out.println(appname + " " + version);
        }
        try {
            if (args == null || args.length < 1 || args[0].equalsIgnoreCase("help")) {
                XTransCMD.showUsage();
            } else {
                process(args);
            }
        } catch (Exception e) {
            ELogRecord rec = ELog.getLog(e);
            if (rec != null) {
                System.err.print(rec.toString());
            }
            System.err.print(TSUtils.getLocalizableExceptionMessage(e).getLocalizedString(TSUtils.getEnglishResourceBundle()));
            e.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }

    /**
     * Resolves the first four positional arguments as command, map, source and target, plus an
     * optional fifth parameter string, and dispatches on the command.
     */
    private void run() throws Exception {
        Connection con = null;
        Connection con2 = null;
        try {
            String sourceType = "";
            String targetType = "";
            IXMLStreamWriter sw = null;
            IXMLStreamReader sr = null;

            String command = XTransCMD.getCommand(args, 0);
            String map = XTransCMD.getCommand(args, 1);
            String source = XTransCMD.getCommand(args, 2);
            String target = XTransCMD.getCommand(args, 3);
            // The fifth positional argument, such as "a=1,b=2", becomes a parameter table; it is
            // applied only when the source is a database.
            Hashtable inputParams = null;
            if (XTransCMD.getCommand(args, 4) != null) {
                inputParams = parseQueryParameters(XTransCMD.getCommand(args, 4));
            }
            // This branch and the three after it end the process with System.exit, so the finally
            // block below does not run for them.
            if (command.equalsIgnoreCase("register")) {
                InetAddress ip = InetAddress.getLocalHost();
                System.out.print("Host Name: ");
                System.out.println(ip.getHostName());
                try {
                    register(getCommand(args, 1));
                    System.out.println("Product is successfully registered!");
                } catch (AException e) {
                    System.err.print(TSUtils.getLocalizableExceptionMessage(e).getLocalizedString(TSUtils.getEnglishResourceBundle()));
                    System.exit(1);
                }
                System.exit(0);
            }
            if (command.equalsIgnoreCase("validate")) {
                int n = validateXML(XTransCMD.getCommand(args, 1), XTransCMD.getCommand(args, 2));
                System.exit(n);
            }
            if (command.equalsIgnoreCase("xslt")) {
                XTransXML2Any xtrans = new XTransXML2Any();
                xtrans.applyStylesheet(map, source, target);
                System.exit(0);
            }
            if (command.equalsIgnoreCase("comp")) {
                int n = compXML(XTransCMD.getCommand(args, 1), XTransCMD.getCommand(args, 2));
                System.exit(n);
            }

            // Splits at the first '2': "xml2txt" gives pos 3, source "xml" and target "txt". A
            // command with no '2', or one starting with '2', leaves both types empty, so no reader
            // or writer is built and the invalid-arguments message is printed.
            int pos = command.indexOf('2');
            if (pos > 0) {
                sourceType = command.substring(0, pos).toLowerCase();
                targetType = command.substring(pos + 1).toLowerCase();
            }
            // JDBC driver classes from /driver: options are loaded only when one side is a
            // database.
            if (sourceType.equalsIgnoreCase("db") || targetType.equalsIgnoreCase("db")) {
                XTransCMD.loadDrivers(args);
            }

            if (XTransCMD.getOption(args, "performance") != null) {
                System.out.print("Processing begines at: ");
                XTransCMD.printCurTime();
            }

            // A dump needs no mapping, so "txt2dump data.txt" has its only file argument in the
            // map slot; it is moved to source and map becomes null, which yields an empty TransDef
            // below.
            if (targetType.equalsIgnoreCase("dump") && source == null) {
                source = map;
                map = null;
            }

            if (sourceType.equals("xml")) {
                File file = new File(source);
                InputStream in = new FileInputStream(file);
                InputSource ins = new InputSource(in);
                // The system id lets the XML parser resolve relative references against the file's
                // location.
                ins.setSystemId(XmlUtils.createSystemID(file));
                sr = new XMLStreamReader(ins);
            } else if (sourceType.equals("txt")) {
                InputStream in = new FileInputStream(source);
                sr = new TextStreamReader(in);
            } else if (sourceType.equals("db")) {
                DBStreamReader dbsr = new DBStreamReader(source);
                if (inputParams != null) dbsr.setInputParameters(inputParams);
                sr = dbsr;
            } else if (sourceType.equals("multiple")) {
                // The multiple reader takes no source argument, so the third positional argument
                // names the target instead.
                target = source;
                sr = new MultipleStreamReader();
            }

            if (targetType.equals("xml")) {
                XMLStreamWriter xmlsw;
                // With /jms the target names a JMS connection configuration instead of a file; the
                // message type is prepared from the target type and map before the JMSWriter is
                // wrapped.
                if (getOption(args, "jms") == null) {
                    xmlsw = new XMLStreamWriter(new FileOutputStream(new File(target)));
                } else {
                    JMSConnection conn = getJMSConnection(target);
                    JMSConnectionProperties connProps = conn.m_connectionProperties;
                    JMSMessageProperties msgProps = connProps.getJMSMessageProperties();
                    msgProps.prepareMessageType(targetType, map);

                    JMSWriter out = new JMSWriter(conn);
                    xmlsw = new XMLStreamWriter(out);
                }
                // Turns off the product info the XML writer would otherwise emit.
                if (getOption(args, "suppresspi") != null) {
                    xmlsw.outputProductInfo(false);
                }
                sw = xmlsw;
            } else if (targetType.equals("txt")) {
                TextStreamWriter txtsw;
                if (getOption(args, "jms") == null) {
                    txtsw = new TextStreamWriter(new FileOutputStream(new File(target)));
                } else {
                    JMSConnection conn = getJMSConnection(target);
                    JMSConnectionProperties connProps = conn.m_connectionProperties;
                    JMSMessageProperties msgProps = connProps.getJMSMessageProperties();
                    msgProps.prepareMessageType(targetType, map);

                    JMSWriter out = new JMSWriter(conn);
                    txtsw = new TextStreamWriter(out);
                }
                sw = txtsw;
            } else if (targetType.equals("db")) {
                DBStreamWriter dbsw = new DBStreamWriter(new ConnDef(target));
                sw = dbsw;
            }

            // If reading property 10 fails, its message is printed and the process exits with
            // status 0 before any mapping is opened or data moved.
            int FEATURE_DBXT_API = 10;
            try {
                getProperty(FEATURE_DBXT_API, 0);
            } catch (Exception e) {
                System.err.println(TSUtils.getLocalizableExceptionMessage(e).getLocalizedString(TSUtils.getEnglishResourceBundle()));
                System.exit(0);
            }
            TransDef def = map == null ? new TransDef() : TransDef.openFromFile(new File(map));
            if (targetType.equalsIgnoreCase("dump")) {
                Dumper dumper = new Dumper(System.out);
                if (getOption(args, "supresscr") != null) {
                    dumper.setSupressCR(true);
                }
                dumper.run(def, sr);
            } else if (sw != null && sr != null) {
                TransEng engInstance = new TransEng();
                engInstance.transform(def, sr, sw);
            } else {
                System.err.println("Invalid arguments. Please use the help parameter to display the usage");
            }
        } finally {
            // Prints the end time when /performance was given, even if the transform threw.
            if (XTransCMD.getOption(args, "performance") != null) {
                System.out.print("Processing stops at: ");
                XTransCMD.printCurTime();
            }
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                }
            }
            if (con2 != null) {
                try {
                    con2.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    public static void process(String args[]) throws Exception {
        XTransCMD app = new XTransCMD(args);
        app.args = args;
        app.run();
    }

    /**
     * Splits a data source of the form URL//user=ID;password=PW. For "jdbc:a//user=u1;password=pw"
     * the URL is "jdbc:a", the remainder "user=u1;password=pw" has ';' at 7, so user is chars 5 to
     * 7, "u1", and the password starts at 7 + 10, "pw". Without "//user=", or when it sits at
     * index 0, the whole string is used as the URL.
     */
    public static Connection getConn(String dsn) throws Exception {
        Connection con = null;
        int pos = dsn.indexOf("//user=");
        if (pos > 0) {
            String url = dsn.substring(0, pos);
            dsn = dsn.substring(pos + 2);
            pos = dsn.indexOf(";");
            String user = dsn.substring(5, pos); // remove user=
            String pwd = dsn.substring(pos + 10); // remove password=
            con = DriverManager.getConnection(url, user, pwd);
        } else {
            String url = dsn;
            con = DriverManager.getConnection(url);
        }
        return con;
    }

    public static void showUsage() {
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
     * Returns the index-th argument that does not start with '/' or '-', or null if there are
     * fewer. For ["/jms", "xml2xml", "m.xml"], index 0 is "xml2xml" and index 1 is "m.xml".
     */
    public static String getCommand(String[] args, int index) {
        int count = 0;
        for (int i = 0; i < args.length; i++) {
            char leadchar = args[i].charAt(0);
            if (leadchar != '/' && leadchar != '-') {
                if (count == index) {
                    return args[i];
                }
                count++;
            }
        }
        return null;
    }

    /**
     * Each option of the form /driver:CLASS or -driver:CLASS (the prefix is matched
     * case-insensitively) has its class loaded with Class.forName, so the driver's static
     * initializer runs before DriverManager is used.
     */
    public static void loadDrivers(String[] args) throws Exception {
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            char leadchar = args[i].charAt(0);
            if (leadchar == '-' || leadchar == '/') {
                String option = arg.substring(1);
                // Options shorter than "driver:" are skipped, so substring(0, 7) cannot run past
                // the end.
                if (option.length() >= 7) {
                    String optionName = option.substring(0, 7);
                    if (optionName.equalsIgnoreCase("driver:")) {
                        String drvName = option.substring(7);
                        Class.forName(drvName);
                    }
                }
            }
        }
    }

    /**
     * Returns the whole argument whose text begins with the option name right after the lead
     * character, or null. The match is a case-sensitive prefix, so "/performanceX" also matches
     * "performance".
     */
    public static String getOption(String[] args, String option) {
        for (int i = 0; i < args.length; i++) {
            char leadchar = args[i].charAt(0);
            if (leadchar == '-' || leadchar == '/') {
                if (args[i].indexOf(option) == 1) {
                    return args[i];
                }
            }
        }
        return null;
    }

    /**
     * Prints the local time as year-month-day hour:minute:second.millis without zero padding, so
     * 9:05 prints as "9:5".
     */
    static void printCurTime() {
        Calendar tm = Calendar.getInstance();
        System.out.print(tm.get(Calendar.YEAR));
        System.out.print('-');
        // Calendar months are zero-based, hence the +1.
        System.out.print(tm.get(Calendar.MONTH) + 1);
        System.out.print('-');
        System.out.print(tm.get(Calendar.DAY_OF_MONTH));
        System.out.print(' ');
        System.out.print(tm.get(Calendar.HOUR_OF_DAY));
        System.out.print(':');
        System.out.print(tm.get(Calendar.MINUTE));
        System.out.print(':');
        System.out.print(tm.get(Calendar.SECOND));
        System.out.print('.');
        System.out.println(tm.get(Calendar.MILLISECOND));
    }

    /**
     * Validates the XML file against the DTD file. It returns 0 on success, even if warnings were
     * printed, and -1 if validation throws, and main's caller passes that value on as the exit
     * status.
     */
    private int validateXML(String filePath1, String filePath2) throws Exception {
        new XTrans();
        File fXML = filePath1 != null ? new File(filePath1) : null;
        File fDTD = filePath2 != null ? new File(filePath2) : null;

        try {
            String msg = XMLValidator.validate(fXML, fDTD);
            if (msg.length() != 0) {
                System.out.print("Warning:\n");
                System.out.print(msg);
            }
            return 0;
        } catch (Exception ex) {
            System.err.println("Error:\n" + TSUtils.getLocalizableExceptionMessage(ex).getLocalizedString(TSUtils.getEnglishResourceBundle()));
            return -1;
        }
    }

    /**
     * Prints "Same" or "Different" and returns 0 only when XMLComp reports the files equal; a
     * difference or an exception both give -1.
     */
    private int compXML(String s1, String s2) {
        boolean b;
        try {
            b = XMLComp.comp(new File(s1), new File(s2));
            if (b == true) System.out.println("Same");
            else System.out.println("Different");
        } catch (Exception e) {
            System.err.println(e);
            return -1;
        }
        return b == true ? 0 : -1;
    }

    /**
     * Accepts exactly 12 characters after trimming and rejects null or any other length with the
     * same message. The code is checked by ExprAuidtor, then encrypted with Vigenere and written
     * to xtrans.key in the working directory, replacing any existing file.
     */
    public static void register(String authcode) throws Exception {
        if (authcode == null) {
            throw new Exception("Invalid authorization code.");
        }
        authcode = authcode.trim();
        if (authcode.length() != 12) {
            throw new Exception("Invalid authorization code.");
        }
        byte[] keybytes = new byte[12];
        // Each char is narrowed to its low 8 bits, one byte per character.
        for (int i = 0; i < authcode.length(); i++) {
            keybytes[i] = (byte) authcode.charAt(i);
        }
        //Check authorization code
        ExprAuidtor auditor = new ExprAuidtor(keybytes);
        auditor.check();

        byte[] key = {0, 0, 0, 0}; // key placeholder
        Vigenere encrypter = new Vigenere(key);
        byte[] encrypted = encrypter.encrypt(0, keybytes, 0, keybytes.length);
        File f = new File("xtrans.key");
        OutputStream os = new FileOutputStream(f);
        try {
            os.write(encrypted);
        } finally {
            os.close();
        }
    }

    @Override
    public String getAppName() {
        return appname;
    }

    @Override
    public String getVersion() {
        return version;
    }

    /**
     * Returns null when the string is null or has no '='; otherwise maps the first element of each
     * row from StringUtils.stringToStringArray (split with ',' and "=") to its second, and a later
     * duplicate key replaces an earlier one.
     */
    public static Hashtable parseQueryParameters(String paramString) {
        Hashtable params = null;
        if (paramString == null || paramString.indexOf("=") == -1) return params;
        params = new Hashtable();
        String[][] parms = StringUtils.stringToStringArray(paramString, ',', "=");
        for (int i = 0; i < parms.length; i++) {
            params.put(parms[i][0], parms[i][1]);
        }

        return params;
    }
}
