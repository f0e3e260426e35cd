/*
 * Generates Java source files that describe character sets. main opens a database connection,
 * checks that icu4j charsets are loaded, and gives each charset the JVM offers an id: registry
 * charsets keep their stored id and the others get fresh ids above the highest one. It then runs
 * CharsetAnalyser on every charset that isIgnored does not exclude, and collects the results in a
 * static list whose order sets the entry order of CharsetRegistryBase.java and, with -g, of
 * OverlappingCharsetRegistryBase.java. OracleCharsetMapRegistryBase.java is written last, from the
 * analyser's map list. All output goes through static PrintWriter fields that main must open
 * before the out helpers run, and each generated line is also echoed to standard output.
 */
package com.galtetix.ts.primitive.mbcs;

import com.galtetix.ts.assertion.NecessityException;
import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;

import java.io.File;
import java.io.FileNotFoundException;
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

/**
 * Internal project that can be used to generate Java classes:
 * With the entire deployment of all character sets
 * The ranges of valid character bit streams in each encoding, grouped by byte length.
 */
public class CharsetSpaceCharacters
{
   /**
    * Static writers shared by main and the out helpers; each helper writes to one fixed field, so
    * that field must be assigned before the helper is first called.
    */
   private static PrintWriter charsetRegistryBasePrintWriter;
   private static PrintWriter overlappingCharsetRegistryPrintWriter;
   /**
    * Opened by main before analysis starts and filled at the very end, after the other generated
    * files are written.
    */
   private static PrintWriter oracleCharsetMapRegistryPrintWriter;

   //Properties for Oracle connection
   String oracle10ConnectionString = "jdbc:ibm:replication:oracle://oracle10.example:1521;WireProtocolMode=2;SID=utf10g2a";
   String oracle10user = "cdc_user10";
   String oracle10password = "<password>";

   //Properties for Oracle 11g connection
   String oracle11g2ConnectionString = "jdbc:ibm:replication:oracle://oracle11.example:1521;WireProtocolMode=2;SID=utf11g2b";
   String oracle11g2user = "cdc_user11";
   String oracle11g2password = "<password>";

   /**
    * Grows only with charsets whose analysis succeeded, in the order they were analysed; that
    * order becomes the order of entries and array elements in every generated file.
    */
   private static List<CharsetCharacteristics> charsetCharacteristicsList = new ArrayList<CharsetCharacteristics>();

   public CharsetSpaceCharacters()
   {
   }

   /**
    * Opens a connection with the oracle10 fields, sets ApplicationName, user and password as
    * driver properties, unlocks it through the driver's extension interface and turns off
    * auto-commit before returning it.
    */
   public Connection getOracle10Connection() throws SQLException, ClassNotFoundException
   {
      String sampleUrl = "jdbc:ibm:replication:oracle:";
      String driverClassName = "com.ibm.replication.jdbc.oracle.OracleDriver";

      // Throws ClassNotFoundException if the driver class is not on the classpath; main catches
      // and prints it.
      Class.forName( driverClassName );

      Properties properties = new java.util.Properties();
      properties.setProperty( "ApplicationName", "deadlock" );

      properties.setProperty( "user", oracle10user );
      properties.setProperty( "password", oracle10password );

      Connection dbConnection = DriverManager.getConnection( oracle10ConnectionString, properties );

      // The cast throws ClassCastException if the driver returns a connection that does not
      // implement ExtEmbeddedConnection.
      ExtEmbeddedConnection embeddedCon = ( ExtEmbeddedConnection ) dbConnection;
      embeddedCon.unlock( "<unlock-code>" );

      // With auto-commit off, any change made through this connection stays uncommitted until the
      // caller commits.
      dbConnection.setAutoCommit( false );
      return dbConnection;
   }

   /**
    * Same steps as getOracle10Connection, but with the oracle11g2 URL, user and password; main
    * opens its connection through this method.
    */
   public Connection getOracle11g2Connection() throws SQLException, ClassNotFoundException
   {
      String sampleUrl = "jdbc:ibm:replication:oracle:";
      String driverClassName = "com.ibm.replication.jdbc.oracle.OracleDriver";

      Class.forName( driverClassName );

      Properties properties = new java.util.Properties();
      properties.setProperty( "ApplicationName", "deadlock" );

      properties.setProperty( "user", oracle11g2user );
      properties.setProperty( "password", oracle11g2password );

      Connection dbConnection = DriverManager.getConnection( oracle11g2ConnectionString, properties );

      ExtEmbeddedConnection embeddedCon = ( ExtEmbeddedConnection ) dbConnection;
      embeddedCon.unlock( "<unlock-code>" );

      dbConnection.setAutoCommit( false );
      return dbConnection;
   }

   /**
    * Expects the output folder as the first argument and an optional "-g" as the second; runs
    * connect, icu4j check, id assignment, analysis, overlap step, then writes CharsetRegistryBase,
    * the overlapping registry when asked, and the map registry.
    */
   public static void main( String[] args )
   {
      System.currentTimeMillis();

      Connection connection = null;
      try
      {
         CharsetSpaceCharacters charsetSpaceCharacters = new CharsetSpaceCharacters();
         // The connection is opened before the icu4j and argument checks, so those checks run
         // while it is already open.
         connection = charsetSpaceCharacters.getOracle11g2Connection();
         CharsetAnalyser analyser = new CharsetAnalyser( connection );
         CharsetRegistryWriter charsetRegistryWriter = new CharsetRegistryWriter();

         Map<String, Charset> allCharsetsMap = Charset.availableCharsets();

         boolean icu4jInClassPath = false;
         for( Charset charset : allCharsetsMap.values() )
         {
            // Looks at each charset's implementation class; finding one under the icu4j package
            // proves icu4j charsets are registered with the JVM.
            if( charset.getClass().getCanonicalName().contains( "com.ibm.icu" ) )
            {
               icu4jInClassPath = true;
               break;
            }
         }

         if( !icu4jInClassPath )
         {
            // NecessityException is not caught by main's handlers, so it leaves main after the
            // finally block has closed the connection.
            throw new NecessityException( "icu4j is not in the classpath. Please add icu4j to the classpath" );
         }

         File directory = null;
         if( args.length == 0 )
         {
            System.err.println( "Please provide output folder for the generator." );
            // System.exit ends the JVM at once, so the finally block does not run on this path.
            System.exit( 1 );
         }
         directory = new File( args[0] );

         if( !directory.exists() )
         {
            System.err.println( "Invalid folder provided. The path " + args[0] + " could not be found on the system. Please try again" );
            System.exit( 1 );
         }

         // The flag must be exactly "-g" in the second position; any other second argument, or
         // further arguments, leave it false.
         boolean generateOverlappingCharsets = args.length > 1 && args[1].equals( "-g" );

         try
         {
            //generated java class
            charsetRegistryBasePrintWriter = new PrintWriter( new File( directory, "CharsetRegistryBase.java" ) );
            // If either file cannot be created, the stack trace is printed and the run goes on.
            oracleCharsetMapRegistryPrintWriter = new PrintWriter( new File( directory, "OracleCharsetMapRegistryBase.java" ) );

            // Only printed to standard output; outHelp writes to none of the generated files.
            outHelp( "-------------------------------------------------------------------------------------------" );
            outHelp( "------------------------The following classes will be generated-----------------------------" );
            outHelp( "                        {$folder}/CharsetRegistryBase.java---" );
            outHelp( "                        {$folder}/OracleCharsetMapRegistryBase.java---" );
            outHelp( "For performance reasons the OverlappingCharsetRegistry is not being regenerate each time, but rather reused.  " );
            outHelp( "Use  -g as second parameter to generate the OverlappingCharsetRegistry.java" );
            outHelp( "Expect about 60 minutes execution time when OverlappingCharsetRegistry.java is being generated. Reformat the members using the Galtetix code formatter" );
            outHelp( "                        {$folder}/OverlappingCharsetRegistry.java---" );
            outHelp( "-------------------------------------------------------------------------------------------" );

            outHelp( "start time: " + new Timestamp( new Date().getTime() ) );
         }
         catch( FileNotFoundException e )
         {
            e.printStackTrace();
         }

         //Charsets known to the CharsetRegistry, followed by the remaining charsets known to the JVM
         CharsetCharacteristics[] availableCharsets = CharsetRegistry.getAvailableCharsets();
         // Charset.availableCharsets returns a map sorted by canonical name, so the fresh ids
         // given below follow alphabetical name order.
         Collection<Charset> allCharsets = allCharsetsMap.values();

         //analyse characteristics for the already known charsets
         //the ones not supported by the JVM will be skipped
         List<CharsetWithId> availableSortedCharsets = new ArrayList<CharsetWithId>();
         List<String> knownCharsetNames = new ArrayList<String>();
         // Starts at -1 so that an empty registry makes the first fresh id 0.
         int maxId = -1;
         for( CharsetCharacteristics charsetCharacteristics : availableCharsets )
         {
            Charset charset = charsetCharacteristics.getCharset();

            // A registry charset whose getCharset is null gets no entry, and its id is not counted
            // toward maxId.
            if( charset == null )
            {
               //This charset is not supported by the JVM
               outHelp( "Skipping processing charset: " + charsetCharacteristics.getIanaEncodingName() + " as it is not supported by current jvm" );
            }
            else
            {
               int internalId = charsetCharacteristics.getInternalId();
               availableSortedCharsets.add( new CharsetWithId( internalId, charset ) );
               knownCharsetNames.add( charset.name() );
               if( internalId > maxId )
               {
                  maxId = internalId;
               }
            }
         }
         // maxId now holds the first free id; for example, if the registry ids run 0 to 57, maxId
         // ends at 57 and becomes 58.
         maxId++;

         for( Charset charset : allCharsets )
         {
            // Matching is by canonical name, so a JVM charset already listed by the registry keeps
            // the registry's id.
            if( knownCharsetNames.contains( charset.name() ) )
            {
               //this charset is already in the list
               continue;
            }

            // Each charset not in the registry takes the next id; continuing the example, the
            // first gets 58 and the next 59.
            availableSortedCharsets.add( new CharsetWithId( maxId++, charset ) );
         }


         for( CharsetWithId charsetWithId : availableSortedCharsets )
         {
            Charset charset = charsetWithId.getCharset();
            // An ignored charset still holds its id, so the ids written to the registry can have
            // gaps.
            if( isIgnored( charset ) )
            {
               //to be ignored
               continue;
            }
            CharsetCharacteristics characteristics = null;
            try
            {
               long start = System.currentTimeMillis();
               characteristics = analyser.analyse( charset );
               // Replaces whatever id the analyser set with the id assigned above, keeping
               // registry charsets on their stored ids.
               characteristics.setInsernalId( charsetWithId.getCharsetId() );
               long end = System.currentTimeMillis();
               // Prints the finish time, the time the analysis took in milliseconds, and the
               // charset name.
               System.out.println( new Timestamp( end ) + " " + ( end - start ) + " " + charset.name() );
               charsetCharacteristicsList.add( characteristics );
            }
            catch( RuntimeException e )
            {
               // A charset whose analysis throws is not added to the list, so it appears in none
               // of the generated arrays and its id stays unused.
               e.printStackTrace();
               System.err.println( "Failed to analyse the encoding " + charset.name() );
            }
            catch( java.lang.AssertionError e )
            {
               e.printStackTrace();
               System.err.println( "Failed to analyse the encoding " + charset.name() );
            }
         }

         if( generateOverlappingCharsets )
         {
            try
            {
               // The overlapping writer is opened only in this branch; close and
               // outGenerateOverlappingCharsets both depend on it being null or opened here.
               overlappingCharsetRegistryPrintWriter = new PrintWriter( new File( directory, "OverlappingCharsetRegistryBase.java" ) );
            }
            catch( FileNotFoundException e )
            {
               e.printStackTrace();
            }

            // Without -g the same list is passed to readFromGeneratedSimilarCharsets instead of
            // analyseSimilarCharsets.
            analyser.analyseSimilarCharsets( charsetCharacteristicsList );
         }
         else
         {
            analyser.readFromGeneratedSimilarCharsets( charsetCharacteristicsList );
         }

         // outHeader writes the licence, package line and class Javadoc; it must come before the
         // class declaration written next.
         outHeader();
         out( "" );
         out( "public class CharsetRegistryBase" );
         out( "{" );

         for( int i = 0; i < charsetCharacteristicsList.size(); i++ )
         {
            CharsetCharacteristics charsetCharacteristics = charsetCharacteristicsList.get( i );
            // One entry per analysed charset, formatted with the id assigned during the loop
            // above.
            String registryEntry = charsetRegistryWriter.format( charsetCharacteristics, charsetCharacteristics.getInternalId() );
            out( registryEntry );
            out( "\n" );
         }

         // In the generated class, the array is declared here and filled in the static block that
         // follows.
         out( "   protected static final CharsetCharacteristics[] ALL_CHARSETS;" );
         out( "\n" );
         out( "   static" );
         out( "   {" );
         out( "             ALL_CHARSETS =  new CharsetCharacteristics[] { " );
         // ALL_CHARSETS follows charsetCharacteristicsList, so it names only the charsets whose
         // entries were written, in the analysis order.
         for( CharsetCharacteristics analysedCharset : charsetCharacteristicsList )
         {
            Charset charset = analysedCharset.getCharset();
            String charsetNameAsVariable = charsetRegistryWriter.getCharsetNameAsVariable( charset );
            // Each element is written as X.X, where X is what getCharsetNameAsVariable returns; if
            // that were UTF_8 the line would read "UTF_8.UTF_8, ". The trailing comma after the
            // last element is legal in a Java array initializer.
            out( "                   " + charsetNameAsVariable + "." + charsetNameAsVariable + ", " );
         }
         out( "       };" );
         out( "   }" );
         out( "}" );
         outHelp( "End time: " + new Timestamp( new Date().getTime() ) );
         // Uses the same list order as CharsetRegistryBase, so both registries list charsets in
         // the same order.
         if( generateOverlappingCharsets )
         {
            // needs to generate OverlappingCharsetRegistry.java
            outGenerateOverlappingCharsets( charsetCharacteristicsList );
         }
         // Written last and always, with the list held by the analyser after its earlier calls.
         outOracleCharsetMapRegistryBase( analyser.getCharsetIdToIanaList() );
      }
      catch( SQLException e )
      {
         e.printStackTrace();
      }
      catch( ClassNotFoundException e )
      {
         e.printStackTrace();
      }
      finally
      {
         // Runs on normal completion and on caught or escaping exceptions, but not after
         // System.exit.
         if( connection != null )
         {
            try
            {
               connection.close();
            }
            catch( SQLException e )
            {
               e.printStackTrace();  
            }
         }
         // Each writer is closed through close, which skips any writer that was never opened.
         close( charsetRegistryBasePrintWriter );
         close( overlappingCharsetRegistryPrintWriter );
         close( oracleCharsetMapRegistryPrintWriter );
      }
   }

   /**
    * Closes and flushes the writer. Checks if it is not null
    *
    * @param printWriter - writer
    */
   private static void close( PrintWriter printWriter )
   {
      // The null check is needed because the overlapping writer exists only with -g, and the
      // others stay null if creating them failed.
      if( printWriter != null )
      {
         printWriter.flush();
         printWriter.close();
      }
   }

   /**
    * Writes the whole OracleCharsetMapRegistryBase class: licence, package, Javadoc, one formatted
    * entry per map item, then a static array naming every entry.
    */
   private static void outOracleCharsetMapRegistryBase(List<CharsetAnalyser.IanaToOracleCharset> charsetIdToIanaList)
   {
      outCopyrightHeader( oracleCharsetMapRegistryPrintWriter );
      // Calls the String overload of the same name, which writes one line to the map writer; the
      // List overload is only the outer generator.
      outOracleCharsetMapRegistryBase( "" );
      outOracleCharsetMapRegistryBase( "package com.galtetix.ts.primitive.mbcs;" );
      outOracleCharsetMapRegistryBase( "\n" );

      outOracleCharsetMapRegistryBase( "" );
      outOracleCharsetMapRegistryBase( "/**" );
      outOracleCharsetMapRegistryBase( "* ---------------GENERATED DO NOT CHANGE---------------------------------------- " );
      outOracleCharsetMapRegistryBase( "* <p>This file is generated. Please use  {@link CharsetSpaceCharacters} to regenerate the class" );
      outOracleCharsetMapRegistryBase( "* The class contains a registry of {@link CharsetCharacteristics}. Please look up {@link CharsetCharacteristics}" );
      outOracleCharsetMapRegistryBase( "* for details on what these classes hold" );
      outOracleCharsetMapRegistryBase( "* This file was formatted using Galtetix Formatter after being generated.</p>" );
      outOracleCharsetMapRegistryBase( "* " );
      // If the JVM does not define java.fullversion, System.getProperty returns null and the line
      // reads "java.fullversion: null".
      outOracleCharsetMapRegistryBase( "* java.fullversion: " + System.getProperty( "java.fullversion" ) );
      outOracleCharsetMapRegistryBase( "*/" );
      outOracleCharsetMapRegistryBase( "" );
      outOracleCharsetMapRegistryBase( "class OracleCharsetMapRegistryBase" );
      outOracleCharsetMapRegistryBase( "{" );
      CharsetRegistryWriter charsetRegistryWriter = new CharsetRegistryWriter();
      // This loop and the array loop below walk the same list, so each declared entry lines up
      // with one array element.
      for (CharsetAnalyser.IanaToOracleCharset ianaToOracleCharset : charsetIdToIanaList) {
         outOracleCharsetMapRegistryBase(charsetRegistryWriter.formatOracleCharsetMap(ianaToOracleCharset));
      }

      outOracleCharsetMapRegistryBase( "" );
      outOracleCharsetMapRegistryBase( "protected static final OracleCharsetMap[] ALL_ORACLE_CHARSETS;" );
      outOracleCharsetMapRegistryBase( "" );
      outOracleCharsetMapRegistryBase( "static" );
      outOracleCharsetMapRegistryBase( "{" );
      outOracleCharsetMapRegistryBase( "ALL_ORACLE_CHARSETS = new OracleCharsetMap[]{" );
      for (CharsetAnalyser.IanaToOracleCharset ianaToOracleCharset : charsetIdToIanaList) {
         // Array elements use getCharsetNameAsVariable on the mapped charset, so they must match
         // the names formatOracleCharsetMap declared above.
         outOracleCharsetMapRegistryBase( "            " + charsetRegistryWriter.getCharsetNameAsVariable( ianaToOracleCharset.getOracleCharset() ) + ", " );
      }
      outOracleCharsetMapRegistryBase( "};" );
      outOracleCharsetMapRegistryBase( "}" );
      outOracleCharsetMapRegistryBase( "" );
      outOracleCharsetMapRegistryBase( "}" );
   }

   /**
    * Writes OverlappingCharsetRegistryBase with one formatted entry per analysed charset; unlike
    * the other generated classes, its array is an instance field filled in a constructor and
    * returned by getAllCharsets.
    */
   private static void outGenerateOverlappingCharsets( List<CharsetCharacteristics> charsetCharacteristicsList )
   {
      // Must only be called after main has opened overlappingCharsetRegistryPrintWriter, which
      // happens only with -g.
      outCopyrightHeader( overlappingCharsetRegistryPrintWriter );
      outOverlappingCharsets( "" );
      outOverlappingCharsets( "package com.galtetix.ts.primitive.mbcs;" );
      outOverlappingCharsets( "\n" );

      outOverlappingCharsets( "" );
      outOverlappingCharsets( "/**" );
      outOverlappingCharsets( "* ---------------GENERATED DO NOT CHANGE---------------------------------------- " );
      outOverlappingCharsets( "* <p>This file is generated. Please use  {@link CharsetSpaceCharacters} to regenerate the class" );
      outOverlappingCharsets( "* The class contains a registry of {@link CharsetCharacteristics}. Please look up {@link CharsetCharacteristics}" );
      outOverlappingCharsets( "* for details on what these classes hold" );
      outOverlappingCharsets( "* This file was formatted using Galtetix Formatter after being generated.</p>" );
      outOverlappingCharsets( "* " );
      outOverlappingCharsets( "* java.fullversion: " + System.getProperty( "java.fullversion" ) );
      outOverlappingCharsets( "*/" );
      outOverlappingCharsets( "" );
      outOverlappingCharsets( "class OverlappingCharsetRegistryBase" );
      outOverlappingCharsets( "{" );
      CharsetRegistryWriter charsetRegistryWriter = new CharsetRegistryWriter();
      for( CharsetCharacteristics charsetCharacteristics : charsetCharacteristicsList )
      {
         outOverlappingCharsets( charsetRegistryWriter.formatOverlappingCharset( charsetCharacteristics ) );
      }

      outOverlappingCharsets( "" );
      outOverlappingCharsets( "private final OverlappingCharsetMap[] ALL_CHARSETS;" );
      outOverlappingCharsets( "" );
      outOverlappingCharsets( "OverlappingCharsetRegistryBase()" );
      outOverlappingCharsets( "{" );
      outOverlappingCharsets( "ALL_CHARSETS = new OverlappingCharsetMap[]{" );
      for( CharsetCharacteristics charsetCharacteristics : charsetCharacteristicsList )
      {
         // Element order follows charsetCharacteristicsList, the same order used for
         // CharsetRegistryBase.
         outOverlappingCharsets( "            " + charsetRegistryWriter.getCharsetNameAsVariable( charsetCharacteristics.getCharset() ) + ", " );
      }

      outOverlappingCharsets( "};" );
      outOverlappingCharsets( "}" );
      outOverlappingCharsets( "" );
      outOverlappingCharsets( "public OverlappingCharsetMap[] getAllCharsets()" );
      outOverlappingCharsets( "{" );
      outOverlappingCharsets( "return ALL_CHARSETS;" );
      outOverlappingCharsets( "}" );
      outOverlappingCharsets( "}" );
   }

   /**
    * Writes everything for CharsetRegistryBase up to, but not including, the class declaration,
    * which main writes next.
    */
   private static void outHeader()
   {
      outCopyrightHeader( charsetRegistryBasePrintWriter );
      out( "" );
      out( "package com.galtetix.ts.primitive.mbcs;" );
      out( "\n" );

      out( "" );
      out( "/**" );
      out( "* ---------------GENERATED DO NOT CHANGE---------------------------------------- " );
      out( "* This file is generated. Please use  {@link CharsetSpaceCharacters} to regenerate the class" );
      out( "* The class contains a registry of {@link CharsetCharacteristics}. Please look up {@link CharsetCharacteristics}" );
      out( "* for details on what these classes hold" );
      out( "* The Overlapping character ranges are for internal use only. Do not expose it externally to the user." );
      out( "* The reason for that is that they may depend on the version of the character set that is supported by JVM or by the database." );
      out( "* It was noticed that different databases have slightly different ranges of valid code points (either intentionally or due to possible bugs)" );
      out( "*" );
      out( "* java.fullversion: " + System.getProperty( "java.fullversion" ) );
      out( "* " );
      out( "*/" );
   }

   /**
    * Writes a fixed multi-line licence block to the given writer and echoes it; every generated
    * file starts with it.
    */
   private static void outCopyrightHeader( PrintWriter writer )
   {
      outToWriter( writer, "/* _______________________________________________________ {COPYRIGHT-TOP} _____" );
      outToWriter( writer, " * IBM Confidential" );
      outToWriter( writer, " * IBM InfoSphere Data Replication Source Materials" );
      outToWriter( writer, " *" );
      outToWriter( writer, " * 5725-E30 IBM InfoSphere Data Replication" );
      outToWriter( writer, " * 5725-E30 IBM InfoSphere Data Replication for CDC for Netezza Technology" );
      outToWriter( writer, " * 5725-E30 IBM InfoSphere Data Replication for Database Migration" );
      outToWriter( writer, " *" );
      outToWriter( writer, " * 5724-U70 IBM InfoSphere Change Data Delivery" );
      outToWriter( writer, " * 5724-U70 IBM InfoSphere Change Data Delivery for Netezza Technology" );
      outToWriter( writer, " * 5724-Q36 IBM InfoSphere Change Data Delivery for Information Server" );
      outToWriter( writer, " * 5724-Q36 IBM InfoSphere Change Data Delivery for Netezza Technology for Information Server" );
      outToWriter( writer, " *" );
      outToWriter( writer, " * (C) Copyright IBM Corp. 2010, 2012  All Rights Reserved." );
      outToWriter( writer, " *" );
      outToWriter( writer, " * The source code for this program is not published or otherwise" );
      outToWriter( writer, " * divested of its trade secrets, irrespective of what has been" );
      outToWriter( writer, " * deposited with the U.S. Copyright Office." );
      outToWriter( writer, " * ________________________________________________________ {COPYRIGHT-END} _____" );
      outToWriter( writer, " */" );
   }

   /**
    * Flushes after each line, so the lines written so far stay in the file even if the run stops
    * later.
    */
   private static void outToWriter( PrintWriter writer, String entry )
   {
      writer.println( entry );
      writer.flush();
      System.out.println( entry );
   }

   /**
    * Writes one line to the CharsetRegistryBase writer and echoes it to standard output; it needs
    * that writer to be open.
    */
   private static void out( String registryEntry )
   {
      charsetRegistryBasePrintWriter.println( registryEntry );
      charsetRegistryBasePrintWriter.flush();
      System.out.println( registryEntry );
   }

   /**
    * Same pattern for the overlapping registry writer, which exists only when -g was given.
    */
   private static void outOverlappingCharsets( String registryEntry )
   {
      overlappingCharsetRegistryPrintWriter.println( registryEntry );
      overlappingCharsetRegistryPrintWriter.flush();
      System.out.println( registryEntry );
   }

   private static void outOracleCharsetMapRegistryBase( String registryEntry )
   {
      oracleCharsetMapRegistryPrintWriter.println( registryEntry );
      oracleCharsetMapRegistryPrintWriter.flush();
      System.out.println( registryEntry );
   }

   /**
    * Writes to standard output only; used for progress and usage messages.
    */
   private static void outHelp( String registryEntry )
   {
      System.out.println( registryEntry );
   }

   /**
    * Exact, case-sensitive match against the charset's canonical name; a true result makes main
    * skip analysing that charset even though it was given an id.
    */
   static boolean isIgnored( Charset charset )
   {
      String name = charset.name();
      return name.equals( "UTF-16" ) || name.equals( "UTF-32" ) || name.equals( "x-IBM-udcJP" )
         || name.equals( "JIS_X0212-1990" ) || name.equals( "X-UnicodeLittle" ) || name.equals( "JISAutoDetect" )
         || name.equals( "x-JISAutoDetect" ) || name.equals( "X-UTF-32BE-BOM" ) || name.equals( "X-UTF-32LE-BOM" )
         || name.equals( "UTF32_PlatformEndian" ) || name.equals( "x-UTF32_OppositeEndian" )
         || name.equals( "x-UTF32_PlatformEndian" ) || name.equals( "x-UTF16_PlatformEndian" )
         || name.equals( "x-UTF16_OppositeEndian" ) || name.equals( "x-mac-turkish" ) || name.equals( "x-mac-cyrillic" )
         || name.equals( "x-mac-greek" ) || name.equals( "x-IMAP-mailbox-name" ) || name.equals( "x-JIS7" )
         || name.equals( "x-UnicodeBig" )
         || name.equals( "COMPOUND_TEXT" )

         ;
   }

   /**
    * Keeps the id chosen in main together with its charset until analysis copies the id onto the
    * resulting CharsetCharacteristics.
    */
   private static class CharsetWithId
   {
      private int charsetId;
      private Charset charset;

      protected CharsetWithId( int charsetId, java.nio.charset.Charset charset )
      {
         this.charsetId = charsetId;
         this.charset = charset;
      }

      public final int getCharsetId()
      {
         return charsetId;
      }

      public final java.nio.charset.Charset getCharset()
      {
         return charset;
      }
   }
}
