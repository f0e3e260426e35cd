package com.galtetix.ts.target.publication.xml;

import com.galtetix.dbxml.util.XmlUtils;
import com.galtetix.dbxml.xtrans.eng.EmptyDataType;
import com.galtetix.dbxml.xtrans.eng.NullDataType;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.Messages;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.target.publication.UserExitRecord;
import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.JournalHeaderIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This class is a SAX reader for parsing journal headers and journal data.
 */
public class EventXmlReader implements XMLReader {
	/** To indicate to use element tags.    */
	public static final int USE_ELEMENTS = 1;

	/** To indicate to use attribute tags.     */
	public static final int USE_ATTRIBUTES = 2;

	/** To handle the content notifications.       */
	private ContentHandler contentHandler;

	/** To handle the dtd notifications.       */
	private DTDHandler dtdHandler;

	/** The resolver to be used to resolve entities.      */
	private EntityResolver entityResolver;

	/** To handle the errors.      */
	private ErrorHandler errorHandler;

	/** Stores all the features of XML.      */
	private HashMap features = new HashMap();

	/** Stores all the properties of XML.    */
	private HashMap properties = new HashMap();

	/** The namespace URI.    */
	private String uri = "";

	/** Indicate to use elements or attributes.      */
	private int elementsOrAttributes = USE_ATTRIBUTES;

	/** Indicates whether to include before image or not.     */
	private boolean includeBeforeImage = true;

	/** Indicates whether to include after image or not.     */
	private boolean includeAfterImage = true;

	/** Indicates whether to include journal control or not.       */
	private boolean includeJournalControl = true;

	/** Indicated to trim extra white spaces.    */
	private boolean trimText = false;

	/**
	 * Shared by every element emitted without attributes, so it must stay empty; never add
	 * attributes to it.
	 */
	private static final Attributes EMPTY_ATTR = new AttributesImpl();

	/**
	 * Return the current content handler.
	 */
	@Override
	public ContentHandler getContentHandler() {
		return contentHandler;
	}

	/**
	 * Return the current DTD handler.
	 */
	@Override
	public DTDHandler getDTDHandler() {
		return dtdHandler;
	}

	/**
	 * Return the current entity resolver.
	 */
	@Override
	public EntityResolver getEntityResolver() {
		return entityResolver;
	}

	/**
	 * Return the current error handler.
	 */
	@Override
	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	/**
	 * Returns boolean value for the specified name of the feature.
	 */
	@Override
	public boolean getFeature(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
		Boolean feature = (Boolean) features.get(name);
		// Features that were never set read as false; no name is rejected as unrecognized.
		return feature == null ? false : feature.booleanValue();
	}

	/**
	 * Look up the value of a property.
	 */
	@Override
	public Object getProperty(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
		return properties.get(name);
	}

	/**
	 * Get journal control data.
	 * 
	 * @param journal the journal header object
	 * @return the journal control data
	 */
	private LinkedHashMap getDataFromJournalControl(JournalHeaderIF journal)
	{
		// Insertion order fixes the output order: _ENTTYP, _TIMSTAMP, _CCID, then _USER.
		LinkedHashMap jcFields = new LinkedHashMap();

		jcFields.put("_ENTTYP", journal.getEntryType()); //$NON-NLS-1$
		jcFields.put("_TIMSTAMP", journal.getTimestamp()); //$NON-NLS-1$
		jcFields.put("_CCID", journal.getCommitID()); //$NON-NLS-1$
		jcFields.put("_USER", journal.getUserName()); //$NON-NLS-1$

		return jcFields;
	}

	/**
	 * Parse an XML document.
	 * 
	 * @param input The input source for the top-level of the	
	 * XML document.  Must be of type EventInputSource.
	 * @see EventInputSource
	 */
	@Override
	public void parse(InputSource input) throws SAXException
	{
		// Only EventInputSource carries an event, so any other source is rejected before a
		// document is started.
		if (!(input instanceof EventInputSource))
			throw new SAXException(Messages.encode(ResourceKey.EventXmlReader_InvalidInputSource));

		EventInputSource eis = (EventInputSource) input;

		// Get event from input source
		ReplicationEventIF p_Event = eis.getEvent();
		int eventType = p_Event.getEventType();

		DataRecordIF beforeImg = null;
		DataRecordIF afterImg = null;
		UserExitRecord data = null;

		// Event types 64 and 4194304 appear in both checks, so they carry both a before and an
		// after image; a type in neither list gets no column elements.
		if ((eventType == ReplicationEventTypes.AFTER_DELETE_EVENT) || (eventType == ReplicationEventTypes.BEFORE_DELETE_EVENT) || (eventType == ReplicationEventTypes.BEFORE_UPDATE_EVENT) || (eventType == ReplicationEventTypes.AFTER_UPDATE_EVENT))
			beforeImg = p_Event.getSourceBeforeData();

		if ((eventType == ReplicationEventTypes.AFTER_INSERT_EVENT) || (eventType == ReplicationEventTypes.BEFORE_INSERT_EVENT) || (eventType == ReplicationEventTypes.BEFORE_UPDATE_EVENT) || (eventType == ReplicationEventTypes.AFTER_UPDATE_EVENT))
			afterImg = p_Event.getSourceData();

		// Column count, names and types come from the after image when it exists, otherwise from
		// the before image.
		if (afterImg != null)
			data = (UserExitRecord) afterImg;
		else if (beforeImg != null)
			data = (UserExitRecord) beforeImg;

		//  Initialize attributes and start parsing
		AttributesImpl atts = new AttributesImpl();
		contentHandler.startDocument();

		String tableName = p_Event.getJournalHeader().getObjectName();
		// The table element wraps every column element and the JournalControl element; it closes
		// just before endDocument.
		contentHandler.startElement(uri, tableName, tableName, atts);

		// How many columns to parse from journal data
		int numOfColumns = 0;
		if (data != null)
			numOfColumns = data.getColumnCount();
		else if (Trace.isOn())
			Trace.trace("data is null. Both before image and after image is null"); //$NON-NLS-1$

		// Iterate through all columns and parse
		for (int i = 1; i <= numOfColumns; i++) {
			// Column indices are 1-based. The attribute list is reused across columns, so it is
			// cleared first.
			atts.clear();

			// Create column name
			String columnName = XmlUtils.createNameToken(data.getColumnName(i));
			// Columns whose name token starts with "&" produce no element.
			if (columnName.substring(0, 1).equals("&")) //$NON-NLS-1$
				continue;

			ReusableDataWrapper columnData = data.getColumnDataWrapper(i);

			int sqlDataType = TsXmlEngine.getJdbcDatatype(columnData);

			// Get beforeImage and afterImage from journal data of this column
			Object beforeVal = null;
			Object afterVal = null;
			try {
				if (beforeImg != null) {
					if (!beforeImg.isNull(i))
						beforeVal = beforeImg.getObject(i);
				}
				if (afterImg != null) {
					if (!afterImg.isNull(i))
						afterVal = afterImg.getObject(i);
				}
			} catch (DataTypeConversionException dc) {
				Trace.traceAlways(dc);
				throw new SAXException(dc);
			}

			// NullDataType marks a column that is null in an image this event carries;
			// EmptyDataType marks an image this event type does not carry at all.
			if (beforeVal == null) {
				if (beforeImg != null)
					beforeVal = new NullDataType(sqlDataType);
				else
					beforeVal = new EmptyDataType(sqlDataType);
			}

			if (afterVal == null) {
				if (afterImg != null)
					afterVal = new NullDataType(sqlDataType);
				else
					afterVal = new EmptyDataType(sqlDataType);
			}

			// Generate xml element and attribute names to parse
			String beforeValStr = beforeVal.toString();
			String afterValStr = afterVal.toString();

			// Trimming happens after the null placeholders have been turned into text, so it
			// applies to them as well.
			if (trimText) {
				beforeValStr = beforeValStr.trim();
				afterValStr = afterValStr.trim();
			}

			// Check to see whether we parse using attributes or elements
			if (elementsOrAttributes == USE_ATTRIBUTES)
			{
				// Each included image becomes an attribute on one empty column element.
				if (includeBeforeImage)
					atts.addAttribute(uri, "BeforeImage", "BeforeImage", "CDATA", beforeValStr); //$NON-NLS-1$
				if (includeAfterImage)
					atts.addAttribute(uri, "AfterImage", "AfterImage", "CDATA", afterValStr); //$NON-NLS-1$

				// Append namespace URI to column name
				try {
					// A handler failure on one column is traced, and the remaining columns are
					// still emitted.
					contentHandler.startElement(uri, columnName, columnName, atts);
					contentHandler.endElement(uri, columnName, columnName);
				} catch (SAXException e) {
					Trace.traceAlways(e);
				}
			}
			else // Use elements for parsing
			{
				try {
					// Element mode nests BeforeImage and AfterImage child elements inside the
					// column element, each holding its value as character data.
					contentHandler.startElement(uri, columnName, columnName, EMPTY_ATTR);

					if (includeBeforeImage) {
						contentHandler.startElement(uri, "BeforeImage", "BeforeImage", EMPTY_ATTR); //$NON-NLS-1$
						contentHandler.characters(beforeValStr.toCharArray(), 0, beforeValStr.length());
						contentHandler.endElement(uri, "BeforeImage", "BeforeImage"); //$NON-NLS-1$
					}

					if (includeAfterImage) {
						contentHandler.startElement(uri, "AfterImage", "AfterImage", EMPTY_ATTR); //$NON-NLS-1$
						contentHandler.characters(afterValStr.toCharArray(), 0, afterValStr.length());
						contentHandler.endElement(uri, "AfterImage", "AfterImage"); //$NON-NLS-1$
					}

					contentHandler.endElement(uri, columnName, columnName);
				} catch (SAXException e) {
					Trace.traceAlways(e);
				}
			}
		} // End of for all columns

		// Include journal control if paramter to do so was specified	
		if (includeJournalControl) {
			// JournalControl follows all column elements and is emitted before the table element
			// closes.
			parseJournalControl(p_Event);
		}

		// Finish parsing
		contentHandler.endElement(uri, tableName, tableName);
		contentHandler.endDocument();
	}

	private void parseJournalControl(ReplicationEventIF p_Event) throws SAXException
	{
		AttributesImpl atts = new AttributesImpl();

		LinkedHashMap journal = getDataFromJournalControl(p_Event.getJournalHeader());
		// One iterator serves both modes; only the block that matches elementsOrAttributes
		// consumes it.
		Iterator keyValuePairs = journal.entrySet().iterator();

		// Parse using attributes
		if (elementsOrAttributes == USE_ATTRIBUTES) {
			while (keyValuePairs.hasNext()) {
				Map.Entry entry = (Map.Entry) keyValuePairs.next();
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();

				// A null value becomes an empty attribute value; trimming applies only to non-null
				// values.
				if (trimText && value != null)
					value = value.trim();

				atts.addAttribute(uri, key, key, "CDATA", value == null ? "" : value);
			}
		}

		// SAX passes attributes with startElement, so in attribute mode atts must already be
		// filled here; in element mode it is still empty.
		contentHandler.startElement(uri, "JournalControl", "JournalControl", atts); //$NON-NLS-1$

		// Parse using elements
		if (elementsOrAttributes == USE_ELEMENTS) {
			while (keyValuePairs.hasNext()) {
				Map.Entry entry = (Map.Entry) keyValuePairs.next();
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();

				// A null value becomes empty character data, so the element is still emitted.
				if (value == null)
					value = "";

				if (trimText)
					value = value.trim();

				contentHandler.startElement(uri, key, key, EMPTY_ATTR);
				contentHandler.characters(value.toCharArray(), 0, value.length());
				contentHandler.endElement(uri, key, key);
			}
		}

		contentHandler.endElement(uri, "JournalControl", "JournalControl"); //$NON-NLS-1$
	}

	/**
	 * Allow an application to register a content event handler.
	 */
	@Override
	public void setContentHandler(ContentHandler handler) {
		// parse calls the content handler without a null check, so one must be set before parsing.
		contentHandler = handler;
	}

	/**
	 * Allow an application to register a DTD event handler.
	 */
	@Override
	public void setDTDHandler(DTDHandler handler) {
		dtdHandler = handler;
	}

	/**
	 * Allow an application to register an entity resolver.
	 */
	@Override
	public void setEntityResolver(EntityResolver resolver) {
		entityResolver = resolver;
	}

	/**
	 * Allow an application to register an error event handler.
	 */
	@Override
	public void setErrorHandler(ErrorHandler handler) {
		errorHandler = handler;
	}

	/**
	 * Set a flag for a named feature.
	 */
	@Override
	public void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {
		features.put(name, new Boolean(value));
	}

	/**
	 * Set the value of a property.
	 */
	@Override
	public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException {
		properties.put(name, value);
	}

	/**
	 * Parse an XML document from a system identifier (URI).
	 * This method is a shortcut for the common case of reading a document from a system identifier.
	 * It is the exact equivalent of the following:
	 * <pre>
	 * parse(new InputSource(systemId));
	 * </pre>
	 * If the system identifier is a URL, it must be fully resolved
	 * by the application before it is passed to the parser.
	 * 
	 * @param arg0 The system identifier (URI).
	 */
	@Override
	public void parse(String arg0) throws IOException, SAXException {
		this.parse(new InputSource(arg0));
	}

	/**
	 * Specify to use elements or attributes.
	 * 
	 * @param elementsOrAttributes to specify to use elements or attributes.
	 */
	public void setElementsOrAttributes(int elementsOrAttributes)
	{
		// Only USE_ATTRIBUTES or USE_ELEMENTS is accepted; any other value throws AssertionError
		// and leaves the current mode unchanged.
		if (elementsOrAttributes != USE_ATTRIBUTES && elementsOrAttributes != USE_ELEMENTS)
			throw new AssertionError();
		this.elementsOrAttributes = elementsOrAttributes;
	}

	/**
	 * Include before image in XML.
	 * 
	 * @param includeBeforeImage Indicate whether to include before image or not.
	 */
	public void setIncludeBeforeImage(boolean includeBeforeImage)
	{
		this.includeBeforeImage = includeBeforeImage;
	}

	/**
	 * Include after image in XML.
	 * 
	 * @param includeAfterImage Indicate whether to include after image or not.
	 */
	public void setIncludeAfterImage(boolean includeAfterImage)
	{
		this.includeAfterImage = includeAfterImage;
	}

	/**
	 * Include journal control in XML.
	 * 
	 * @param includeJournalControl Indicate whether to include journal control or not.
	 */
	public void setIncludeJournalControl(boolean includeJournalControl)
	{
		this.includeJournalControl = includeJournalControl;
	}

	/**
	 * Trim extra white spaces.
	 * 
	 * @param trimText Indicate to trim the extra white spaces or not.
	 */
	public void setTrimText(boolean trimText)
	{
		this.trimText = trimText;
	}
}
