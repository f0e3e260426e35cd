/*
 * Gives callers a com.miritix entry point to an XML transformation engine. Each method either
 * forwards its arguments unchanged to one engine object created with this facade, or adapts them
 * first and calls another overload here. Adapting means wrapping a stream or reader in an
 * InputSource and turning a map stream or path into a TransDef, so several overloads converge on
 * the TransDef forms. Calls on one facade share that engine, and getErrorMessage reads from it.
 */
package com.miritix.xtrans.eng;

import com.galtetix.dbxml.util.DBMeta;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Connection;

import org.xml.sax.InputSource;

/**
 * Facade under the com.miritix package that forwards every call to one com.galtetix.dbxml engine
 * instance held by this object.
 */
public class XTransXML2Any
	{
	/**
	 * One engine per facade instance, created with the object and never replaced; the facade adds
	 * no synchronization of its own.
	 */
	private com.galtetix.dbxml.xtrans.eng.XTransXML2Any m_xTrans = new com.galtetix.dbxml.xtrans.eng.XTransXML2Any();

	
	public void xml2xmlTrans(InputSource is, TransDef map, OutputStream out) throws Exception
		{
		m_xTrans.xml2xmlTrans(is, map, out);
		}

	public void xml2xmlTrans(org.xml.sax.InputSource is, InputStream mapIn, OutputStream out) throws Exception
		{
		m_xTrans.xml2xmlTrans(is, mapIn, out);
		}

	public void xml2xmlTrans(org.xml.sax.InputSource is, String mapFile, OutputStream out) throws Exception
		{
		m_xTrans.xml2xmlTrans(is, mapFile, out);
		}

	/**
	 * Parses the map here with TransDef.readMapDef and goes through the InputSource and TransDef
	 * overload, rather than the engine's overload that takes a map stream.
	 */
	public void xml2xmlTrans(InputStream in, InputStream mapIn, OutputStream out) throws Exception
		{
		xml2xmlTrans(new InputSource(in), TransDef.readMapDef(mapIn), out);
		}

	public void xml2xmlTrans(String xmlFile, String mapFile, String outputFile) throws Exception
		{
		m_xTrans.xml2xmlTrans(xmlFile, mapFile, outputFile);
		}

	public void xml2xmlTrans(InputStream in, String mapFile, OutputStream out) throws Exception
		{
		m_xTrans.xml2xmlTrans(in, mapFile, out);
		}

	public void xml2xmlTrans(InputStream in, TransDef map, OutputStream out) throws Exception
		{
		xml2xmlTrans(new InputSource(in), map, out);


		}

	public void xml2xmlTrans(Reader reader, TransDef map, Writer writer) throws Exception
		{
		m_xTrans.xml2xmlTrans(reader, map, writer);
		}

	public void xml2xmlTrans(Reader reader, String mapFile, Writer writer) throws Exception
		{
		m_xTrans.xml2xmlTrans(reader, mapFile, writer);
		}

	public void xml2txtTrans(InputSource is, TransDef map, OutputStream out) throws Exception
		{
		m_xTrans.xml2txtTrans(is, map, out);
		}

	public void xml2txtTrans(InputSource is, InputStream mapIn, OutputStream out) throws Exception
		{
		m_xTrans.xml2txtTrans(is, mapIn, out);
		}

	public void xml2txtTrans(InputSource is, String mapFile, OutputStream out) throws Exception
		{
		// The map path is opened with TransDef.openFromFile instead of being passed to the engine
		// as a string; for example xml2txtTrans(in, "m.xml", out) wraps in, reaches this method
		// and then the TransDef overload above.
		xml2txtTrans(is, TransDef.openFromFile(new File(mapFile)), out);
		}

	public void xml2txtTrans(InputStream in, InputStream mapIn, OutputStream out) throws Exception
		{
		xml2txtTrans(new InputSource(in), mapIn, out);
		}

	public void xml2txtTrans(InputStream in, String mapFile, OutputStream out) throws Exception
		{
		xml2txtTrans(new InputSource(in), mapFile, out);
		}

	public void xml2txtTrans(String xmlFile, String mapFile, String outputFile) throws Exception
		{
		m_xTrans.xml2txtTrans(xmlFile, mapFile, outputFile);
		}

	public void xml2txtTrans(Reader reader, TransDef map, Writer writer) throws Exception
		{
		m_xTrans.xml2txtTrans(reader, map, writer);
		}

	public void xml2txtTrans(Reader reader, String mapFile, Writer writer) throws Exception
		{
		m_xTrans.xml2txtTrans(reader, mapFile, writer);
		}

	public void xml2dbTrans(InputSource is, Connection targetConn, TransDef transDef) throws Exception
		{
		m_xTrans.xml2dbTrans(is, targetConn, transDef);
		}

	public void xml2dbTrans(InputSource is, Connection targetConn, TransDef transDef, DBMeta dbMeta) throws Exception
		{
		m_xTrans.xml2dbTrans(is, targetConn, transDef, dbMeta);
		}

	public void xml2dbTrans(String xmlFile, Connection targetCon, String mapFile) throws Exception
		{
		m_xTrans.xml2dbTrans(xmlFile, targetCon, mapFile);
		}

	/**
	 * A null DBMeta routes this through the engine's four-argument form, unlike the three-argument
	 * TransDef overload, which calls the engine without one.
	 */
	public void xml2dbTrans(InputSource is, Connection targetConn, InputStream mapIn) throws Exception
		{
		DBMeta meta = null;
		xml2dbTrans(is, targetConn, TransDef.readMapDef(mapIn), meta);
		}

	public void xml2dbTrans(InputSource is, Connection targetConn, String mapFile, DBMeta dbMeta) throws Exception
		{
		xml2dbTrans(is, targetConn, TransDef.readMapDef(mapFile), dbMeta);

		}

	public void xml2dbTrans(InputSource is, Connection targetConn, String mapFile) throws Exception
		{
		DBMeta meta = null;
		xml2dbTrans(is, targetConn, TransDef.readMapDef(mapFile), meta);
		}

	/**
	 * Chains through the String map overload, so the stream ends in the four-argument engine call
	 * with a null DBMeta; the TransDef variant below instead reaches the engine's three-argument
	 * form.
	 */
	public void xml2dbTrans(InputStream in, Connection targetConn, String mapFile) throws Exception
		{
		xml2dbTrans(new InputSource(in), targetConn, mapFile);
		}

	public void xml2dbTrans(InputStream in, Connection targetConn, TransDef transDef) throws Exception
		{
		xml2dbTrans(new InputSource(in), targetConn, transDef);
		}

	public void xml2dbTrans(Reader reader, Connection targetConn, String mapFile) throws Exception
		{
		// Reader inputs follow the same two paths as the stream overloads, after being wrapped in
		// an InputSource.
		xml2dbTrans(new InputSource(reader), targetConn, mapFile);
		}

	public void xml2dbTrans(Reader reader, Connection targetConn, TransDef transDef) throws Exception
		{
		xml2dbTrans(new InputSource(reader), targetConn, transDef);
		}

	public void applyStylesheet(String xmlFile, String xsltFile, String outFile) throws Exception
		{
		m_xTrans.applyStylesheet(xmlFile, xsltFile, outFile);
		}

	public boolean validateXML(File xmlFile, File dtdFile) throws Exception
		{
		return m_xTrans.validateXML(xmlFile, dtdFile);
		}
	
	/**
	 * Returns whatever the shared engine reports; the facade records no errors itself.
	 */
	public String getErrorMessage()
		{
		return m_xTrans.getErrorMessage();
		}
	}
