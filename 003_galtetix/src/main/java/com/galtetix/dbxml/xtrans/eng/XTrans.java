package com.galtetix.dbxml.xtrans.eng;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.Hashtable;

/**
 * Static entry points. Each call creates a fresh helper for the source kind and hands over its
 * arguments; no state is kept between calls.
 */
public class XTrans {

	/**
	 * All methods are static, so no instance is needed to use them.
	 */
	public XTrans() {
	}


	/**
	 * Transformation from DB to XML.
	 *
	 * @param con
	 *            the connection of source DB
	 * @param mapFile
	 *            the map file path and name
	 * @param query
	 *            the query like part of From and Where
	 * @param outputFile
	 *            the output file path and name
	 * @exception Exception
	 *                Different exceptions may be thrown
	 */
	public static void db2xmlTrans(Connection con, String mapFile, String outputFile,
			String query) throws Exception {
		XTransDB2Any xtrans = new XTransDB2Any();
		// Arguments go through in signature order, with the output file before the query.
		xtrans.db2xmlTrans(con, mapFile, outputFile, query);
	}

	/**
	 * Transformation from DB to XML.
	 *
	 * @param con
	 *            the connection of source DB
	 * @param mapFile
	 *            the map file path and name
	 * @param outputFile
	 *            the output file path and name
	 * @exception Exception
	 *                Different exceptions may be thrown
	 */
	public static void db2xmlTrans(Connection con, String mapFile, String outputFile) throws Exception
	{
		// Passes null as query; the four-argument overload forwards it unchanged.
		db2xmlTrans(con, mapFile, outputFile, null);
	}

	/**
	 * Transformation from DB to XML.
	 *
	 * @param dataSource
	 *            the data source identity (This source should already be configured)
	 * @param mapFile
	 *            the map file path and name
	 * @param query
	 *            the query like part of From and Where
	 * @param outputFile
	 *            the output file path and name
	 * @exception Exception
	 *                Different exceptions may be thrown
	 */
	public static void db2xmlTrans(String dataSource, String mapFile, String outputFile,
			String query) throws Exception {
		// This overload opens the output itself. FileWriter creates or truncates the file before
		// the transformation runs, so a failed run still leaves an empty or partly written file.
		PrintWriter out = null;
		try {
			out = new PrintWriter(new BufferedWriter(new FileWriter(outputFile)));
			// Passed as null, so the helper receives no extra parameters from this entry point.
			Hashtable params = null;
			XTransDB2Any xtrans = new XTransDB2Any();
			xtrans.db2xmlTrans(dataSource, mapFile, out, query, true, params);

		} finally {
			// out is null only when opening the file failed.
			if (out != null)
			{
				try
				{
					// Exceptions from close are discarded, so an exception from the transformation
					// is the one that propagates. Closing also flushes buffered output into the
					// file.
					out.close();
				}
				catch (Exception e) {}
			}
		}
	}


	/**
	 * Transformation from DB to XML.
	 *
	 * @param dataSource
	 *            the data source identity (This source should already be configured)
	 * @param mapFile
	 *            the map file path and name
	 * @param outputFile
	 *            the output file path and name
	 * @exception Exception
	 *                Different exceptions may be thrown
	 */
	public static void db2xmlTrans(String dataSource, String mapFile,
			String outputFile) throws Exception
	{
		// Passes null as query to the four-argument dataSource overload.
		db2xmlTrans(dataSource, mapFile, outputFile, null);
	}


	/**
	 * Transformation from DB to TXT.
	 *
	 * @param con
	 *            the connection of source DB
	 * @param mapFile
	 *            the map file path and name
	 * @param query
	 *            the query like part of From and Where
	 * @param outputFile
	 *            the output file path and name
	 * @exception Exception
	 *                Different exceptions may be thrown
	 */
	public static void db2txtTrans(Connection con, String mapFile, String outputFile,
			String query) throws Exception {
		XTransDB2Any xtrans = new XTransDB2Any();
		xtrans.db2txtTrans(con, mapFile, outputFile, query);
	}

	/**
	 * Transformation from DB to TXT.
	 *
	 * @param con
	 *            the connection of source DB
	 * @param mapFile
	 *            the map file path and name
	 * @param outputFile
	 *            the output file path and name
	 * @exception Exception
	 *                Different exceptions may be thrown
	 */
	public static void db2txtTrans(Connection con, String mapFile, String outputFile) throws Exception
	{
		// Passes null as query; the four-argument overload forwards it unchanged.
		db2txtTrans(con, mapFile, outputFile, null);
	}

	/**
	 * Transformation from DB to DB.
	 *
	 * @param sourceCon
	 *            the connection of source DB
	 * @param targetCon
	 *            the connection of target DB
	 * @param mapFile
	 *            the map file path and name
	 * @param query
	 *            the query like part of From and Where
	 * @exception Exception
	 *                Different exceptions may be thrown
	 */
	public static void db2dbTrans(Connection sourceCon, Connection targetCon, String mapFile,
			String query) throws Exception {
		XTransDB2Any xtrans = new XTransDB2Any();
		// Connections are passed through unchanged. This class neither opens, commits nor closes
		// them, so the caller keeps ownership.
		xtrans.db2dbTrans(sourceCon, targetCon, mapFile, query);
	}

	/**
	 * Transformation from DB to DB.
	 *
	 * @param sourceCon
	 *            the connection of source DB
	 * @param targetCon
	 *            the connection of target DB
	 * @param mapFile
	 *            the map file path and name
	 * @exception Exception
	 *                Different exceptions may be thrown
	 */
	public static void db2dbTrans(Connection sourceCon, Connection targetCon, String mapFile) throws Exception
	{
		// Passes null as query; the four-argument overload forwards it unchanged.
		db2dbTrans(sourceCon, targetCon, mapFile, null);
	}

	/**
	 * Transformation from TXT to XML.
	 *
	 * @param txtFile
	 *            the txt file path and name
	 * @param mapFile
	 *            the map file path and name
	 * @param outputFile
	 *            the output file path and name
	 * @exception Exception
	 *                Different exceptions may be thrown
	 */
	public static void txt2xmlTrans(String txtFile, String mapFile,
			String outputFile) throws Exception {
		XTransText2Any xtrans = new XTransText2Any();
		// Paths are passed as strings; this class does no file I/O for text or XML sources.
		xtrans.txt2xmlTrans(txtFile, mapFile, outputFile);
	}

	/**
	 * Transformation from TXT to TXT.
	 *
	 * @param txtFile
	 *            the txt file path and name
	 * @param mapFile
	 *            the map file path and name
	 * @param outputFile
	 *            the output file path and name
	 * @exception Exception
	 *                Different exceptions may be thrown
	 */
	public static void txt2txtTrans(String txtFile, String mapFile,
			String outputFile) throws Exception {
		XTransText2Any xtrans = new XTransText2Any();
		xtrans.txt2txtTrans(txtFile, mapFile, outputFile);
	}

	/**
	 * Transformation from TXT to DB.
	 *
	 * @param txtFile
	 *            the txt file path and name
	 * @param targetCon
	 *            the connection of target DB
	 * @param mapFile
	 *            the map file path and name
	 * @exception Exception
	 *                Different exceptions may be thrown
	 */
	public static void txt2dbTrans(String txtFile, Connection targetCon,
			String mapFile) throws Exception {
		XTransText2Any xtrans = new XTransText2Any();
		// targetCon is passed through as given; closing it is left to the caller.
		xtrans.txt2dbTrans(txtFile, targetCon, mapFile);
	}



	/**
	 * Transformation from XML to XML.
	 *
	 * @param xmlFile
	 *            the xml file path and name
	 * @param mapFile
	 *            the map file path and name
	 * @param outputFile
	 *            the output file path and name
	 * @exception Exception
	 *                Different exceptions may be thrown
	 */
	public static void xml2xmlTrans(String xmlFile, String mapFile,
			String outputFile) throws Exception {
		XTransXML2Any xtrans = new XTransXML2Any();
		xtrans.xml2xmlTrans(xmlFile, mapFile, outputFile);
	}

	/**
	 * Transformation from XML to TXT.
	 *
	 * @param xmlFile
	 *            the xml file path and name
	 * @param mapFile
	 *            the map file path and name
	 * @param outputFile
	 *            the output file path and name
	 * @exception Exception
	 *                Different exceptions may be thrown
	 */
	public static void xml2txtTrans(String xmlFile, String mapFile,
			String outputFile) throws Exception {
		XTransXML2Any xtrans = new XTransXML2Any();
		xtrans.xml2txtTrans(xmlFile, mapFile, outputFile);
	}

	/**
	 * Transformation from XML to DB.
	 *
	 * @param xmlFile
	 *            the xml file path and name
	 * @param targetCon
	 *            the connection of target DB
	 * @param mapFile
	 *            the map file path and name
	 * @exception Exception
	 *                Different exceptions may be thrown
	 */
	public static void xml2dbTrans(String xmlFile, Connection targetCon,
			String mapFile) throws Exception {
		XTransXML2Any xtrans = new XTransXML2Any();
		xtrans.xml2dbTrans(xmlFile, targetCon, mapFile);
	}

	/**
	 * Transformation from a mix of DB, TXT and XML to XML.
	 *
	 * @param mapFile
	 *            the map file path and name
	 * @param outputFile
	 *            the output file path and name
	 * @exception Exception
	 *                Different exceptions may be thrown
	 */
	public static void multiple2xmlTrans(String mapFile,
			String outputFile) throws Exception {
		XTransMultiple2Any xtrans = new XTransMultiple2Any();
		// No source argument is passed here; the helper gets only the map file and the output
		// path.
		xtrans.multiple2xmlTrans(mapFile, outputFile);
	}

	/**
	 * Transformation from a mix of DB, TXT and XML to TXT.
	 *
	 * @param mapFile
	 *            the map file path and name
	 * @param outputFile
	 *            the output file path and name
	 * @exception Exception
	 *                Different exceptions may be thrown
	 */
	public static void multiple2txtTrans(String mapFile,
			String outputFile) throws Exception {
		XTransMultiple2Any xtrans = new XTransMultiple2Any();
		xtrans.multiple2txtTrans(mapFile, outputFile);
	}

	/**
	 * Transformation from a mix of DB, TXT and XML to DB.
	 *
	 * @param targetCon
	 *            the connection of target DB
	 * @param mapFile
	 *            the map file path and name
	 * @exception Exception
	 *                Different exceptions may be thrown
	 */
	public static void multiple2dbTrans(Connection targetCon,
			String mapFile) throws Exception {
		XTransMultiple2Any xtrans = new XTransMultiple2Any();
		xtrans.multiple2dbTrans(targetCon, mapFile);
	}

	/**
	 * XML transformation using XSLT. xtrans transform XML file using XSLT stylesheet specified
	 * by xsltFile.
	 *
	 * @param xmlFile
	 *            XML file, which is to be transformed using XSLT.
	 * @param xsltFile
	 *            Path to xslt stylesheet file.
	 * @param outFile
	 *            Path to output file.
	 * @exception Exception
	 *                Different exceptions may be thrown
	 */
	public static void applyStylesheet(String xmlFile,String xsltFile,String outFile) throws Exception {
		XTransXML2Any xtrans = new XTransXML2Any();
		// Uses the same helper as the XML-source transformations.
		xtrans.applyStylesheet(xmlFile, xsltFile, outFile);


	}
}
