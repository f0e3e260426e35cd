package com.miritix.xtrans.eng;

import java.sql.Connection;

/** Transformation entry points for database, text, XML, X12 and EDIFACT sources. */

public class XTrans
{
    /** Transform a Db table to an XML file. */
    public void db2xmlTrans(Connection con, String mapFile, String outputFile, String prodQuery)
        throws Exception
    {
        com.galtetix.dbxml.xtrans.eng.XTrans.db2xmlTrans(con, mapFile, outputFile, prodQuery);
    }
    /** Transform a Db table to an XML file. */
    public void db2xmlTrans(Connection con, String mapFile, String outputFile)
        throws Exception
    {
        // Passing null as the query selects the four-argument overload with no production query.
        db2xmlTrans(con, mapFile, outputFile, null);
    }
    /** Transform a Db table to an XML file. */
    public void db2xmlTrans(String dataSource, String mapFile, String outputFile, String prodQuery)
        throws Exception
    {
        com.galtetix.dbxml.xtrans.eng.XTrans.db2xmlTrans(dataSource, mapFile, outputFile, prodQuery);
    }
    /** Transform a Db table to an XML file. */
    public void db2xmlTrans(String dataSource, String mapFile, String outputFile)
        throws Exception
    {
        // Passing null as the query selects the four-argument data source overload with no
        // production query.
        db2xmlTrans(dataSource, mapFile, outputFile, null);
    }
    /** Transform a Db table to a text file. Params as for other method of same name. */
    public void db2txtTrans(Connection con, String mapFile, String outputFile, String prodQuery)
        throws Exception
    {
        com.galtetix.dbxml.xtrans.eng.XTrans.db2txtTrans(con, mapFile, outputFile, prodQuery);
    }
    /** Transform a Db table to a text file. Params as for other method of same name. */
    public void db2txtTrans(Connection con, String mapFile, String outputFile)
        throws Exception
    {
        // Passing null as the query selects the four-argument text overload with no production
        // query.
        db2txtTrans(con, mapFile, outputFile, null);
    }
    /** Transform a Db table to another Db table. Params as for other method of same name. */
    public void db2dbTrans(Connection sourceConn, Connection targetConn, String mapFile, String prodQuery)
        throws Exception
    {
        com.galtetix.dbxml.xtrans.eng.XTrans.db2dbTrans(sourceConn, targetConn, mapFile, prodQuery);
    }
    /** Transform a Db table to another Db table. Params as for other method of same name. */
    public void db2dbTrans(Connection sourceConn, Connection targetConn, String mapFile)
        throws Exception
    {
        // Passing null as the query selects the four-argument table-to-table overload with no
        // production query.
        db2dbTrans(sourceConn, targetConn, mapFile, null);
    }
    /** Transform a text file to an XML file. */
    public void txt2xmlTrans(String txtFile, String mapFile, String outputFile)
        throws Exception
    {
        com.galtetix.dbxml.xtrans.eng.XTrans.txt2xmlTrans(txtFile, mapFile, outputFile);
    }
    /** Transform a text file to a text file. */
    public void txt2txtTrans(String txtFile, String mapFile, String outputFile)
        throws Exception
    {
        com.galtetix.dbxml.xtrans.eng.XTrans.txt2txtTrans(txtFile, mapFile, outputFile);
    }
    /** Transform a text file to a Db table. */
    public void txt2dbTrans(String txtFile, Connection targetConn, String mapFile)
        throws Exception
    {
        com.galtetix.dbxml.xtrans.eng.XTrans.txt2dbTrans(txtFile, targetConn, mapFile);
    }
    /** Transform an XML file to another XML file. */
    public void xml2xmlTrans(String xmlFile, String mapFile, String outputFile)
        throws Exception
    {
        com.galtetix.dbxml.xtrans.eng.XTrans.xml2xmlTrans(xmlFile, mapFile, outputFile);
    }
    /** Transform an XML file to a text file. */
    public void xml2txtTrans(String xmlFile, String mapFile, String outputFile)
        throws Exception
    {
        com.galtetix.dbxml.xtrans.eng.XTrans.xml2txtTrans(xmlFile, mapFile, outputFile);
    }
    /** Transform an XML file to a Db table. */
    public void xml2dbTrans(String xmlFile, Connection targetConn, String mapFile)
        throws Exception
    {
        com.galtetix.dbxml.xtrans.eng.XTrans.xml2dbTrans(xmlFile, targetConn, mapFile);
    }
    /** Transform an ANSI X.12 file to an XML file. */
    public void x122xmlTrans(String x12File, String mapFile, String outputFile)
        throws Exception
    {
        x122xmlTrans(x12File, mapFile, outputFile);
    }
    /** Transform an ANSI X.12 file to a text file. */
    public void x122txtTrans(String x12File, String mapFile, String outputFile)
        throws Exception
    {
        x122txtTrans(x12File, mapFile, outputFile);
    }
    /** Transform an ANSI X.12 file to a Db table. */
    public void x122dbTrans(String x12File, Connection targetConn, String mapFile)
        throws Exception
    {
        x122dbTrans(x12File, targetConn, mapFile);
    }
    /** Transform an EDIFACT file to an XML file. */
    public void edifact2xmlTrans(String x12File, String mapFile, String outputFile)
        throws Exception
    {
        edifact2xmlTrans(x12File, mapFile, outputFile);
    }
    /** Transform an EDIFACT file to a text file. */
    public void edifact2txtTrans(String x12File, String mapFile, String outputFile)
        throws Exception
    {
        edifact2txtTrans(x12File, mapFile, outputFile);
    }
    /** Transform an EDIFACT file to a Db table. */
    public void edifact2dbTrans(String x12File, Connection targetConn, String mapFile)
        throws Exception
    {
        edifact2dbTrans(x12File, targetConn, mapFile);
    }
    /** Transform an xml doc using a supplied stylesheet and save result to an output file. */
    public void applyStylesheet(String xmlFile, String xslFile, String outputFile)
        throws Exception
    {
        com.galtetix.dbxml.xtrans.eng.XTrans.applyStylesheet(xmlFile, xslFile, outputFile);
    }
}
