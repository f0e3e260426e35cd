/*
 * Holds the option set for one DB2 load, plus the byte-level settings derived from it that are
 * used to write the load data. Both constructors that take no source run initOptions. It fills in
 * delimiter and escape defaults, marks the bytes to be escaped in a 256-entry lookup table and
 * forces the date, time, decimal, boolean, null and log-directory options. It then derives the
 * delimiter, decimal, escape and null-token bytes and drops a REMOTESOURCE of 'LOCAL'. A second
 * loader reads the XML options file into raw Properties per sub and table.
 */
package com.galtetix.ts.target.apply.bulkapply.db2;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.apply.bulkapply.BulkApplyOptions;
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
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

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

public class Db2LoadOptions extends BulkApplyOptions
{

    /**
     * Each of these bytes is the first ASCII byte of the unquoted option value, set by
     * setEscDelimAndNullCharacters or the copy constructor.
     */
    private byte decimalDelimiterByte;
    private byte delimiterByte;
    private byte escapeByte;
    /**
     * NULL in upper case.
     */
    private byte[] nullTokenBytesUpperCase = null;

    /**
     * null in lower case.
     */
    private byte[] nullTokenBytesLowerCase = null;

    /**
     * marks each byte whether it has to be escaped or not.
     */
    private byte[] lookupTableOfSpecialCharacters = new byte[256];
    
    /**
     * Relative paths, resolved against the instance directory first and the install directory
     * second.
     */
    static String    DB2LOAD_OPTIONS_FILE_NAME                = "conf/db2loadoptions.xml";
    static String    DB2LOAD_OPTIONS_XSLT_FILE_NAME           = "conf/db2loadoptions.xsl";
    final static String      ALL                                      = "*ALL";

    static String    DB2LOAD_OPTIONS_XPATH_PATTERN            = "/db2loadconfig/sub[@name=''{0}'']/table[@name=''{1}'']";
    /**
     * Matches table elements with a name attribute whose parent is a sub element with a name
     * attribute, directly under the db2loadconfig root.
     */
    static String    DB2LOAD_OPTIONS_XPATH_PATTERN_ALL_SUBS   = "/db2loadconfig/sub[@name]/table[@name]";
    
    protected static final String DELIMITER_OPTION    = "DELIMITER";
    protected static final String DECIMAL_DELIMITER_OPTION    = "DECIMALDELIM";
    protected static final String DATE_DELIMITER_OPTION     = "DATEDELIM";
    protected static final String DATE_STYLE_OPTION     = "DATESTYLE";
    protected static final String TIME_DELIMITER_OPTION     = "TIMEDELIM";
    protected static final String TIME_STYLE_OPTION     = "TIMESTYLE";
    protected static final String ESCAPE_OPTION   = "ESCAPECHAR";
    protected static final String REMOTESOURCE_OPTION   = "REMOTESOURCE";
    protected static final String ENCODING_OPTION   = "ENCODING";
    protected static final String UPPER_CASE_NULL_OPTION   = "NULLVALUE";
    protected static final String BOOL_STYLE_OPTION   = "BOOLSTYLE";

    /**
     * specialcharacters are additional characters to escape (in addition to
     * escape character and delimiter).
     */
    protected static final String SPECIAL_CHARACTERS      = "SPECIAL_CHARS";   // options in the list in addition to escape character and delimiter
    /**
     * Comma-separated hexadecimal byte values that are marked for escaping on every construction,
     * whatever the options file says.
     */
    protected static final String SPECIAL_CHARACTERS_VALUES      = "00,0A,0D";   // hardcoded options in the list in addition to escape character and delimiter

    public static final String LOGDIR_OPTION      = "LOGDIR";

    /**
     * Option values keep their single quotes; unquote strips them when the bytes are derived.
     */
    protected static final String DELIMITER_OPTION_VALUE      = "'|'";
    protected static final String DECIMAL_DELIMITER_OPTION_VALUE      = "'.'";
    protected static final String ESCAPE_OPTION_VALUE         = "'\\'";
    protected static final String REMOTESOURCE_OPTION_VALUE_YES    = "'YES'";   
    protected static final String ENCODING_OPTION_VALUE_DB_EXACT    = "'DB_EXACT'";   
    protected static final String UPPER_CASE_NULL_OPTION_VALUE    = "'NULL'";   
    protected static final String DATE_DELIMITER_OPTION_VALUE     = "'-'";   
    protected static final String DATE_STYLE_OPTION_VALUE     = "'YMD'";   
    protected static final String TIME_DELIMITER_OPTION_VALUE     = "':'";   
    protected static final String TIME_STYLE_OPTION_VALUE     = "'24HOUR'";   
    protected static final String BOOL_STYLE_OPTION_VALUE     = "'TRUE_FALSE'";   
    /**
     * Marks a byte in the lookup table as one that has to be escaped.
     */
    protected static final byte SPECIAL_CHAR = 1;

    /**
     * Starts from the superclass's option set and applies initOptions to it.
     */
    public Db2LoadOptions() throws EnvironmentUserException
    {
        super();
        initOptions();
    }

    /**
     * The given Properties object becomes the option set and is changed in place by initOptions,
     * so the caller's object gains the defaults and overrides.
     */
    public Db2LoadOptions(Properties options) throws EnvironmentUserException
    {
        super();
        bulkApplyOptions = options;
        initOptions();
    }

    /**
     * This is a copy constructor.
     */
    public Db2LoadOptions(final Db2LoadOptions source)
    {
        
            // The derived bytes are copied, not recomputed. The null-token arrays and the lookup
            // table are shared by reference, so marking a byte in one copy's table affects the
            // other.
            super(source);
            decimalDelimiterByte = source.decimalDelimiterByte;
            delimiterByte = source.delimiterByte;
            escapeByte = source.escapeByte;
            nullTokenBytesUpperCase = source.nullTokenBytesUpperCase;
            nullTokenBytesLowerCase = source.nullTokenBytesLowerCase;
            lookupTableOfSpecialCharacters = source.lookupTableOfSpecialCharacters;
    }

    /**
     * setEscDelimAndNullCharacters reads DELIMITER and ESCAPECHAR, which the first step
     * guarantees, and DECIMALDELIM and NULLVALUE, which the second step sets. Run earlier, unquote
     * would receive null for a missing option.
     */
    private void initOptions() throws EnvironmentUserException
    {
        setMandatoryDb2loadOptions();   // set defaults for options that are missing
        overrideDb2loadOptionsUsedByCdc();
        setEscDelimAndNullCharacters();
        removeRemoteSourceOptionIfSetToLocal();
    }
    
    @Override
    public Db2LoadOptions newCopy()
    {
            return new Db2LoadOptions(this);
    }

    @Override 
    public String getBulkApplyOptionsAsString()
    {
        return convertDb2loadOptionsToString();
    }
    
    /**
     * Changes only the option text; the derived bytes stay as they are.
     */
    public void setRemoteSourceOptionToYes() 
    {
        setBulkApplyOption(REMOTESOURCE_OPTION,REMOTESOURCE_OPTION_VALUE_YES);
    }   

    /**
     * Only the quoted value 'LOCAL', in any letter case, is removed; an unquoted LOCAL or any
     * other value stays.
     */
    public void removeRemoteSourceOptionIfSetToLocal() 
    {
        String remoteSourceOption = getOption(REMOTESOURCE_OPTION);
        if (remoteSourceOption != null)
        {
            if (remoteSourceOption.equalsIgnoreCase("'LOCAL'"))
            {
                removeBulkApplyOption(REMOTESOURCE_OPTION);
            }
        }
    }   

    public void setEncodingOptionToDbExact() 
    {
        setBulkApplyOption(ENCODING_OPTION,ENCODING_OPTION_VALUE_DB_EXACT);
    }   

    /**
     * Renders each option as key, space, value, space inside parentheses, in the map's iteration
     * order. For example, DELIMITER '|' alone gives (DELIMITER '|' ).
     */
    public String convertDb2loadOptionsToString()
    {
	Set<Map.Entry<Object, Object>>entrySet = bulkApplyOptions.entrySet();
	StringBuffer strBuf = new StringBuffer().append("(");
    for (Map.Entry<Object, Object> entry : entrySet) 
	{
		strBuf.append(entry.getKey()).append(" ").append(entry.getValue()).append(" ");
	}
	strBuf.append(")");
	return strBuf.toString();

    }

    /**
     * Reads the options file and returns the options per sub and table.
     * 
     * @return Returns null if the options file or the stylesheet does not exist.
     * @throws NativeApplyException
     */
    public HashMap<String, Properties> loadDb2loadOptionsForAllSubs() throws NativeApplyException
    {
        HashMap<String, Properties> db2LoadOptions = new HashMap<String, Properties>();

        try
        {
            File optionsXmlFile = new File(TSUtils.getInstanceDir(), DB2LOAD_OPTIONS_FILE_NAME);
            if (!optionsXmlFile.exists())
            {
                optionsXmlFile = new File(TSUtils.getInstallDir(), DB2LOAD_OPTIONS_FILE_NAME);
                if (!optionsXmlFile.exists())
                // no options file found -> use defaults
                {
                    return null;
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

            File optionsXsltFile = new File(TSUtils.getInstanceDir(), DB2LOAD_OPTIONS_XSLT_FILE_NAME);
            if (!optionsXsltFile.exists())
            {
                optionsXsltFile = new File(TSUtils.getInstallDir(), DB2LOAD_OPTIONS_XSLT_FILE_NAME);
                if (!optionsXsltFile.exists())
                // no options file found -> use defaults
                {
                    return null;
                }
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(optionsXsltFile));
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

            NodeList n = selectAllNodes(DB2LOAD_OPTIONS_XPATH_PATTERN_ALL_SUBS, document);

            if (n != null)
            {
                for (int i = 0; i < n.getLength(); i++)
                {
                    String key = n.item(i).getParentNode().getAttributes().item(0).getNodeValue() + "_" + n.item(i).getAttributes().item(0).getNodeValue();
                    System.out.println(key);
                    // transform the table element into properties text
                    StringWriter strWriter = new StringWriter();
                    transformer.transform(new DOMSource(n.item(i)), new StreamResult(strWriter));
                    Properties props = new Properties();

                    String propertyString = strWriter.getBuffer().toString();
                    Charset charsetIso88591 = CharsetRegistry.getIso88591CharsetCharacteristics().getCharset();
                    // Encoded as ISO-8859-1 because Properties.load(InputStream) decodes that
                    // charset.
                    props.load(new ByteArrayInputStream(propertyString.getBytes(charsetIso88591)));
                    db2LoadOptions.put(key, props);
                }

            }
                    
            return db2LoadOptions;
        }
        catch (IOException e)
        {
            // Every checked failure here is wrapped in NativeApplyException without a localized
            // message.
            throw new NativeApplyException(e);
        }
        catch (TransformerException e)
        {
            throw new NativeApplyException(e);
        }
        catch (TransformerFactoryConfigurationError e)
        {
            throw new NativeApplyException(e);
        }
        catch (SAXException e)
        {
            throw new NativeApplyException(e);
        }
        catch (ParserConfigurationException e)
        {
            throw new NativeApplyException(e);
        }
    }

    
    
    /**
     * Sets the delimiter and escape options if they are missing and loads the
     * special characters into the lookup table.
     * @throws EnvironmentUserException 
     * 
     */
    private void setMandatoryDb2loadOptions() throws EnvironmentUserException
    {
        // Defaults are added only when the option is absent, so a user value for DELIMITER or
        // ESCAPECHAR is kept.
        if (bulkApplyOptions.get(DELIMITER_OPTION) == null)
            bulkApplyOptions.setProperty(DELIMITER_OPTION, DELIMITER_OPTION_VALUE);
        
        if (bulkApplyOptions.get(ESCAPE_OPTION) == null)
            bulkApplyOptions.setProperty(ESCAPE_OPTION, ESCAPE_OPTION_VALUE);
       if (bulkApplyOptions.get(SPECIAL_CHARACTERS) != null)
       {
           loadSpecialCharactersIntoLookupTable((String) bulkApplyOptions.get(SPECIAL_CHARACTERS));
           // The user list is removed after loading so it does not appear in the option string
           // built by convertDb2loadOptionsToString.
           bulkApplyOptions.remove(SPECIAL_CHARACTERS);
       }
      // The built-in list is marked after any user list, on every construction.
      loadSpecialCharactersIntoLookupTable(SPECIAL_CHARACTERS_VALUES);
        
    }

    /**
     * Loads the characters from the option list into the lookup table of special characters.
     * 
     * @param listOfSpecialCharacters
     * @throws EnvironmentUserException
     */
    private void loadSpecialCharactersIntoLookupTable(String listOfSpecialCharacters) throws EnvironmentUserException
    {
        // Each comma-separated token is parsed as hexadecimal, e.g. "7C,5C" marks entries 124 and
        // 92. A token of 100 (256) raises EnvironmentUserException, and a token that is not
        // hexadecimal makes Integer.valueOf throw NumberFormatException.
        StringTokenizer strTokenizer = new StringTokenizer(listOfSpecialCharacters, ",");
        while (strTokenizer.hasMoreTokens())
        {
            String char1 = strTokenizer.nextToken();
            int value = Integer.valueOf(char1, 16);
            if (value < 0 || value >= lookupTableOfSpecialCharacters.length)
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.ExternalTableBulkApplyException_CannotEscape, new Object[] { char1 }));
            lookupTableOfSpecialCharacters[value] = SPECIAL_CHAR;
        }
    }

    /**
     * These options are always overwritten. If the user set other values we
     * override them silently.
     */
    private void overrideDb2loadOptionsUsedByCdc()
    {
        // Set unconditionally, so file values for these keys are replaced. The NULLVALUE set here
        // is what later becomes the null-token bytes.
        bulkApplyOptions.setProperty(DECIMAL_DELIMITER_OPTION, DECIMAL_DELIMITER_OPTION_VALUE);
        bulkApplyOptions.setProperty(DATE_DELIMITER_OPTION, DATE_DELIMITER_OPTION_VALUE);
        bulkApplyOptions.setProperty(DATE_STYLE_OPTION, DATE_STYLE_OPTION_VALUE);
        bulkApplyOptions.setProperty(TIME_DELIMITER_OPTION, TIME_DELIMITER_OPTION_VALUE);
        bulkApplyOptions.setProperty(TIME_STYLE_OPTION, TIME_STYLE_OPTION_VALUE);
        bulkApplyOptions.setProperty(BOOL_STYLE_OPTION, BOOL_STYLE_OPTION_VALUE);
        bulkApplyOptions.setProperty(UPPER_CASE_NULL_OPTION, UPPER_CASE_NULL_OPTION_VALUE);
        String logDirectory = TsProperties.getFastLoadPath();
        // The fast-load path is wrapped in single quotes, e.g. /data/load becomes '/data/load'.
        bulkApplyOptions.setProperty(LOGDIR_OPTION, '\'' + logDirectory + '\'');
    }

    /**
     * Returns null after tracing if the expression is invalid, which the loader treats as no table
     * entries.
     */
    private NodeList selectAllNodes(String xpath, Document document)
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
    
    private void setEscDelimAndNullCharacters()
    {
        // Only the first character of the unquoted value counts, e.g. '|' becomes | and then byte
        // 124.
        decimalDelimiterByte = bulkApplyOperationBuilder.stringToAsciiBytes(unquote((String) bulkApplyOptions.get(DECIMAL_DELIMITER_OPTION)))[0];
        delimiterByte = bulkApplyOperationBuilder.stringToAsciiBytes(unquote((String) bulkApplyOptions.get(DELIMITER_OPTION)))[0];
        // Delimiter and escape bytes are always marked for escaping, in addition to the
        // special-character lists.
        lookupTableOfSpecialCharacters[delimiterByte] = SPECIAL_CHAR;
        escapeByte = bulkApplyOperationBuilder.stringToAsciiBytes(unquote((String) bulkApplyOptions.get(ESCAPE_OPTION)))[0];
        lookupTableOfSpecialCharacters[escapeByte] = SPECIAL_CHAR;
        
        String nullBytesUpperCase = unquote((String) bulkApplyOptions.get(UPPER_CASE_NULL_OPTION));
        // The lower-case token is derived from the upper-case one, e.g. 'NULL' gives NULL and
        // null.
        String nullBytesLowerCase = nullBytesUpperCase.toLowerCase();
        nullTokenBytesUpperCase = bulkApplyOperationBuilder.stringToAsciiBytes(nullBytesUpperCase);
        nullTokenBytesLowerCase = bulkApplyOperationBuilder.stringToAsciiBytes(nullBytesLowerCase);
    }
    
    /**
     * Removes the first and last character if the string starts with a single quote.
     * 
     * @param string
     * @return string unquoted if it starts with a single quote
     */
    private String unquote(String string)
    {
        // Strips the first and last characters when the value starts with a single quote, e.g.
        // 'YES' becomes YES. A value without a leading quote, including an empty string, is
        // returned unchanged.
        if (string.startsWith("'"))
            string = string.substring(1, string.length() - 1);
        return string;
    }

    /**
     * @return Byte delimiter for the load
     */
    @Override
    public byte getDelimiterByte()
    {
        return delimiterByte;
    }
    
    /**
     * @return Byte decimal delimiter for the load
     */
    @Override
    public byte getDecimalDelimiterByte()
    {
        return decimalDelimiterByte;
    }

    /**
     * @return Byte escape token for the load
     */
    @Override
    public byte getEscapeByte()
    {
        return escapeByte;
    }

    /**
     * @return Bytes for null in upper case.
     */
    @Override
    public byte[] getNullTokenBytesUpperCase()
    {
        return nullTokenBytesUpperCase;
    }

    /**
     * @return Bytes for null in lower case.
     */
    @Override
    public byte[] getNullTokenBytesLowerCase()
    {
        return nullTokenBytesLowerCase;
    }

    /**
     * @param rawByte
     *            A byte of the column value
     * @return true if that byte must be escaped.
     */
    @Override
    public boolean isByteHasToBeEscaped(byte rawByte)
    {
        // Masking with 0xFF turns the signed byte into an index from 0 to 255, e.g. byte -1 reads
        // entry 255.
        return lookupTableOfSpecialCharacters[0xFF & rawByte] == SPECIAL_CHAR;
    }

    
}
