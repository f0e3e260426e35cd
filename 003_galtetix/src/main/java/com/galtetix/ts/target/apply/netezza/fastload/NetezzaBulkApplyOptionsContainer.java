/*
 * Loads nzload options once, when the class is initialized, from an XML file and turns each
 * selected XML node into Properties through an XSLT stylesheet. Results sit in a static map keyed
 * by subscription and table, where "*ALL" matches any subscription or table. getBulkApplyOptions
 * looks up the table entry, then the subscription entry, then the global entry, and finally falls
 * back to default NzloadOptions. A load failure in the static block becomes an AssertionError, so
 * the class cannot be initialized.
 */
package com.galtetix.ts.target.apply.netezza.fastload;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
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
	 * Keyed by "<subscription>_<table>", and left empty when the XML or XSLT file cannot be found.
	 */
	private static HashMap<String, NzloadOptions> nzLoadOptionsForAllSubs = null;
	
    /**
     * Default options used when no map entry matches, created in the static block only after
     * loading succeeds.
     */
    private static NzloadOptions HARD_CODED_NZLOAD_OPTIONS = null;
	static {
		try {
			// Loading must finish before the defaults are created, and any failure here stops
			// class initialization.
			loadNzloadOptionsForAllSubs();
	        
	        HARD_CODED_NZLOAD_OPTIONS = new NzloadOptions();
		} catch (NativeApplyException nae) {
			throw new AssertionError(nae);
		} catch (EnvironmentUserException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Get the NzloadOptions with proper precedence: table specific options,
	 * subscription specific options, global options and hard coded values 
	 *  
	 *  
	 * @param subName subscription name
	 * @param tableName
	 * @return the NzloadOptions set
	 */
	public static NzloadOptions getBulkApplyOptions(String subName, String tableName) {

		NzloadOptions nzLoadOptions = null;
		
		// try per sub and table.
		String key = subName + '_' + tableName;
		// Example for sub "S1" and table "T1": the key "S1_T1" is tried first, then "S1_*ALL",
		// then "*ALL_*ALL", then the defaults, so once the class is initialized the result is
		// never null.
		nzLoadOptions = nzLoadOptionsForAllSubs.get(key);

		// try to get options at the subscription level.
		if (nzLoadOptions == null) {
			key = subName + '_'
					+ "*ALL";
			nzLoadOptions = nzLoadOptionsForAllSubs.get(key);
		}

		// try to get options at the global level.
		if (nzLoadOptions == null) {
			key = "*ALL_*ALL";
			nzLoadOptions = nzLoadOptionsForAllSubs.get(key);
		}

		// try to get options from the hard codes values.
		if (nzLoadOptions == null) {
			nzLoadOptions = HARD_CODED_NZLOAD_OPTIONS;
		}		
		return nzLoadOptions;
	}

	/*
 	 * Loads the options of all subscriptions from the XML file into NzloadOptions objects.
     */
	private static void loadNzloadOptionsForAllSubs() throws NativeApplyException 
	{
		// The map is created before the files are looked up, so a missing file leaves it empty
		// rather than null.
		nzLoadOptionsForAllSubs = new HashMap<String, NzloadOptions>();
		InputSource in = null;
		Properties props;
		Transformer transformer;
		File optionsXmlFile;
		File optionsXsltFile;
		Document document;

		try {
			// A file in the instance directory takes precedence over one in the install directory,
			// and if neither exists the method returns with no entries.
			optionsXmlFile = new File(TSUtils.getInstanceDir(), NzloadOptions.NZLOAD_OPTIONS_FILE_NAME);
			if (!optionsXmlFile.exists()) 
			{
				optionsXmlFile = new File(TSUtils.getInstallDir(), NzloadOptions.NZLOAD_OPTIONS_FILE_NAME);
				if (!optionsXmlFile.exists()) 
				{
					return;
				}
			}
			in = new InputSource(new FileInputStream(optionsXmlFile));

			DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
			dfactory.setNamespaceAware(true);
			// do not resolve external entities
			dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dfactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = dfactory.newDocumentBuilder();
			document = docBuilder.parse(in);

			// The stylesheet is found the same way, and without it the method returns with no
			// entries even though the XML was parsed.
			optionsXsltFile = new File(TSUtils.getInstanceDir(), NzloadOptions.NZLOAD_OPTIONS_XSLT_FILE_NAME);
			if (!optionsXsltFile.exists()) 
			{
				optionsXsltFile = new File(TSUtils.getInstallDir(), NzloadOptions.NZLOAD_OPTIONS_XSLT_FILE_NAME);
				if (!optionsXsltFile.exists()) 
				{
					return;
				}
			}
			
			TransformerFactory factory = TransformerFactory.newInstance();
			transformer = factory.newTransformer(new StreamSource(optionsXsltFile));
			// Omitting the XML declaration leaves only the transformed text, which is then read as
			// properties.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes"); //$NON-NLS-1$

			NodeList n = selectAllNodes(NzloadOptions.NZLOAD_OPTIONS_XPATH_PATTERN_ALL_SUBS, document);

			if (n != null) {
				for (int i = 0; i < n.getLength(); i++) 
				{
					// The key joins the first attribute of the parent node with the first
					// attribute of the node itself, for example parent "S1" and node "T1" give
					// "S1_T1".
					String key = n.item(i).getParentNode().getAttributes().item(0).getNodeValue() + '_'
							+ n.item(i).getAttributes().item(0).getNodeValue();

					StringWriter strWriter = new StringWriter();
					transformer.transform(new DOMSource(n.item(i)),	new StreamResult(strWriter));

					props = new Properties();
					String propertyString = strWriter.getBuffer().toString();
					// The transformed text is parsed as key=value lines into a fresh Properties
					// set for this node.
					props.load(new ByteArrayInputStream(propertyString.getBytes()));
					// A later node with the same key replaces the earlier entry.
					nzLoadOptionsForAllSubs.put(key, new NzloadOptions(props));
				}
			}

		} catch (IOException e) {
			// I/O failures are wrapped directly, while parser, transformer and environment
			// failures are wrapped with the localized Netezza message.
			throw new NativeApplyException(e);
		} catch (TransformerException e) {
			throw new NativeApplyException(new LocalizableString(
					ResourceKey.NetezzaNativeApplyException_NativeMessage), e);

		} catch (TransformerFactoryConfigurationError e) {
			throw new NativeApplyException(new LocalizableString(
					ResourceKey.NetezzaNativeApplyException_NativeMessage), e);

		} catch (SAXException e) {
			throw new NativeApplyException(new LocalizableString(
					ResourceKey.NetezzaNativeApplyException_NativeMessage), e);

		} catch (ParserConfigurationException e) {
			throw new NativeApplyException(new LocalizableString(
					ResourceKey.NetezzaNativeApplyException_NativeMessage), e);

		} catch (EnvironmentUserException e) {
			throw new NativeApplyException(new LocalizableString(
					ResourceKey.NetezzaNativeApplyException_NativeMessage), e);
					}
	}

	private static NodeList selectAllNodes(String xpath, Document document) 
	{
		try {
			// Returns the nodes matching the expression, and on an invalid expression it traces
			// the error and returns null, which the loader treats as no entries.
			XPathFactory xPathFactory = XPathFactory.newInstance();
			XPath xPath = xPathFactory.newXPath();
			NodeList nodes = (NodeList) xPath.evaluate(xpath, document, XPathConstants.NODESET);
			return (NodeList) xPath.evaluate(xpath, document, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			Trace.traceAlways(e);
		}
		return null;
	}

	static HashMap<String, NzloadOptions> getBulkApplyOptionsForAllSubs() throws NativeApplyException {
		// Loads only if the map has not yet been created, and otherwise returns the same map the
		// lookups use.
		if (nzLoadOptionsForAllSubs == null) {
			loadNzloadOptionsForAllSubs();
		}
		return nzLoadOptionsForAllSubs;
	}

}
