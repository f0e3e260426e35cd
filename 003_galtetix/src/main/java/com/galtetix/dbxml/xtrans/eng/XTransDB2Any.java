package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.DBMeta;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Connection;
import java.util.Hashtable;

/**
 * Transforms database data to XML, plain text or another database.
 */
public class XTransDB2Any {
  /**
   * Transforms database data to XML written to an output stream.
   * @param sourceConn source JDBC <I>Connection</I>
   * @param mapIn map definition input stream
   * @param out output stream
   * @param query SQL statement to retrieve records
   * @exception Exception        if error occurred during DB to XML transform
    */
  public void db2xmlTrans(Connection sourceConn, InputStream mapIn, OutputStream out, String query)
    throws Exception {
    // The stream is wrapped in a buffered PrintWriter using the platform default charset. The
    // wrapper is never closed here, so the caller's stream stays open and remains owned by the
    // caller.
    PrintWriter target = new PrintWriter(new BufferedWriter(new OutputStreamWriter(out)));
    db2xmlTrans(sourceConn, mapIn, target, query, null);
  }

  /**
   * Transforms database data to an XML file.
   * @param sourceConn source JDBC <I>Connection</I>
   * @param mapFile map definition file path
   * @param outputFile output file path
   * @param query SQL statement to retrieve records
   * @exception Exception        if error occurred during DB to XML transform
    */
  public  void db2xmlTrans(Connection sourceConn, String mapFile, String outputFile, String query)
    throws Exception {
    PrintWriter out = null;
    FileInputStream mapIn = null;
    try {
      mapIn = new FileInputStream(mapFile);
      // The map file is opened before the output file. A missing map therefore fails before
      // FileOutputStream creates or truncates the output file. Reversing the order would empty an
      // existing output file even when the map cannot be read.
      out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile))));
      db2xmlTrans(sourceConn, mapIn, out, query, null);
    }
    finally {
      // Close failures are swallowed so they cannot replace an exception thrown by the transform.
      // The output is closed before the map stream, which flushes the buffered writer.
      if (out != null)
        try {
          out.close();
        }
        catch (Exception e) {}
      if (mapIn != null)
        try {
          mapIn.close();
        }
        catch (Exception e) {}
    }
  }

  /**
   * Transforms database data to XML written to an output stream.
   * @param sourceConn source JDBC <I>Connection</I>
   * @param mapFile map definition file path
   * @param out output stream
   * @param query SQL statement to retrieve records
   * @exception Exception        if error occurred during DB to XML transform
    */
  public  void db2xmlTrans(Connection sourceConn, String mapFile, OutputStream out, String query)
    throws Exception {
    FileInputStream mapIn = null;
    try {
      mapIn = new FileInputStream(mapFile);
      // This delegates to the Connection, InputStream and OutputStream overload, which wraps the
      // output. Only the map stream opened here is closed; the caller's output stream is left
      // open.
      db2xmlTrans(sourceConn, mapIn, out, query);
    }
    finally {
      if (mapIn != null)
        try {
          mapIn.close();
        }
        catch (Exception e) {}
    }
  }

  /**
   * Transforms database data to XML written to a writer.
   * @param sourceConn source JDBC <I>Connection</I>
   * @param mapFile map definition file path
   * @param out output writer
   * @param query SQL statement to retrieve records
   * @exception Exception        if error occurred during DB to XML transform
    */
  public  void db2xmlTrans(Connection sourceConn, String mapFile, Writer out, String query)
    throws Exception {
    db2xmlTrans(sourceConn, mapFile, out, query, null);
  }

  /**
   * Transforms database data to XML written to a writer.
   * @param sourceConn source JDBC <I>Connection</I>
   * @param mapFile map definition file path
   * @param out output writer
   * @param query SQL statement to retrieve records
   * @param param input parameter hashtable
   * @exception Exception        if error occurred during DB to XML transform
    */
  public  void db2xmlTrans(Connection sourceConn, String mapFile, Writer out, String query, Hashtable param)
    throws Exception {
    FileInputStream mapIn = null;
    try {
      mapIn = new FileInputStream(mapFile);
      // Only the map stream is owned and closed here. The writer belongs to the caller.
      db2xmlTrans(sourceConn, mapIn, out, query, param);
    }
    finally {
      if (mapIn != null)
        try {
          mapIn.close();
        }
        catch (Exception e) {}
    }
  }

  /**
   * Transforms database data to XML written to a writer.
   * @param sourceConn source JDBC <I>Connection</I>
   * @param mapIn map definition input stream
   * @param out output writer
   * @param query SQL statement to retrieve records
   * @param param input parameter hashtable
   * @exception Exception        if error occurred during DB to XML transform
    */
  public  void db2xmlTrans(Connection sourceConn, InputStream mapIn, Writer out, String query, Hashtable param)
    throws Exception {
    IXMLStreamReader sr = new DBStreamReader(sourceConn);
    // A query of 15 characters or fewer is ignored without any message, and the reader keeps its
    // own default. Only a query longer than that replaces it. The hook-based overloads apply any
    // non-null query instead, so the same string can behave differently depending on which
    // overload is called.
    if (query != null && query.length() > 15)
      ((DBStreamReader)sr).setQuery(query);
    if (param != null)
    	((DBStreamReader)sr).setInputParameters(param);
    IXMLStreamWriter sw = new XMLStreamWriter(out);
    // The map is parsed after the reader and writer are built. Any parse failure is thrown from
    // here before the transform runs.
    TransDef map = TransDef.readMapDef(mapIn);
    TransEng passthrough = new TransEng();
    passthrough.transform(map, sr, sw);
  }
  
  /**
   * Transforms database data to XML based on a <I>TransDef</I> object.
   * @param connn source JDBC <I>Connection</I>
   * @param map <I>TransDef</I> object
   * @param out output writer
   * @param query SQL statement to retrieve records
   * @param inputParam input parameter hashtable
   * @exception Exception        if error occurred during DB to XML transform
    */
  public void db2xmlTrans(Connection connn, TransDef map, Writer out, String query, Hashtable inputParam)
    throws Exception {
    IXMLStreamReader sr = new DBStreamReader(connn);
    // Same rule as the other Connection overloads: only a query longer than 15 characters replaces
    // the reader's default.
    if (query != null && query.length() > 15)
      ((DBStreamReader)sr).setQuery(query);
    if (inputParam != null)
    	((DBStreamReader)sr).setInputParameters(inputParam);    
    IXMLStreamWriter sw = new XMLStreamWriter(out);
    TransEng passthrough = new TransEng();
    passthrough.transform(map, sr, sw);
  }

  /**
   * Transforms database data to XML using a connection manager hook.
   * @param connManHook connection manager hook interface
   * @param connManParam parameter for connection manager hook
   * @param map <I>TransDef</I> object
   * @param out output writer
   * @param query SQL statement to retrieve records
   * @param indentXML whether to output product info
   * @param inputParam input parameter hashtable
   * @exception Exception        if error occurred during DB to XML transform
    */
  public void db2xmlTrans(
    IConnManHook connManHook,
    Object connManParam,
    TransDef map,
    Writer out,
    String query,
    boolean indentXML,
    Hashtable inputParam)
    throws Exception {
    // The reader is built without a connection. The connection manager hook and its parameter are
    // attached right after, so the hook must be set before the transform runs.
    IXMLStreamReader sr = new DBStreamReader();
    ((DBStreamReader)sr).setConnManHook(connManHook, connManParam);
    // Unlike the Connection and data-source overloads, any non-null query is applied here,
    // whatever its length.
    if (query != null)
      ((DBStreamReader)sr).setQuery(query);  
    if (inputParam != null) 
      ((DBStreamReader)sr).setInputParameters(inputParam);
    XMLStreamWriter sw = new XMLStreamWriter(out);
    // The indentXML flag is passed to outputProductInfo before the transform starts, so it governs
    // the whole output.
    sw.outputProductInfo(indentXML);
    TransEng passthrough = new TransEng();
    passthrough.transform(map, sr, (IXMLStreamWriter)sw);
  }

  /**
   * Transforms database data to XML using a connection manager hook.
   * @param connManHook connection manager hook interface
   * @param connManParam parameter for connection manager hook
   * @param mapIn map definition input stream
   * @param out output writer
   * @param query SQL statement to retrieve records
   * @param indentXML whether to output product info
   * @param inputParam input parameter hashtable
   * @exception Exception        if error occurred during DB to XML transform
    */
  public void db2xmlTrans(
    IConnManHook connManHook,
    Object connManParam,
    InputStream mapIn,
    Writer out,
    String query,
    boolean indentXML,
    Hashtable inputParam)
    throws Exception {
    IXMLStreamReader sr = new DBStreamReader();
    ((DBStreamReader)sr).setConnManHook(connManHook, connManParam);
    if (query != null)
      ((DBStreamReader)sr).setQuery(query);
    if (inputParam != null) 
      ((DBStreamReader)sr).setInputParameters(inputParam);
    XMLStreamWriter sw = new XMLStreamWriter(out);
    // The product info setting is fixed on the writer before the map is read and the transform
    // begins.
    sw.outputProductInfo(indentXML);
    TransDef map = TransDef.readMapDef(mapIn);
    TransEng passthrough = new TransEng();
    passthrough.transform(map, sr, (IXMLStreamWriter)sw);
  }

  /**
   * Transforms database data to XML using a connection manager hook.
   * @param connManHook connection manager hook interface
   * @param connManParam parameter for connection manager hook
   * @param mapFile map definition file path
   * @param out output writer
   * @param query SQL statement to retrieve records
   * @param indentXML whether to output product info
   * @param inputParam input parameter hashtable
   * @exception Exception        if error occurred during DB to XML transform
    */
  public void db2xmlTrans(
    IConnManHook connManHook,
    Object connManParam,
    String mapFile,
    Writer out,
    String query,
    boolean indentXML,
    Hashtable inputParam)
    throws Exception {
    FileInputStream mapIn = null;
    try {
      mapIn = new FileInputStream(mapFile);
      db2xmlTrans(connManHook, connManParam, mapIn, out, query, indentXML, inputParam);
    }
    finally {
      if (mapIn != null)
        try {
          mapIn.close();
        }
        catch (Exception e) {}
    }
  }

  /**
   * Transforms database data to XML using a connection manager hook.
   * @param connManHook connection manager hook interface
   * @param connManParam parameter for connection manager hook
   * @param mapFile map definition file path
   * @param out output stream
   * @param query SQL statement to retrieve records
   * @param indentXML whether to output product info
   * @param inputParam input parameter hashtable
   * @exception Exception        if error occurred during DB to XML transform
    */
  public void db2xmlTrans(
    IConnManHook connManHook,
    Object connManParam,
    String mapFile,
    OutputStream out,
    String query,
    boolean indentXML,
    Hashtable inputParam)
    throws Exception {
    FileInputStream mapIn = null;
    try {
      mapIn = new FileInputStream(mapFile);
      // The caller's stream is wrapped after the map opens successfully. The wrapper is not closed
      // here, so the caller's stream stays open.
      PrintWriter target = new PrintWriter(new BufferedWriter(new OutputStreamWriter(out)));
      db2xmlTrans(connManHook, connManParam, mapIn, target, query, indentXML, inputParam);
    }
    finally {
      if (mapIn != null)
        try {
          mapIn.close();
        }
        catch (Exception e) {}
    }
  }

  /**
   * Transforms database data to XML using a connection manager hook.
   * @param connManHook connection manager hook interface
   * @param connManParam parameter for connection manager hook
   * @param mapIn map definition input stream
   * @param out output stream
   * @param query SQL statement to retrieve records
   * @param indentXML whether to output product info
   * @param inputParam input parameter hashtable
   * @exception Exception        if error occurred during DB to XML transform
    */
  public void db2xmlTrans(              
              IConnManHook connManHook,
              Object connManParam,
              InputStream mapIn,
              OutputStream out,
              String query,
              boolean indentXML,
              Hashtable inputParam)
              throws Exception {
      // The stream is wrapped in a buffered PrintWriter with the default charset. Neither the
      // wrapper nor the stream is closed here.
      PrintWriter target = new PrintWriter(new BufferedWriter(new OutputStreamWriter(out)));
      db2xmlTrans(connManHook, connManParam, mapIn, target, query, indentXML, inputParam);
    }

  /**
   * Transforms database data to an XML file.
   * @param sourceConn source JDBC <I>Connection</I>
   * @param mapFile map definition file path
   * @param outputFile output file path
   * @exception Exception        if error occurred during DB to XML transform
    */
  public void db2xmlTrans(Connection sourceConn, String mapFile, String outputFile) throws Exception {
    // A null query leaves the reader's default query in place.
    db2xmlTrans(sourceConn, mapFile, outputFile, null);
  }

  /**
   * Transforms database data to an XML file, appending the user and password to the connection URL.
   * @param conURL connection URL
   * @param user user name
   * @param password password
   * @param mapFile map definition file path
   * @param outputFile output file path
   * @param query SQL statement to retrieve records
   * @exception Exception if error occured during transformation
   */
  public void db2xmlTrans(String conURL, String user, String password, String mapFile, String outputFile, String query)
    throws Exception {
    // The user and password are appended to the URL, and a null becomes an empty value. For
    // example, URL "jdbc:x" with user "u" and null password becomes "jdbc:x//user=u;password=". No
    // separator is checked, so the URL must already be in a form that accepts this suffix.
    conURL = conURL + "//user=" + (user == null ? "" : user) + ";password=" + (password == null ? "" : password);
    Hashtable param = null;
    // The null table is held in a typed local on purpose. A bare null in this last position would
    // also fit the overload that takes five Strings (URL, user, password, map file, output file),
    // and the call would fail to compile as ambiguous. The typed local picks the data-source
    // overload, which gets the rebuilt URL as its data source name.
    db2xmlTrans(conURL, mapFile, outputFile, query, param);
  }

  /**
   * Transforms database data to XML written to a file or a JMS destination.
   * @param sourceConn source JDBC <I>Connection</I>
   * @param mapFile map definition file path
   * @param output output destination
   * @param query SQL statement to retrieve records
   * @param isTargetJMS true if the output destination is a JMS destination
   * @exception Exception if error occured during transformation
   */
  public void db2xmlTrans(Connection sourceConn, String mapFile, String output, String query, boolean isTargetJMS)
    throws Exception {
    OutputStream out = null;
    try {
      // The JMS message type is prepared as "xml" with the map file before the JMSWriter is built.
      // Either kind of target is closed in the finally block once the transform ends or fails.
      if (isTargetJMS)
      {
        JMSConnection con = XApp.getJMSConnection(output);
        JMSConnectionProperties conProps = con.m_connectionProperties;
        JMSMessageProperties messageProps = conProps.getJMSMessageProperties();
        messageProps.prepareMessageType("xml", mapFile);
        out = new JMSWriter(con);
      }
      else
        out = new FileOutputStream(output);
      // This resolves to the overload taking the map file path and an OutputStream. That overload
      // opens the map and wraps the stream in a PrintWriter. The stream itself is closed here.
      db2xmlTrans(sourceConn, mapFile, out, query);
    }
    finally {
      if (out != null)
        try {
          out.close();
        }
        catch (Exception e) {}
    }
  }

  /**
   * Transforms database data to an XML file, appending the user and password to the connection URL.
   * @param conURL connection URL
   * @param user user name
   * @param password password
   * @param mapFile map definition file path
   * @param outputFile output file path
   * @exception Exception if error occured during transformation
   */
  public void db2xmlTrans(String conURL, String user, String password, String mapFile, String outputFile)
    throws Exception {
    conURL = conURL + "//user=" + (user == null ? "" : user) + ";password=" + (password == null ? "" : password);
    Hashtable param = null;
    // Both nulls are typed locals for the same reason. A bare null for the fourth and fifth
    // arguments would match both this five-String user/password overload and the data-source
    // overload taking a Hashtable, and the call would not compile.
    String query = null;
    db2xmlTrans(conURL, mapFile, outputFile, query, param);
  }

  /**
   * Transforms database data to XML written to a writer, appending the user and password to the connection URL.
   * @param conURL connection URL
   * @param user user name
   * @param password password
   * @param mapFile map definition file path
   * @param out output writer
   * @param query SQL statement to retrieve records
   * @exception Exception if error occured during transformation
   */
  public void db2xmlTrans(String conURL, String user, String password, String mapFile, Writer out, String query)
    throws Exception {
    conURL = conURL + "//user=" + (user == null ? "" : user) + ";password=" + (password == null ? "" : password);
    // Product info is always requested and no input parameters are passed in this overload.
    db2xmlTrans(conURL, mapFile, out, query, true, null);
  }

  /**
   * Transforms database data to XML written to a writer, appending the user and password to the connection URL.
   * @param conURL connection URL
   * @param user user name
   * @param password password
   * @param mapFile map definition file path
   * @param out output writer
   * @param query SQL statement to retrieve records
   * @param wantProdInfo whether to output product info
   * @exception Exception if error occured during transformation
   */
  public void db2xmlTrans(String conURL, String user, String password, String mapFile, Writer out, String query,
    boolean wantProdInfo) throws Exception {
    conURL = conURL + "//user=" + (user == null ? "" : user) + ";password=" + (password == null ? "" : password);
    // The caller's product info flag is passed through, with no input parameters.
    db2xmlTrans(conURL, mapFile, out, query, wantProdInfo, null);
  }

  /**
   * Transforms database data to XML written to a writer, appending the user and password to the connection URL.
   * @param conURL connection URL
   * @param user user name
   * @param password password
   * @param mapFile map definition file path
   * @param out output writer
   * @param query SQL statement to retrieve records
   * @param wantProdInfo whether to output product info
   * @param param input parameter hashtable
   * @exception Exception if error occured during transformation
   */
  public void db2xmlTrans(String conURL, String user, String password, String mapFile, Writer out, String query,
    boolean wantProdInfo, Hashtable param) throws Exception {
    conURL = conURL + "//user=" + (user == null ? "" : user) + ";password=" + (password == null ? "" : password);
    db2xmlTrans(conURL, mapFile, out, query, wantProdInfo, param);
  }

  /**
   * Transforms database data to XML written to a writer, appending the user and password to the connection URL.
   * @param conURL connection URL
   * @param user user name
   * @param password password
   * @param mapFile map definition file path
   * @param out output writer
   * @exception Exception if error occured during transformation
   */
  public void db2xmlTrans(String conURL, String user, String password, String mapFile, Writer out) throws Exception {
    conURL = conURL + "//user=" + (user == null ? "" : user) + ";password=" + (password == null ? "" : password);
    // Both query and table are null. The reader therefore keeps its default query and gets no
    // parameters.
    db2xmlTrans(conURL, mapFile, out, null, true, null);
  }

  /**
   * Transforms database data from a data source to an XML file.
   * @param sourceDataSource source data source
   * @param mapFile map definition file path
   * @param outputFile output file path
   * @param query SQL statement to retrieve records
   * @param param input parameter hashtable
   * @exception Exception          if error occurred during DB to XML transform
   */
  public void db2xmlTrans(String sourceDataSource, String mapFile, String outputFile, String query, Hashtable param)
    throws Exception {
    PrintWriter out = null;
    try {
      // FileWriter uses the platform default charset and creates or truncates the output file
      // before the map file is opened. A missing map file therefore still leaves an empty output
      // file.
      out = new PrintWriter(new BufferedWriter(new FileWriter(outputFile)));
      // Product info is always requested in this file-writing path.
      db2xmlTrans(sourceDataSource, mapFile, (Writer)out, query, true, param);
         
    }
    finally {
      if (out != null)
        try {
          out.close();
        }
        catch (Exception e) {}
    }
  }
  /**
   * Transforms database data from a data source to XML written to a file or a JMS destination.
   * @param sourceDataSource source data source
   * @param mapFile name to the map definition file
   * @param output name of the output destination
   * @param query SQL statement for retrieving records
   * @param param input parameter hashtable
   * @param isTargetJMS true if the output destination is a JMS destination
   * @exception Exception if error occured during transformation
    */
  public void db2xmlTrans(String sourceDataSource, String mapFile, String output, String query,Hashtable param,boolean isTargetJMS)
    throws Exception {
    IXMLStreamReader sr = new DBStreamReader(sourceDataSource);
    if (query != null && query.length() > 15)
      ((DBStreamReader)sr).setQuery(query);
    if (param!= null)
    	((DBStreamReader)sr).setInputParameters(param);
    
    // The map definition is loaded from the file before the output destination is opened. A bad
    // map path or map definition therefore fails before a file is created or a JMS writer is
    // built.
    TransDef map = TransDef.openFromFile(new File(mapFile));
    OutputStream out;
    // A JMS target is resolved by name through XApp. The message type is marked "xml" together
    // with the map file on the connection's message properties before the JMSWriter is created on
    // that connection. Otherwise output is a new or truncated file at the given path.
    if(isTargetJMS)
   	{
   	  	JMSConnection con= XApp.getJMSConnection(output);
   	  
   	  	JMSConnectionProperties conProps =  con.m_connectionProperties;
   	  	JMSMessageProperties messageProps = conProps.getJMSMessageProperties();
   	  	messageProps.prepareMessageType("xml",mapFile);
   	  	out = new JMSWriter(con);
   	}
   	else
		out = new FileOutputStream(output);
	
    // Here the XML writer is built directly on the OutputStream, and outputProductInfo is not
    // called, so product info follows the writer's own default. The stream is closed in the
    // finally block.
    try {
      IXMLStreamWriter sw = new XMLStreamWriter(out);
      TransEng passthrough = new TransEng();
      passthrough.transform(map, sr, sw);
    }
    finally {
      try {
        out.close();
      }
      catch (Exception e) {}
    }
  }
  
  /**
   * Transforms database data from a data source to an XML file.
   * @param sourceDataSource String
   * @param mapFile map definition file
   * @param outputFile name of output XML file
   * @param query SQL statement to retrieve records
   * @exception Exception if error occured during transformation
   */
  public void db2xmlTrans(String sourceDataSource, String mapFile, String outputFile, String query) throws Exception {
    PrintWriter out = null;
    try {
      // The output file is created before the map is opened, so a bad map path still leaves an
      // empty or truncated file.
      out = new PrintWriter(new BufferedWriter(new FileWriter(outputFile)));
      Hashtable param = null;
      db2xmlTrans(sourceDataSource, mapFile, (Writer)out, query, true, param);
 
    }
    finally {
      if (out != null)
        try {
          out.close();
        }
        catch (Exception e) {}
    }
  }

  /**
   * Transform Database data to XML format with specified source connection.
   * @param sourceDataSource String
   * @param mapFile map definition file
   * @param outputFile name of output XML file
   * @exception Exception if error occured during transformation
   */
  public void db2xmlTrans(String sourceDataSource, String mapFile, String outputFile) throws Exception {
    PrintWriter out = null;
    try {
      // The output file is created or truncated before the map file is read.
      out = new PrintWriter(new BufferedWriter(new FileWriter(outputFile)));
	Hashtable param = null;
	// The query and table are typed locals so the call matches only the six-argument data-source
	// overload taking a Writer, a boolean and a Hashtable. The cast to Writer names the output
	// form explicitly.
	String query = null;
	db2xmlTrans(sourceDataSource, mapFile, (Writer)out, query, true, param);

    }
    finally {
      if (out != null)
        try {
          out.close();
        }
        catch (Exception e) {}
    }
  }

  /**
   * Transforms database data from a data source to XML written to a writer.
   * @param sourceDataSource source data source
   * @param mapFile map definition file path
   * @param output output writer
   * @param query SQL statement to retrieve records
   * @param outputProdInfo whether to output product info
   * @param param input parameter hashtable
   * @exception Exception if error occured during transformation
   */
  public void db2xmlTrans ( String sourceDataSource, String mapFile, Writer output, String query, boolean outputProdInfo,Hashtable param) throws Exception
  {
    FileInputStream mapIn = null;
    try {
      mapIn = new FileInputStream(mapFile);
      // Only the map stream opened here is closed. The output writer stays open for the caller.
      db2xmlTrans(sourceDataSource, mapIn, output,query, outputProdInfo,param);
    }
    finally {
      if (mapIn != null)
        try {
          mapIn.close();
        }
        catch (Exception e) {	
        }
    }      
  }  

  /**
   * Transform data to XML based on a specified <I>TransDef</I> object.
   * @param ds source data source
   * @param map <I>TransDef</I> object
   * @param out a <I>Writer</I> object for writting XML
   * @param query SQL statement for retrieving records(optional)
   * @param outputProdInfo whether to output product info
   * @param param InputParameters
   * @exception Exception if error occured during transformation   
   */  
  public  void  db2xmlTrans (String ds, TransDef map, Writer out, String query, boolean outputProdInfo, Hashtable param) 
  throws Exception {
    IXMLStreamReader sr = new DBStreamReader(ds);
    if (query != null && query.length() > 15)
      ((DBStreamReader)sr).setQuery(query);
    if (param!= null)
    	((DBStreamReader)sr).setInputParameters(param);   
    XMLStreamWriter sw = new XMLStreamWriter(out);
    // The product info flag is set before the transform so it applies from the first output
    // written.
    sw.outputProductInfo(outputProdInfo);
    TransEng passthrough = new TransEng();
    passthrough.transform(map, sr, sw);
   }

  /**
   * Transform data to XML based on a map definition read from a stream.
   * @param ds source data source
   * @param mapIn an <I>InputStream</I> object which contains the map defintion   
   * @param out a <I>Writer</I> object for writting XML
   * @param query SQL statement for retrieving records(optional)
   * @param outputProdInfo whether to output product info
   * @param param InputParameters
   * @exception Exception if error occured during transformation   
   */  
  public  void  db2xmlTrans (String ds, InputStream mapIn, Writer out, String query, boolean outputProdInfo, Hashtable param) 
  throws Exception {
    IXMLStreamReader sr = new DBStreamReader(ds);
    if (query != null && query.length() > 15)
      ((DBStreamReader)sr).setQuery(query);
    if (param!= null)
    	((DBStreamReader)sr).setInputParameters(param);   
    XMLStreamWriter sw = new XMLStreamWriter(out);
    // The flag is set on the writer before the map is parsed and the transform begins.
    sw.outputProductInfo(outputProdInfo);
    TransDef map = TransDef.readMapDef(mapIn);
    TransEng passthrough = new TransEng();
    passthrough.transform(map, sr, sw); 
   }

  /**
   * Transforms database data from a data source to XML written to a writer.
   * @param sourceDataSource source data source
   * @param mapFile map definition file path
   * @param out output writer
   * @param query SQL statement to retrieve records
   * @param outputProdInfo whether to output product info
   * @exception Exception if error occured during transformation
   */
  public void db2xmlTrans(String sourceDataSource, String mapFile, Writer out, String query, boolean outputProdInfo)
    throws Exception {
    // The typed null table selects the six-argument overload taking a Writer, a boolean and a
    // Hashtable.
    Hashtable param = null;
    db2xmlTrans(sourceDataSource, mapFile, out, query, outputProdInfo, param);
  }

  //Other DB to Other data type methods

  /**
   * Transforms database data to Plain Text format using a connection manager hook.
   * @param connManHook connection manager hook interface
   * @param connManParam parameter for connection manager hook
   * @param mapFile map definition file path
   * @param out output writer
   * @param query SQL statement to retrieve records
   * @param indentXML whether to output product info
   * @param inputParam input parameter hashtable
   * @exception Exception if error occured during transformation.
   */
  public void db2txtTrans(
    IConnManHook connManHook,
    Object connManParam,
    String mapFile,
    Writer out,
    String query,
    boolean indentXML,
    Hashtable inputParam)
    throws Exception {
    FileInputStream mapIn = null;
    try {
      mapIn = new FileInputStream(mapFile);
      db2txtTrans(connManHook, connManParam, mapIn, out, query, indentXML, inputParam);
    }
    finally {
      if (mapIn != null)
        try {
          mapIn.close();
        }
        catch (Exception e) {}
    }
  }

  /**
   * Transforms database data to Plain Text format using a connection manager hook.
   * @param connManHook connection manager hook interface
   * @param connManParam parameter for connection manager hook
   * @param mapIn map definition input stream
   * @param out output writer
   * @param query SQL statement to retrieve records
   * @param indentXML whether to output product info
   * @param inputParam input parameter hashtable
   * @exception Exception if error occured during transformation.
   */
  public void db2txtTrans(
    IConnManHook connManHook,
    Object connManParam,
    InputStream mapIn,
    Writer out,
    String query,
    boolean indentXML,
    Hashtable inputParam)
    throws Exception {
    IXMLStreamReader sr = new DBStreamReader();
    ((DBStreamReader)sr).setConnManHook(connManHook, connManParam);
    // As in the XML hook overloads, any non-null query is applied regardless of length.
    if (query != null)
      ((DBStreamReader)sr).setQuery(query);
    if (inputParam != null) 
      ((DBStreamReader)sr).setInputParameters(inputParam);
    TransDef map = TransDef.readMapDef(mapIn);
    // The caller's writer is wrapped in an unbuffered PrintWriter. The map is read before this
    // wrapper exists, so a map error leaves the writer untouched.
    IXMLStreamWriter sw = new TextStreamWriter(new PrintWriter(out));
    TransEng passthrough = new TransEng();
    passthrough.transform(map, sr, sw);
  }

  /**
   * Transform Database data (output JDBC <I>ResultSet</I>) to Plain Text format based on
   * a specified <I>Connection</I> object.
   * @param sourceConn JDBC <I>Connection</I>.
   * @param mapIn map definition input stream.
   * @param out output writer.
   * @param query SQL statement to retrieve records.
   * @exception Exception if error occured during transformation.
   */
  public void db2txtTrans(Connection sourceConn, InputStream mapIn, Writer out, String query)
    throws Exception {
    // This overload has no input parameter table, so the reader runs without parameters.
    IXMLStreamReader sr = new DBStreamReader(sourceConn);
    if (query != null && query.length() > 15)
      ((DBStreamReader)sr).setQuery(query);
    IXMLStreamWriter sw = null;
      sw = new TextStreamWriter(new PrintWriter(out));

    // The map is parsed after the writer wrapper is created.
    TransDef map = TransDef.readMapDef(mapIn);
    if ((sw != null) && (sr != null)) {
      TransEng passthrough = new TransEng();
      passthrough.transform(map, sr, sw);
    }
    else
      System.err.println("Invalid arguments. Please see the API documentation.");
  }

  /**
   * Transform Database data (output JDBC <I>ResultSet</I>) to Plain Text format based on
   * a specified <I>TransDef</I> object.
   * @param sourceConn JDBC <I>Connection</I>.
   * @param map <I>TransDef</I> object.
   * @param writer <I>Writer</I> object.
   * @param query SQL statement to retrieve records.
   * @exception Exception if error occured during transformation.
   */
  public void db2txtTrans(Connection sourceConn, TransDef map, Writer writer, String query)
    throws Exception {
    IXMLStreamReader sr = new DBStreamReader(sourceConn);
    if (query != null && query.length() > 15)
      ((DBStreamReader)sr).setQuery(query);
    IXMLStreamWriter sw = null;
    // The caller's writer is wrapped without buffering and is not closed here.
    sw = new TextStreamWriter(new PrintWriter(writer));
    TransEng passthrough = new TransEng();
    passthrough.transform(map, sr, sw);
  }

  /**
   * Transform Database data (output JDBC <I>ResultSet</I>) to Plain Text format based on
   * a specified <I>TransDef</I> object.
   * @param dataSource source data source.
   * @param map <I>TransDef</I> object.
   * @param writer <I>Writer</I> object.
   * @param query SQL statement to retrieve records.
   * @param param input parameter hashtable.
   * @exception Exception if error occured during transformation.
   */
  public void db2txtTrans(String dataSource, TransDef map, Writer writer, String query,Hashtable param)
  throws Exception {
    IXMLStreamReader sr = new DBStreamReader(dataSource);
    if (query != null && query.length() > 15)
    	((DBStreamReader)sr).setQuery(query);
    if (param!= null)
    	((DBStreamReader)sr).setInputParameters(param);
    IXMLStreamWriter sw = null;
    sw = new TextStreamWriter(new PrintWriter(writer));
    TransEng   passthrough = new TransEng();
    passthrough.transform(map, sr, sw);
 }  
  
   /**
   * Transform Database data (output JDBC <I>ResultSet</I>) to Plain Text format based on
   * a map definition file.
   * @param dataSource source data source.
   * @param mapFile map definition file path.
   * @param output output destination.
   * @param query SQL statement to retrieve records.
   * @param inputparam input parameter hashtable.
   * @param isTargetJMS true if the output destination is a JMS destination.
   * @exception Exception if error occured during transformation.
   */
  public void db2txtTrans (String dataSource, String mapFile, String output, String query, Hashtable inputparam,boolean isTargetJMS)
   throws Exception {
     IXMLStreamReader sr = new DBStreamReader(dataSource);
     if (query != null && query.length() > 15)
    	 ((DBStreamReader)sr).setQuery(query);
     if (inputparam!= null)
    	 ((DBStreamReader)sr).setInputParameters(inputparam);
  
     TransDef map = TransDef.openFromFile(new File(mapFile));
     OutputStream out;
     // Same destination choice as the XML form, but the JMS message type is prepared as "txt".
     if(isTargetJMS)
	 {
	 	 JMSConnection con= XApp.getJMSConnection(output);
	 	  
	 	 JMSConnectionProperties conProps =  con.m_connectionProperties;
	 	 JMSMessageProperties messageProps = conProps.getJMSMessageProperties();
	 	 messageProps.prepareMessageType("txt",mapFile);
	 	 out = new JMSWriter(con);
	 }
	 else
	 	out = new FileOutputStream(output);
    
     // The text writer is built directly on the OutputStream, with no PrintWriter wrapper, and the
     // stream is closed in the finally block.
     try {
       IXMLStreamWriter sw = new TextStreamWriter(out);
       TransEng   passthrough = new TransEng();
       passthrough.transform(map, sr, sw);
     }
     finally {
       try {
         out.close();
       }
       catch (Exception e) {}
     }
   }

  /**
   * Transform Database data (output JDBC <I>ResultSet</I>) to Plain Text format based on
   * a specified <I>Connection</I> object.
   * @param sourceConn JDBC <I>Connection</I>.
   * @param mapFile map definition file path.
   * @param outputFile output destination.
   * @param query SQL statement to retrieve records.
   * @exception Exception if error occured during transformation.
   */
  public void db2txtTrans(Connection sourceConn, String mapFile, String outputFile, String query) throws Exception {
    PrintWriter out = null;
    try {
      out = new PrintWriter(new BufferedWriter(new FileWriter(outputFile)));
      // The PrintWriter selects the Writer overload, which opens and closes the map file itself.
      // The output file is closed in the finally block.
      db2txtTrans(sourceConn,mapFile,out,query);
    }
    finally {
      if (out != null)
        try {
          out.close();
        }
        catch (Exception e) {}
    }
  }

  /**
   * Transform Database data (output JDBC <I>ResultSet</I>) to Plain Text format based on
   * a specified <I>Connection</I> object.
   * @param sourceConn JDBC <I>Connection</I>.
   * @param mapFile map definition file path.
   * @param output output writer.
   * @param query SQL statement to retrieve records.
   * @param param input parameter hashtable.
   * @exception Exception if error occured during transformation.
   */
  public void db2txtTrans(Connection sourceConn, String mapFile, Writer output, String query, Hashtable param)
    throws Exception {
    IXMLStreamReader sr = new DBStreamReader(sourceConn);
    if (query != null && query.length() > 15)
      ((DBStreamReader)sr).setQuery(query);
    if (param != null)
      ((DBStreamReader)sr).setInputParameters(param);
    // The caller's writer gets an extra BufferedWriter and PrintWriter layer. Neither layer is
    // closed here, so output still held in the buffers depends on how the transform ends.
    IXMLStreamWriter sw = new TextStreamWriter(new PrintWriter(new BufferedWriter(output)));
    // The map is loaded by file path through openFromFile rather than from a stream this method
    // opens.
    TransDef map = TransDef.openFromFile(new File(mapFile));
    TransEng passthrough = new TransEng();
    passthrough.transform(map, sr, sw);
  }

  /**
   * Transforms database data to Plain Text written to a file or a JMS destination.
   * @param sourceConn JDBC <I>Connection</I>.
   * @param mapFile map definition file path.
   * @param output String
   * @param query SQL statement to retrieve records.
   * @param isTargetJMS true if the output destination is a JMS destination.
   * @exception Exception if error occured during transformation.
   */
  public  void db2txtTrans (Connection sourceConn, String mapFile, String output, String query,boolean isTargetJMS) throws Exception {
  OutputStream out = null;
  try {
  	
  	// The JMS message type is prepared as "txt" with the map file before the writer is created. A
  	// file target is truncated or created by FileOutputStream.
  	if (isTargetJMS)
  	{
     		JMSConnection con= XApp.getJMSConnection(output);
  	  	
  	  	JMSConnectionProperties conProps =  con.m_connectionProperties;
  	  	JMSMessageProperties messageProps = conProps.getJMSMessageProperties();
  	  	messageProps.prepareMessageType("txt",mapFile);
  	  	out = new JMSWriter(con);
  	}
  	else
		out = new FileOutputStream(output);
    // This resolves to the OutputStream overload, which wraps the stream in a buffered PrintWriter
    // and opens the map file. Closing the stream stays with this method's finally block.
    db2txtTrans(sourceConn,mapFile,out,query);
  }
    finally {
      if (out != null)
        try {
         out.close();
        }
        catch (Exception e) {}
    }
  }

  /**
   * Transform Database data (JDBC <I>ResultSet</I>) to Plain Text format based on
   * a specified <I>Connection</I> object.
   * @param sourceConn JDBC <I>Connection</I>.
   * @param mapFile map definition file path.
   * @param out OutputStream
   * @param query SQL statement to retrieve records.
   * @exception Exception if error occured during transformation.
   */
  public void db2txtTrans(Connection sourceConn, String mapFile, OutputStream out, String query) 
  throws Exception {
    FileInputStream mapIn = null; 
  try {   
    // Unlike the other wrappers, the output writer is built before the map file is opened. The
    // wrapper is not closed, so the caller's stream stays open.
    PrintWriter target = new PrintWriter(new BufferedWriter(new OutputStreamWriter(out)));    
    mapIn = new FileInputStream(mapFile);
    db2txtTrans(sourceConn, mapIn, target, query);
  }
  finally {
    if (mapIn != null)
      try {
        mapIn.close();
      }
      catch (Exception e) {	
      }
  }      
  }

  /**
   * Transform Database data (JDBC <I>ResultSet</I>) to Plain Text format based on
   * a specified <I>Connection</I> object.
   * @param sourceConn JDBC <I>Connection</I>.
   * @param mapFile map definition file path.
   * @param out Writer
   * @param query SQL statement to retrieve records.
   * @exception Exception if error occured during transformation.
   */
  public void db2txtTrans(Connection sourceConn, String mapFile, Writer out, String query) 
    throws Exception {
    FileInputStream mapIn = null;
    try {
      mapIn = new FileInputStream(mapFile);
      // Only the map stream is closed here. The caller keeps ownership of the writer.
      db2txtTrans(sourceConn, mapIn, out, query);
    }
    finally {
      if (mapIn != null)
        try {
          mapIn.close();
        }
        catch (Exception e) {
        }
    }
  }

  /**
   * Transform Database data (JDBC <I>ResultSet</I>) to a Plain Text file.
   * @param sourceConn JDBC <I>Connection</I>.
   * @param mapFile map definition file path.
   * @param outputFile output file path.
   * @exception Exception if error occured during transformation.
   */
  public void db2txtTrans(Connection sourceConn, String mapFile, String outputFile) throws Exception {
    // A null query here matches only the overload taking an output file path. The reader then
    // keeps its default query.
    db2txtTrans(sourceConn, mapFile, outputFile, null);
  }

    /**
   * Transforms database data to another database using a connection manager hook.
   * @param connManHook connection manager hook interface
   * @param connManParam parameter for connection manager hook
   * @param mapFile path to map definition file
   * @param query SQL statement to retrieve records
   * @param indentXML product info flag
   * @param inputParams input parameter hashtable.
   * @param targetConn target connection
   * @exception Exception if error occured during transformation
   */
  public void db2dbTrans(IConnManHook connManHook, Object connManParam, String mapFile, String query, boolean indentXML, Hashtable inputParams, Connection targetConn)
    throws Exception {
    FileInputStream mapIn = null;
    try {
      mapIn = new FileInputStream(mapFile);
    // Only the map stream opened here is closed. The target connection stays with the caller.
    db2dbTrans(connManHook, connManParam,  mapIn,  query, indentXML, inputParams,  targetConn);
      }
    finally {
      if (mapIn != null)
        try {
          mapIn.close();
        }
        catch (Exception e) {	
        }
    }      
  }

  /**
   * Transforms database data to another database using a connection manager hook.
   * @param connManHook connection manager hook interface
   * @param connManParam parameter for connection manager hook
   * @param mapIn InputStream
   * @param query SQL statement to retrieve records
   * @param indentXML product info flag
   * @param inputParams input parameter hashtable.
   * @param targetConn target connection
   * @exception Exception if error occured during transformation
   */
    
  public void db2dbTrans(IConnManHook connManHook, Object connManParam, InputStream mapIn, String query, boolean indentXML, Hashtable inputParams, Connection targetConn)
    throws Exception {
    IXMLStreamReader sr = new DBStreamReader();
    ((DBStreamReader)sr).setConnManHook(connManHook, connManParam);
    // The hook path applies any non-null query, as in the XML and text hook overloads.
    if (query != null)
      ((DBStreamReader)sr).setQuery(query);
    if (inputParams != null) 
      ((DBStreamReader)sr).setInputParameters(inputParams);

	// The target metadata is always null in this overload and is passed to the writer as such.
	DBMeta targetMeta = null;    
    TransDef map = TransDef.readMapDef(mapIn);
    
    IXMLStreamWriter sw = new DBStreamWriter(targetConn, targetMeta);
      
    TransEng passthrough = new TransEng();
    passthrough.transform(map, sr, sw);
  }

  /**
   * Transform Database data (source JDBC <I>Connection</I>) to another Database
   * (target JDBC <I>Connection</I>) object.
   * @param sourceConn JDBC <I>Connection</I>.
   * @param targetConn JDBC <I>Connection</I>.
   * @param map <I>TransDef</I> object.
   * @param query SQL statement to retrieve records.
   * @exception Exception if error occured during transformation.
   */
  public void db2dbTrans(Connection sourceConn, Connection targetConn, TransDef map, String query)
    throws Exception {
    // The target metadata is null here, so the overload that takes a DBMeta receives none.
    DBMeta targetMeta = null;
    db2dbTrans(sourceConn, targetConn, map, query, targetMeta);
  }

  /**
   * Transform Database data (source data source) to another Database
   * (target JDBC <I>Connection</I>) object.
   * @param sourceDataSource source data source.
   * @param targetConn target database connection.
   * @param map <I>TransDef</I> object.
   * @param query SQL statement to retrieve records.
   * @param inputParams input parameter hashtable.
   * @exception Exception if error occured during transformation.
   */
   public void db2dbTrans(String sourceDataSource, Connection targetConn, TransDef map, String query, Hashtable inputParams)
    throws Exception {
    // The target metadata is null, and the input parameters are passed on unchanged.
    DBMeta targetMeta = null;
    db2dbTrans(sourceDataSource, targetConn, map, query, targetMeta, inputParams);
  }  

  /**
   * Transform Database data (source JDBC <I>Connection</I>) to another Database
   * (target JDBC <I>Connection</I>) object.
   * @param sourceConn JDBC <I>Connection</I>.
   * @param targetConn JDBC <I>Connection</I>.
   * @param map <I>TransDef</I> object.
   * @param query SQL statement to retrieve records.
   * @param dbMeta DBMeta object.
   * @exception Exception if error occured during transformation.
   */
  public void db2dbTrans(Connection sourceConn, Connection targetConn, TransDef map, String query, DBMeta dbMeta)
    throws Exception {
    // This overload takes no input parameters. Only a query longer than 15 characters is applied.
    IXMLStreamReader sr = new DBStreamReader(sourceConn);
    if (query != null && query.length() > 15)
      ((DBStreamReader)sr).setQuery(query);

    // The caller's metadata, possibly null, goes straight to the target writer.
    IXMLStreamWriter sw = new DBStreamWriter(targetConn, dbMeta);

    TransEng passthrough = new TransEng();
    passthrough.transform(map, sr, sw);
  }
    
  /**
   * Transform Database data (source data source) to another Database
   * (target JDBC <I>Connection</I>) object.
   * @param sourceDataSource source data source.
   * @param targetConn target database connection.
   * @param map <I>TransDef</I> object.
   * @param query SQL statement to retrieve records.
   * @param dbMeta metadata for target database.
   * @param inputParams input parameter hashtable.
   * @exception Exception if error occured during transformation.
   */
  public void db2dbTrans(String sourceDataSource, Connection targetConn, TransDef map, String query, DBMeta dbMeta, Hashtable inputParams)
    throws Exception {
    IXMLStreamReader sr = new DBStreamReader(sourceDataSource);
    if (query != null && query.length() > 15)
      ((DBStreamReader)sr).setQuery(query);
    if (inputParams != null) 
      ((DBStreamReader)sr).setInputParameters(inputParams);

    IXMLStreamWriter sw = new DBStreamWriter(targetConn, dbMeta);

    TransEng passthrough = new TransEng();
    passthrough.transform(map, sr, sw);
  }
  
  /**
   * Transform Database data (source data source) to another Database
   * (target data source).
   * @param sourceDataSource source data source.
   * @param targetDataSource target data source.
   * @param map <I>TransDef</I> object.
   * @param query SQL statement to retrieve records.
   * @param inputParams input parameter hashtable.
   * @exception Exception if error occured during transformation.
   */
  public void db2dbTrans(String sourceDataSource, String targetDataSource,TransDef map, String query, Hashtable inputParams)
  throws Exception {
	IXMLStreamReader sr = new DBStreamReader(sourceDataSource);
	if (query != null && query.length() > 15)
		((DBStreamReader)sr).setQuery(query);
	if (inputParams != null) 
	  ((DBStreamReader)sr).setInputParameters(inputParams);
	
	// The target is given as a data source name and wrapped in a ConnDef, not a live connection.
	IXMLStreamWriter sw = new DBStreamWriter(new ConnDef(targetDataSource));
	
	TransEng passthrough = new TransEng();
	passthrough.transform(map, sr, sw);
 
  }  
  /**
   * Transform Database data (source JDBC <I>Connection</I>) to another Database
   * (target JDBC <I>Connection</I>) object.
   * @param sourceConn JDBC <I>Connection</I>.
   * @param targetConn JDBC <I>Connection</I>.
   * @param mapIn map definition file inputstream.
   * @param query SQL statement to retrieve records.
   * @exception Exception if error occured during transformation.
   */
  public void db2dbTrans(Connection sourceConn, Connection targetConn, InputStream mapIn, String query)
     throws Exception {
    IXMLStreamReader sr = new DBStreamReader(sourceConn);
    if (query != null && query.length() > 15)
      ((DBStreamReader)sr).setQuery(query);
    // This uses the single-argument writer constructor, so no target metadata is supplied.
    IXMLStreamWriter sw = new DBStreamWriter(targetConn);
    TransDef map = TransDef.readMapDef(mapIn);
    TransEng passthrough = new TransEng();
    passthrough.transform(map, sr, sw);
  }

  /**
   * Transform Database data (source JDBC <I>Connection</I>) to another Database
   * (target JDBC <I>Connection</I>) object.
   * @param sourceConn JDBC <I>Connection</I>.
   * @param targetConn JDBC <I>Connection</I>.
   * @param mapFile map definition file path.
   * @param query SQL statement to retrieve records.
   * @exception Exception if error occured during transformation.
   */
  public void db2dbTrans(Connection sourceConn, Connection targetConn, String mapFile, String query)
  
  throws Exception {
    FileInputStream mapIn = null;
  try {
    mapIn = new FileInputStream(mapFile);
    // This delegates to the InputStream overload. The map stream opened here is closed whether or
    // not the transform succeeds.
    db2dbTrans(sourceConn, targetConn, mapIn, query);
  }
    finally {
      if (mapIn != null)
        try {
          mapIn.close();
        }
        catch (Exception e) {	
        }
    }          
  }

  /**
   * Transform Database data (source JDBC <I>Connection</I>) to another Database
   * (target JDBC <I>Connection</I>) object.
   * @param sourceConn JDBC <I>Connection</I>.
   * @param targetConn JDBC <I>Connection</I>.
   * @param mapFile map definition file path.
   * @param query SQL statement to retrieve records.
   * @param inputParams input parameter hashtable.
   * @exception Exception if error occured during transformation.
   */
  public void db2dbTrans(Connection sourceConn, Connection targetConn, String mapFile, String query, Hashtable inputParams)
    throws Exception {
    // The map stream is opened outside the try. If opening fails there is nothing to close, so the
    // finally block needs no null check. Every later failure still closes the stream.
    FileInputStream mapIn = new FileInputStream(mapFile);
    try {
      IXMLStreamReader sr = new DBStreamReader(sourceConn);
      if (query != null && query.length() > 15)
        ((DBStreamReader)sr).setQuery(query);
      if (inputParams != null) 
        ((DBStreamReader)sr).setInputParameters(inputParams);
      // The map is parsed only after the reader and writer exist. A parse error still closes the
      // map stream through the finally block.
      IXMLStreamWriter sw = new DBStreamWriter(targetConn);
      TransDef map = TransDef.readMapDef(mapIn);
      TransEng passthrough = new TransEng();
      passthrough.transform(map, sr, sw);
    }
    finally {
      try {
        mapIn.close();
      }
      catch (Exception e) {
      }
    }
  }

  /**
   * Transform Database data (source JDBC <I>Connection</I>) to another Database
   * (target JDBC <I>Connection</I>) object.
   * @param sourceConn JDBC <I>Connection</I>.
   * @param targetConn JDBC <I>Connection</I>.
   * @param mapFile map definition file path.
   * @exception Exception if error occured during transformation.
  */   
  public void db2dbTrans(Connection sourceConn, Connection targetConn, String mapFile) throws Exception {
    // The null query matches only the overload taking a map file path. The call then reads the map
    // and runs with the reader's default query.
    db2dbTrans(sourceConn, targetConn, mapFile, null);
  } 
}
