package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.DBMeta;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Connection;

/**
 * Text processor - transform text to some other format.
 */
public class XTransText2Any {

	/**
	 * Extract a message from a text file and write as an XML message to the specified file.
	 */
	public void txt2xmlTrans (String txtFile, String mapFile, String outputFile) throws Exception {

		InputStream in = null;
		FileOutputStream out = null;

		// The output file is created before the transform opens the map file, so a missing or
		// unreadable map file still leaves an empty or truncated output file behind.
		try {
			in = new FileInputStream (txtFile);
			out = new FileOutputStream (outputFile);
			txt2xmlTrans (in, mapFile, out);
		}//end-try
		finally {
			// Close failures are swallowed so they cannot replace an exception thrown by the
			// transform. Each close is guarded separately, so the output is closed even if closing
			// the input fails.
			if (in != null) try { in.close(); } catch (Exception e) {}
			if (out != null) try { out.close(); } catch (Exception e) {}
		}//end-finally
	}//end-txt2xmlTrans(1)

	/**
	 * Transform a message from a text file to an XML message and write it to either a file or JMS.
	 * @param textFile Name of the input text file.
	 * @param mapFile Name of the map file to use.
	 * @param output File name or JMS connection name.
	 * @param isTargetJMS true if the output is JMS, and "output" specifies a JMS connection name,
	 * false if the output is a file and "output" specifies a file name.
	 */
	public void txt2xmlTrans (String textFile, String mapFile, String output, boolean isTargetJMS) throws Exception {
		
		InputStream in = null;
		OutputStream out = null;

		try {
			in = new FileInputStream (textFile);
			if (isTargetJMS) {
				// The message type must be set on the connection's message properties before the
				// JMSWriter is built over that same connection. This overload always uses "xml";
				// the text-output overload uses "txt".
				JMSConnection jmsconn = XApp.getJMSConnection(output);
				JMSConnectionProperties connProps = jmsconn.m_connectionProperties;
				JMSMessageProperties msgProps = connProps.getJMSMessageProperties();
				msgProps.prepareMessageType("xml", mapFile);
				out = new JMSWriter(jmsconn);
			}
			else {
				out = new FileOutputStream (output);
			}
			txt2xmlTrans (in, mapFile, out);
		}//end-try
		finally {
			if (in != null) try { in.close(); } catch (Exception e) {}
			if (out != null) try { out.close(); } catch (Exception e) {}
		}//end-finally
	}//end-txt2xmlTrans(2)
	
	/**
	 * Extract a message from a text file and write as a text message to the specified file.
	 */
	public void txt2txtTrans (String txtFile, String mapFile, String outputFile) throws Exception {
		
		InputStream in = null;
		FileOutputStream out = null;
		
		try {
			in = new FileInputStream (txtFile);
			out = new FileOutputStream (outputFile);
			txt2txtTrans (in, mapFile, out);
		}//end-try
		finally {
			if (in != null) try { in.close(); } catch (Exception e) {}
			if (out != null) try { out.close(); } catch (Exception e) {}
		}//end-finally
	}//end-txt2txtTrans(1)

	/**
	 * Transform a message from a text file to another text message and write it to either a file or JMS.
	 * @param textFile Name of the input text file.
	 * @param mapFile Name of the map file to use.
	 * @param output File name or JMS connection name.
	 * @param isTargetJMS true if the output is JMS, and "output" specifies a JMS connection name,
	 * false if the output is a file and "output" specifies a file name.
	 */
	public void txt2txtTrans (String textFile, String mapFile, String output, boolean isTargetJMS) throws Exception {
		
		InputStream in = null;
		OutputStream out = null;

		try {
			in = new FileInputStream (textFile);
			if (isTargetJMS) {
				// Same order as the XML-output overload, but the message type is "txt".
				JMSConnection jmsconn = XApp.getJMSConnection(output);
				JMSConnectionProperties connProps = jmsconn.m_connectionProperties;
				JMSMessageProperties msgProps = connProps.getJMSMessageProperties();
				msgProps.prepareMessageType("txt", mapFile);
				out = new JMSWriter(jmsconn);
			}
			else {
				out = new FileOutputStream (output);
			}
			txt2txtTrans (in, mapFile, out);
		}//end-try
		finally {
			if (in != null) try { in.close(); } catch (Exception e) {}
			if (out != null) try { out.close(); } catch (Exception e) {}
		}//end-finally
	}//end-txt2txtTrans(2)
	
	/**
	 * Extract a message from a text file and write to a database, using the specified target connection
	 * and map file.
	 */
	public void txt2dbTrans (String txtFile, Connection targetConn, String mapFile) throws Exception {

		InputStream in = null;

		try {
			in = new FileInputStream (txtFile);
			// The connection belongs to the caller and is left open here. Only the text file
			// opened in this method is closed.
			txt2dbTrans (in, targetConn, mapFile);
		}//end-try
		finally {
			if (in != null) try { in.close(); } catch (Exception e) {}
		}//end-finally
	}//end-txt2dbTrans(1)

	/**
	 * Extract a message from a text file and write to XML messages.
	 */
	public void txt2xmlTrans (InputStream in, String mapFile, OutputStream out) throws Exception {

		// Neither stream is closed here; the caller that opened them owns them. The map file is
		// read only after both stream wrappers exist.
		IXMLStreamReader sr = new TextStreamReader (in);
		IXMLStreamWriter sw = new XMLStreamWriter (out);

		TransDef def = TransDef.openFromFile (new File (mapFile));

		TransEng engInstance = new TransEng ();
		engInstance.transform (def, sr, sw);
	}//end-txt2xmlTrans(3a)

	/**
	 * Same as the OutputStream overload, but the output goes to a caller-owned Writer. The map is
	 * opened by name through openFromFile.
	 */
	public void txt2xmlTrans (InputStream in, String mapFile, Writer writer) throws Exception {
		IXMLStreamReader sr = new TextStreamReader (in);
		IXMLStreamWriter sw = new XMLStreamWriter (writer);
		TransDef def = TransDef.openFromFile (new File (mapFile));
		TransEng engInstance = new TransEng ();
		engInstance.transform (def, sr, sw);
	}//end-txt2xmlTrans(3b)

	/**
	 * Extract a message from a text file and write to a database, using the given input stream,
	 * the specified target connection and trans def.
	 */
	public void txt2dbTrans (InputStream in, Connection targetConn, TransDef map) throws Exception {

		// No database metadata is supplied; null is passed on to DBStreamWriter unchanged.
		DBMeta meta = null;
		txt2dbTrans (in, targetConn, map, meta);
	}//end-txt2dbTrans(3a)

	public void txt2dbTrans (InputStream in, Connection targetConn, TransDef map, DBMeta dbMeta) throws Exception {

		IXMLStreamReader sr = new TextStreamReader (in);
		IXMLStreamWriter sw = new DBStreamWriter (targetConn, dbMeta);

		TransEng engInstance = new TransEng ();
		engInstance.transform (map, sr, sw);
	}

	public void txt2dbTrans (InputStream in, String targetURL, TransDef map) throws Exception {

		// The writer gets its connection from the URL through ConnDef instead of using one
		// supplied by the caller.
		IXMLStreamReader sr = new TextStreamReader (in);
		IXMLStreamWriter sw = new DBStreamWriter (new ConnDef (targetURL));

		TransEng engInstance = new TransEng ();
		engInstance.transform (map, sr, sw);
	}


	/**
	 * Extract a message from a text file and write to a database, using the given input stream,
	 * the specified target connection and map file.
	 */
	public void txt2dbTrans (InputStream in, Connection targetConn, InputStream mapIn) throws Exception {

		// The map definition is parsed from mapIn after the writer is created. mapIn is left open
		// for the caller to close.
		IXMLStreamReader sr = new TextStreamReader (in);
		IXMLStreamWriter sw = new DBStreamWriter (targetConn);

		TransDef def = TransDef.readMapDef (mapIn);

		TransEng engInstance = new TransEng ();
		engInstance.transform (def, sr, sw);
	}//end-txt2dbTrans(3b)
	public void txt2dbTrans (InputStream in, Connection targetConn, String mapFile) throws Exception {

		FileInputStream mapIn = null;

		try {
			// Opens the map file by name and closes it after the transform. The data stream and
			// the connection stay the caller's.
			mapIn = new FileInputStream (mapFile);
			txt2dbTrans (in, targetConn, mapIn);
		}//end-try
		finally {
			if (mapIn != null) try { mapIn.close(); } catch (Exception e) {}
		}//end-finally
	}//end-txt2dbTrans(3c)

	/**
	 * Transform a text message to another text message within other message formats, taking and
	 * writing to streams.
	 */
	public void txt2txtTrans (InputStream in, TransDef map, OutputStream out) throws Exception {
		// The TransDef is used as given, so one parsed map can serve many calls without rereading
		// the file.
		IXMLStreamReader sr = new TextStreamReader (in);
		IXMLStreamWriter sw = new TextStreamWriter (out);
		TransEng engInstance = new TransEng ();
		engInstance.transform (map, sr, sw);
	}//end-txt2txtTrans(3a)	

	public void txt2txtTrans (InputStream in, InputStream mapIn, OutputStream out) throws Exception {
		IXMLStreamReader sr = new TextStreamReader (in);
		IXMLStreamWriter sw = new TextStreamWriter (out);
		TransDef def = TransDef.readMapDef (mapIn);
		TransEng engInstance = new TransEng ();
		engInstance.transform (def, sr, sw);
	}//end-txt2txtTrans(3b)	

	public void txt2txtTrans (InputStream in, String mapFile, OutputStream out) throws Exception {
		FileInputStream mapIn = null;
		try {
			mapIn = new FileInputStream (mapFile);
			txt2txtTrans (in, mapIn, out);
		}//end-try
		finally {
			if (mapIn != null) try { mapIn.close(); } catch (Exception e) {}
		}//end-finally
	}//end-txt2txtTrans(3c)


	/**
	 * Transform a text message to another text message within other message formats,
	 * converting text into a character stream and writing the output into a character writer.
	 */
	public void txt2txtTrans (InputStream in, TransDef map, Writer writer) throws Exception {

		// Make the input stream a character reader.
		InputStreamReader insr = new InputStreamReader (in);

		// Use the reader for the input.
		IXMLStreamReader sr = new TextStreamReader (insr);

		// Make the output writer character writer a print writer.
		PrintWriter out = new PrintWriter (writer);

		// Use the print writer for the output.
		IXMLStreamWriter sw = new TextStreamWriter (out);

		// InputStreamReader is given no charset here, so the input bytes are decoded with the
		// platform default charset. PrintWriter does not throw on write failures but records them
		// in its own error flag, so such failures do not surface from this call.
		TransEng engInstance = new TransEng ();
		engInstance.transform (map, sr, sw);
	}//end-txt2txtTrans(3d)

	public void txt2txtTrans (InputStream in, String mapFile, Writer writer) throws Exception {
		// Same default-charset decoding and PrintWriter behaviour as above. Here the map is opened
		// by name with openFromFile.
		InputStreamReader insr = new InputStreamReader (in);
		IXMLStreamReader sr = new TextStreamReader (insr);
		PrintWriter out = new PrintWriter (writer);
		IXMLStreamWriter sw = new TextStreamWriter (out);
		TransDef def = TransDef.openFromFile (new File (mapFile));
		TransEng engInstance = new TransEng ();
		engInstance.transform (def, sr, sw);
	}//end-txt2txtTrans(3e)

} //end-XTransText2Any
