/*
 * Parses XML from a file or a given InputSource with a SAX parser and passes each document,
 * element and character event to an IXMLReader, which must be set through setXMLReader before
 * start. SAX callbacks may only throw SAXException, so any exception from the reader is kept in
 * lastException and signalled with a SAXException whose message is "###". start recognises that
 * marker and rethrows the kept exception instead. The parser comes from one shared factory whose
 * entity and validation settings are fixed when that factory is first built.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.XmlUtils;
import com.galtetix.dbxml.xsd.Schema;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class XMLStreamReader extends org.xml.sax.helpers.DefaultHandler
	implements IXMLStreamReader {

	private File m_file;
	protected IXMLReader reader;
	protected InputSource ins;

	public XMLStreamReader(File file) throws java.lang.Exception {
		m_file = file;
		// close only closes this stream when m_file is set, that is, only when this constructor
		// opened it.
		InputStream in = new FileInputStream(file);
		InputSource ins = new InputSource(in);
		ins.setSystemId(XmlUtils.createSystemID(file));
		this.ins = ins;
	}

	public XMLStreamReader(InputSource ins) throws java.lang.Exception {
		this.ins = ins;
	}

	public void setXMLReader(IXMLReader reader) {
		this.reader = reader;
	}

	public void start(TransDef def) throws java.lang.Exception {
		SAXParser parser =
			SAXFactory.getInstance().getFactory().newSAXParser();

		// a SAXException with message "###" wraps the exception stored in lastException
		try {
			// A source with no system id gets the current directory as its base, so relative
			// references in the document can still be resolved.
			if (ins.getSystemId() == null) {
				ins.setSystemId("file:./");
			}
			parser.parse(ins, this);
		} catch (org.xml.sax.SAXException e) {
			if (e.getMessage().compareTo("###") == 0) {
				throw lastException;
			} else {
				throw e;
			}
		}

	}

	public void close() throws java.lang.Exception {
		if (m_file != null)
			ins.getByteStream().close();
	}

	protected java.lang.Exception lastException = null;

	public void setDocumentLocator(org.xml.sax.Locator locator) {
	}

	public void startDocument() throws org.xml.sax.SAXException {
		try {
			reader.startDocument();
		} catch (java.lang.Exception e) {
			lastException = e;
			throw new org.xml.sax.SAXException("###");
		}
	}

	public void endDocument() throws org.xml.sax.SAXException {
		try {
			reader.endDocument();
		} catch (java.lang.Exception e) {
			lastException = e;
			throw new org.xml.sax.SAXException("###");
		}
	}

	public void startElement(
		java.lang.String uri,
		java.lang.String localName,
		java.lang.String qName,
		org.xml.sax.Attributes atts)
		throws org.xml.sax.SAXException {
		try {
			// Only the qualified name is passed on; the namespace URI and local name are dropped.
			reader.startElement(qName, atts);
		} catch (java.lang.Exception e) {
			lastException = e;
			throw new org.xml.sax.SAXException("###");
		}
	}

	public void endElement(
		java.lang.String ns,
		java.lang.String localName,
		java.lang.String qName)
		throws org.xml.sax.SAXException {
		try {
			reader.endElement(qName);
		} catch (java.lang.Exception e) {
			lastException = e;
			throw new org.xml.sax.SAXException("###");
		}
	}

	public void characters(char[] ch, int start, int length)
		throws org.xml.sax.SAXException {
		try {
			reader.characters(ch, start, length);
		} catch (java.lang.Exception e) {
			lastException = e;
			throw new org.xml.sax.SAXException("###");
		}
	}

	/**
	 * Ignorable whitespace is dropped rather than forwarded as characters.
	 */
	public void ignorableWhitespace(char[] ch, int start, int length)
		throws org.xml.sax.SAXException {
	}

	public void processingInstruction(java.lang.String target, java.lang.String data)
		throws org.xml.sax.SAXException {
		// processing instructions are ignored
	}

	/**
	 * Creates the reader info element and gives it its namespace declarations through
	 * patchReaderInfo.
	 */
	public static Element createReaderInfo(Document doc) {
		Element readerInfo = doc.createElement("sxtxml:reader");
		patchReaderInfo(readerInfo);
		return readerInfo;
	}

	public static void patchReaderInfo(Element readerInfo) {
		// Declares the same namespace both for the sxtxml prefix and as the default namespace.
		readerInfo.setAttribute(
			"xmlns:sxtxml",
			"http://www.vendor-a.example/xtrans/xtranseng/xml");
		readerInfo.setAttribute("xmlns", "http://www.vendor-a.example/xtrans/xtranseng/xml");
	}

	private static class SAXFactory {

		/**
		 * Built once with the singleton, so its settings apply to every parser that start creates.
		 */
		private final SAXParserFactory spf = SAXParserFactory.newInstance();
		private static final SAXFactory _instance = new SAXFactory();

		private SAXFactory() {
			// External general entities are always turned off. With validation off, external
			// parameter entities and external DTD loading are turned off too; with validation on,
			// they keep the parser's defaults.
			setFeature("http://xml.org/sax/features/external-general-entities", false);
			if (isValidationOn()) {
				spf.setValidating(true);
			} else {
				setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			}
		}

		private void setFeature(String feature, boolean value) {
			// An unsupported feature is ignored, which leaves the parser's default in place.
			try {
				spf.setFeature(feature, value);
			} catch (java.lang.Exception e) {
				// feature not supported by this parser
			}
		}

		public static SAXFactory getInstance() {
			return _instance;
		}

		public SAXParserFactory getFactory() {
			return spf;
		}

		private boolean isValidationOn() {
			// Read once, when the singleton is built; only the exact string "true" turns
			// validation on, and any other value keeps it off.
			String val =
				ThreadProp.getProperty(
					"com.galtetix.dbxml.xtrans.eng.isXmlValidationON",
					"false");
			if (val.equals("true")) {
				return true;
			}
			return false;
		}

	}

	/* 
	 * @see IXMLStreamReader#getValidationSchema()
	 * Always returns null.
	 */
	public Schema getValidationSchema() throws Exception {
		return null;
	}


}
