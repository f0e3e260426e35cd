package com.galtetix.ts.client.messaging.assign;

import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.messaging.ie.IEUtil;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelObjectList;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.PublishedColumn;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.model.XmlDefinitionDocument;
import com.galtetix.ts.client.model.XmlDefinitionJMSHeader;
import com.galtetix.ts.client.model.XmlDefinitionReader;
import com.galtetix.ts.client.model.XmlDefinitionSchema;
import com.galtetix.ts.client.model.XmlDefinitionSetting;
import com.galtetix.ts.client.model.XmlDefinitionWriter;
import com.galtetix.ts.client.model.XmlMessageMappingAttribute;
import com.galtetix.ts.client.model.XmlMessageMappingElement;
import com.galtetix.ts.client.resources.Messages;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.util.XMLChar;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;
import org.xml.sax.SAXException;

/**
 * Assign table mapping to output message destination
 */
public class AssignMessageDestination extends AssignBase {

	/**
	 * This source type assigns table mapping message to a destination without any
	 * predefined message structure.
	 */
	private int messageType = 4;

	/** include before image of values */
	private boolean includeBeforeImage;

	/** include after image of values */
	private boolean includeAfterImage;
		
	/** include journal values */
	private boolean includeJournalValues;
		
	/** use attributes for columns */
	private boolean useAttributes;
		
	/** name of the import file */
	private String importFilename;
			
	/** flag to show/hide repeated nodes */
	private boolean showRepeatedNodes = false;
										
	/** flag to include attribute values */
	private boolean loadAttributeValues = false;
	
	/** value assigned and passed to assign method */
	private String connectionName;
	
	/** value assigned and passed to assign method */
	private String destinationName;
	
	/** value assigned and passed to assign method */
	private int retry;
	
	/** value assigned and passed to assign method */
	private int waitTime;
	
	/** connection per table */
	private ArrayList connectionNameList = null;
	
	/** destination per table */
	private ArrayList destinationNameList = null;
	
	/** retry per table */
	private ArrayList retryList = null;
	
	/** wait time per table */
	private ArrayList waitTimeList = null;
	
	/** index into list values */
	private int index = -1;
	
	/** import mode */
	private boolean forImport = false;
	
	/** message definition list */
	private ArrayList messageDefinition = null;
	
	/**
	 * Construct
	 */
	public AssignMessageDestination(int mappingMode, IAssignProgress assignProgress) {
		super(mappingMode, assignProgress);
	}
	
	/**
	 * @see com.galtetix.ts.client.messaging.assign.AssignBase#getAssignmentType()
	 */
	public byte getAssignmentType() {
		return ModelConstants.ASSIGNMENT_TYPE_MESSAGE_DESTINATION;
	}

	/**
	 * Setting messageType to 0 selects the generated mapping branch in
	 * getDocumentMessageDefinition, which is built from the published columns and these four
	 * flags.
	 */
	public void setSourceOptions(boolean includeBeforeImage, boolean includeAfterImage, boolean includeJournalValues, boolean useAttributes) {
			
		this.messageType = 0;
		this.includeBeforeImage = includeBeforeImage;
		this.includeAfterImage = includeAfterImage;
		this.includeJournalValues = includeJournalValues;
		this.useAttributes = useAttributes;
	}
	
	/**
	 * importType picks the branch in getDocumentMessageDefinition: 1 imports a schema, 2 reads the
	 * definition text from the file, and 3 imports an XML mapping. Any other value builds no
	 * mapping and returns the default definition. The initial value 4 matches none of these
	 * branches.
	 */
	public void setImportFileOptions(int importType, String fileName) {
		this.messageType = importType;
		this.importFilename = fileName;
	}
	
	public void setImportRepeatedNodes(boolean value) {
		showRepeatedNodes = value;
	}

	public void setLoadAttributeValues(boolean value) {
		loadAttributeValues = value;
	}

	/**
	 * Only the scalar fields are set here; index and this.forImport keep their current values.
	 * doMapColumns uses these scalars only while index is still negative, so every table gets the
	 * same connection, destination, retry and wait time.
	 */
	public void assign(Subscription subscription, ArrayList selectedTableList, 
					   boolean forImport, HashMap excludeList,
					   String connectionName, String destinationName, int retry, int waitTime) {

		this.connectionName = connectionName;
		this.destinationName = destinationName;
		this.retry = retry;
		this.waitTime = waitTime;
		
		// call down stream assign method
		assign(subscription, selectedTableList, false, "", "", 
			   	forImport, 1, 
			   	1,  "", "", 
			   	false, false, excludeList);
	}

	/**
	 * The lists are read in parallel at the same index, one slot per doMapColumns call, in the
	 * order the tables are mapped. Each list needs at least as many entries as there are mapped
	 * tables. retry and waitTime must hold Integer values, and messageDefinition is read only when
	 * forImport is true.
	 */
	public void assign(Subscription subscription, ArrayList selectedTableList, 
			   boolean forImport, HashMap excludeList,				   
			   ArrayList connectionName, ArrayList destinationName, 
			   ArrayList retry, ArrayList waitTime, ArrayList messageDefinition) {

		connectionNameList = connectionName;
		destinationNameList = destinationName;
		retryList = retry;
		waitTimeList = waitTime;
		this.forImport = forImport;
		this.messageDefinition = messageDefinition;
		// Resetting index to 0 switches doMapColumns from the scalar values to the per-table
		// lists.
		index = 0;

		// call down stream assign method
		assign(subscription, selectedTableList, false, "", "", forImport, 
			   	1, 
			   	1,  "", "", 
			   	false, false, excludeList);
	}
	
	/**
	 * set progress indicator
	 */
	public void setProgressIindicator(IProgressIndicator progressIndicator) {
		this.progressIndicator = progressIndicator;
	}

	/**
	 * Assign the xml message mapping of the given table mapping to its destination
	 * 
	 * @see com.galtetix.ts.client.messaging.assign.AssignBase#doMapColumns(TableMapping)
	 */
	protected void doMapColumns(TableMapping tableMapping) {
		//assign xml mapping to output destination
		String connectionName = "";
		String destinationName = "";
		int retry = -1;
		int waitTime = -1;
		// This call must come before index is incremented below. With forImport set, it reads
		// messageDefinition at the current index, so moving it after the increment would give each
		// table the next table's definition.
		String messageDefinition = (tableMapping != null) ? getMessageDefinition(tableMapping) : null;

		if (index >= 0) {
		
			connectionName = (String)connectionNameList.get(index);
			destinationName = (String)destinationNameList.get(index);
			retry = ((Integer)retryList.get(index)).intValue();
			waitTime = ((Integer)waitTimeList.get(index)).intValue();
			// The slot is consumed even when tableMapping is null, so the lists stay aligned with
			// the order of the calls.
			++index;
		}
		else{

			connectionName = this.connectionName;
			destinationName = this.destinationName;
			retry = this.retry;
			waitTime = this.waitTime;
		}
			
		if (tableMapping != null) {
			
			if (progressIndicator != null) {
				String srcName = tableMapping.getSourceTableName();
				// When the source name is null or empty, the progress message falls back to the
				// published table name.
				if (srcName==null || srcName.length()==0){
					srcName=tableMapping.getPublishedTableName();
				}
				progressIndicator.reportProgress(MessageFormat.format(Messages.ASSIGN_MESSAGE_DESTINATION, 
												srcName, destinationName));
			}

			ModelRoot root = ModelRoot.getInstance();
			ModelBuilder target = root.getModelBuilder();

			//assign XML mapping
			target.doAssignXmlMessage(
				tableMapping, 
				connectionName, 
				destinationName, 
				retry, 
				waitTime,
				messageDefinition);
		}
	}

	/**
	 * No audit columns are created while assigning columns to destination
	 * 
	 * @see com.galtetix.ts.client.messaging.assign.AssignBase#getAuditColumns()
	 */
	public ArrayList getAuditColumns() {
		return null;
	}

	/**
	 * Column mapping is required for an assignment to destination
	 * 
	 * @see com.galtetix.ts.client.messaging.assign.AssignBase#isColumnMappingRequired()
	 */
	public boolean isColumnMappingRequired() {
		return true;
	}

	/**
	 * No assignment is made for a message type replication.
	 * 
	 * @see com.galtetix.ts.client.messaging.assign.AssignBase#isAssignmentRequired()
	 */
	protected boolean isAssignmentRequired() {
		return false;
	}

	/**
 	 * Generate xml message definition from the given table mapping info
	 */
	private String getMessageDefinition(TableMapping tableMapping) {
		// In import mode the definition comes from the list at the current index, which requires
		// the list overload of assign (index >= 0).
		if (forImport)
			return (String)messageDefinition.get(index);
		else
			return getDocumentMessageDefinition(tableMapping);
	}

	/**
	 * Return message definition document
	 */
	private String getDocumentMessageDefinition(TableMapping tableMapping) {
		
		String definition = null;
		
		//create the datastore definition
		XmlDefinitionDocument doc = new XmlDefinitionDocument(
											null, 
											new PropertyMap());

		//create the reader
		XmlDefinitionReader definitionReader = 
			new XmlDefinitionReader(doc, new PropertyMap());

		doc.setReader(definitionReader);
		
		//set table mapping
		definitionReader.getSourceTable().setTableMapping(tableMapping);

		//get subscription
		definitionReader.getJournalFields().setSubscritpion(tableMapping.getSubscription());
		
		//create the writer
		XmlDefinitionWriter definitionWriter = 
			new XmlDefinitionWriter(doc, new PropertyMap());

		doc.setWriter(definitionWriter);

		//create the jms header
		XmlDefinitionJMSHeader jmsHeader = 
			new XmlDefinitionJMSHeader(doc, new PropertyMap());

		doc.setJMSHeader(jmsHeader);

		//create the setting
		XmlDefinitionSetting setting = 
			new XmlDefinitionSetting(doc, new PropertyMap());

		doc.setSetting(setting);
		
		//copy settings
		if (messageType == 0) {
			
			// Options are stored as the strings "true" or "false", and fastpath itself is always
			// "true" in this branch.
			setting.put("fastpath", getFastPathOption(true));
			setting.put("fastpath.includeBefore", getFastPathOption(includeBeforeImage));
			setting.put("fastpath.includeAfter", getFastPathOption(includeAfterImage));
			setting.put("fastpath.includeJournal", getFastPathOption(includeJournalValues));
			setting.put("fastpath.useAttributes", getFastPathOption(useAttributes));
			
			//create the source map
			String tableName = tableMapping.getPublishedTableName();
			
			//create the root
			XmlMessageMappingElement rootElement = 
				new XmlMessageMappingElement(doc, new PropertyMap());

			doc.setMapping(rootElement);
			// The root element keeps the table name as published. Only the xpaths below use the
			// XML-compliant form.
			rootElement.setName(tableName);

			ModelObjectList columnList = tableMapping.getPublishedColumnList();
			ArrayList columns = columnList.getItems();
			
			String name = null;
			String xPath = null;
			
			for (int i = 0, cnt=columns.size(); i < cnt; i++) {
				
				PublishedColumn column = (PublishedColumn)columns.get(i);

				//get name
				name = column.getName();

				//modify the name to make it xml compliant, if required
				if (XMLChar.isValidName(name) == false){
					name = IEUtil.convertToXmlCompliant(name);
				}

				//modify the name to make it xml compliant, if required
				if (XMLChar.isValidName(tableName) == false){
					tableName = IEUtil.convertToXmlCompliant(tableName);
				}
								
				XmlMessageMappingElement node = 
					new XmlMessageMappingElement(rootElement, new PropertyMap());		

				node.setName(name);
				
				//add before image
				if (includeBeforeImage) {
					
					// For table ORDERS and column QTY this gives
					// "/Database/ORDERS/QTY/@BeforeImage".
					xPath = "/Database/" + 
							tableName + 
							"/" + 
							name +					
						    "/@" +
							"BeforeImage";

					// The image is added as an attribute of the column node or as a child element
					// of it, but never both.
					if (useAttributes) {
						
						XmlMessageMappingAttribute attribute = 
							new XmlMessageMappingAttribute(node, new PropertyMap());

						attribute.setName("BeforeImage");
						attribute.setValue(xPath);
					}
					else {
						
						XmlMessageMappingElement element = 
							new XmlMessageMappingElement(node, new PropertyMap());

						element.setName("BeforeImage");
						element.setValue(xPath);
					}	
				}
				
				//add after image
				if (includeAfterImage) {
					
					xPath = "/Database/" + 
							tableName + 
							"/" + 
							name +					
						    "/@" +
							"AfterImage";

					if (useAttributes) {
						
						XmlMessageMappingAttribute attribute = 
							new XmlMessageMappingAttribute(node, new PropertyMap());

						attribute.setName("AfterImage");
						attribute.setValue(xPath);
					}
					else {
						
						XmlMessageMappingElement element = 
							new XmlMessageMappingElement(node, new PropertyMap());

						element.setName("AfterImage");
						element.setValue(xPath);
					}
				}
			}
			
			//add journal values
			if (includeJournalValues) {
				
				XmlMessageMappingElement journalElement = 
					new XmlMessageMappingElement(rootElement, new PropertyMap());

				journalElement.setName("JournalControl");
				
				String fileName = null;

				for (int i = 0; i < ModelConstants.FAST_PATH_JOURNAL_CONTROL_FIELDS.length; i++) {
				
					//file name
					fileName = ModelConstants.FAST_PATH_JOURNAL_CONTROL_FIELDS[i];

					//convert, if required
					fileName = fileName.replace('&', '_');

					//create xpath
					xPath = "/Database/" + 
							"JournalControl" + 
							"/@" + 
							fileName;

					if (useAttributes) {
						
						XmlMessageMappingAttribute attribute = 
							new XmlMessageMappingAttribute(journalElement, new PropertyMap());

						attribute.setName(fileName);
						attribute.setValue(xPath);
					}
					else {
						
						XmlMessageMappingElement element = 
							new XmlMessageMappingElement(journalElement, new PropertyMap());

						element.setName(fileName);
						element.setValue(xPath);
					}
				}
			}
		}//end of source table import
		else if (messageType == 1) {
			
			//get the schema instance
			XmlDefinitionSchema schema = new XmlDefinitionSchema();
			
			//set table mapping
			schema.setTableMapping(tableMapping);
			
			// Import errors are only reported, not thrown. The document is then left without a
			// mapping, and the default definition is still returned.
			try {
				
				//import the schema
				schema.importSchema(doc, importFilename);

				//set in document
				doc.setMapping(schema.getRootElement());
			}
			catch (FileNotFoundException e) {
				
				if (progressIndicator != null) {
					progressIndicator.reportError(Messages.IE_FILE_NOT_FOUND_EXCEPTION +
							importFilename);
				}
			}
			catch (WorkbenchException e) {

				String msg = MessageFormat.format(Messages.ERROR_PARSE_SCHEMA_FILE, importFilename);

				if (progressIndicator != null) {
					progressIndicator.reportError(msg + "\n" + e.toString());
				}
			}	
		}
		else if (messageType == 3) {
				
			// On any failure the error is only reported, and the default definition is built from
			// whatever the document holds.
			try {
			
				//import xml mapping
				doc.importXmlMapping(importFilename, showRepeatedNodes, loadAttributeValues);
			}
			catch (ParserConfigurationException e) {

				String msg = Messages.ERROR_CONFIGURATION_PARSER_XML_FILE;

				if (progressIndicator != null) {
					progressIndicator.reportError(msg + "\n" + e.toString());
				}
			}
			catch (SAXException e) {

				String msg = MessageFormat.format(Messages.ERROR_PARSE_XML_FILE, importFilename);

				if (progressIndicator != null) {
					progressIndicator.reportError(msg + "\n" + e.toString());
				}
			}
			catch (IOException e) {

				String msg = MessageFormat.format(Messages.ERROR_PARSE_XML_FILE, importFilename);

				if (progressIndicator != null) {
					progressIndicator.reportError(msg + "\n" + e.toString());
				}
			}
		}
		
		//retrieve the definition from file
		if (messageType == 2) {
			
			BufferedReader reader = null;
			
			try {
				
				//create reader
				reader = new BufferedReader(
					new InputStreamReader(
						new FileInputStream(importFilename),
						"UTF-8"));

				String line;

				StringBuffer buffer = new StringBuffer();
				
				//read lines
				while ((line = reader.readLine()) != null) {
					
					//add line
					buffer.append(line);
				}
				
				//get definition
				definition = buffer.toString();
			}
			catch (FileNotFoundException e) {
			
				if (progressIndicator != null) {
					progressIndicator.reportError(Messages.IE_FILE_NOT_FOUND_EXCEPTION +
							importFilename);
				}
			}
			catch (IOException e) {
				
				if (progressIndicator != null) {
					progressIndicator.reportError(Messages.XML_MESSAGE_MAPPING_IMPORT_IO_ERROR +
							importFilename + "\n" + e.toString());
				}				
			}
			finally {
				
				//close the stream
				if (reader != null) {
					try {
						// A failure on close is ignored, and a definition already read is kept.
						reader.close();					
					}
					catch (IOException e) {					}
				}

				//set default definition
				if (definition == null) {
					// This runs in finally, so a missing or unreadable file still yields the
					// default definition. An empty file yields "" rather than the default.
					definition = getDefaultDefinition(doc);
				}
			}
		}
		else	
		{
			//set default definition
			definition = getDefaultDefinition(doc);
		}
			
		return definition;
	}

	/**
	 * Return default definition with CDATA_EMPTY tag replaced
	 * @return Return default definition with CDATA_EMPTY tag replaced
	 */
	private String getDefaultDefinition(XmlDefinitionDocument doc) {
		
		//definition document
		String definition = null;

		//create the memento
		XMLMemento memento = doc.createMemento();

		//create writer
		StringWriter writer = new StringWriter();

		try {
			// A failed save is ignored, and whatever reached the writer is used.
			memento.save(writer);
        }
		catch (IOException e) {		}
			
		//get the string value
		definition = writer.toString();
				
		//replace the CDATA_EMPTY with blank value
		int xPos = definition.indexOf("CDATA_EMPTY");

		// Only the first occurrence is replaced; 11 is the length of "CDATA_EMPTY". For example
		// "<v>CDATA_EMPTY</v>" becomes "<v><![CDATA[]]></v>".
		if (xPos != -1) {
			definition = definition.substring(0, xPos) + 
							"<![CDATA[]]>" +
							definition.substring(xPos + 11);
		}
		return definition;
	}

	private String getFastPathOption(boolean value) {
		
		if (value) {
			return "true";
		}
		else {
			return "false";
		}
	}

	/**
	 * Set progress indicator
	 * @param progressIndicator progress indicator
	 */
	public void setProgressIndicator(IProgressIndicator progressIndicator) {
		// This has the same effect as setProgressIindicator above; both set the inherited
		// progressIndicator.
		this.progressIndicator = progressIndicator;
	}
}
