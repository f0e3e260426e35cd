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
 * Handles raw data events from Tsilion and converts to XML script events
 * before passing to XmlTransform to be translated into SQL events. 
 *
 * <pre>
 * EventInputSource inputSource = new EventInputSource(event);
 * XmlTransform xmlTransform = setupXmlTransform();
 * 
 * EventXmlReader xmlReader = new EventXmlReader();
 * xmlReader.setContentHandler(xmlTransform);																							
 * xmlReader.parse(inputSource);
 * </pre>
 */
public class EventXmlReader implements XMLReader {
	/**
	 * Data columns are written to the XML parser as stacked elements.
	 */
	public static final int USE_ELEMENTS = 1;
	/**
	 * Data columns are written to the XML parser as attributes.
	 */
	public static final int USE_ATTRIBUTES = 2;
	
	private ContentHandler contentHandler;
	private DTDHandler dtdHandler;
	private EntityResolver entityResolver;
	private ErrorHandler errorHandler;
	private HashMap features = new HashMap();
	private HashMap properties = new HashMap();
	/**
	 * Always empty, so every element is reported without a namespace.
	 */
	private String uri = "";
	/**
	 * Only USE_ATTRIBUTES or USE_ELEMENTS is ever stored; the setter rejects anything else.
	 */
	private int elementsOrAttributes = USE_ATTRIBUTES;
	private boolean includeBeforeImage = true;
	private boolean includeAfterImage = true;
	private boolean includeJournalControl = true;
	private boolean trimText = false;
	
	// empty attributes, reused for performance 
 	private static final Attributes EMPTY_ATTR = new AttributesImpl();

	/**
	 * @return the content handler
	 */
	public ContentHandler getContentHandler() {
		return contentHandler;
	}

	/**
	 * @return the DTD handler
	 */
	public DTDHandler getDTDHandler() {
		return dtdHandler;
	}

	/**
	 * @return the entityResolver
	 */
	public EntityResolver getEntityResolver() {
		return entityResolver;
	}

	/**
	 * @return the errorHandler
	 */
	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	/**
	 * @return the feature specified
	 */
	public boolean getFeature(final String name)
			throws SAXNotRecognizedException, SAXNotSupportedException 
	{
		Boolean feature = (Boolean)features.get(name);
		// A feature that was never set reads as false instead of raising
		// SAXNotRecognizedException.
		return feature == null ? false : feature.booleanValue();
	}

	/**
	 * @return the property specified
	 */
	public Object getProperty(final String name)
			throws SAXNotRecognizedException, SAXNotSupportedException 
	{
		// A property that was never set reads as null.
		return properties.get(name);
	}
	
	private LinkedHashMap getDataFromJournalControl(final JournalHeaderIF journal)
	{
		// A LinkedHashMap keeps the field order _ENTTYP, _TIMSTAMP, _CCID, _USER in the output.
		LinkedHashMap jcFields = new LinkedHashMap();
		jcFields.put("_ENTTYP", journal.getEntryType());
		jcFields.put("_TIMSTAMP", journal.getTimestamp());
		jcFields.put("_CCID", journal.getCommitID());
		jcFields.put("_USER", journal.getUserName());
		return jcFields;
	}

	/**
	 * Parse the specified input source creating content events
	 */
	public void parse(final InputSource input) throws SAXException {
		// Only an EventInputSource carries a replication event. A plain InputSource, such as one
		// built by parse(String), is rejected here.
		if (!(input instanceof EventInputSource)) {
            throw new SAXException(Messages.encode(ResourceKey.EventXmlReader_InvalidInputSource));
		}

		ReplicationEventIF p_Event = ((EventInputSource)input).getEvent();
		int eventType = p_Event.getEventType();
		UserExitRecord data;
		DataRecordIF beforeImg = null;
		DataRecordIF afterImg = null;
		data = null;
		
		// Get before and after images
		if (eventType == ReplicationEventTypes.AFTER_DELETE_EVENT
			|| eventType == ReplicationEventTypes.BEFORE_DELETE_EVENT
			|| eventType == ReplicationEventTypes.BEFORE_UPDATE_EVENT
			|| eventType == ReplicationEventTypes.AFTER_UPDATE_EVENT) {
			// Codes 64 and 4194304 appear in both lists, so those events carry both images and the
			// others carry at most one.
			beforeImg = p_Event.getSourceBeforeData();
		}
		if (eventType == ReplicationEventTypes.AFTER_INSERT_EVENT
			|| eventType == ReplicationEventTypes.BEFORE_INSERT_EVENT
			|| eventType == ReplicationEventTypes.BEFORE_UPDATE_EVENT
			|| eventType == ReplicationEventTypes.AFTER_UPDATE_EVENT) {
			afterImg = p_Event.getSourceData();
		}
		// Column count, names and types come from the after image when present, otherwise from the
		// before image.
		if (afterImg != null)
			data = (UserExitRecord)afterImg;
		else if (beforeImg != null)
			data = (UserExitRecord)beforeImg;
		
		AttributesImpl atts = new AttributesImpl();
		
		// Initialize the xml engine for parsing fresh each time
		// That way it will be reset to the same state
		contentHandler.startDocument();
		String tableName = p_Event.getJournalHeader().getObjectName();
		contentHandler.startElement(uri, tableName, tableName, atts);
		// With no image at all the count stays 0, and the document holds only the table element
		// and the journal control.
		int numOfColumns = 0;
		
		if(data != null) {
			numOfColumns = data.getColumnCount();
		} else if(Trace.isOn()) {
			Trace.trace("data is null. Both before image and after image is null");
		}
		
		// Columns are numbered from 1 to getColumnCount() inclusive.
		for (int i = 1; i <= numOfColumns; i++) {
			// The attribute set is reused, so it is cleared to keep one column's attributes from
			// carrying into the next.
			atts.clear();
			// get column names
			// Remove the value if it contains an illegal character (&).
			String columnName = XmlUtils.createNameToken(data.getColumnName(i));
			// A column whose name token starts with & is left out of the document entirely.
			if (columnName.substring(0,1).equals("&")){
				continue;
			}
                
			// get column values
			// Identify the column type
			ReusableDataWrapper columnData = data.getColumnDataWrapper(i);
			int sqlDataType = TsXmlEngine.getJdbcDatatype(columnData);
                
			// Need to make sure that null is substituted only 
			//if data type is (before or after)... else set to EmptyDataType
			Object beforeVal = null;
			Object afterVal = null;
                
			try {
				if (beforeImg != null) { 
					if (!beforeImg.isNull(i)) {
						beforeVal = beforeImg.getObject(i);
					}
				}
				if (afterImg != null) {
					if (!afterImg.isNull(i)) {
						afterVal = afterImg.getObject(i);
					}
				}
			} catch (DataTypeConversionException dc) {
				Trace.traceAlways(dc);
				throw new SAXException(dc);
			}
                
			// NullDataType marks a null column in an image that exists, and EmptyDataType marks an
			// image this event type does not carry.
			if (beforeVal == null) {
				if (beforeImg != null) {
					beforeVal = new NullDataType(sqlDataType);
				} else {
					beforeVal = new EmptyDataType(sqlDataType);
				}
			}
                
			if (afterVal == null) {
				if (afterImg != null) {
					afterVal = new NullDataType(sqlDataType);
				} else {
					afterVal = new EmptyDataType(sqlDataType);
				}
			}
                
			// Add the column and data as elements
			String beforeValStr = beforeVal.toString();
			String afterValStr = afterVal.toString();
			if(trimText) {
				beforeValStr = beforeValStr.trim();
				afterValStr = afterValStr.trim();
			}
			if(elementsOrAttributes == USE_ATTRIBUTES) {
				if(includeBeforeImage) atts.addAttribute(uri, "BeforeImage", "BeforeImage", "CDATA", beforeValStr);
				if(includeAfterImage) atts.addAttribute(uri, "AfterImage", "AfterImage", "CDATA", afterValStr);
				// A SAXException for one column is only traced, and the loop goes on with the next
				// column.
				try {
					contentHandler.startElement(uri, columnName, columnName, atts);
					contentHandler.endElement(uri, columnName, columnName);
				} catch (SAXException e) {
					Trace.traceAlways(e);
				}
			} else {
				try {
					contentHandler.startElement(uri, columnName, columnName, EMPTY_ATTR);
					if(includeBeforeImage) {
						contentHandler.startElement(uri, "BeforeImage", "BeforeImage", EMPTY_ATTR);
						contentHandler.characters(beforeValStr.toCharArray(), 0, beforeValStr.length());
						contentHandler.endElement(uri, "BeforeImage", "BeforeImage");
					}
					if(includeAfterImage) {
						contentHandler.startElement(uri, "AfterImage", "AfterImage", EMPTY_ATTR);
						contentHandler.characters(afterValStr.toCharArray(), 0, afterValStr.length());
						contentHandler.endElement(uri, "AfterImage", "AfterImage");
					}
					contentHandler.endElement(uri, columnName, columnName);
				} catch (SAXException e) {
					Trace.traceAlways(e);
				}
			}
		}

		if(includeJournalControl) parseJournalControl(p_Event);
		contentHandler.endElement(uri, tableName, tableName);
		contentHandler.endDocument();
		
	}
	
	/**
	 * The iterator is consumed by only one of the two loops, which is sound only because
	 * elementsOrAttributes holds exactly one of the two modes.
	 */
	private void parseJournalControl(ReplicationEventIF p_Event) throws SAXException {
		AttributesImpl atts = new AttributesImpl();
		LinkedHashMap journal = getDataFromJournalControl(p_Event.getJournalHeader());
		Iterator keyValuePairs = journal.entrySet().iterator();
		if(elementsOrAttributes == USE_ATTRIBUTES) {
			while (keyValuePairs.hasNext()) {
				Map.Entry entry = (Map.Entry) keyValuePairs.next();
				String key = (String)entry.getKey();
				String value = (String)entry.getValue();
				if(trimText && value != null) value = value.trim();
				// In attribute mode a null journal value is written as an empty string.
				atts.addAttribute(uri, key, key, "CDATA", value == null ? "" : value);
			}
		}
		contentHandler.startElement(uri, "JournalControl", "JournalControl", atts);
		if(elementsOrAttributes == USE_ELEMENTS) {
			while (keyValuePairs.hasNext()) {
				Map.Entry entry = (Map.Entry) keyValuePairs.next();
				String key = (String)entry.getKey();
				String value = (String)entry.getValue();
				if(value == null) value = "";
				if(trimText) value = value.trim();
				contentHandler.startElement(uri, key, key, EMPTY_ATTR);
				contentHandler.characters(value.toCharArray(), 0, value.length());
				contentHandler.endElement(uri, key, key);
			}
		}
		contentHandler.endElement(uri, "JournalControl", "JournalControl");
	}
	
	/**
	 * Set the content handler used to handle xml parsing events
	 */
	public void setContentHandler(final ContentHandler handler) {
		contentHandler = handler;
	}

	public void setDTDHandler(final DTDHandler handler) {
		dtdHandler = handler;
	}

	public void setEntityResolver(final EntityResolver resolver) {
		entityResolver = resolver;
	}

	public void setErrorHandler(final ErrorHandler handler) {
		errorHandler = handler;
	}

	public void setFeature(final String name, final boolean value)
			throws SAXNotRecognizedException, SAXNotSupportedException
	{
		features.put(name, value);
	}

	public void setProperty(final String name, final Object value)
			throws SAXNotRecognizedException, SAXNotSupportedException
	{
		properties.put(name, value);
	}

    /**
     * Wraps the supplied system id in an InputSource and parses it.
     */
	public void parse(final String arg0) throws IOException, SAXException {
		parse(new InputSource(arg0));
	}

	/**
	 * Sets whether columns are passed as XML elements or attributes.
	 */
	public void setElementsOrAttributes(final int elementsOrAttributes) {
		// This is an explicit throw, so it fires whether or not assertions are enabled.
		if(elementsOrAttributes != USE_ATTRIBUTES &&
			elementsOrAttributes != USE_ELEMENTS) {
			// allow either-or only for following elements
			throw new AssertionError();
		}
		this.elementsOrAttributes = elementsOrAttributes;
	}

	/**
	 * Sets whether before image elements are passed to the XML parser.
	 */
	public void setIncludeBeforeImage(final boolean includeBeforeImage) {
		this.includeBeforeImage = includeBeforeImage;
	}

	/**
	 * Sets whether after image elements are passed to the XML parser.
	 */
	public void setIncludeAfterImage(final boolean includeAfterImage) {
		this.includeAfterImage = includeAfterImage;
	}

	/**
	 * Sets whether journal control elements are passed to the XML parser.
	 */
	public void setIncludeJournalControl(final boolean includeJournalControl) {
		this.includeJournalControl = includeJournalControl;
	}
	
	/**
	 * Sets whether character strings should be trimmed of left and right padding
	 */
	public void setTrimText(final boolean trimText) {
		this.trimText = trimText;
	}
}
