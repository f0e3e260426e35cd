/*
 * Generates Java source for a charset registry by connecting to a database, analysing every
 * charset the running JVM offers through CharsetAnalyser, and writing the results into a folder
 * given on the command line. main first requires charset classes under the com.ibm.icu package and
 * an existing output path, then opens the writers held in the static fields. It keeps the internal
 * ids already in CharsetRegistry and gives every other JVM charset a new id after the largest one.
 * Each charset that is not ignored is analysed, and the results are written out through helpers
 * that each print to one static writer and echo to standard output. A writer must be opened before
 * its helper runs, and the finally block closes everything.
 */
package com.galtetix.ts.primitive.mbcs;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.Charsets;
import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CharsetSpaceCharacters
{

	/**
	 * Shared output targets, each set once in main and read by exactly one out helper; they stay
	 * null until opened, which close() tolerates.
	 */
	private static PrintWriter charsetRegistryBasePrintWriter;
	private static PrintWriter overlappingCharsetRegistryPrintWriter;
	private static PrintWriter oracleCharsetMapRegistryPrintWriter;

	/**
	 * Instance connection settings read only by the two connection factories; main uses only the
	 * second set.
	 */
	String oracle10ConnectionString =    "jdbc:ibm:replication:oracle://oracle10.example:1521;WireProtocolMode=2;SID=utf10g2a";
	String oracle10user =    "dbuser10";
	String oracle10password =    "<PASSWORD>";

    String oracle11g2ConnectionString =    "jdbc:ibm:replication:oracle://oracle11.example:1521;WireProtocolMode=2;SID=utf11g2b";
    String oracle11g2user =    "dbuser11";
    String oracle11g2password =    "<PASSWORD>";

    /**
     * Collects the result of every successful analysis in the order charsets were analysed; this
     * same order drives every generated entry and array.
     */
    private static List<CharsetCharacteristics> charsetCharacteristicsList = new ArrayList<CharsetCharacteristics>();

    /**
     * Loads the driver class by name so it can register with DriverManager, passes user and
     * password as properties, then casts to the driver's extension type to unlock it; the cast
     * throws ClassCastException if another driver answers the URL. Auto-commit is turned off on
     * the returned connection.
     */
    public Connection getOracle10Connection() throws SQLException, ClassNotFoundException
    {
        String sampleUrl = "jdbc:ibm:replication:oracle:";
        String driverClassName = "com.ibm.replication.jdbc.oracle.OracleDriver";
        Class.forName(driverClassName);
        Properties properties = new Properties();
        properties.setProperty("ApplicationName", "deadlock");
        properties.setProperty("user", oracle10user);
        properties.setProperty("password", oracle10password);
        Connection dbConnection = DriverManager.getConnection(oracle10ConnectionString, properties);
        ExtEmbeddedConnection embeddedCon = (ExtEmbeddedConnection)dbConnection;
        embeddedCon.unlock("<UNLOCK_CODE>");
        dbConnection.setAutoCommit(false);
        return dbConnection;
    }

    /**
     * Same steps as getOracle10Connection but with the second set of settings; this is the
     * connection main uses.
     */
    public Connection getOracle11g2Connection() throws SQLException, ClassNotFoundException
    {
        String sampleUrl = "jdbc:ibm:replication:oracle:";
        String driverClassName = "com.ibm.replication.jdbc.oracle.OracleDriver";
        Class.forName(driverClassName);
        Properties properties = new Properties();
        properties.setProperty("ApplicationName", "deadlock");
        properties.setProperty("user", oracle11g2user);
        properties.setProperty("password", oracle11g2password);
        Connection dbConnection = DriverManager.getConnection(oracle11g2ConnectionString, properties);
        ExtEmbeddedConnection embeddedCon = (ExtEmbeddedConnection)dbConnection;
        embeddedCon.unlock("<UNLOCK_CODE>");
        dbConnection.setAutoCommit(false);
        return dbConnection;
    }

    /**
     * Expects the output folder as the first argument and an optional "-g" as the second, as
     * checked below.
     */
    public static void main(String[] args)
    {
        System.currentTimeMillis();

        Connection connection = null;
        try
        {
            CharsetSpaceCharacters charsetSpaceCharacters = new CharsetSpaceCharacters();
            connection = charsetSpaceCharacters.getOracle11g2Connection();


            // The analyser keeps the connection for the whole run and also builds the
            // id-to-charset list written at the end.
            CharsetAnalyser analyser = new CharsetAnalyser(connection);
            CharsetRegistryWriter charsetRegistryWriter = new CharsetRegistryWriter();

            // availableCharsets returns a map sorted by canonical name, so charsets new to the
            // registry later receive ids in that alphabetical order.
            Map<String,Charset> allCharsetsMap = Charset.availableCharsets();

            boolean icu4jInClassPath = false;

            // Looks for at least one charset implemented by a class in the com.ibm.icu package and
            // stops at the first match.
            for (Charset charset: allCharsetsMap.values())
            {
            	if (charset.getClass().getCanonicalName().contains("com.ibm.icu"))
            	{
            		icu4jInClassPath = true;
            		break;
            	}
            }

            // This check runs before any output file is opened, so failing it leaves the folder
            // untouched.
            if (!icu4jInClassPath)
            {
                throw new NecessityException("icu4j is not in the classpath. Please add icu4j to the classpath");
            }

            if (args.length == 0)
            {
                System.err.println("Please provide output folder for the generator.");
                System.exit(1);
            }

            // Only existence is tested, so a path to a plain file passes here and fails later when
            // files are created inside it.
            File directory = new File(args[0]);

            if (!directory.exists())
            {
                System.err.println("Invalid folder provided. The path " + args[0] + " could not be found on the system. Please try again");
                System.exit(1);
            }

            // Only an exact "-g" in second place regenerates the overlapping data; any other or
            // missing second argument reads the earlier results back instead.
            boolean generateOverlappingCharsets = ((args.length > 1) && args[1].equals("-g"));

            try {
                // Both writers encode as ASCII; OutputStreamWriter replaces any character ASCII
                // cannot map rather than throwing.
                charsetRegistryBasePrintWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(directory, "CharsetRegistryBase.java")), Charset.forName("ASCII")));
                oracleCharsetMapRegistryPrintWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(directory, "OracleCharsetMapRegistryBase.java")), Charset.forName("ASCII")));
                outHelp("-------------------------------------------------------------------------------------------");
                outHelp("------------------------The following classes will be generated-----------------------------");
                outHelp("                        {$folder}/CharsetRegistryBase.java---");
                outHelp("                        {$folder}/OracleCharsetMapRegistryBase.java---");
                outHelp("For performance reasons the OverlappingCharsetRegistry is not being regenerate each time, but rather reused.  ");
                outHelp("Use  -g as second parameter to generate the OverlappingCharsetRegistry.java");
                outHelp("Expect about 60 minutes execution time when OverlappingCharsetRegistry.java is being generated. Reformat the members using the Globex code formatter");
                outHelp("                        {$folder}/OverlappingCharsetRegistry.java---");
                outHelp("-------------------------------------------------------------------------------------------");
                outHelp("start time: " + new Timestamp(new Date().getTime()));
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }

            // Known charsets keep their stored ids so regenerated files number them the same.
            // Example: registry ids 0, 3 and 7 leave maxId at 7, which becomes 8 after the
            // increment, so the first new JVM charset gets 8 and the next 9.
            CharsetCharacteristics[] availableCharsets = CharsetRegistry.getAvailableCharsets();

            Collection<Charset> allCharsets = allCharsetsMap.values();

            List<CharsetWithId> availableSortedCharsets = new ArrayList<CharsetWithId>();

            List<String> knownCharsetNames = new ArrayList<String>();

            // Starting at -1 means an empty registry hands out ids from 0.
            int maxId = -1;

            for (CharsetCharacteristics charsetCharacteristics : availableCharsets)
            {
            	Charset charset = charsetCharacteristics.getCharset();

            	// A registry entry whose charset the JVM lacks is skipped before its id is
            	// compared, so that id does not count toward maxId.
            	if (charset == null)
            	{
            		outHelp("Skipping processing charset: " + charsetCharacteristics.getIanaEncodingName() + " as it is not supported by current jvm");
            		continue;
            	}

            	int internalId = charsetCharacteristics.getInternalId();

            	availableSortedCharsets.add(new CharsetWithId(internalId, charset));

            	// Known charsets are matched by canonical name; the names from availableCharsets
            	// below are canonical too, so the two sides compare like for like.
            	knownCharsetNames.add(charset.name());

            	if (internalId > maxId)
            	{
            		maxId = internalId;
            	}
            }

            maxId++;

            // new charsets get ids after the known ones
            for (Charset charset: allCharsets)
            {
            	if (knownCharsetNames.contains(charset.name()))
            	{
            		//already known and sorted
            		continue;
            	}

        		availableSortedCharsets.add(new CharsetWithId(maxId++, charset));
        	}

            // Analysis follows the list order: first the known charsets in registry order, then
            // the new ones in name order.
            for (CharsetWithId charsetWithId: availableSortedCharsets)
            {
            	Charset charset = charsetWithId.getCharset();

                //ignore these charsets

                if (isIgnored(charset))
                {
                    continue;
                }

                CharsetCharacteristics characteristics = null;

                try
                {
                    // Prints the end timestamp, the elapsed milliseconds and the charset name for
                    // each analysed charset.
                    long start = System.currentTimeMillis();
                    characteristics = analyser.analyse(charset);
                    // The analyser's result receives the id chosen above, tying the written entry
                    // to that id.
                    characteristics.setInsernalId(charsetWithId.getCharsetId());
                    long end = System.currentTimeMillis();
                    System.out.println(new Timestamp(end) + " " + (end - start) + " " + charset.name());

                    // Only successful analyses are added, so ignored or failing charsets appear in
                    // no generated file, while their ids are not handed to anyone else.
                    charsetCharacteristicsList.add(characteristics);
                } catch (RuntimeException e)
                {
                    e.printStackTrace();
                    System.err.println("Failed to analyse the encoding " + charset.name());
                } catch (AssertionError e)
                {
                    e.printStackTrace();
                    System.err.println("Failed to analyse the encoding " + charset.name());
                }
            }

            // With -g the overlapping data is computed for the collected list and its own file is
            // opened (ISO-8859-1); without -g the analyser fills the same list from results
            // generated before.
            if (generateOverlappingCharsets)
            {
                try {
                    overlappingCharsetRegistryPrintWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(directory, "OverlappingCharsetRegistryBase.java")), Charsets.ISO88591));

                } catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }

                analyser.analyseSimilarCharsets(charsetCharacteristicsList);
            } else
            {
                analyser.readFromGeneratedSimilarCharsets(charsetCharacteristicsList);
            }


            outHeader();

            out("");
            out("public class CharsetRegistryBase");
            out("{");

            for (int i = 0; i < charsetCharacteristicsList.size(); ++i)
            {
            	CharsetCharacteristics charsetCharacteristics = charsetCharacteristicsList.get(i);

                // Each entry is formatted with the id stored on the characteristics, which is the
                // one assigned above.
                String registryEntry = charsetRegistryWriter.format(charsetCharacteristics, charsetCharacteristics.getInternalId());

                out(registryEntry);
                out("\n");
            }

            out("   protected static final CharsetCharacteristics[] ALL_CHARSETS;");
            out("\n");
            out("   static");
            out("   {");
            out("             ALL_CHARSETS =  new CharsetCharacteristics[] { ");
            // The array is built from charsetCharacteristicsList, so it names only the charsets
            // whose entries were written, in the same order as the id assignment above.
            for (CharsetCharacteristics analysedCharset: charsetCharacteristicsList)
            {
            	Charset charset = analysedCharset.getCharset();

        		String charsetNameAsVariable = charsetRegistryWriter.getCharsetNameAsVariable(charset);
        		// Each element is written as the variable name, a dot, and the same name again;
        		// the comma after the last element is legal in a Java array initializer.
        		out("                   " + charsetNameAsVariable + "." + charsetNameAsVariable + ", ");
            }
            out("       };");
        	out("   }");
        	out("}");
        	// Marks the end of the base registry; the optional overlapping file and the map file
        	// are written after this.
        	outHelp("End time: " + new Timestamp(new Date().getTime()));


            if (generateOverlappingCharsets)
            {
                outGenerateOverlappingCharsets(charsetCharacteristicsList);
            }
            // The map file is written on every run, with or without -g, from the list the analyser
            // built.
            outOracleCharsetMapRegistryBase(analyser.getCharsetIdToIanaList());

        } catch (SQLException e)
        {
            e.printStackTrace();
        } catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        } finally
        {
            // The connection stays null if opening it threw, hence the check.
            if (connection != null)
            {
                try
                {
                    connection.close();
                } catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }

            // All three writers go through close(), which skips null ones, such as the overlapping
            // writer on a run without -g.
            close(charsetRegistryBasePrintWriter);
            close(overlappingCharsetRegistryPrintWriter);
            close(oracleCharsetMapRegistryPrintWriter);
        }
    }

    /**
     * Null-tolerant close so the finally block can treat opened and unopened writers alike.
     */
    private static void close(PrintWriter printWriter)
    {
        if (printWriter != null)
        {
            printWriter.flush();
            printWriter.close();
        }
    }

    private static void outOracleCharsetMapRegistryBase(List<CharsetAnalyser.IanaToOracleCharset> charsetIdToIanaList)
    {
        //print the header
        outCopyrightHeader(oracleCharsetMapRegistryPrintWriter);

        outOracleCharsetMapRegistryBase("");
        outOracleCharsetMapRegistryBase("package com.galtetix.ts.primitive.mbcs;");
        outOracleCharsetMapRegistryBase("\n");
        outOracleCharsetMapRegistryBase("");
        outOracleCharsetMapRegistryBase("/**");
        outOracleCharsetMapRegistryBase("* ---------------GENERATED DO NOT CHANGE---------------------------------------- ");
        outOracleCharsetMapRegistryBase("* <p>This file is generated. Please use  {@link CharsetSpaceCharacters} to regenerate the class");
        outOracleCharsetMapRegistryBase("* The class contains a registry of {@link CharsetCharacteristics}. Please look up {@link CharsetCharacteristics}");
        outOracleCharsetMapRegistryBase("* for details on what these classes hold");
        outOracleCharsetMapRegistryBase("* This file was formatted using Globex Formatter after being generated.</p>");
        outOracleCharsetMapRegistryBase("* ");
        outOracleCharsetMapRegistryBase("* java.fullversion: " + System.getProperty("java.fullversion"));
        outOracleCharsetMapRegistryBase("*/");
        outOracleCharsetMapRegistryBase("");
        outOracleCharsetMapRegistryBase("class OracleCharsetMapRegistryBase");
        outOracleCharsetMapRegistryBase("{");

        CharsetRegistryWriter charsetRegistryWriter = new CharsetRegistryWriter();

        // Definitions and array elements come from two passes over the same list, so both appear
        // in the same order and number.
        for (CharsetAnalyser.IanaToOracleCharset ianaToOracleCharset: charsetIdToIanaList)
        {
            outOracleCharsetMapRegistryBase(charsetRegistryWriter.formatOracleCharsetMap(ianaToOracleCharset));
        }

        outOracleCharsetMapRegistryBase("");
        outOracleCharsetMapRegistryBase("protected static final OracleCharsetMap[] ALL_ORACLE_CHARSETS;");
        outOracleCharsetMapRegistryBase("");
        outOracleCharsetMapRegistryBase("static");
        outOracleCharsetMapRegistryBase("{");
        outOracleCharsetMapRegistryBase("ALL_ORACLE_CHARSETS = new OracleCharsetMap[]{");
        for (CharsetAnalyser.IanaToOracleCharset ianaToOracleCharset: charsetIdToIanaList)
        {
            outOracleCharsetMapRegistryBase("            " + charsetRegistryWriter.getCharsetNameAsVariable(ianaToOracleCharset.getOracleCharset()) + ", ");
        }

        outOracleCharsetMapRegistryBase("};");
        outOracleCharsetMapRegistryBase("}");

        outOracleCharsetMapRegistryBase("");
        outOracleCharsetMapRegistryBase("}");
    }

    /**
     * Builds the overlapping registry source much like the map file, except that the array is an
     * instance field filled in the generated constructor and returned by a getter.
     */
    private static void outGenerateOverlappingCharsets(List<CharsetCharacteristics> charsetCharacteristicsList)
    {
		//print the header
		outCopyrightHeader(overlappingCharsetRegistryPrintWriter);

		outOverlappingCharsets("");
		outOverlappingCharsets("package com.galtetix.ts.primitive.mbcs;");
		outOverlappingCharsets("\n");
		outOverlappingCharsets("");
		outOverlappingCharsets("/**");
		outOverlappingCharsets("* ---------------GENERATED DO NOT CHANGE---------------------------------------- ");
		outOverlappingCharsets("* <p>This file is generated. Please use  {@link CharsetSpaceCharacters} to regenerate the class");
		outOverlappingCharsets("* The class contains a registry of {@link CharsetCharacteristics}. Please look up {@link CharsetCharacteristics}");
		outOverlappingCharsets("* for details on what these classes hold");
		outOverlappingCharsets("* This file was formatted using Globex Formatter after being generated.</p>");
		outOverlappingCharsets("* ");
		outOverlappingCharsets("* java.fullversion: " + System.getProperty("java.fullversion"));
		outOverlappingCharsets("*/");
		outOverlappingCharsets("");
		outOverlappingCharsets("class OverlappingCharsetRegistryBase");
		outOverlappingCharsets("{");

		CharsetRegistryWriter charsetRegistryWriter = new CharsetRegistryWriter();

		// Entries follow charsetCharacteristicsList, so charsets that were ignored or failed
		// analysis get no entry here either.
		for (CharsetCharacteristics characteristics: charsetCharacteristicsList)
		{
			outOverlappingCharsets(charsetRegistryWriter.formatOverlappingCharset(characteristics));
		}

		outOverlappingCharsets("");
        outOverlappingCharsets("private final OverlappingCharsetMap[] ALL_CHARSETS;");
        outOverlappingCharsets("");
        outOverlappingCharsets("OverlappingCharsetRegistryBase()");
        outOverlappingCharsets("{");
        outOverlappingCharsets("ALL_CHARSETS = new OverlappingCharsetMap[]{");
        for (CharsetCharacteristics characteristics: charsetCharacteristicsList)
        {
            outOverlappingCharsets("            " + charsetRegistryWriter.getCharsetNameAsVariable(characteristics.getCharset()) + ", ");
        }

        outOverlappingCharsets("};");
        outOverlappingCharsets("}");

        outOverlappingCharsets("");
        outOverlappingCharsets("public OverlappingCharsetMap[] getAllCharsets()");
        outOverlappingCharsets("{");
        outOverlappingCharsets("return ALL_CHARSETS;");
        outOverlappingCharsets("}");
        outOverlappingCharsets("}");
    }

	/**
	 * Writes only the opening part of the base registry file; it must run before main writes the
	 * class body through out().
	 */
	private static void outHeader() {

		outCopyrightHeader(charsetRegistryBasePrintWriter);

        out("");
        out("package com.galtetix.ts.primitive.mbcs;");
        out("\n");
        out("");
        out("/**");
        out("* ---------------GENERATED DO NOT CHANGE---------------------------------------- ");
        out("* This file is generated. Please use  {@link CharsetSpaceCharacters} to regenerate the class");
        out("* The class contains a registry of {@link CharsetCharacteristics}. Please look up {@link CharsetCharacteristics}");
        out("* for details on what these classes hold");
        out("* The Overlapping character ranges are for internal use only. Do not expose it externally to the user.");
        out("* The reason for that is that they may depend on the version of the character set that is supported by JVM or by the database.");
        out("* It was noticed that different databases have slightly different ranges of valid code points (either intentionally or due to possible bugs)");
        out("*");
        out("* java.fullversion: " + System.getProperty("java.fullversion"));
        out("* ");
        out("*/");
	}

	private static void outCopyrightHeader(PrintWriter writer) {
		outToWriter(writer, "/* _______________________________________________________ {COPYRIGHT-TOP} _____");
		outToWriter(writer, " * Acme Confidential");
		outToWriter(writer, " * Acme InfoSphere Data Replication Source Materials");
		outToWriter(writer, " *");
		outToWriter(writer, " * 5725-E30 Acme InfoSphere Data Replication");
		outToWriter(writer, " * 5725-E30 Acme InfoSphere Data Replication for CDC for Netezza Technology");
		outToWriter(writer, " * 5725-E30 Acme InfoSphere Data Replication for Database Migration");
		outToWriter(writer, " *");
		outToWriter(writer, " * 5724-U70 Acme InfoSphere Change Data Delivery");
		outToWriter(writer, " * 5724-U70 Acme InfoSphere Change Data Delivery for Netezza Technology");
		outToWriter(writer, " * 5724-Q36 Acme InfoSphere Change Data Delivery for Information Server");
		outToWriter(writer, " * 5724-Q36 Acme InfoSphere Change Data Delivery for Netezza Technology for Information Server");
		outToWriter(writer, " *");
		outToWriter(writer, " * (C) Copyright Acme Software 2010, 2012  All Rights Reserved.");
		outToWriter(writer, " *");
		outToWriter(writer, " * The source code for this program is not published or otherwise");
		outToWriter(writer, " * divested of its trade secrets, irrespective of what has been");
		outToWriter(writer, " * deposited with the U.S. Copyright Office.");
		outToWriter(writer, " * ________________________________________________________ {COPYRIGHT-END} _____");
		outToWriter(writer, " */");
	}

    /**
     * Flushing after every line keeps output written so far in the file even if the run stops
     * partway; each line is also echoed to standard output.
     */
    private static void outToWriter(PrintWriter writer, String entry) {
        writer.println(entry);
        writer.flush();
        System.out.println(entry);
    }

    /**
     * Bound to the base registry writer; calling it before that writer is opened throws
     * NullPointerException.
     */
    private static void out(String registryEntry)
	{
		charsetRegistryBasePrintWriter.println(registryEntry);
        charsetRegistryBasePrintWriter.flush();

		System.out.println(registryEntry);
	}

	/**
	 * Bound to the overlapping writer, which is opened only on a -g run.
	 */
	private static void outOverlappingCharsets(String registryEntry)
	{
	    overlappingCharsetRegistryPrintWriter.println(registryEntry);
        overlappingCharsetRegistryPrintWriter.flush();

		System.out.println(registryEntry);
	}

	/**
	 * Bound to the map writer, opened together with the base registry writer.
	 */
	private static void outOracleCharsetMapRegistryBase(String registryEntry)
	{
	    oracleCharsetMapRegistryPrintWriter.println(registryEntry);
        oracleCharsetMapRegistryPrintWriter.flush();

		System.out.println(registryEntry);
	}

    /**
     * Progress and usage text goes only to standard output, never into a generated file.
     */
    private static void outHelp(String registryEntry)
	{
		System.out.println(registryEntry);
	}

    // charsets excluded from the analysis
    static boolean isIgnored(Charset charset)
    {
    	// Matches the canonical name exactly and case-sensitively; aliases are not checked, so a
    	// charset is skipped only when its canonical name is on this list.
    	final String name = charset.name();

        return name.equals("UTF-16") ||
        name.equals("UTF-32") ||
        name.equals("x-IBM-udcJP") || name.equals("JIS_X0212-1990") || name.equals("X-UnicodeLittle") || name.equals("JISAutoDetect") || name.equals("x-JISAutoDetect") || name.equals("X-UTF-32BE-BOM") || name.equals("X-UTF-32LE-BOM") || name.equals("UTF32_PlatformEndian") || name.equals("x-UTF32_OppositeEndian") || name.equals("x-UTF32_PlatformEndian") || name.equals("x-UTF16_PlatformEndian") || name.equals("x-UTF16_OppositeEndian") ||
        name.equals("x-mac-turkish") || name.equals("x-mac-cyrillic") || name.equals("x-mac-greek") || name.equals("x-IMAP-mailbox-name") || name.equals("x-JIS7") || name.equals("x-UnicodeBig") ||
        name.equals("COMPOUND_TEXT");
    }

    /**
     * Pairs a charset with its assigned id so that the analysis loop can stamp the id onto the
     * result; uniqueness of ids comes from the assignment in main, not from this class.
     */
    private static class CharsetWithId
    {
    	private int charsetId;
    	private Charset charset;

    	protected CharsetWithId(int charsetId, Charset charset)
    	{
    		this.charsetId = charsetId;
    		this.charset = charset;
    	}

    	public final int getCharsetId()
    	{
			return charsetId;
    	}

    	public final Charset getCharset()
    	{
			return charset;
    	}
    }
}
