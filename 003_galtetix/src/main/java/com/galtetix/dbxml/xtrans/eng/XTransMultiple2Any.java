/*
 * Library entry points that run TransEng with a MultipleStreamReader source into XML, text or
 * database writers, differing only in how the map and output are supplied. The layering is
 * consistent: file-name overloads open a stream, delegate to the stream overload, and close that
 * stream in a finally block, ignoring close errors. The JMS overloads prepare the message type
 * from the target kind and map path, then write through a JMSWriter. Streams, writers and
 * connections passed in by the caller are not closed by these methods.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.DBMeta;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Connection;

public class XTransMultiple2Any
{
	/**
	 * Owns the file stream it opens and closes it even if the transform fails.
	 */
	public void multiple2xmlTrans(String mapFile, String outputFile) throws Exception
	{
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(outputFile);
			multiple2xmlTrans(mapFile, out);
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * The output string is a JMS connection configuration when isTargetJMS is true, otherwise a
	 * file path.
	 */
	public void multiple2xmlTrans(String mapFile, String output, boolean isTargetJMS) throws Exception
	{
		OutputStream out = null;
		try
		{
			if (isTargetJMS)
			{
				JMSConnection jmsconn = XApp.getJMSConnection(output);
				JMSConnectionProperties connProps = jmsconn.m_connectionProperties;

				JMSMessageProperties msgProps = connProps.getJMSMessageProperties();
				// The message type must be prepared before the JMSWriter is created from the
				// connection.
				msgProps.prepareMessageType("xml", mapFile);

				out = new JMSWriter(jmsconn);
			}
			else
			{
				out = new FileOutputStream(output);
			}

			multiple2xmlTrans(mapFile, out);
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	public void multiple2txtTrans(String mapFile, String outputFile) throws Exception
	{
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(outputFile);
			multiple2txtTrans(mapFile, out);
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	public void multiple2txtTrans(String mapFile, String output, boolean isTargetJMS) throws Exception
	{
		OutputStream out = null;
		try
		{
			if (isTargetJMS)
			{
				JMSConnection jmsconn = XApp.getJMSConnection(output);
				JMSConnectionProperties connProps = jmsconn.m_connectionProperties;

				JMSMessageProperties msgProps = connProps.getJMSMessageProperties();
				msgProps.prepareMessageType("txt", mapFile);

				out = new JMSWriter(jmsconn);
			}
			else
			{
				out = new FileOutputStream(output);
			}

			multiple2txtTrans(mapFile, out);
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * The map is opened with TransDef.openFromFile; the caller keeps ownership of out.
	 */
	public void multiple2xmlTrans(String mapFile, OutputStream out) throws Exception
	{
		IXMLStreamReader sr = new MultipleStreamReader();
		IXMLStreamWriter sw = new XMLStreamWriter(out);

		TransDef def = TransDef.openFromFile(new File(mapFile));

		TransEng engInstance = new TransEng();
		engInstance.transform(def, sr, sw);
	}

	public void multiple2xmlTrans(String mapFile, Writer writer) throws Exception
	{
		IXMLStreamReader sr = new MultipleStreamReader();
		IXMLStreamWriter sw = new XMLStreamWriter(writer);

		TransDef def = TransDef.openFromFile(new File(mapFile));
		TransEng engInstance = new TransEng();
		engInstance.transform(def, sr, sw);
	}

	/**
	 * Delegates with a null DBMeta, so the writer gets no metadata from this call.
	 */
	public void multiple2dbTrans(Connection targetConn, TransDef map) throws Exception
	{
		DBMeta meta = null;
		multiple2dbTrans(targetConn, map, meta);
	}

	public void multiple2dbTrans(Connection targetConn, TransDef map, DBMeta dbMeta) throws Exception
	{
		IXMLStreamReader sr = new MultipleStreamReader();
		// The connection comes from the caller and is not closed here.
		IXMLStreamWriter sw = new DBStreamWriter(targetConn, dbMeta);
		TransEng engInstance = new TransEng();
		engInstance.transform(map, sr, sw);
	}

	public void multiple2dbTrans(String targetURL, TransDef map) throws Exception
	{
		IXMLStreamReader sr = new MultipleStreamReader();
		IXMLStreamWriter sw = new DBStreamWriter(new ConnDef(targetURL));
		TransEng engInstance = new TransEng();
		engInstance.transform(map, sr, sw);
	}

	/**
	 * Reads the map from the stream with TransDef.readMapDef and leaves mapIn open for the caller.
	 */
	public void multiple2dbTrans(Connection targetConn, InputStream mapIn) throws Exception
	{
		IXMLStreamReader sr = new MultipleStreamReader();
		IXMLStreamWriter sw = new DBStreamWriter(targetConn);
		
		TransDef def = TransDef.readMapDef(mapIn);

		TransEng engInstance = new TransEng();
		engInstance.transform(def, sr, sw);
	}

	/**
	 * Owns the map stream it opens and closes it after the transform, even on failure.
	 */
	public void multiple2dbTrans(Connection targetConn, String mapFile) throws Exception
	{
		FileInputStream mapIn = null;
		try
		{
			mapIn = new FileInputStream(mapFile);
			multiple2dbTrans(targetConn, mapIn);
		}
		finally
		{
			if (mapIn != null)
			{
				try
				{
					mapIn.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	public void multiple2txtTrans(TransDef map, OutputStream out) throws Exception
	{
		IXMLStreamReader sr = new MultipleStreamReader();
		IXMLStreamWriter sw = new TextStreamWriter(out);

		TransEng engInstance = new TransEng();
		engInstance.transform(map, sr, sw);
	}

	public void multiple2txtTrans(InputStream mapIn, OutputStream out) throws Exception
	{
		IXMLStreamReader sr = new MultipleStreamReader();
		IXMLStreamWriter sw = new TextStreamWriter(out);

		TransDef def = TransDef.readMapDef(mapIn);

		TransEng engInstance = new TransEng();
		engInstance.transform(def, sr, sw);
	}

	/**
	 * Loads the map from a stream through readMapDef, unlike the String/Writer overload, which
	 * uses openFromFile.
	 */
	public void multiple2txtTrans(String mapFile, OutputStream out) throws Exception
	{
		FileInputStream mapIn = null;
		try
		{
			mapIn = new FileInputStream(mapFile);
			multiple2txtTrans(mapIn, out);
		}
		finally
		{
			if (mapIn != null)
			{
				try
				{
					mapIn.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Wraps the writer in a PrintWriter for the text writer; the XML Writer overload passes its
	 * writer through unwrapped.
	 */
	public void multiple2txtTrans(TransDef map, Writer writer) throws Exception
	{
		IXMLStreamReader sr = new MultipleStreamReader();
		PrintWriter out = new PrintWriter(writer);

		IXMLStreamWriter sw = new TextStreamWriter(out);

		TransEng engInstance = new TransEng();
		engInstance.transform(map, sr, sw);
	}

	public void multiple2txtTrans(String mapFile, Writer writer) throws Exception
	{
		IXMLStreamReader sr = new MultipleStreamReader();
		PrintWriter out = new PrintWriter(writer);

		IXMLStreamWriter sw = new TextStreamWriter(out);

		TransDef def = TransDef.openFromFile(new File(mapFile));
		TransEng engInstance = new TransEng();
		engInstance.transform(def, sr, sw);
	}
}
