package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.DBMeta;
import com.galtetix.dbxml.util.XmlUtils;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;
import com.galtetix.ts.util.TSUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.sql.Connection;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;

/**
 * XML processor. Transform XML input data to some other format.
 */
public class XTransXML2Any
{
	/** Error message created when XML validation fails. */
	private String errMsg;

	/**
	 * Created lazily by the repeat-taking xml2dbTrans overload and reused by every later call on
	 * this instance. No other overload touches it or dbWriter.
	 */
	private TransEng engine;
	/**
	 * Created once, with the connection and metadata of the first repeat call. Once it exists, the
	 * targetConn and dbMeta passed to later calls are not used.
	 */
	private TSDBStreamWriter dbWriter;
	
	/**
	 * Transform an XML message in the specified input stream to a modified XML message
	 * is written to the output stream, using the supplied trans def.
	 */
	public void xml2xmlTrans (InputSource in, TransDef map, OutputStream out)
		throws Exception
	{
		IXMLStreamReader sr = new XMLStreamReader (in);
		IXMLStreamWriter sw = new XMLStreamWriter (out);
		TransEng engInstance = new TransEng ();
		engInstance.transform (map, sr, sw);
	}//end-xml2xmlTrans(3a)

	/**
	 * Transform an XML message in the specified input stream to a modified XML message
	 * is written to the output stream, using the supplied map file.
	 */
	public void xml2xmlTrans (InputSource in, InputStream mapIn, OutputStream out)
		throws Exception
	{
		IXMLStreamReader sr = new XMLStreamReader (in);
		IXMLStreamWriter sw = new XMLStreamWriter (out);
		TransDef def = TransDef.readMapDef (mapIn);
		TransEng engInstance = new TransEng ();
		engInstance.transform (def, sr, sw);
	}//end-xml2xmlTrans(3b)

	public void xml2xmlTrans (InputSource in, String mapFile, OutputStream out)
		throws Exception
	{
		FileInputStream mapIn = null;
		try {
			mapIn = new FileInputStream (mapFile);
			xml2xmlTrans (in, mapIn, out);
		}//end-try
		finally {
			if (mapIn != null) try { mapIn.close(); } catch (Exception e) {}
		}//end-finally

	}//end-xml2xmlTrans(3c)

	public void xml2xmlTrans (InputStream in, InputStream mapIn, OutputStream out)
		throws Exception
	{
		// The map is parsed in full before the transform starts; mapIn stays open for the caller.
		xml2xmlTrans (new InputSource(in), TransDef.readMapDef (mapIn), out);

	}//end-xml2xmlTrans(3d)

	/**
	 * Transform an XML message from a file to an XML message
	 * written to another file, using the specified map file.
	 */
	public void xml2xmlTrans (String xmlFile, String mapFile, String outputFile)
		throws Exception
	{
		FileInputStream in = null;
		FileInputStream mapIn = null;
		FileOutputStream out = null;
		try {
			File file = new File (xmlFile);
			in = new FileInputStream (file);
			InputSource ins = new InputSource(in);
			// The system ID lets the parser resolve relative references in the document, such as a
			// DTD or external entities, against the file's location. A bare stream carries no
			// location of its own.
			ins.setSystemId(XmlUtils.createSystemID(file));
			// The map file is opened before the output file, so a missing map file fails without
			// creating or truncating the output.
			mapIn = new FileInputStream (mapFile);
			out = new FileOutputStream (new File(outputFile));
			xml2xmlTrans (ins, mapIn, out);
		}//end-try
		finally {
			// Close failures are ignored so they cannot replace an exception from the transform.
			// Each close is guarded on its own.
			if (mapIn != null) try { mapIn.close(); } catch (Exception e) {}
			if (in != null) try { in.close(); } catch (Exception e) {}
			if (out != null) try { out.close(); } catch (Exception e) {}
		}//end-finally
	}//end-xml2xmlTrans(3e)
	
	/**
	 * Transform an XML message in an input file to an XML message and write it to either a file or JMS.
	 * @param xmlFile Name of the input XML file.
	 * @param mapFile Name of the map file to use.
	 * @param output File name or JMS connection name.
	 * @param isTargetJMS true if the output is JMS, and "output" specifies a JMS connection name,
	 * false if the output is a file and "output" specifies a file name.
	 */
	public void xml2xmlTrans (String xmlFile, String mapFile, String output, boolean isTargetJMS)
		throws Exception
	{
		FileInputStream in = null;
		FileInputStream mapIn = null;
		OutputStream out = null;
		try {
			File file = new File (xmlFile);
			in = new FileInputStream (file);
			InputSource ins = new InputSource(in);
			ins.setSystemId(XmlUtils.createSystemID(file));
			mapIn = new FileInputStream (mapFile);
			if (isTargetJMS) {
				JMSConnection jmsconn = XApp.getJMSConnection(output);
				JMSConnectionProperties connProps = jmsconn.m_connectionProperties;
				JMSMessageProperties msgProps = connProps.getJMSMessageProperties();
				// The message type "xml" must be set on the connection's properties before the
				// JMSWriter is created.
				msgProps.prepareMessageType("xml", mapFile);
				out = new JMSWriter(jmsconn);
			}
			else {
				out = new FileOutputStream (output);
			}
			xml2xmlTrans (ins, mapIn, out);
		}//end-try
		finally {
			if (mapIn != null) try { mapIn.close(); } catch (Exception e) {}
			if (in != null) try { in.close(); } catch (Exception e) {}
			if (out != null) try { out.close(); } catch (Exception e) {}
		}//end-finally
	}//end-xml2xmlTrans(3f)
	
	/**
	 * Delegates to the (InputStream, InputStream, OutputStream) overload. That overload wraps the
	 * data in an InputSource with no system ID, so relative references cannot resolve against a
	 * file location.
	 */
	public void xml2xmlTrans (InputStream in, String mapFile, OutputStream out)
		throws Exception
	{
		FileInputStream mapIn = null;
		try {
			mapIn = new FileInputStream (mapFile);
			xml2xmlTrans (in, mapIn, out);
		}//end-try
		finally {
			if (mapIn != null) try { mapIn.close(); } catch (Exception e) {}
		}//end-finally	
	}//end-xml2xmlTrans(3f)

	public void xml2xmlTrans (InputStream in, TransDef map, OutputStream out)
		throws Exception
	{
		// With a byte-stream InputSource, the parser determines the encoding from the document
		// itself.
		xml2xmlTrans (new InputSource(in), map, out);
	}//end-xml2xmlTrans(3g)

	public void xml2xmlTrans (Reader reader, TransDef map, Writer writer)
		throws Exception
	{
		// With character input, the reader's own decoding is used, and an encoding declared in the
		// document does not change how the characters are read.
		IXMLStreamReader sr = new XMLStreamReader (new InputSource(reader));
		IXMLStreamWriter sw = new XMLStreamWriter (writer);
		TransEng engInstance = new TransEng ();
		engInstance.transform (map, sr, sw);

	}//end-xml2xmlTrans(3h)

	public void xml2xmlTrans (Reader reader, String mapFile, Writer writer)
		throws Exception
	{
		IXMLStreamReader sr = new XMLStreamReader (new InputSource(reader));
		IXMLStreamWriter sw = new XMLStreamWriter (writer);
		TransDef def = TransDef.openFromFile (new File (mapFile));
		TransEng engInstance = new TransEng ();
		engInstance.transform (def, sr, sw);
	}//end-xml2xmlTrans(3i)

	/**
	 * Transform an XML message in the specified input stream
	 * to a text message which is written to the output stream.
	 * Both input and output are specified as streams.
	 */
	public void xml2txtTrans (InputSource is, TransDef map, OutputStream out)
		throws Exception
	{
		IXMLStreamReader sr = new XMLStreamReader (is);
		IXMLStreamWriter sw = new TextStreamWriter (out);

		TransEng engInstance = new TransEng ();
		engInstance.transform (map, sr, sw);
		
	}//end-xml2txtTrans(3a)

	public void xml2txtTrans (InputSource is, InputStream mapIn, OutputStream out)
		throws Exception
	{
		IXMLStreamReader sr = new XMLStreamReader (is);
		IXMLStreamWriter sw = new TextStreamWriter (out);
		TransDef def = TransDef.readMapDef (mapIn);
		TransEng engInstance = new TransEng ();
		engInstance.transform (def, sr, sw);

	}//end-xml2txtTrans(3b)

	public void xml2txtTrans (InputSource is, String mapFile, OutputStream out)
		throws Exception
	{
		// The map is opened by name through openFromFile, while the stream-taking overloads go
		// through readMapDef.
		xml2txtTrans (is, TransDef.openFromFile (new File(mapFile)), out);
	}//end-xml2txtTrans(3)

	/**
	 * The parameter named mapFile is a stream here; it is read, not opened by name.
	 */
	public void xml2txtTrans (InputStream in, InputStream mapFile, OutputStream out)
		throws Exception
	{
		xml2txtTrans (new InputSource(in), mapFile, out);
	}//end-xml2txtTrans(4)

	public void xml2txtTrans (InputStream in, String mapFile, OutputStream out)
		throws Exception
	{
		xml2txtTrans (new InputSource(in), mapFile, out);
	}//end-xml2txtTrans(5)

	public void xml2txtTrans (String xmlFile, String mapFile, String outputFile)
		throws Exception
	{
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			File file = new File (xmlFile);
			in = new FileInputStream (file);
			InputSource ins = new InputSource(in);
			ins.setSystemId(XmlUtils.createSystemID(file));
			// Here the output file is created before the map file is opened inside the delegated
			// call, so a missing map file still leaves an empty output file.
			out = new FileOutputStream (new File(outputFile));
			xml2txtTrans (ins, mapFile, out);
		}//end-try
		finally {
			if (in != null) try { in.close(); } catch (Exception e) {}
			if (out != null) try { out.close(); } catch (Exception e) {}
		}//end-finally
	}//end-xml2txtTrans(6)
	
	/**
	 * Transform an XML message in an input file to a text message and write it to either a file or JMS.
	 * @param xmlFile Name of the input XML file.
	 * @param mapFile Name of the map file to use.
	 * @param output Text file name or JMS connection name.
	 * @param isTargetJMS true if the output is JMS, and "output" specifies a JMS connection name,
	 * false if the output is a file and "output" specifies a file name.
	 */
	public void xml2txtTrans (String xmlFile, String mapFile, String output, boolean isTargetJMS)
		throws Exception
	{
		FileInputStream in = null;
		FileInputStream mapIn = null;
		OutputStream out = null;
		try {
			File file = new File (xmlFile);
			in = new FileInputStream (file);
			InputSource ins = new InputSource(in);
			ins.setSystemId(XmlUtils.createSystemID(file));
			// Input and map are opened before any output is prepared. In the JMS case the message
			// type "txt" is set before the JMSWriter is created.
			mapIn = new FileInputStream (mapFile);
			if (isTargetJMS) {
				JMSConnection jmsconn = XApp.getJMSConnection(output);
				JMSConnectionProperties connProps = jmsconn.m_connectionProperties;
				JMSMessageProperties msgProps = connProps.getJMSMessageProperties();
				msgProps.prepareMessageType("txt", mapFile);
				out = new JMSWriter(jmsconn);
			}
			else {
				out = new FileOutputStream (output);
			}
			xml2txtTrans (ins, mapIn, out);
		}//end-try
		finally {
			if (mapIn != null) try { mapIn.close(); } catch (Exception e) {}
			if (in != null) try { in.close(); } catch (Exception e) {}
			if (out != null) try { out.close(); } catch (Exception e) {}
		}//end-finally
	}//end-xml2txtTrans(7)
	
	public void xml2txtTrans (Reader reader, TransDef map, Writer writer)
		throws Exception
	{
		IXMLStreamReader sr = new XMLStreamReader (new InputSource (reader));
		// Write failures on the writer are recorded in PrintWriter's error flag rather than
		// thrown.
		PrintWriter out = new PrintWriter (writer);
		IXMLStreamWriter sw = new TextStreamWriter (out);

		TransEng engInstance = new TransEng ();
		engInstance.transform (map, sr, sw);

	}//end-xml2txtTrans(8)

	public void xml2txtTrans (Reader reader, String mapFile, Writer writer)
		throws Exception
	{
		IXMLStreamReader sr = new XMLStreamReader (new InputSource (reader));
		PrintWriter out = new PrintWriter (writer);
		IXMLStreamWriter sw = new TextStreamWriter (out);
		TransDef def = TransDef.openFromFile (new File(mapFile));
		TransEng engInstance = new TransEng ();
		engInstance.transform (def, sr, sw);

	}//end-xml2txtTrans(9)

	/**
	 * Transform an XML message in the specified input stream to a query
	 * which is eventually executed on the specified database connection.
	 */
	public void xml2dbTrans (InputSource is, Connection targetConn, TransDef transDef)
		throws Exception
	{
		// No database metadata is supplied; null is forwarded to the DBMeta-taking overload.
		DBMeta meta = null;
		xml2dbTrans (is, targetConn, transDef, meta);
	}//end-xml2dbTrans(3a)

	public void xml2dbTrans (InputSource is, Connection targetConn, TransDef transDef, DBMeta dbMeta)
		throws Exception
	{
		// When stopAfterReadQueue is on, the call returns before any parsing. The input is left
		// unread and nothing is written.
		if (Instrumentation.stopAfterReadQueue())
			return;
		IXMLStreamReader sr = new XMLStreamReader (is);
		IXMLStreamWriter sw = new DBStreamWriter (targetConn, dbMeta);
		TransEng engInstance = new TransEng ();
		engInstance.transform (transDef, sr, sw);
	}//end-xml2dbTrans(3b)
	
	public void xml2dbTrans (InputSource is, Connection targetConn, TransDef transDef,
			DBMeta dbMeta, boolean repeat) throws Exception {
		// The message is counted before the stopAfterReadQueue check, so messages that return
		// early there are still in the total.
		Monitor mon = Monitor.getInstance();
		mon.incrTotalMsg();
		
		if (Instrumentation.stopAfterReadQueue())
			return;
		
		IXMLStreamReader sr = new XMLStreamReader (is);
		
		// Create the TSDBStreamWriter and TransEng instances on the first call,
		// then reuse them on subsequent calls.
		if (dbWriter == null)
			dbWriter = new TSDBStreamWriter(targetConn, dbMeta);
		// The lazy creation is unsynchronized, so calls on one instance need to be sequential for
		// a single writer and engine to be reused.
		if (engine == null)
			engine = new TransEng ();
		
		// Only the reader is new for each message; the engine and the writer are shared across
		// calls.
		engine.transform (transDef, sr, dbWriter);
	}

	public void xml2dbTrans (InputSource is, String targetURL, TransDef transDef)
		throws Exception
	{
		if (Instrumentation.stopAfterReadQueue())
			return;
			
		IXMLStreamReader sr = new XMLStreamReader (is);

		// The writer gets its own connection from the URL through ConnDef; no caller connection is
		// involved.
		IXMLStreamWriter sw = new DBStreamWriter (new ConnDef(targetURL));

		TransEng engInstance = new TransEng ();
		engInstance.transform (transDef, sr, sw);	
	}//end-xml2dbTrans(3c)

	/**
	 * Transform an XML message in an input file to a query
	 * which is eventually executed on the specified database connection.
	 */
	public void xml2dbTrans (String xmlFile, Connection targetConn, String mapFile)
		throws Exception
	{
		// The file is opened before the try, so a failure to open it leaves nothing to close; once
		// open, it is always closed. The connection stays the caller's.
		File file = new File (xmlFile);
		FileInputStream in = new FileInputStream (file);
		try {
			InputSource ins = new InputSource(in);
			ins.setSystemId(XmlUtils.createSystemID(file));

			xml2dbTrans (ins, targetConn, mapFile);
		}//end-try
		finally {
			try { in.close(); } catch (Exception e) {}
		}//end-finally
	}//end-xml2dbTrans(5)

	public void xml2dbTrans (InputSource is, Connection targetConn, InputStream mapIn)
		throws Exception
	{
		DBMeta meta = null;
		xml2dbTrans (is, targetConn, TransDef.readMapDef (mapIn), meta);
	}//end-xml2dbTrans(6a)

	public void xml2dbTrans (InputSource is, Connection targetConn, String mapFile, DBMeta dbMeta)
		throws Exception
	{
		xml2dbTrans (is, targetConn, TransDef.readMapDef (mapFile), dbMeta);
	}

	public void xml2dbTrans (InputSource is, Connection targetConn, String mapFile)
		throws Exception
	{
		DBMeta meta = null;
		xml2dbTrans (is, targetConn, TransDef.readMapDef (mapFile), meta);
	}//end-xml2dbTrans(6b)

	public void xml2dbTrans (InputStream in, Connection targetConn, String mapFile)
		throws Exception
	{
		// Goes through the (InputSource, Connection, String) overload, which reads the map by name
		// and passes null metadata.
		xml2dbTrans (new InputSource(in), targetConn, mapFile);
	}//end-xml2dbTrans(7)

	public void xml2dbTrans (InputStream in, Connection targetConn, TransDef transDef)
		throws Exception
	{
		xml2dbTrans (new InputSource(in), targetConn, transDef);
	}//end-xml2dbTrans(8)

	public void xml2dbTrans (Reader reader, Connection targetConn, String mapFile)
		throws Exception
	{
		xml2dbTrans (new InputSource(reader), targetConn, mapFile);
	}//end-xml2dbTrans(9)

	public void xml2dbTrans (Reader reader, Connection targetConn, TransDef transDef)
		throws Exception
	{
		xml2dbTrans (new InputSource(reader), targetConn, transDef);
	}//end-xml2dbTrans(10)

	/**
	 * Apply an XSL transformation to an XML file.
	 *
	 * @param xmlFile The name of the XML file to be transformed.
	 * @param xsltFile The name of the XSLT file that will be applied to the XML file.
	 * @param outputFile The name of the file to be created from the XSL transformation.
	 */
	public void applyStylesheet (String xmlFile, String xsltFile, String outputFile)
		throws Exception
	{
		// Create a transform factory instance.
		TransformerFactory factory = TransformerFactory.newInstance();
		// Create a transformer for the stylesheet.
		Templates template = factory.newTemplates(new StreamSource (xsltFile));
		// A new factory and compiled Templates are built on every call; nothing is cached between
		// calls. The string arguments are passed to JAXP as system IDs, so each must be a URI or
		// path the processor can resolve.
		Transformer processor = template.newTransformer();
		// Transform the source XML to the output file.
		processor.transform (new StreamSource (xmlFile), new StreamResult (outputFile));
	}//end-applyStylesheet

	/**
	 * Validate an XML file against a DTD file.
	 */
	public boolean validateXML (File xmlFile, File dtdFile) throws Exception
	{
		// Assume invalid until validation succeeds.
		boolean isValid = false;

		// A blank or whitespace-only message counts as valid. Either way errMsg is replaced, so
		// getErrorMessage reports only the latest call. If validate returned null, trim would
		// throw, the catch would set errMsg, and false would be returned.
		try {

			// Validate the XML file against the DTD file.
			String valmsg = XMLValidator.validate (xmlFile, dtdFile);

			// An empty validation message means the file is valid.
			isValid = (valmsg.trim().equals(""));

			// Save the validation message.
			errMsg = valmsg;
			
		}//end-try
		catch (Exception e) {

			// Grab any exception messages.
			errMsg = TSUtils.getLocalizableExceptionMessage(e).getLocalizedString(TSUtils.getEnglishResourceBundle());
		}

		// Return the boolean indicating whether the validation was successful.
		return isValid;
	}//end-validateXML
	
	/**
	 * Return the error message created when XML validation fails.
	 */
	public String getErrorMessage () {
		// Null until validateXML has run. After a successful validation it holds the blank
		// validator message rather than null.
		return errMsg;
	}//end-getErrorMessage
}//end-XTransXML2Any
