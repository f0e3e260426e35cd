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
 * This class provides xml2xml, xml2Txt, and xml2DB functionality.
 */

public class XTransXML2Any
{
    /**
     * Written only by validateXML.
     */
    private String errMsg;

    /**
     * These two are built on the first call to the repeating xml2dbTrans overload and reused on
     * every later call; the other overloads always make a fresh TransEng and writer instead.
     */
    private TransEng engine;
    private TSDBStreamWriter dbWriter;

    /**
     * Transform XML to XML.
     * @param in the inputsource object that represent the input stream.
     * @param map the TransDef object which represents the transformation map.
     * @param out output stream.
     * @exception Exception
     */
    public void xml2xmlTrans(InputSource in, TransDef map, OutputStream out) throws Exception
    {
        // Each call gets its own reader, writer and engine, so these overloads keep no state
        // between calls.
        IXMLStreamReader sr = new XMLStreamReader(in);
        IXMLStreamWriter sw = new XMLStreamWriter(out);
        TransEng engInstance = new TransEng();

        /* Perform the transformation */
        engInstance.transform(map, sr, sw);
    }

    /**
    * Transform XML to XML.
    *
    * @param in input stream of the sender XML document
    * @param mapIn map definition input stream.
    * @param out output stream.
    * @exception Exception
    */
    public void xml2xmlTrans(InputSource in, InputStream mapIn, OutputStream out) throws Exception
    {
        /* Prepare the XMLStreams */
        IXMLStreamReader sr = new XMLStreamReader(in);
        IXMLStreamWriter sw = new XMLStreamWriter(out);
        TransDef def = TransDef.readMapDef(mapIn);
        TransEng engInstance = new TransEng();

        /* Perform the transformation */
        engInstance.transform(def, sr, sw);
    }

    /**
    * Transform XML to XML.
    *
    * @param in the inputsource object that represent the input stream.
    * @param mapFile map definition file
    * @param out output stream.
    * @exception Exception
    */
    public void xml2xmlTrans(InputSource in, String mapFile, OutputStream out) throws Exception
    {
        FileInputStream mapIn = null;

        try
        {
            mapIn = new FileInputStream(mapFile);
            xml2xmlTrans(in, mapIn, out);
        }
        finally
        {
            // Only the map stream opened here is closed. The input and output belong to the caller
            // and stay open.
            if (mapIn != null)
                try { mapIn.close(); } catch (Exception e) {}
        }
    }

    /**
    * Transform XML to XML.
    *
    * @param in input stream.
    * @param mapIn map input stream.
    * @param out output stream.
    * @exception Exception
    */
    public void xml2xmlTrans(InputStream in, InputStream mapIn, OutputStream out) throws Exception
    {
        /* Prepare the XMLStreams */
        InputSource is = new InputSource(in);

        // Nothing is closed here. The caller keeps ownership of in, mapIn and out.
        xml2xmlTrans(is, TransDef.readMapDef(mapIn), out);
    }

    /**
    * Transform XML to XML.
    *
    * @param xmlFile sender document to transform.
    * @param mapFile transformation map
    * @param outputFile output file name
    * @exception java.lang.Exception
    */
    public void xml2xmlTrans(String xmlFile, String mapFile, String outputFile) throws Exception
    {
        FileInputStream in = null;
        FileInputStream mapIn = null;
        FileOutputStream out = null;

        try
        {
            File file = new File(xmlFile);
            in = new FileInputStream(file);
            /* The system id lets relative references resolve against the XML file's location */
            InputSource ins = new InputSource(in);

            ins.setSystemId(XmlUtils.createSystemID(file));

            // If this open fails, the finally block still closes the XML stream that is already
            // open.
            mapIn = new FileInputStream(mapFile);
            // The output file is opened, and so truncated, only after both inputs have opened. A
            // missing XML or map file therefore leaves an existing output file unchanged.
            out = new FileOutputStream(new File(outputFile));

            xml2xmlTrans(ins, mapIn, out);
        }
        finally
        {
            // Each close has its own try so that a failure on one stream still lets the others
            // close. The output is closed last, after both inputs.
            if (mapIn != null)
                try { mapIn.close(); } catch (Exception e) {}
            if (in != null)
                try { in.close(); } catch (Exception e) {}
            if (out != null)
                try { out.close(); } catch (Exception e) {}
        }
    }

    /**
    * Transform XML to XML.
    * @param xmlFile sender document to transform.
    * @param mapFile transformation map
    * @param output output target
    * @param isTargetJMS whether target is a JMS Connection Name
    * @exception Exception
    */
    public void xml2xmlTrans(String xmlFile, String mapFile, String output, boolean isTargetJMS) throws Exception
    {
        FileInputStream in = null;
        FileInputStream mapIn = null;
        OutputStream out = null;

        try
        {
            File file = new File(xmlFile);
            in = new FileInputStream(file);
            /* The system id lets relative references resolve against the XML file's location */
            InputSource ins = new InputSource(in);
            ins.setSystemId(XmlUtils.createSystemID(file));

            mapIn = new FileInputStream(mapFile);

            // For JMS the output name is a connection name, not a path. The message properties get
            // the "xml" type and the map file before the writer is built on that connection.
            if (isTargetJMS)
            {
                JMSConnection jmsconn = XApp.getJMSConnection(output);
                JMSConnectionProperties connProps = jmsconn.m_connectionProperties;
                JMSMessageProperties msgProps = connProps.getJMSMessageProperties();

                msgProps.prepareMessageType("xml", mapFile);
                out = new JMSWriter(jmsconn);
            }
            else
                out = new FileOutputStream(output);

            xml2xmlTrans(ins, mapIn, out);
        }
        finally
        {
            if (mapIn != null)
                try
                {
                    mapIn.close();
                }
                catch (Exception e)
                {
                }

            if (in != null)
                try
                {
                    in.close();
                }
                catch (Exception e)
                {
                }

            // Closing here also ends the JMSWriter when the target is JMS.
            if (out != null)
                try
                {
                    out.close();
                }
                catch (Exception e)
                {
                }

        }
    }

    /**
    * Transform XML to XML.
    *
    * @param in input stream.
    * @param mapFile map definition file
    * @param out output stream.
    * @exception Exception
    */
    public void xml2xmlTrans(InputStream in, String mapFile, OutputStream out) throws Exception
    {
        FileInputStream mapIn = null;

        try
        {
            mapIn = new FileInputStream(mapFile);
            xml2xmlTrans(in, mapIn, out);
        }
        finally
        {
            if (mapIn != null)
                try { mapIn.close(); } catch (Exception e) {}
        }
    }

    /**
    * Transform XML to XML.
    *
    * @param in input stream.
    * @param map TransDef
    * @param out output stream.
    * @exception Exception
    */
    public void xml2xmlTrans(InputStream in, TransDef map, OutputStream out) throws Exception
    {
        // No system id is set, unlike the file-name overloads, so the parser has no base location
        // for relative references in the input.
        xml2xmlTrans(new InputSource(in), map, out);
    }

    /**
    * Transform XML to XML.
    *
    * @param reader input reader.
    * @param map TransDef
    * @param writer output.
    * @exception Exception
    */
    public void xml2xmlTrans(Reader reader, TransDef map, Writer writer) throws Exception
    {
        IXMLStreamReader sr = new XMLStreamReader(new InputSource(reader));
        IXMLStreamWriter sw = new XMLStreamWriter(writer);
        TransEng engInstance = new TransEng();

        /* Perform the transformation */
        engInstance.transform(map, sr, sw);
    }

    /**
    * Transform XML to XML.
    *
    * @param reader reader which represent the input stream.
    * @param mapFile transformation map
    * @param writer output writer.
    * @exception Exception
    */
    public void xml2xmlTrans(Reader reader, String mapFile, Writer writer) throws Exception
    {
        IXMLStreamReader sr = new XMLStreamReader(new InputSource(reader));
        IXMLStreamWriter sw = new XMLStreamWriter(writer);
        // Here the map is loaded by file through openFromFile, not read through readMapDef as in
        // the stream overloads.
        TransDef def = TransDef.openFromFile(new File(mapFile));
        TransEng engInstance = new TransEng();

        /* Perform the transformation */
        engInstance.transform(def, sr, sw);
    }

    /**
    * Transform XML to Text.
    * @param is inputsource object which represent the input stream.
    * @param map TransDef object which represents the transformation map.
    * @param out output stream.
    * @exception Exception
    */
    public void xml2txtTrans(InputSource is, TransDef map, OutputStream out) throws Exception
    {
        IXMLStreamReader sr = new XMLStreamReader(is);
        IXMLStreamWriter sw = new TextStreamWriter(out);
        TransEng engInstance = new TransEng();

        /* Perform the transformation */
        engInstance.transform(map, sr, sw);
    }

    /**
    * Transform XML to Text.
    *
    * @param is inputsource object which represent the input stream.
    * @param mapIn map definition input stream.
    * @param out output stream.
    * @exception Exception
    */
    public void xml2txtTrans(InputSource is, InputStream mapIn, OutputStream out) throws Exception
    {
        /* Prepare the XMLStreams */
        IXMLStreamReader sr = new XMLStreamReader(is);
        IXMLStreamWriter sw = new TextStreamWriter(out);
        TransDef def = TransDef.readMapDef(mapIn);
        TransEng engInstance = new TransEng();

        /* Perform the transformation */
        engInstance.transform(def, sr, sw);
    }

    /**
    * Transform XML to Text.
    *
    * @param is inputsource object which represent the input stream.
    * @param mapFile map definition file.
    * @param out output stream.
    * @exception Exception
    */
    public void xml2txtTrans(InputSource is, String mapFile, OutputStream out) throws Exception
    {
        xml2txtTrans(is, TransDef.openFromFile(new File(mapFile)), out);
    }

    /**
    * Transform XML to Text.
    *
    * @param in input stream
    * @param mapFile the map input stream.
    * @param out output stream.
    * @exception Exception
    */
    public void xml2txtTrans(InputStream in, InputStream mapFile, OutputStream out) throws Exception
    {
        // Despite its name, mapFile here is a stream, so the call goes to the InputStream map
        // overload.
        xml2txtTrans(new InputSource(in), mapFile, out);
    }

    /**
    * Transform XML to Text.
    *
    * @param in input stream
    * @param mapFile map definition file.
    * @param out output stream.
    * @exception Exception
    */
    public void xml2txtTrans(InputStream in, String mapFile, OutputStream out) throws Exception
    {
        xml2txtTrans(new InputSource(in), mapFile, out);
    }

    /**
    * Transform XML to Text.
    *
    * @param xmlFile sender document to transform.
    * @param mapFile transformation map
    * @param outputFile output file name
    * @exception java.lang.Exception
    */
    public void xml2txtTrans(String xmlFile, String mapFile, String outputFile) throws Exception
    {
        FileInputStream in = null;
        FileOutputStream out = null;

        try
        {
            File file = new File(xmlFile);
            in = new FileInputStream(file);
            /* The system id lets relative references resolve against the XML file's location */
            InputSource ins = new InputSource(in);

            ins.setSystemId(XmlUtils.createSystemID(file));

            out = new FileOutputStream( new File(outputFile));

            // The map is loaded by name through openFromFile further down, so this overload opens
            // no map stream of its own.
            xml2txtTrans(ins, mapFile, out);
        }
        finally
        {
            if (in != null)
                try { in.close(); } catch (Exception e) {}
            if (out != null)
                try { out.close(); } catch (Exception e) {}
        }
    }

    /**
    * Transform XML to Text.
    * @param xmlFile sender document to transform.
    * @param mapFile transformation map
    * @param output target
    * @param isTargetJMS whether target is a JMS connection name
    */
    public void xml2txtTrans(String xmlFile, String mapFile, String output, boolean isTargetJMS) throws Exception
    {
        FileInputStream in = null;
        FileInputStream mapIn = null;
        OutputStream out = null;

        try
        {
            File file = new File(xmlFile);
            in = new FileInputStream(file);
            /* The system id lets relative references resolve against the XML file's location */
            InputSource ins = new InputSource(in);
            ins.setSystemId(XmlUtils.createSystemID(file));

            mapIn = new FileInputStream(mapFile);

            // Same as the XML case, except the message type is prepared as "txt".
            if (isTargetJMS)
            {
                JMSConnection jmsconn = XApp.getJMSConnection(output);
                JMSConnectionProperties connProps = jmsconn.m_connectionProperties;
                JMSMessageProperties msgProps = connProps.getJMSMessageProperties();

                msgProps.prepareMessageType("txt", mapFile);
                out = new JMSWriter(jmsconn);
            }
            else
                out = new FileOutputStream(output);

            // Uses the map stream opened above, unlike the three-string overload, which loads the
            // map by file name.
            xml2txtTrans(ins, mapIn, out);
        }
        finally
        {
            if (mapIn != null)
                try
                {
                    mapIn.close();
                }
                catch (Exception e)
                {
                }

            if (in != null)
                try
                {
                    in.close();
                }
                catch (Exception e)
                {
                }

            if (out != null)
                try
                {
                    out.close();
                }
                catch (Exception e)
                {
                }
        }
    }

    /**
    * Transform XML to Text.
    *
    * @param reader input reader.
    * @param map TransDef
    * @param writer output writer.
    * @exception Exception
    */
    public void xml2txtTrans(Reader reader, TransDef map, Writer writer) throws Exception
    {
        /* Prepare the XMLStreams */
        IXMLStreamReader sr = new XMLStreamReader(new InputSource(reader));
        // The caller's writer is wrapped but neither it nor the PrintWriter is closed here, so the
        // caller stays responsible for flushing and closing.
        PrintWriter out = new PrintWriter(writer);
        IXMLStreamWriter sw = new TextStreamWriter(out);
        TransEng engInstance = new TransEng();

        /* Perform the transformation */
        engInstance.transform(map, sr, sw);
    }

    /**
    * Transform XML to Text.
    *
    * @param reader input reader.
    * @param mapFile map definition file
    * @param writer output writer.
    * @exception Exception
    */
    public void xml2txtTrans(Reader reader, String mapFile, Writer writer) throws Exception
    {
        /* Prepare the XMLStreams */
        IXMLStreamReader sr = new XMLStreamReader(new InputSource(reader));
        PrintWriter out = new PrintWriter(writer);
        IXMLStreamWriter sw = new TextStreamWriter(out);
        TransDef def = TransDef.openFromFile(new File(mapFile));
        TransEng engInstance = new TransEng();

        /* Perform the transformation */
        engInstance.transform(def, sr, sw);
    }

    /**
    * Translate XML to DB.
    *
    * @param is        inputsource object which represent the input stream.
    * @param targetConn target database jdbc connection object
    * @param transDef
    * @exception Exception
    */
    public void xml2dbTrans(InputSource is, Connection targetConn, TransDef transDef) throws Exception
    {
        // A null DBMeta is passed down unchanged to DBStreamWriter.
        DBMeta meta = null;
        xml2dbTrans(is, targetConn, transDef, meta);
    }

    /**
    * Translate XML to DB.
    *
    * @param is        inputsource object which represent the input stream.
    * @param targetConn target database jdbc connection object
    * @param transDef  TransDef object
    * @param dbMeta    DBMeta object
    * @exception Exception
    */
    public void xml2dbTrans(InputSource is, Connection targetConn, TransDef transDef, DBMeta dbMeta) throws Exception
    {
        // When Instrumentation asks to stop after reading the queue, nothing is parsed or written
        // and the input source is left untouched.
        if (Instrumentation.stopAfterReadQueue())
            return;

        /* Prepare the XMLStreams */
        IXMLStreamReader sr = new XMLStreamReader(is);
        IXMLStreamWriter sw = new DBStreamWriter(targetConn, dbMeta);
        TransEng engInstance = new TransEng();

        /* Perform the transformation */
        engInstance.transform(transDef, sr, sw);
    }

    // counts the message, then reuses one engine and DB writer across calls
    public void xml2dbTrans(InputSource is, Connection targetConn, TransDef transDef, DBMeta dbMeta, boolean repeat) throws Exception
    {
        // The message is counted before the stop check below, so messages skipped by
        // Instrumentation still appear in the total.
        Monitor mon = Monitor.getInstance();

        mon.incrTotalMsg();

        if (Instrumentation.stopAfterReadQueue())
            return;

        /* Prepare the XMLStreams */
        IXMLStreamReader sr = new XMLStreamReader(is);

        // Created only once, so the Connection and DBMeta of the first call stay in use. A
        // different targetConn or dbMeta passed on a later call has no effect while this writer is
        // set.
        if (dbWriter == null)
            dbWriter = new TSDBStreamWriter(targetConn, dbMeta);

        if (engine == null)
            engine = new TransEng();

        /* Perform the transformation */
        engine.transform(transDef, sr, dbWriter);
    }

    /**
    * Translate XML to DB.
    *
    * @param is        inputsource object which represent the input stream.
    * @param targetURL target database URL
    * @param transDef  TransDef object
    * @exception Exception
    */
    public void xml2dbTrans(InputSource is, String targetURL, TransDef transDef) throws Exception
    {
        if (Instrumentation.stopAfterReadQueue())
            return;

        /* Prepare the XMLStreams */
        IXMLStreamReader sr = new XMLStreamReader(is);
        // The writer builds its own connection from the URL through ConnDef, rather than using a
        // caller's Connection.
        IXMLStreamWriter sw = new DBStreamWriter(new ConnDef(targetURL));
        TransEng engInstance = new TransEng();

        /* Perform the transformation */
        engInstance.transform(transDef, sr, sw);
    }

    /**
    * Transform XML to Database.
    *
    * @param xmlFile sender document to transform.
    * @param targetConn jdbc connection object
    * @param mapFile transformation map
    * @exception java.lang.Exception
    */
    public void xml2dbTrans(String xmlFile, Connection targetConn, String mapFile) throws Exception
    {
        // The stream is opened before the try, so if the file cannot be opened there is nothing to
        // close.
        File file = new File(xmlFile);
        FileInputStream in = new FileInputStream(file);

        try
        {
            InputSource ins = new InputSource(in);

            ins.setSystemId(XmlUtils.createSystemID(file));

            // The call goes to the String map overload, which reads the map by name with
            // readMapDef and passes a null DBMeta.
            xml2dbTrans(ins, targetConn, mapFile);
        }
        finally
        {
            try { in.close(); } catch (Exception e) {}
        }
    }

    /**
    * Transform XML to Database.
    *
    * @param is inputsource which contains the sender document to transform.
    * @param targetConn jdbc connection object
    * @param mapIn map input stream.
    * @exception java.lang.Exception
    */
    public void xml2dbTrans(InputSource is, Connection targetConn, InputStream mapIn) throws Exception
    {
        DBMeta meta = null;
        xml2dbTrans(is, targetConn, TransDef.readMapDef(mapIn), meta);
    }

    /**
    * Transform XML to Database.
    *
    * @param is inputsource object which contains the sender document to transform.
    * @param targetConn jdbc connection object
    * @param mapFile transformation map
    * @param dbMeta DBMeta object
    * @exception java.lang.Exception
    */
    public void xml2dbTrans(InputSource is, Connection targetConn, String mapFile, DBMeta dbMeta) throws Exception
    {
        // The file-name form of readMapDef, as opposed to the stream form used with mapIn.
        xml2dbTrans(is, targetConn, TransDef.readMapDef(mapFile), dbMeta);
    }

    /**
    * Transform XML to Database.
    *
    * @param is inputsource object which contains the sender document to transform.
    * @param targetConn jdbc connection object
    * @param mapFile transformation map
    * @exception java.lang.Exception
    */
    public void xml2dbTrans(InputSource is, Connection targetConn, String mapFile) throws Exception
    {
        DBMeta meta = null;
        xml2dbTrans(is, targetConn, TransDef.readMapDef(mapFile), meta);
    }

    /**
    * Transform XML to Database.
    *
    * @param in inputstream which contains the sender document to transform.
    * @param targetConn jdbc connection object
    * @param mapFile transformation map
    * @exception java.lang.Exception
    */
    public void xml2dbTrans(InputStream in, Connection targetConn, String mapFile) throws Exception
    {
        xml2dbTrans(new InputSource(in), targetConn, mapFile);
    }

    /**
    * Transform XML to Database.
    *
    * @param in inputstream which contains the sender document to transform.
    * @param targetConn jdbc connection object
    * @param transDef TransDef object
    * @exception java.lang.Exception
    */
    public void xml2dbTrans(InputStream in, Connection targetConn, TransDef transDef) throws Exception
    {
        xml2dbTrans(new InputSource(in), targetConn, transDef);
    }

    /**
    * Transform XML to Database.
    *
    * @param reader Reader which contains the sender document to transform.
    * @param targetConn jdbc connection object
    * @param mapFile transformation map
    * @exception java.lang.Exception
    */
    public void xml2dbTrans(Reader reader, Connection targetConn, String mapFile) throws Exception
    {
        xml2dbTrans(new InputSource(reader), targetConn, mapFile);
    }

    /**
    * Transform XML to Database.
    *
    * @param reader Reader which contains the sender document to transform.
    * @param targetConn jdbc Connection object
    * @param transDef TransDef object
    * @exception java.lang.Exception
    */
    public void xml2dbTrans(Reader reader, Connection targetConn, TransDef transDef) throws Exception
    {
        xml2dbTrans(new InputSource(reader), targetConn, transDef);
    }

    /**
     * The templates are compiled again on every call and nothing is cached. Both file arguments
     * and the output are passed as system ids, so the XSLT processor resolves them as URIs or
     * paths.
     */
    public void applyStylesheet(String xmlFile, String xsltFile, String outputFile) throws Exception
    {
        TransformerFactory factory = TransformerFactory.newInstance();
        Templates template = factory.newTemplates(new StreamSource(xsltFile));
        Transformer processor = template.newTransformer();

        processor.transform(new StreamSource(xmlFile), new StreamResult(outputFile));
    }

    /**
     * Returns true only when the validator's message is blank after trimming. Any exception,
     * including a null message failing on trim, is caught and reported as invalid.
     */
    public boolean validateXML(File xmlFile, File dtdFile ) throws Exception
    {
        boolean isValid = false;

        try
        {
            String valmsg = XMLValidator.validate(xmlFile, dtdFile);

            isValid = valmsg.trim().equals("");
            // The raw message is kept even when the document is valid, so getErrorMessage may
            // return an empty or whitespace-only string after a successful check.
            errMsg = valmsg;
        }
        catch (Exception e)
        {
            // Only the English text of the localizable message is kept, not the exception itself.
            errMsg = TSUtils.getLocalizableExceptionMessage(e).getEnglishString();
        }

        return isValid;
    }

    /**
     * Holds the outcome of the most recent validateXML call on this instance, and is null until
     * the first one.
     */
    public String getErrorMessage()
    {
        return errMsg;
    }

}
