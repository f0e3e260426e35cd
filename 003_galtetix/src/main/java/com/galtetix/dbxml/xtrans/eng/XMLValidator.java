/*
 * Validates an XML file with a validating SAX parser, optionally against a DTD file given apart
 * from the document. When a DTD is given, makeFake rewrites the start of the text stream so that
 * it declares that DTD before the root element. It uses findRootElement and readName to find the
 * root's name in the first part of the file. Errors and fatal errors end validation by throwing,
 * while warnings are collected and returned as text.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.util.SmartReader;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.io.File;

public class XMLValidator {

	public static String validate(File fXML, File fDTD) throws Exception {
		javax.xml.parsers.SAXParserFactory fac =
			javax.xml.parsers.SAXParserFactory.newInstance();
		fac.setValidating(true);
		try {
			fac.setFeature(
				"http://xml.org/sax/features/external-general-entities",
				false);
		} catch (Exception e) {
			// feature not supported by this parser
		}
		javax.xml.parsers.SAXParser parser = fac.newSAXParser();
		HBValidate hb = new HBValidate();
		// Without a DTD file the document's own declarations apply. With one, the system id is set
		// to the file's canonical path so relative references resolve against the file's location.
		if (fDTD == null)
			parser.parse(fXML, hb);
		else {
			org.xml.sax.InputSource is = makeFake(fXML, fDTD);
			is.setSystemId(fXML.getCanonicalPath());
			parser.parse(is, hb);
		}
		return hb.msg;
	}

	// builds an input source whose prolog declares fDTD as the document type
	private static org.xml.sax.InputSource makeFake(File fXML, File fDTD)
		throws Exception {
		// Only the first 10240 characters are examined, so the XML declaration, any DOCTYPE and
		// the root start tag must lie within them to be found.
		char[] buf = new char[10240];
		java.io.Reader reader = new SmartReader(fXML);
		int len = reader.read(buf);
		if (len <= 0)
			throw new DBXMLException(
				new LocalizableString(
					ResourceKey.XMLValidator_FileNotFound));

		String fakeProlog = "";
		String text = new String(buf, 0, len);

		int posContent = 0;
		// A file without an XML declaration at its very start gets a default one. Otherwise the
		// existing declaration, up to and including "?>", begins the prolog: <?xml version="1.0"?>
		// gives posContent 21.
		if (text.indexOf("<?xml") != 0)
			fakeProlog = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
		else {
			posContent = text.indexOf("?>");
			if (posContent <= 0)
				throw new DBXMLException(
					new LocalizableString(
						ResourceKey.XMLValidator_InvalidXml));

			posContent += 2;
			fakeProlog = text.substring(0, posContent) + "\n";
		}

		String rootElement = findRootElement(text);
		if (rootElement == null)
			throw new DBXMLException(
				new LocalizableString(
					ResourceKey.XMLValidator_RootNotFound));

		int posDocType = text.indexOf("<!DOCTYPE ");

		int posRootElement = text.indexOf("<" + rootElement);
		reader.close();

		if (posRootElement < 0)
			throw new DBXMLException(
				new LocalizableString(
					ResourceKey.XMLValidator_RootNotFound));

		// A DOCTYPE is added when none is found or the one found comes after the root start tag.
		// If one already comes before the root, the stream is returned unchanged and fDTD is not
		// used.
		boolean needDocType =
			posDocType == -1 || posDocType > posRootElement;
		if (needDocType) {
			fakeProlog = fakeProlog + "<!DOCTYPE " + rootElement;
			fakeProlog =
				fakeProlog
					+ " SYSTEM \""
					+ fDTD.getAbsolutePath()
					+ "\">\n";
		}

		// The file is reopened so reading starts from its beginning; the pushback buffer must hold
		// the whole prolog for the unread loop to succeed.
		java.io.PushbackReader pReader =
			new java.io.PushbackReader(
				new SmartReader(fXML),
				Math.max(256, fakeProlog.length()));

		if (needDocType) {
			// Skips the original declaration (posContent chars, or none) and then pushes the new
			// prolog back last char first, so it is read in its normal order before the rest of
			// the file.
			pReader.skip(posContent);
			int fakeLen = fakeProlog.length() - 1;
			for (int i = fakeLen; i >= 0; i--)
				pReader.unread(fakeProlog.charAt(i));
		}

		return new org.xml.sax.InputSource(pReader);
	}

	/**
	 * Returns the name after the first '<' that is followed by a letter, ':' or '_', so
	 * declarations, comments and DOCTYPE, which start with '?' or '!', are passed over.
	 */
	private static String findRootElement(String text) {
		int pos = -1;
		do {
			pos++;
			pos = text.indexOf('<', pos);
			char nextch = charAt(text, pos + 1, '\0');
			if (isLeadingNameChar(nextch))
				return nextch + readName(text, pos + 2);
		} while (pos >= 0);
		return null;
	}

	private static char charAt(String text, int pos, char defchar) {
		return pos < text.length() ? text.charAt(pos) : defchar;
	}

	private static boolean isLeadingNameChar(char ch) {
		if (ch >= 'A' && ch <= 'Z')
			return true;
		if (ch >= 'a' && ch <= 'z')
			return true;
		if (ch == ':')
			return true;
		if (ch == '_')
			return true;
		return false;
	}

	private static boolean isNameChar(char ch) {
		if (isLeadingNameChar(ch))
			return true;
		if (ch >= '0' && ch <= '9')
			return true;
		if (ch == '.')
			return true;
		if (ch == '-')
			return true;
		return false;
	}

	/**
	 * Collects name characters from pos up to the first other character; charAt gives '\0' past
	 * the end, which also ends the loop. For text "<root a" with pos 2 this yields "oot".
	 */
	private static String readName(String text, int pos) {
		String name = "";
		int i = pos;
		char ch = '\0';
		do {
			ch = charAt(text, i, '\0');
			if (isNameChar(ch))
				name += ch;
			else
				return name;
			i++;
		} while (true);
	}

	public static class HBValidate
		extends org.xml.sax.helpers.DefaultHandler {

		String msg = "";

		public void error(org.xml.sax.SAXParseException e)
			throws org.xml.sax.SAXException {
			throw e;
		}

		public void fatalError(org.xml.sax.SAXParseException e)
			throws org.xml.sax.SAXException {
			throw e;
		}

		public void warning(org.xml.sax.SAXParseException e)
			throws org.xml.sax.SAXException {
			// Warnings do not stop parsing; each one is added on its own line to the text that
			// validate returns.
			msg += e + "\n";
		}

		public org.xml.sax.InputSource resolveEntity(
			String pubID,
			String sysID)
			throws org.xml.sax.SAXException {
			// A system id that is the path of an existing file is opened directly; otherwise null
			// lets the parser resolve it itself.
			if (sysID != null && new File(sysID).exists())
				try {
					return new org.xml.sax.InputSource(
						new java.io.FileInputStream(sysID));
				} catch (java.io.IOException e) {
					throw new org.xml.sax.SAXException(e);
				}
			return null;
		}
	}
}
