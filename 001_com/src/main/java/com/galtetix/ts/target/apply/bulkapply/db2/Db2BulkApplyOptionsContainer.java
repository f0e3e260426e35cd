/*
 * Builds a shared map from "sub_table" keys to DB2 load option sets read from an XML options file,
 * and answers lookups against it with a fixed fallback chain. The static initializer runs the
 * loader. The loader looks for the XML and XSLT files in the instance directory and then in the
 * install directory. It selects each named table element under a named sub, turns it into
 * properties text with the stylesheet and wraps the result in a Db2LoadOptions.
 * getBulkApplyOptions reads the map and falls back to a default Db2LoadOptions built without any
 * file input.
 */
package com.galtetix.ts.target.apply.bulkapply.db2;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Db2BulkApplyOptionsContainer
{

    // data structure to store the bulk apply options read from the options xml file
    //
    private static HashMap<String, Db2LoadOptions> db2LoadOptionsForAllSubs = null;

    /* A hard-coded set of Db2LoadOptions as a "last-resort" option source. */
    private static Db2LoadOptions HARD_CODED_DB2LOAD_OPTIONS = null;
    
    static
    {
        // The file options are loaded before the hard-coded set is built. A checked failure in
        // either step is rethrown as an AssertionError, so the class fails to initialize instead
        // of running without options.
        try
        {
			loadDb2loadOptionsForAllSubs();
	        HARD_CODED_DB2LOAD_OPTIONS = new Db2LoadOptions();
        }
        catch (NativeApplyException e)
        {
	      throw new AssertionError(e);

        }
        catch (EnvironmentUserException e)
        {
	     throw new AssertionError(e);
        }
    }
    
    /**
     * Tries keys from most to least specific and returns the first hit. For sub S1 and table T1 it
     * tries S1_T1, then S1_*ALL, then *ALL_*ALL, then the hard-coded set, so the result is never
     * null. The object returned is the shared instance, not a copy.
     */
    public static Db2LoadOptions getBulkApplyOptions(String subName, String tableName)
    {
        Db2LoadOptions db2LoadOptions = null;
	// First, look in the hashmap for a db2LoadOptions with subName_tableName as the key
	String key = subName + '_' + tableName;
	db2LoadOptions = db2LoadOptionsForAllSubs.get(key);
	if (db2LoadOptions == null)
	{
	    // Not found, so look in the hashmap for a db2LoadOptions with subName_*ALL as the key
	    key = subName + '_' + Db2LoadOptions.ALL;
	    db2LoadOptions = db2LoadOptionsForAllSubs.get(key);
	    if (db2LoadOptions == null)
	    {
		// Not found, so look in the hashmap for a db2LoadOptions with *ALL_*ALL as the key
		key = "*ALL" + "_" + Db2LoadOptions.ALL;
		db2LoadOptions = db2LoadOptionsForAllSubs.get(key);
		if (db2LoadOptions == null)
		{
		    // Not found, so use the hard-coded default options
            db2LoadOptions = HARD_CODED_DB2LOAD_OPTIONS;
		}
	    }
	}

	return db2LoadOptions;	
    }
    
    /**
     * A missing XML or XSLT file is not an error and leaves the map empty, so every lookup ends at
     * the hard-coded options. Checked failures are wrapped in NativeApplyException, most of them
     * with the same init resource key.
     */
    private static void loadDb2loadOptionsForAllSubs() throws NativeApplyException
    {
        db2LoadOptionsForAllSubs = new HashMap<String, Db2LoadOptions>();

        try
        {
            // The instance directory is checked first, so a file there takes precedence over one
            // in the install directory.
            File optionsXmlFile = new File(TSUtils.getInstanceDir(), Db2LoadOptions.DB2LOAD_OPTIONS_FILE_NAME);
            if (!optionsXmlFile.exists())
            {
                optionsXmlFile = new File(TSUtils.getInstallDir(), Db2LoadOptions.DB2LOAD_OPTIONS_FILE_NAME);
                if (!optionsXmlFile.exists())
                // no options file found -> use defaults
                {
                    return;
                }
            }

            InputSource in = new InputSource(new FileInputStream(optionsXmlFile));
            DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
            dfactory.setNamespaceAware(true);
            // do not resolve external entities
            dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dfactory.setExpandEntityReferences(false);
            Document document = dfactory.newDocumentBuilder().parse(in);

            File optionsXsltFile = new File(TSUtils.getInstanceDir(), Db2LoadOptions.DB2LOAD_OPTIONS_XSLT_FILE_NAME);
            if (!optionsXsltFile.exists())
            {
                optionsXsltFile = new File(TSUtils.getInstallDir(), Db2LoadOptions.DB2LOAD_OPTIONS_XSLT_FILE_NAME);
                if (!optionsXsltFile.exists())
                // no options file found -> use defaults
                {
                    return;
                }
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(optionsXsltFile));
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

            // Selects every named table element under a named sub element; a null result from an
            // invalid expression skips the loop.
            NodeList n = selectAllNodes(Db2LoadOptions.DB2LOAD_OPTIONS_XPATH_PATTERN_ALL_SUBS, document);

            if (n != null)
            {
                for (int i = 0; i < n.getLength(); i++)
                {
                    // Joins the first attribute of the parent sub element with that of the table
                    // element, e.g. S1 and T1 give S1_T1. A later element with the same key
                    // replaces the earlier entry.
                    String key = n.item(i).getParentNode().getAttributes().item(0).getNodeValue() + '_' + n.item(i).getAttributes().item(0).getNodeValue();
                    // transform the table element into properties text
                    StringWriter strWriter = new StringWriter();
                    transformer.transform(new DOMSource(n.item(i)), new StreamResult(strWriter));
                    Properties props = new Properties();

                    String propertyString = strWriter.getBuffer().toString();
                    Charset charsetIso88591 = CharsetRegistry.getIso88591CharsetCharacteristics().getCharset();
                    // Properties.load(InputStream) decodes ISO-8859-1, so the text is encoded with
                    // that charset to be read back unchanged.
                    props.load(new ByteArrayInputStream(propertyString.getBytes(charsetIso88591)));
                    // Each entry goes through the properties constructor, so defaults and forced
                    // overrides are applied per table.
                    db2LoadOptionsForAllSubs.put(key, new Db2LoadOptions(props));
                }
            }
        }
        catch (IOException e)
        {
            throw new NativeApplyException(e);
        }
        catch (TransformerException e)
        {
            throw new NativeApplyException(new LocalizableString(ResourceKey.ExternalTableBulkApplyException_Init), e);
        }
        catch (TransformerFactoryConfigurationError e)
        {
            throw new NativeApplyException(new LocalizableString(ResourceKey.ExternalTableBulkApplyException_Init), e);
        }
        catch (SAXException e)
        {
            throw new NativeApplyException(new LocalizableString(ResourceKey.ExternalTableBulkApplyException_Init), e);
        }
        catch (ParserConfigurationException e)
        {
            throw new NativeApplyException(new LocalizableString(ResourceKey.ExternalTableBulkApplyException_Init), e);
        }
        catch (EnvironmentUserException e)
        {
            throw new NativeApplyException(new LocalizableString(ResourceKey.ExternalTableBulkApplyException_Init), e);
        }
    }
    
    /**
     * On an expression error it traces the exception and returns null instead of throwing.
     */
    private static NodeList selectAllNodes(String xpath, Document document)
    {
        try
        {
            XPathFactory xPathFactory = XPathFactory.newInstance();
            XPath xPath = xPathFactory.newXPath();
            xPath.evaluate(xpath, document, XPathConstants.NODESET);
            return (NodeList) xPath.evaluate(xpath, document, XPathConstants.NODESET);
        }
        catch (XPathExpressionException e)
        {
            Trace.traceAlways(e);

            return null;
        }
    }
    
    /**
     * Loads on first call if the map is unset, and returns the shared map itself, so a caller's
     * changes are seen by getBulkApplyOptions.
     */
    static HashMap<String, Db2LoadOptions> getBulkApplyOptionsForAllSubs() throws NativeApplyException
    {
        if(db2LoadOptionsForAllSubs == null)
            loadDb2loadOptionsForAllSubs();
        return db2LoadOptionsForAllSubs;
    }
    

}
