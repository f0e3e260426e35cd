/*
 * Builds a per-subscription, per-table registry of nzload options and serves lookups from it. The
 * static initializer parses an XML options file, runs each selected node through an XSLT
 * stylesheet into properties text, and wraps each result in an NzloadOptions stored under a
 * "<subscription>_<table>" key. getBulkApplyOptions then reads that shared map, falling back to
 * defaults built once at class load.
 */
package com.galtetix.ts.target.apply.netezza.fastload;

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

public class NetezzaBulkApplyOptionsContainer {

	/**
	 * Filled only by loadNzloadOptionsForAllSubs; it stays empty, not null, when the options file
	 * or the stylesheet cannot be found.
	 */
	private static HashMap<String, NzloadOptions> nzLoadOptionsForAllSubs = null;
	/**
	 * Returned when no map key matches, so callers of getBulkApplyOptions always get a non-null
	 * result once the class has loaded.
	 */
	private static NzloadOptions HARD_CODED_NZLOAD_OPTIONS = null;
	static {
	    // The map is loaded before the defaults are built; any checked failure becomes an
	    // AssertionError, which makes class initialization fail on first use of the class.
	    try {
	        loadNzloadOptionsForAllSubs();
	        HARD_CODED_NZLOAD_OPTIONS = new NzloadOptions();
	    } catch (NativeApplyException e) {
	        throw new AssertionError(e);
	    } catch (EnvironmentUserException e) {
	        throw new AssertionError(e);
	    }
	}
	
	// Lookup order: subscription/table, subscription/*ALL, *ALL/*ALL, then the hard-coded defaults.
	public static NzloadOptions getBulkApplyOptions(String subName, String tableName) {
	    NzloadOptions nzLoadOptions = null;
	    // For subscription "S1" and table "T1" the keys tried are "S1_T1", then "S1_*ALL", then
	    // "*ALL_*ALL".
	    String key = subName + '_' + tableName;
	    nzLoadOptions = nzLoadOptionsForAllSubs.get(key);
	    if (nzLoadOptions == null) {
	        key = subName + '_' + "*ALL";
	        nzLoadOptions = nzLoadOptionsForAllSubs.get(key);
	        if (nzLoadOptions == null) {
	            key = "*ALL_*ALL";
	            nzLoadOptions = nzLoadOptionsForAllSubs.get(key);
	            if (nzLoadOptions == null) {
	                nzLoadOptions = HARD_CODED_NZLOAD_OPTIONS;
	            }
	        }
	    }
	    return nzLoadOptions;
	}

    
    private static void loadNzloadOptionsForAllSubs() throws NativeApplyException {
        // The map is created before the file checks, so the early returns below leave an empty map
        // and every lookup falls through to the hard-coded options.
        nzLoadOptionsForAllSubs = new HashMap<String, NzloadOptions>();
        try {
            // The instance directory wins over the install directory; if neither holds the file,
            // no per-table options are loaded.
            File optionsXmlFile = new File(TSUtils.getInstanceDir(), NzloadOptions.NZLOAD_OPTIONS_FILE_NAME);
            if (!optionsXmlFile.exists()) {
                optionsXmlFile = new File(TSUtils.getInstallDir(), NzloadOptions.NZLOAD_OPTIONS_FILE_NAME);
                if (!optionsXmlFile.exists()) {
                    return;
                }
            }
            InputSource inputSource = new InputSource(new FileInputStream(optionsXmlFile));
                    
            DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
            dfactory.setNamespaceAware(true);
            // Do not resolve external entities or DTDs from the options file.
            dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document document = dfactory.newDocumentBuilder().parse(inputSource);
            
            // The stylesheet is searched for in the same two directories; without it the parsed
            // options document is dropped and the map stays empty.
            File optionsXsltFile = new File(TSUtils.getInstanceDir(), NzloadOptions.NZLOAD_OPTIONS_XSLT_FILE_NAME);
            if (!optionsXsltFile.exists()) {
                optionsXsltFile = new File(TSUtils.getInstallDir(), NzloadOptions.NZLOAD_OPTIONS_XSLT_FILE_NAME);
                if (!optionsXsltFile.exists()) {
                    return;
                }
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(
                    optionsXsltFile));
            // Without this, the serialized output could begin with an XML declaration line, which
            // Properties.load would read as a stray property.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            
            // A bad XPath expression yields null here, which is treated like a document with no
            // matching nodes.
            NodeList nodes = selectAllNodes(NzloadOptions.NZLOAD_OPTIONS_XPATH_PATTERN_ALL_SUBS, document);
            if (nodes != null) {
                for (int i = 0; i < nodes.getLength(); i++) {
                    // Key is "<subscription>_<table>", taken from the first attribute of the parent and the node.
                    String key = nodes.item(i).getParentNode().getAttributes().item(0).getNodeValue() + '_'
                    	+ nodes.item(i).getAttributes().item(0).getNodeValue();
    
                	StringWriter strWriter = new StringWriter();
                	// Each node is transformed on its own, so its output holds only that node's
                	// settings in properties form.
                	transformer.transform(new DOMSource(nodes.item(i)), 
                			new StreamResult(strWriter));
                	
                	Properties props = new Properties();
            		String propertyString = strWriter.getBuffer().toString();
                    Charset charsetIso88591 = CharsetRegistry.getIso88591CharsetCharacteristics().getCharset();
                    // Properties.load(InputStream) decodes bytes as ISO 8859-1, so the text is
                    // encoded with the same charset for characters in that range to come back
                    // unchanged.
                    props.load(new ByteArrayInputStream(propertyString.getBytes(charsetIso88591)));
                	
                    // If two nodes produce the same key, the later node in document order replaces
                    // the earlier entry.
                    nzLoadOptionsForAllSubs.put(key, new NzloadOptions(props));
                }
            }
        } catch (IOException e) {
            // File-access failures are wrapped as they are; the other failures below also carry
            // the localized native-apply message.
            throw new NativeApplyException(e);
        } catch (TransformerException e) {
            throw new NativeApplyException(
                    new LocalizableString(ResourceKey.NetezzaNativeApplyException_NativeMessage), e);
        } catch (TransformerFactoryConfigurationError e) {
            throw new NativeApplyException(
                    new LocalizableString(ResourceKey.NetezzaNativeApplyException_NativeMessage), e);
        } catch (SAXException e) {
            throw new NativeApplyException(
                    new LocalizableString(ResourceKey.NetezzaNativeApplyException_NativeMessage), e);
        } catch (ParserConfigurationException e) {
            throw new NativeApplyException(
                    new LocalizableString(ResourceKey.NetezzaNativeApplyException_NativeMessage), e);
        } catch (EnvironmentUserException e) {
            throw new NativeApplyException(
                    new LocalizableString(ResourceKey.NetezzaNativeApplyException_NativeMessage), e);
        }
    }
	
    /**
     * Evaluates the expression against the whole document and returns every matching node, or null
     * after tracing the error when the expression cannot be evaluated.
     */
    private static NodeList selectAllNodes(String xpath, Document document) {
        try {
            XPathFactory xPathFactory = XPathFactory.newInstance();
            XPath xPath = xPathFactory.newXPath();
            xPath.evaluate(xpath, document, XPathConstants.NODESET);
            return (NodeList) xPath.evaluate(xpath, document, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            Trace.traceAlways(e);
            return null;
        }
    }
    
    /**
     * Runs the load only if the map has not been built yet; otherwise it returns the same map that
     * getBulkApplyOptions reads.
     */
    static HashMap<String, NzloadOptions> getBulkApplyOptionsForAllSubs() throws NativeApplyException {
        if (nzLoadOptionsForAllSubs == null) {
            loadNzloadOptionsForAllSubs();
        }
        return nzLoadOptionsForAllSubs;
    }

}
