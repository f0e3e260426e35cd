/*
 * Reads a text source and replays it as XML-style start/end events to an IXMLReader, either as a
 * flat "Text" element holding one "Line" element per record (delimited or fixed-width files) or as
 * a nested tree driven by an XSD structure schema (tagged record files). Characters flow from an
 * InputStreamReader into a 64K buffer. getNextField and getNextLine scan that buffer and return
 * either a packed offset/length token or a negative end marker, and prepareValue turns a token
 * into a string. For structure files, each line's tag code is matched against the schema's content
 * model through a stack of Context objects, so nested elements open and close in schema order. The
 * handler must be set with setXMLReader before start, which picks the mode from the reader
 * definition; close releases a file opened by a constructor.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.core.ELog;
import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.util.XmlUtils;
import com.galtetix.dbxml.xsd.ComplexType;
import com.galtetix.dbxml.xsd.DocumentHandlerMultiplexer;
import com.galtetix.dbxml.xsd.Facet;
import com.galtetix.dbxml.xsd.Schema;
import com.galtetix.dbxml.xsd.Sequence;
import com.galtetix.dbxml.xsd.SimpleType;
import com.galtetix.dbxml.xsd.XSDAttribute;
import com.galtetix.dbxml.xsd.XSDElement;
import com.galtetix.dbxml.xsd.XSDNode;
import com.galtetix.dbxml.xsd.XSDParser;
import com.galtetix.dbxml.xsd.XSDType;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;
import com.galtetix.dbxml.xtrans.eng.doc.RawDataAttrDef;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.AttributesImpl;

/**
 *  Use the Comma Separator method to import data and define the columns of the text file by using the first row.
 */
public class TextStreamReader implements IXMLStreamReader,
	LogHandlerOnSource
{

	/**
	 * When true, start skips preparing the reject-log settings in the definition, since only the
	 * top reader does that.
	 */
	public boolean m_isChildReader = false;
	
	private boolean m_isLogEnable = false;
	
	/**
	 * In preview mode startSimple emits only the first line and returns, and start skips
	 * prepareDef.
	 */
	boolean previewMode = false;

	/**
	* Reader side configuration information
	*/
	protected TextReaderDef m_readerDef;

	/**
	* The Event Handler
	*/
	protected IXMLReader reader;

	/**
	* The input stream
	*/
	protected InputStream in;

	/**
	 * Created lazily from in by start or getPreviewContent when a constructor did not supply it;
	 * all buffer reads go through it.
	 */
	protected InputStreamReader m_isr = null;

	/**
	 * Non-null only for the file constructors; close uses it to decide whether to close m_isr.
	 */
	private File m_file;

	/*
	 * Whether to trim the space of values read from the text reader.
	 * Controlled by a global property.
	 */
	private boolean m_trimValue = true;

	/**
	* the source encoding set by the user. By default, empty means the system default
	*/
	protected String m_encoding = "";

	/**
	* it indicates if the instance is opened it by a string
	*/
	protected boolean m_hasEncoding = false;

	// All AttributeNames as Name Token
	private String[] m_xmlAttrNames;
	/**
	 * Receives start, record and end callbacks while startStructure walks the lines of a structure
	 * file.
	 */
	private StructureHandler m_handler;
	private Schema m_schema;  
	private DocumentHandlerMultiplexer m_multiplexer;

	// Stack of Context Object
	private Stack m_ctxStack = new Stack();
	/**
	 * Scratch stack reused by newElement to collect the element path found by matchElement.
	 */
	private Stack m_tempStack = new Stack();
	/**
	 * Structure-file settings; replaced by getStructSetting in startStructure, and the default
	 * only supplies the '\n' line delimiter.
	 */
	private StrucSetting m_strucSettings = new StrucSetting();
	private static AttributesImpl m_emptyAttrs = new AttributesImpl();

	/**
	 * Capacity of m_buf; a single field or line must fit in it, because refill keeps only the
	 * field being scanned.
	 */
	private static final int BUF_SIZE = 65536;

	/**
	 * Negative markers cannot clash with a packed token, whose offset and length are both
	 * non-negative and below BUF_SIZE.
	 */
	private static final int END_OF_FILE = -1;
	
	private static final int END_OF_LINE = -2;
	
	/**
	 * Holds the chars read so far; indices from m_fieldStart up to m_bufSize are valid data.
	 */
	private char[] m_buf = new char[BUF_SIZE];
	
	private int m_bufPos;
	
	private int m_bufSize;
	
	/**
	 * Start of the field or line being scanned; refill moves this range to index 0 so the offsets
	 * stay valid.
	 */
	private int m_fieldStart;
	
	/**
	 * Index into m_fieldsWidth of the next fixed-width field; it wraps to 0 after the last column
	 * of a record.
	 */
	private int m_fieldIdx;
	
	private boolean m_isEndOfFile;
	
	/**
	 * Set when a field or line ends a record, so that the next scan call returns END_OF_LINE once
	 * and clears it.
	 */
	private boolean m_isEndOfLine;
	
	/**
	 * Column names Field0 to Field511, used when there is neither a header row nor an external
	 * header.
	 */
	private static final String[] DEFAULT_FIELD_NAMES;
	static
	{
		DEFAULT_FIELD_NAMES = new String[512];
		for(int i = 0; i < DEFAULT_FIELD_NAMES.length; i++)
			DEFAULT_FIELD_NAMES[i] = "Field" + i;
	}
	
	/**
	 * Results of matchElement: the tag was found, it was not found here, or a required element was
	 * skipped so the search must stop.
	 */
	private static final int RET_SUSS = 1,
		RET_NOT_MATCHED = 0,
		RET_REQUIRED = -1;

	/**
	 * An element name with this prefix also matches the tag without it, for example element "_01"
	 * matches tag "01".
	 */
	private static final String TAG_PREFIX="_";

	boolean m_rejectLogEnable=false;
		
	protected static final char
      CRLF_FAKE_CHAR = '\0',
      EMPTY_CHAR = ' ';
	
	
	
	/**
	 * Split char codes:
	 * 	9 - Tab
	 * 	13 - CR;
	 * 	10 - LF
	 * 	CRLF_FAKE_CHAR - CRLF
	 * 	EMPTY_CHAR - None
	 */
	
	public static final 
		String[] CTRL_STR = new String[] {
		"Tab",
		"CR",
		"LF",
		"CRLF",
		"None"
	};
	
	
	/**
	 * Parallel to CTRL_STR; toChar maps a setting name to the char at the same index.
	 */
	public static final 
	char[] CTRL_CHAR = new char[] {
		'\t',
		'\r',
		'\n',
		CRLF_FAKE_CHAR,
		EMPTY_CHAR
	};
	
	

	/**
	 * Type name that marks a schema element as a grouping element with no fields of its own.
	 */
	private static final String EMPTY_ELEMENT="EmptyElement";


	/**
	 * set the in stream from a file
	 *
	 * @param file the file to read
	 */
	public TextStreamReader(File file)
	      throws Exception
	{
		m_file = file;

		// m_isr stays null here; start wraps this stream using m_encoding.
		this.in = new FileInputStream(file);
	}

	public TextStreamReader(File file, String encoding)
	      throws Exception
	{
		m_file = file;
		m_encoding = encoding;

		FileInputStream  fileStream = new FileInputStream(file);
		
		try
		{
		 // On an unknown encoding only a localized IncorrectEncoding error is raised and the cause
		 // is dropped.
		 m_isr = new InputStreamReader(fileStream, TransDef.getEncoding(m_encoding));
		}
		catch (Exception e)
		{
		  throw new DBXMLException(new LocalizableString(ResourceKey.TextStreamReader_IncorrectEncoding));
		}
	}

	/**
	 * set the in stream
	 *
	 * @param in the in stream
	 */
	public TextStreamReader(InputStream in)
	      throws Exception
	{
		this.in = in;
	}

	/**
	 * set the in streamreader
	 *
	 * @param isr the in stream reader
	 */
	public TextStreamReader(InputStreamReader isr)
	      throws Exception
	{
		m_isr = isr;
	}

	/**
	 * create TextStreamReader without inputstream or instreamreader
	 */
	public TextStreamReader()
	{
	}

	/**
	 * read External header from reader,notice it should not be null
	 * assumption:begin parse from head
	 * process delimit char
	 * end at \n or \r or next delimit char
	 * trim \n \r space in outside
	 * @param headString head define as String ie. "a b c d e f"
	 */
	public Vector readExtHeader(String headString) throws Exception
	{
		// Needs m_readerDef to be set; returns null for an empty string and for any file type
		// other than 0 or 1.
		if(headString.length() == 0)
			return null;
		
		StringBuilder headerBuffer = new StringBuilder(headString);
		Vector result = null;
		if (m_readerDef.m_fileType == 1)
		{
			result = new Vector();
			int pos = 0;
			// Fixed width: the header string must be at least as long as the sum of the widths, or
			// substring throws; for example widths 3,2 on "ab cde" give "ab" and "de".
			for (int i = 0; i < m_readerDef.m_fieldsWidth.length; i++)
			{
			   int nextpos = pos + m_readerDef.m_fieldsWidth[i];
			   String fieldName = headerBuffer.substring(pos, nextpos);
			   result.add(fieldName.trim());
			   pos = nextpos;
			}
		}
		else if (m_readerDef.m_fileType == 0)
		{
			result = new Vector();
			boolean lineEnd = false;
			// Each pass cuts one field off the front of headerBuffer, and the scan stops at a CR
			// or LF outside quotes.
			while (!lineEnd && headerBuffer.length() > 0)
			{
				int strPos = 0;
				boolean inQuote = false;
				while (strPos < headerBuffer.length())
				{
					char ch = headerBuffer.charAt(strPos);
					if (m_readerDef.m_quoteChar != '\0' 
							&& ch == m_readerDef.m_quoteChar)
					{ // quoteChar
						if (!inQuote)
						{
							inQuote = true;
							strPos++;
							continue;
						}

						// Counts the run of quote chars including this one; an odd run closes the
						// quote and an even run is an escaped quote, so "a""b" stays open after
						// the pair and closes at the last quote.
						int quoteCount = 1;
						strPos++;
						while (strPos < headerBuffer.length()
								&& (ch = headerBuffer.charAt(strPos)) == m_readerDef.m_quoteChar)
						{
							quoteCount++;
							strPos++;
						}
						inQuote = !isOdd(quoteCount);
					}
					else if (!inQuote && ch == m_readerDef.m_delimiter)
					{ // delimiter
						break;
					}
					else if (!inQuote && (ch == '\n' || ch == '\r'))
					{ // line end
						lineEnd = true;
						break;
					}
					else
					{ // normal
						strPos++;
					}
	
				}
	
				String fieldHeader = headerBuffer.substring(0, strPos);
				// Removes the field plus the delimiter or line-end char that stopped the scan.
				headerBuffer = headerBuffer.delete(0, strPos + 1);
	
				fieldHeader = m_trimValue? fieldHeader.trim(): fieldHeader;
	
				// With a quote char configured, every non-empty header must be fully quoted; the
				// outer quotes are stripped, but doubled quotes inside are left as they are.
				if (m_readerDef.m_quoteChar != '\0')
				{
					if (fieldHeader.length() > 0
							&& fieldHeader.charAt(0) == m_readerDef.m_quoteChar
							&& fieldHeader.charAt(fieldHeader.length() - 1) == m_readerDef.m_quoteChar)
					{ 
						fieldHeader = fieldHeader.substring(1, fieldHeader.length() - 1);
					}
					else if (fieldHeader.length() != 0)
					{
						throw new DBXMLException(
						   new LocalizableString(ResourceKey.TextStreamReader_QualifierMissing, new String[] { fieldHeader }));
					}
				}
	
				result.add((m_trimValue? fieldHeader.trim(): fieldHeader));
			}
		}
		return result;
	}

	/**
	 * Sets the preview mode.
	 * 
	 * @param b the new preview mode
	 */
	public void setPreviewMode(boolean b)
	{
		previewMode = b;
	}
	
	/**
	 * read extheader by traversal content
	 * @see readExtHeader
	 */
	public void loadExternalHeader(TextReaderDef def) throws Exception
	{
		//read extheader
		m_readerDef = def;
		Vector header = null;
		// The header names become attributes with empty values on a single Line, so a consumer
		// sees the column names without reading any data.
		header = readExtHeader(m_readerDef.m_externalDef);
		if (header == null) //if null throw a exception
		{
			throw new Exception();
		}

		if (header.size() <= 0)
		{
			throw new Exception();
		}
		//traversal
		reader.startDocument();
		// reader must already be set by setXMLReader.
		reader.startElement("Text", new AttributesImpl());

		//create attribute by header
		AttributesImpl attrs = new AttributesImpl();
		for (int i = 0; i < header.size(); i++)
		{
			String colValue = header.get(i).toString();
			colValue = XmlUtils.createNameToken(colValue);
			attrs.addAttribute("", "", colValue, "", "");
		}

		reader.startElement("Line", attrs);

		reader.endElement("Line");

		reader.endElement("Text");
		reader.endDocument();
	}

	/**
	 * Returns the next delimited or fixed-width field as (offset << 32) | length into m_buf,
	 * END_OF_LINE after the last field of a record, or END_OF_FILE. For example offset 10 and
	 * length 5 give 42949672965.
	 */
	private long getNextField( )
		throws IOException
	{
		if (m_isEndOfLine)
		{
			m_isEndOfLine = false;
			return (long)END_OF_LINE;
		}
		if (m_isEndOfFile)
			return END_OF_FILE;
		
		if (m_readerDef.m_fileType == 1)
		{
			// Fixed width: CR/LF between records is skipped before the first and later columns, so
			// line breaks never count toward a width.
			skipReturn();
			m_fieldStart = m_bufPos;
			int fieldLen = m_readerDef.m_fieldsWidth[m_fieldIdx];
			// Refills when the field would run past the buffer end, so all fieldLen chars are in
			// m_buf before the offset is returned.
			if (fieldLen + m_bufPos > m_bufSize)
			{
				if (!refill())
				{
					m_isEndOfFile = true;
					return END_OF_FILE;
				}
			}
			if (m_fieldIdx == m_readerDef.m_fieldsWidth.length - 1)
				m_isEndOfLine = true;
			// A NUL in the first column of a record is taken as the end of data.
			if (m_fieldIdx == 0 && m_buf[m_fieldStart] == 0)
				return END_OF_FILE;
			m_bufPos += fieldLen;
			// Wraps the column index so the next record starts at column 0 again.
			m_fieldIdx = (m_fieldIdx + 1) % m_readerDef.m_fieldsWidth.length;
			return ((long) m_fieldStart << 32) | (long)fieldLen;
		}
		m_fieldStart = m_bufPos;
		boolean inQuote = false;
		for (;;)
		{
			if (m_bufPos >= m_bufSize)
			{
				// At end of input a partly scanned field still counts as the last field of the
				// line; only an empty remainder yields END_OF_FILE.
				if (!refill())
				{
					m_isEndOfFile = true;
					if (m_bufPos == m_fieldStart)
						return END_OF_FILE;
					m_isEndOfLine = true;
					return ((long) m_fieldStart << 32) | (long)(m_bufPos - m_fieldStart);
				}
				if (m_isEndOfFile)
				{
					int len = m_bufPos - m_fieldStart;
					m_bufPos++;
					return ((long) m_fieldStart << 32) | (long)len;
				}
			}
			char ch = m_buf[m_bufPos];
			if (m_readerDef.m_quoteChar != '\0'
					&& ch == m_readerDef.m_quoteChar)
			{
				// A quote char opens quoting; a later one goes to skipQuote, which consumes the
				// whole run and keeps quoting on for an even run (an escaped quote).
				if (!inQuote)
				{
					inQuote = true;
					m_bufPos++;
					continue;
				}
				else
				{
					inQuote = skipQuote();
					continue;
				}
			}
			// Delimiters and line breaks inside quotes are part of the value; the delimiter is
			// consumed but is not part of the length.
			if (ch == m_readerDef.m_delimiter && !inQuote)
			{
				int len = m_bufPos - m_fieldStart;
				m_bufPos++;
				return ((long) m_fieldStart << 32) | (long)len;
			}
			if ((ch == '\n' || ch == '\r') && !inQuote)
			{
				m_isEndOfLine = true;
				int len = m_bufPos - m_fieldStart;
				// Consumes the whole CR/LF run, so CRLF and blank lines never produce empty
				// records.
				skipReturn();
				return ((long) m_fieldStart << 32) | (long)len;
			}
			else
			{
				m_bufPos++;
				continue;
			}
		}
	}

	/**
	 * Same token protocol as getNextField but for whole lines ended by the structure line
	 * delimiter, with no quote handling.
	 */
	private long getNextLine( )
		throws IOException
	{
		if (m_isEndOfLine)
		{
			m_isEndOfLine = false;
			return (long)END_OF_LINE;
		}
		if (m_isEndOfFile)
			return END_OF_FILE;
		skipReturn();
		m_fieldStart = m_bufPos;
		for (;;)
		{
			if (m_bufPos >= m_bufSize)
			{
				if (!refill())
				{
					m_isEndOfFile = true;
					if (m_bufPos == m_fieldStart)
						return END_OF_FILE;
					m_isEndOfLine = true;
					return ((long) m_fieldStart << 32) | (long)(m_bufPos - m_fieldStart);
				}
				if (m_isEndOfFile)
				{
					int len = m_bufPos - m_fieldStart;
					m_bufPos++;
					return ((long) m_fieldStart << 32) | (long)len;
				}
			}
			char ch = m_buf[m_bufPos];
			// The CRLF setting is stored as CRLF_FAKE_CHAR and matches on the CR; skipReturn then
			// eats the LF.
			if (ch == m_strucSettings.lineDelimiter
					|| (m_strucSettings.lineDelimiter == CRLF_FAKE_CHAR && ch == '\r'))
			{
				m_isEndOfLine = true;
				int len = m_bufPos - m_fieldStart;
				skipReturn();
				return ((long) m_fieldStart << 32) | (long)len;
			}
			else
			{
				m_bufPos++;
				continue;
			}
		}
	}

	/**
	 * Called with m_bufPos on a quote inside a quoted field; returns true if the run length is
	 * even, meaning the field is still quoted.
	 */
	private boolean skipQuote( )
		throws IOException
	{
		int quoteCount = 0;
		for (;;)
		{
			int ch = peekChar();
			if (ch != m_readerDef.m_quoteChar)
				return !isOdd(quoteCount);
			m_bufPos++;
			quoteCount++;
		}
	}

	private boolean isOdd(int value) throws IOException
	{
		return value % 2 != 0;
	}

	private char readChar( )
		throws IOException
	{
		if (m_bufPos >= m_bufSize)
			refill();
		return m_buf[m_bufPos++];
	}

	/**
	 * Returns the next char without consuming it, or END_OF_FILE when no more input can be read.
	 */
	private int peekChar( )
		throws IOException
	{
		if (m_bufPos >= m_bufSize)
		{
			if (!refill())
				return END_OF_FILE;
		}
		return (int) m_buf[m_bufPos];
	}

	private void skipReturn( )
		throws IOException
	{
		for (;;)
		{
			int ch = peekChar();
			if (ch != '\r' && ch != '\n')
				break;
			m_bufPos++;
		}
	}

	/**
	 * Keeps the chars from m_fieldStart onward by moving them to index 0 and appends new input
	 * after them; for example with m_fieldStart 65530 and m_bufPos 65536, six chars move to 0..5,
	 * m_bufPos becomes 6 and reading fills from index 6.
	 */
	private boolean refill( )
		throws IOException
	{
		int len = m_bufSize - m_fieldStart;
		if (len > 0)
		{
			System.arraycopy(m_buf, m_fieldStart, m_buf, 0, len);
			m_bufPos -= m_fieldStart;
			m_fieldStart = 0;
		}
		else
		{
			m_bufPos = 0;
			m_fieldStart = 0;
		}
		int charsRead = m_isr.read(m_buf, len, TextStreamReader.BUF_SIZE - len);
		if (charsRead == END_OF_FILE)
			m_bufSize = len;
		else
			m_bufSize = charsRead + len;
		// Returns false only when the stream has no more chars, even if kept chars remain in the
		// buffer.
		return charsRead != END_OF_FILE;
	}

	/**
	 * set the Event Handler
	 *
	 * @param reader the Event Handler
	 */
	@Override
	public void setXMLReader(IXMLReader reader)
	{
		this.reader = reader;
		// The handler set here receives every event that this reader emits.
		m_multiplexer = new DocumentHandlerMultiplexer();
	}

	/**
	 * Starts reading the document described by the given definition.
	 *
	 * @param def the transformation definition
	 */
	@Override
	public void start(TransDef def)
	      throws Exception
	{
		
		// The reader definition is set first because every later step reads it.
		m_readerDef = (TextReaderDef) def.docDef.m_readerDef ;
	
		if (m_isr == null)
		{
		  try
		  {
		    m_isr = new InputStreamReader(in, TransDef.getEncoding(m_encoding));
		  }
		  catch (Exception e)
		  {
			throw new DBXMLException(new LocalizableString(ResourceKey.TextStreamReader_IncorrectEncoding));
		  }
		}

		// Should we trim the values
		m_trimValue = !ThreadProp.getProperty("com.galtetix.dbxml.xtrans.eng.TextStreamReader.trimValue", "true").equals("false");

		// Only the top reader prepares the reject log settings in def.
		m_rejectLogEnable=!m_readerDef.m_logType.equalsIgnoreCase("None");
		// The reject log is on for any log type except "None"; prepareDef also requires
		// enableLog(true).
		if (!m_isChildReader && !previewMode && m_rejectLogEnable)
		{
		  prepareDef(def.docDef.getTopElementDef());
		}		
		
		// File type 2 is parsed through the structure schema, and every other type goes through
		// the flat Text/Line path.
		if (m_readerDef.m_fileType == 2)
		{
			startStructure();
		}
		else
		{
			startSimple();
		}
	}
	
	protected char toChar(String attribute)
	{
		// Only the first four names are matched, because "None" is excluded by the loop bound; any
		// other value, "None" included, yields its own first char.
		for (int i = 0; i < CTRL_CHAR.length - 1; i++)
		{
			if (attribute.equals(CTRL_STR[i]))
			{
				return CTRL_CHAR[i];
			}
		}
		
		return attribute.charAt(0);
	}
	
	/**
	 * Reads the settings from the fixed values of the elements in the first sequence of the schema
	 * type "Settings"; a missing or empty fixed value keeps the default, and a non-numeric
	 * TagLength throws NumberFormatException.
	 */
	public StrucSetting getStructSetting(Schema schema) throws Exception
	{
		StrucSetting setting = new StrucSetting();
		ComplexType settingType = (ComplexType) schema.getType(StrucSetting.NODE_SETTINGS);
		Sequence seq = (Sequence) settingType.getNodes().firstElement();
		Vector    settingVector = seq.getNodes();
		for (int i = 0; i< settingVector.size(); i++){
			XSDElement elm = (XSDElement) settingVector.elementAt(i);
			if (elm.getName().equals(StrucSetting.NODE_LINEDELIMITER))
	        {
	            if (elm.m_fixed != null && elm.m_fixed.length()>0)
	            {
	            	setting.lineDelimiter =toChar(elm.m_fixed);
	            }
	        }
			else if (elm.getName().equals(StrucSetting.NODE_TAGTYPE))
	        {
				setting.tagType = elm.m_fixed;
	        }
	        else if (elm.getName().equals(StrucSetting.NODE_TAGDELIMITER))
	        {
	        	if (elm.m_fixed != null && elm.m_fixed.length()>0)
	            {
	            	setting.tagDelimiter=toChar(elm.m_fixed);            	

	            }
	        }
	        else if (elm.getName().equals(StrucSetting.NODE_TAGLEN))
	        {
	        	if (elm.m_fixed != null && elm.m_fixed.length()>0)
	            {
	            	setting.tagLen= Integer.parseInt(elm.m_fixed);            	

	            }
	        }
			else if (elm.getName().equals(StrucSetting.NODE_FIELDTYPE))
	        {
				setting.fieldType = elm.m_fixed;
	        }
	        else if (elm.getName().equals(StrucSetting.NODE_FIELDDELIMITER))
	        {
	        	if (elm.m_fixed != null && elm.m_fixed.length()>0)
	            {
	            	setting.fieldDelimiter=toChar(elm.m_fixed);            	

	            }
	        }
		}

		return setting;
	}
	
	/**
	 * For structure file.
	 */
	public void startStructure() throws Exception
	{
		//		read structure def && setting
		XSDParser parser = new XSDParser();
		// The structure definition string is used as the system identifier that locates the
		// schema.
		InputSource is = new InputSource(m_readerDef.m_structureDef);
		m_schema = parser.parse(is);   
		m_strucSettings = getStructSetting(m_schema);
		m_handler = new StructureHandler();
		m_handler.onStartText();
		int iField = 0;
		AttributesImpl attrs = new AttributesImpl();
		skipReturn();
		String 	lineData = "";
		for(;;)
		{
			// Each line token is converted and held, then handed to onRecord when the following
			// END_OF_LINE arrives.
			long linePos = getNextLine();
			if (linePos == END_OF_FILE)
			{
				m_handler.onEndText();
				return;
			} 
			if (linePos == END_OF_LINE)
			{
				m_handler.onRecord(lineData);
				lineData ="";
				continue;
			}
			lineData = prepareValue(linePos);
		}
	}

	/**
	 * The structure is fixed or delimited.
	 */
	public void startSimple() throws Exception
	{
		// Should we trim the values
		m_trimValue = !ThreadProp.getProperty("com.galtetix.dbxml.xtrans.eng.TextStreamReader.trimValue", "true").equals("false");

		Vector header = null;
		reader.startDocument();
		reader.startElement("Text", new AttributesImpl());
		// Names come from the external header when one is given, otherwise from Field0..; with a
		// header row they are filled in from the first line.
		if(!m_readerDef.m_hasHeader)
		{
			if (m_readerDef.m_externalDef != null && m_readerDef.m_externalDef.length() > 0)
			{
				header = readExtHeader(m_readerDef.m_externalDef);
				if (header == null)
				{
					throw new Exception();
				}

				if (header.size() <= 0)
				{
					throw new Exception();
				}
				m_xmlAttrNames = new String[header.size()];
				for (int i = 0; i < header.size(); i++)
				{
					String colName = header.get(i).toString();
					m_xmlAttrNames[i] = XmlUtils.createNameToken(colName);
				}
			}
			else
				m_xmlAttrNames = DEFAULT_FIELD_NAMES;
		}
		else
		{
			m_xmlAttrNames = new String[512];
		}
		AttributesImpl attrs = new AttributesImpl();
		int iField = 0;
		int headerLen = header == null ? 0 : header.size();
		skipReturn();
		String rawData = "";	
		String rawDataFieldName = RawDataAttrDef.m_rawDataNodeName;
		int realLen = headerLen;
		for (; ; )
		{
			long fieldPos = getNextField();
			if (fieldPos == END_OF_FILE)	//the end of file
				break;
			if (fieldPos == END_OF_LINE)	//the end of line
			{
				// realLen is the field count of the line just ended; it becomes headerLen when no
				// count was known yet, so the first line fixes the column count.
				realLen = attrs.getLength();
				if (!previewMode)
				{
					// The header row itself (header expected but no count yet) emits no Line
					// element.
					if (m_readerDef.m_hasHeader && headerLen <= 0);
					else
					{
						String lineValue = "";
						// raw data won't be available for fixed-length line
						if(m_readerDef.m_fileType == 1)
							lineValue = rawData;
						else
							lineValue = rawData.substring(1);
							
						// validate field real length with def
						if(attrs.getLength() < headerLen)
							throw new DBXMLException(
								new LocalizableString(ResourceKey.TextStreamReader_FieldMissing, new String[]{ lineValue }));
						
						if(m_rejectLogEnable && attrs.getLength() > 0)
						{
							attrs.addAttribute("", "", rawDataFieldName, "", lineValue );
						}
						
						reader.startElement("Line", attrs);
						reader.endElement("Line");
					}
				}
				else //get preview content
				{
					reader.startElement("Line", attrs);
					reader.endElement("Line");
				}
				// The preview path returns right after the first line, without closing Text or
				// ending the document.
				headerLen = headerLen <= 0 ? realLen : headerLen;
				attrs.clear();
				rawData = "";
				iField = 0;
				if (!previewMode)
					continue;
				return;
			}
			String attrVal = prepareValue(fieldPos);
			if (headerLen <= 0)
			{
				// While reading the header row, each value becomes the attribute name for its
				// column after conversion to a name token.
				if (m_readerDef.m_hasHeader)
					m_xmlAttrNames[iField] = XmlUtils.createNameToken(attrVal.trim());
			}
			else if (iField >= headerLen)
			{
				throw new DBXMLException(
					new LocalizableString(ResourceKey.TextStreamReader_FieldNotDefined, new String[]{ attrVal }));
			}
			attrs.addAttribute("", "", m_xmlAttrNames[iField], "", (m_trimValue ? attrVal.trim() : attrVal));
			// Rebuilds the line for the reject log from the converted values, each prefixed by the
			// delimiter and quoted if a quote char is set; for example x and y with ',' and '"'
			// give ,"x","y", and substring(1) later drops the leading comma.
			if (m_readerDef.m_fileType != 1)
			{
				if (m_readerDef.m_quoteChar == '\0')
				{
					attrVal = String.valueOf(m_readerDef.m_delimiter) + attrVal;
				}
				else
				{
					attrVal = m_readerDef.m_delimiter + String.valueOf(m_readerDef.m_quoteChar) + attrVal + m_readerDef.m_quoteChar;
				}
			}
			rawData += attrVal;
			iField++;
		}
		reader.endElement("Text");
		reader.endDocument();
	}

	/**
	 * get the preview of the doc context.
	 *
	 * @param lines the "lines" to be previewed
	 * @return the preview
	 * @exception Exception the preview exception
	 */
	public StringBuilder getPreviewContent(int lines)
		throws Exception
	{
		// Reads straight from m_isr and bypasses m_buf, so it is not meant to be combined with
		// start on the same instance.
		if (m_isr == null)
		{
		  try
		  {
		    m_isr = new InputStreamReader(in, TransDef.getEncoding(m_encoding));
		  }
		  catch (Exception e)
		  {
			throw new DBXMLException(new LocalizableString(ResourceKey.TextStreamReader_IncorrectEncoding));
		  }
		}

		int previewLines = lines;
		int lineNumber = 0;
		StringBuilder previewStr = new StringBuilder();
		int curChar = 0;
		boolean isAtHead = true;
		for (; ; )
		{
			curChar = m_isr.read();
			// skip leading line breaks
			if (curChar != '\r' && curChar != '\n')
				isAtHead = false;
			if (isAtHead)
				continue;
			if (curChar == 0x0D
				|| (curChar == 0x0A && previewStr.length() > 0 && previewStr.charAt(previewStr.length() - 1) != 0x0D))
			{
				lineNumber++;
				if (lineNumber >= previewLines)
					break;
			}
			else if (curChar == -1)
				break;

			previewStr.append((char) curChar);
		}
		return previewStr;
	}

	private String prepareValue(long fieldPos)
		throws Exception
	{
		// Unpacks the token built by getNextField or getNextLine.
		int fieldStartOffset = (int) ((fieldPos >> 32) & 0xffffffff);
		int fieldLen = (int) (fieldPos & 0xffffffff);
		if (m_readerDef.m_fileType == 0)
		{
			// Trimming here removes only space chars, not tabs.
			if (m_trimValue)
			{
				while (fieldLen > 0 && m_buf[fieldStartOffset] == ' ')
				{
					fieldStartOffset++;
					fieldLen--;
				}
				while (fieldLen > 0 && m_buf[fieldStartOffset + fieldLen - 1] == ' ')
				{
					fieldLen--;
				}
			}
			if (m_readerDef.m_quoteChar != '\0')
			{
				// A non-empty value must start and end with the quote char; the outer pair is
				// removed before unescaping.
				if (m_buf[fieldStartOffset] == m_readerDef.m_quoteChar && m_buf[fieldStartOffset + fieldLen - 1] == m_readerDef.m_quoteChar)
				{
					fieldStartOffset++;
					fieldLen -= 2;
				}
				else if (fieldLen != 0)
				{
					throw new DBXMLException(
						new LocalizableString(ResourceKey.TextStreamReader_QualifierMissing, new String[]{ new String(m_buf, fieldStartOffset, fieldLen) }));
				}
			}
			StringBuilder valChars = new StringBuilder();
			for (int i = 0; i < fieldLen; i++)
			{
				if (m_readerDef.m_quoteChar != '\0')
				{
					int j;
					// Measures the run of quote chars at i; an odd run is an error, and an even
					// run appends half as many quotes, so a""b becomes a"b.
					for (j = 0; j < fieldLen - i; j++)
					{
						if (m_buf[fieldStartOffset + i + j] != m_readerDef.m_quoteChar)
						{
							break;
						}
					}
					if (isOdd(j))
					{
						throw new DBXMLException(
							new LocalizableString(ResourceKey.TextStreamReader_IncorrectQualifierCharacter, new String[]{ new String(m_buf, fieldStartOffset, fieldLen) }));
					}
					for (int k = 0; k < j / 2; k++)
					{
						valChars.append(m_readerDef.m_quoteChar);
					}
					i += j;
				}

				if (i < fieldLen)
				{
					valChars.append(m_buf[fieldStartOffset + i]);
				}
			}
			return valChars.toString();
		}
		else
			return new String(m_buf, fieldStartOffset, fieldLen);
	}

	/**
	 * close the instance; closes the stream reader if it was opened from a file
	 *
	 * @exception Exception the exception in closing
	 */
	@Override
	public void close()
		throws Exception
	{
		// Only readers built from a File own the stream reader and close it.
		if (m_file != null)
		{
			m_isr.close();
		}
	}

	/**
	 * End all the document operations
	 */
	public void end()
	{
	}

	/**
	 * get the XML document Schema. It returns null because this data source has no Schema associated.
	 */
	@Override
	public Schema getValidationSchema()
		throws Exception
	{
		return null;
	}

	/**
	 * function descript all context
	 */
	private static class Context
	{
		// current Location
		int m_pos = 0;
		// Current element type definition
		XSDElement m_curElement = null;
		// The object has its child object
		Hashtable m_elementCount = new Hashtable();
	}

	/**
	 * Searches from the innermost open element outward, closing each element that cannot take the
	 * tag; a required element still missing, or no match at any level, raises
	 * RequiredElementMissing.
	 */
	private void newElement(String tagCode, String lineValue) throws Exception
	{
		while (!m_ctxStack.isEmpty() )
		{
			Context ctx = (Context) m_ctxStack.peek();
			m_tempStack.clear();
			int ret = matchElement(ctx, null, tagCode, m_tempStack);
			if (ret == RET_SUSS)
			{
				addPath(m_tempStack, lineValue);
				return;
			}
			else if (ret == RET_REQUIRED )
				break;
			leaveElement();
		}
		
		DBXMLException e = new DBXMLException(
			new LocalizableString(ResourceKey.TextStreamReader_RequiredElementMissing));
		ELog.log(e, "Segment code", tagCode);

		throw e;
		
	}

	/**
	 * With ctx set, searches the children of ctx's element from ctx.m_pos using real counts; in
	 * recursive calls (ctx null) counts are 0, so a child counts as optional only when minOccurs
	 * is 0. Matches are pushed leaf first, so the outermost ends on top of the stack.
	 */
	private int matchElement(Context ctx, XSDElement parent, String tagCode, Stack path)
	{
		int startPos = 0;
		if (parent == null && ctx != null)
		{
			startPos = ctx.m_pos;
			parent = ctx.m_curElement;
		}

		XSDElement matched = null;
		Vector v = getElementChildren(parent);
		int i = 0;
		if (v != null)
		{
			for (i = startPos; i < v.size(); i++)
			{
				XSDElement curElt = (XSDElement) v.get(i);
				if(!isEmptyElement(curElt ))
				{
					if (isElementAvailable(ctx, curElt))
					{
						if ( compareTag(tagCode, curElt.getName() ))
						{
							matched = curElt;
							break;
						}
	
						// A tag can also match a descendant of a data element; that element is
						// then opened first.
						if (matchElement(null, curElt, tagCode, path) == RET_SUSS)
						{
							matched = curElt;
							break;
						}
						// A required element that has not reached minOccurs blocks later siblings,
						// keeping the schema's sequence order.
						if (!isElementOptional(ctx, curElt))
							return RET_REQUIRED;
					}
				}
				else 
				{
					if( isElementAvailable(ctx, curElt))
					{
						int ret = matchElement(null, curElt, tagCode, path);
						if(!isElementOptional(ctx, curElt ) )			
						{
							if( ret== RET_SUSS )
							{
								matched = curElt;
								break;
							}
							else return RET_REQUIRED;					
						}
						else if( ret == RET_SUSS )
						{
							matched = curElt;
							break;
						}
					}
				}
			}
		}
		if (matched != null)
		{
			path.push(matched);
			// Saving the position stops later records from matching earlier siblings, while the
			// same child can match again up to maxOccurs.
			if (ctx != null)
				ctx.m_pos = i;
			return RET_SUSS;
		}
		else
			return RET_NOT_MATCHED;
	}
	
	private boolean compareTag(String tagValue, String tagElement)
	{
		// Exact match, or the element name without the leading "_" prefix.
		if(tagValue.equals( tagElement))
			return true;
		if( tagElement.startsWith(TAG_PREFIX ))
			return tagValue.equals(tagElement.substring(TAG_PREFIX .length()));
		return false;		
	}
	
	
		/**
	 * function used to check the maxoccurs.
	 *
	 * @param ctx the ctx
	 * @param elt the elt
	 *
	 * @return true if the element may still occur
	 */
	private boolean isElementAvailable(Context ctx, XSDElement elt )
	{
		return getElementCount(ctx, elt) < elt.getMaxOccurs() ;
	}

	/**
	 * Counts are kept by element name, so two children with the same name share one count.
	 */
	private int getElementCount(Context ctx, XSDElement elt)
	{
		if (ctx == null)
			return 0;
		Integer n = (Integer) ctx.m_elementCount.get(elt.getName());
		return n == null ? 0 : n.intValue();
	}

	private void increaseElementCount(Context ctx, XSDElement elt)
	{
		int n = getElementCount(ctx, elt);	
		ctx.m_elementCount.put(elt.getName(), new Integer(n + 1));
	}

	/**
	 * get the child elements of a given element
	 */
	private Vector getElementChildren(XSDElement elt)
	{
		// Only the first sequence of a complex type is searched; other content yields null and no
		// matches.
		XSDType type = elt.getType();
		if (type != null && type.getNodeType() == XSDNode.NODE_COMPLEXTYPE)
		{
			Vector nodes = ((ComplexType) type).getNodes();
			for (int i = 0; i < (nodes.size()); i++)
			{
				XSDNode node = (XSDNode) nodes.get(i);
				if (node.getNodeType() == XSDNode.NODE_SEQUENCE)
				{
					return ((Sequence) node).getNodes();
				}
			}
		}
		return null;
	}

	private void addPath(Stack path, String lineValue) throws Exception
	{
		// Pops outermost first, so each ancestor opens before its descendants and all of them
		// receive the same line.
		while (!path.empty())
		{
			XSDElement elt = (XSDElement) path.pop();
			enterElement(elt, lineValue);
		}
	}

	private void enterElement(XSDElement element, String lineValue) throws Exception
	{
		if (!m_ctxStack.isEmpty() )
		{
			Context oldctx = (Context) m_ctxStack.peek();		
			// Counts the occurrence in the parent before opening, which feeds the maxOccurs and
			// minOccurs checks.
			increaseElementCount(oldctx, element);
		}

		Context newctx = new Context();
		newctx.m_curElement = element;
		newctx.m_pos = 0;
		m_ctxStack.push(newctx);
		
		// Grouping elements and the top element (null line) open without attributes; data elements
		// get the line's fields.
		if (isEmptyElement(newctx.m_curElement.getType()) || lineValue == null)
			reader.startElement(newctx.m_curElement.getName(), m_emptyAttrs);
		else 
			sendStartRecord(element, lineValue);
	}

	private void leaveElement() throws Exception
	{
		Context ctx = (Context) m_ctxStack.pop();
		reader.endElement(ctx.m_curElement.getName());
	}

	/**
	 * @param ctx the context holding the element counts
	 * @param xsdElement the element to check
	 * @return true if the element has already reached its minOccurs
	 */
	private boolean isElementOptional(Context ctx, XSDElement xsdElement )
	{
		return getElementCount(ctx, xsdElement) >= xsdElement.getMinOccurs();
	}
	
	/**
	 * True only when the type's base type is named EmptyElement.
	 */
	private boolean isEmptyElement(XSDType type )
	{
		if(type==null)
			return false;
		if ( type.getBaseType() == null )
			return false;
		if(type.getBaseType().getTypeName().equals( EMPTY_ELEMENT  ) )
			return true;
		return false;
	}
	private boolean isEmptyElement( XSDNode node )
	{
		if(node.getNodeType() == XSDNode.NODE_ELEMENT)
		{
			XSDElement xsdElement = (XSDElement)node;
			XSDType type = xsdElement.getType();
			if (type != null)
			{
				XSDType baseType = type.getBaseType();
				if (baseType != null )
				{
					if(baseType.getTypeName().equals( EMPTY_ELEMENT  ) )
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the name up to its first underscore, for example "A_1" gives "A".
	 */
	private String getElementID(XSDElement xsdElement)
	{
		String name = xsdElement.getName();
		int pos = name.indexOf('_');
		return pos >= 0 ? name.substring(0, pos):name;
	}

	/**
	 * Maps the fields after the tag onto the element's attributes in schema order; a missing split
	 * value or a line too short for the widths is reported as IncorrectStructure. For example with
	 * tagLen 2 and widths 3,3, "01ABCxyz" gives ABC and xyz.
	 */
	private void sendStartRecord(XSDElement elt, String lineValue) throws Exception
	{
		Vector m_nodeList = ((ComplexType) elt.getType()).getNodes();
		// create attributes
		AttributesImpl attrs = new AttributesImpl();
		String	fieldsValue = getFieldsValue( lineValue );
		int fieldPos = 0;
		
		try
		{
		
			if ( m_strucSettings.fieldType.equals( StrucSetting.TYPE_DELIMITED ) )
			{
				String[] values = StringUtils.stringToStringArray( fieldsValue, m_strucSettings.fieldDelimiter );
				int j=0;
				for (int i = 0; i < m_nodeList.size(); i++)
				{
					Object node = m_nodeList.elementAt(i);
					if (node instanceof XSDAttribute)
					{
						XSDAttribute attr = (XSDAttribute) node;
						int fieldLen = 0;
						attrs.addAttribute("", "", attr.getName(), "", m_trimValue ? values[j].trim(): values[j]);
						j++;
					}
				}
			}
			else if ( m_strucSettings.fieldType.equals( StrucSetting.TYPE_FIXEDLEN ) )
			{
				for (int i = 0; i < m_nodeList.size(); i++)
				{
					Object node = m_nodeList.elementAt(i);
					if (node instanceof XSDAttribute)
					{
					String value="";
					XSDAttribute attr = (XSDAttribute) node;
					int fieldLen = 0;
					fieldLen = getFieldLen(attr);
						value= fieldsValue.substring( fieldPos, fieldPos+fieldLen );
						fieldPos += fieldLen;
						attrs.addAttribute("", "",attr.getName(), "",	m_trimValue? value.trim(): value);
					}
				}
			}
		}
		catch( Exception ex )
		{
			DBXMLException e = new DBXMLException(
				new LocalizableString(ResourceKey.TextStreamReader_IncorrectStructure));

			ELog.log(e, "Line value", lineValue);

			throw e;
		}
			
		if(m_rejectLogEnable && attrs.getLength() > 0)
		{
			attrs.addAttribute("", "", RawDataAttrDef.m_rawDataNodeName , "", lineValue );
		}
		
		reader.startElement(elt.getName(), attrs);
	}
	
	private String getFieldsValue( String lineValue )
	{
		String 		fieldsValue = "";
		
		if ( m_strucSettings.tagType.equals( StrucSetting.TYPE_DELIMITED ) )
		{
			// When the tag delimiter is absent, indexOf gives -1 and the whole line is used as
			// fields.
			fieldsValue = lineValue.substring( lineValue.indexOf( m_strucSettings.tagDelimiter )+1 );
		}
		else if( m_strucSettings.tagType.equals( StrucSetting.TYPE_FIXEDLEN ))
		{
			fieldsValue = lineValue.substring( m_strucSettings.tagLen);
		}
			
		return fieldsValue;
	}
	
	/**
	 * The width comes from the first length or totalDigits facet; with neither it is 0, which
	 * yields an empty value and does not advance the position.
	 */
	private int getFieldLen(XSDAttribute attr)
	{
		Vector facetList = ((SimpleType) attr.getType()).getFacets();
		for (int i = 0; i < facetList.size(); i++)
		{
			Facet facet = (Facet) facetList.elementAt(i);
			if (facet.getFacetType() == Facet.FACET_LENGTH
					|| facet.getFacetType() == Facet.FACET_TOTALDIGITS )
			{
				return Integer.parseInt(facet.getValue() );
			}
		}
		return 0;
	}
	
	private class StructureHandler implements StrucFileHandlerIF
	{
		private int m_pos;

		@Override
		public void onStartText() throws Exception
		{
			// Opens the document and the first element from the schema's element table, with no
			// attributes.
			reader.startDocument();

			// find top element
			XSDElement element = (XSDElement) m_schema.m_elmTable.elements().nextElement();
			enterElement(element, null);
		}

		@Override
		public void onEndText() throws Exception
		{
			//Releases all current ctx
			while (m_ctxStack.size() > 0)
			{
				// Closes every open context innermost first, so all start events are balanced.
				leaveElement();
			}
			reader.endDocument();
		}

		@Override
		public void onRecord(String line) throws Exception
		{
			String tagCode=null;
			try
			{
				// The tag is either the first tagLen chars, where a shorter line raises
				// UnableToGetTag, or the text up to the first tag delimiter (the whole line if
				// none).
				if( m_strucSettings.tagType.equals( StrucSetting.TYPE_FIXEDLEN ))
					tagCode = line.substring( 0, m_strucSettings.tagLen ); 
				else
				{
					int i =0;
					while( i < line.length() && line.charAt( i )!= m_strucSettings.tagDelimiter )	
						i++;
					tagCode = line.substring( 0, i ); 
				}
			}
			catch( Exception e )
			{
				throw new DBXMLException(
					 new LocalizableString(ResourceKey.TextStreamReader_UnableToGetTag, new String[]{line}));
			}
			Context ctx = (Context) m_ctxStack.peek();
			newElement(tagCode, line);
		}
	}

	private class StrucSetting
	{

		/**
		 * Defaults to LF until the schema gives a LineDelimiter.
		 */
		char		lineDelimiter ='\n';
		String		tagType;
		int			tagLen;
		char		tagDelimiter;
		String		fieldType;
		char		fieldDelimiter;	
		
		static final String	TYPE_DELIMITED = "delimited";
		static final String	TYPE_FIXEDLEN = "fixedlength";	
		static final String	NODE_SETTINGS  			= "Settings";
		static final String NODE_LINEDELIMITER  	= "LineDelimiter";
		static final String NODE_TAGTYPE  			= "TagType";
		static final String NODE_TAGLEN  			= "TagLength";
		static final String NODE_TAGDELIMITER 		= "TagDelimiter";
		static final String NODE_FIELDTYPE  		= "FieldType";  
		static final String NODE_FIELDDELIMITER		= "FieldDelimiter";
	}

	
// Adds the reject log settings and the raw data attribute to the text elements of the definition
@Override
public void prepareDef(ElementDef def) throws Exception
{
	  // Nothing is done and no child is visited unless logging is enabled; elements whose group
	  // path starts with "/Text" copy the log settings and get the raw data attribute.
	  if (isLogEnable() && def != null)
	  {
	  	if(def.groupElement.startsWith("/Text"))
	  	{
		    // required for later processing, setup in all reader
		    def.m_rejectLogSetting.m_rejectLogType = m_readerDef.m_logType;
		    def.m_rejectLogSetting.m_rejectLogURL = m_readerDef.m_logURL;
		    def.m_rejectLogSetting.m_rejectLogEncoding = m_readerDef.m_encoding;
	
		    RawDataAttrDef rawDataAttr = new RawDataAttrDef(def);
		    rawDataAttr.name=RawDataAttrDef.m_rawDataNodeName;
		    
		    // The attribute reads from the element's source path plus "/@" and the raw data name,
		    // or is empty when the source is empty or "/".
		    rawDataAttr.setValue(def.getAbsGroupSource().length() != 0 && !"/".equals(def.getAbsGroupSource())
		    		? def.getAbsGroupSource() + "/@" + RawDataAttrDef.m_rawDataNodeName : "");
		    def.attributes.add(rawDataAttr);
	  	}
	
	    if (def.childElements != null && def.childElements.size() > 0)
	    {
	      for(int i=0; i<def.childElements.size();i++)
	      {
	        prepareDef((ElementDef)def.childElements.elementAt(i));
	      }
	    }
	  }
}

	@Override
	public void enableLog(boolean isEnable)
	{
		m_isLogEnable = isEnable;
	}
	
	@Override
	public boolean isLogEnable()
	{
		return m_isLogEnable;
	}
}
