/*
 * Builds and holds the set of nzload options as a `Properties` map. It also turns a few of those
 * options into raw bytes that row formatting needs: the field delimiter, the decimal delimiter,
 * the escape byte and the NULL token. A 256-entry table marks every byte that must be escaped in
 * data. Each constructor fills in defaults, then forces the formatting options this code relies
 * on, then derives the bytes, in that order. Separately, `loadNzloadOptionsForAllSubs` reads
 * per-subscription and per-table option sets from an XML file, applying an XSLT stylesheet to
 * each.
 */
package com.galtetix.ts.target.apply.netezza.fastload;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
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
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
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

public class NzloadOptions extends BulkApplyOptions
{

    /**
     * Both relative paths are looked up in the instance directory first and then in the install
     * directory.
     */
    static String NZLOAD_OPTIONS_FILE_NAME = "conf/nzloadoptions.xml";
    static String NZLOAD_OPTIONS_XSLT_FILE_NAME = "conf/nzloadoptions.xsl";
    
    static final String ALL = "*ALL";
    
    static String NZLOAD_OPTIONS_XPATH_PATTERN = "/nzloadconfig/sub[@name=''{0}'']/table[@name=''{1}'']";
    /**
     * Matches every named `table` element under any named `sub` element, and is used to load the
     * options for all subscriptions at once.
     */
    static String NZLOAD_OPTIONS_XPATH_PATTERN_ALL_SUBS = "/nzloadconfig/sub[@name]/table[@name]";
    
    /**
     * bytes encoding a NEW_LINE
     */
    public static final byte[] NEW_LINE_BYTES = System.getProperty("line.separator").getBytes(StandardCharsets.US_ASCII); //$NON-NLS-1$

    /**
     * Delimiter, escape character and null token bytes
     */
    private byte decimalDelimiterByte;
    private byte delimiterByte;
    private byte escapeByte;
    /**
     * The NULL token in its given form and in lower case, both taken from the NULLVALUE option.
     */
    private byte[] nullTokenBytesUpperCase;
    private byte[] nullTokenBytesLowerCase;

    /**
     * Array of bytes describing if a byte has to be escaped
     */
    private byte[] lookupTableOfSpecialCharacters = new byte[256];
    

    /** Nzload options that must have a valid value */
    protected static final String DELIMITER_OPTION = "DELIMITER";
    /**
     * The options from DECIMALDELIM through BOOLSTYLE, plus NULLVALUE and LOGDIR, are always
     * overwritten by `overrideNzloadOptionsUsedByCdc`. DELIMITER, ESCAPECHAR and REMOTESOURCE
     * receive defaults only when they are absent.
     */
    protected static final String DECIMAL_DELIMITER_OPTION = "DECIMALDELIM";
    protected static final String DATE_DELIMITER_OPTION = "DATEDELIM";
    protected static final String DATE_STYLE_OPTION = "DATESTYLE";
    protected static final String TIME_DELIMITER_OPTION = "TIMEDELIM";
    protected static final String TIME_STYLE_OPTION = "TIMESTYLE";
    protected static final String ESCAPE_OPTION = "ESCAPECHAR";
    public static final String REMOTESOURCE_OPTION= "REMOTESOURCE";
    protected static final String UPPER_CASE_NULL_OPTION= "NULLVALUE";
    public static final String BOOL_STYLE_OPTION= "BOOLSTYLE";
    /**
     * A comma-separated list of hex byte values that is read into the escape lookup table, then
     * removed from the options.
     */
    protected static final String SPECIAL_CHARACTERS = "SPECIAL_CHARS"; 
    /**
     * Hex bytes 0x00, 0x0A and 0x0D (NUL, line feed and carriage return in ASCII), which are
     * marked for escaping on every instance.
     */
    protected static final String SPECIAL_CHARACTERS_VALUES = "00,0A,0D";
    public static final String LOGDIR_OPTION = "LOGDIR";
    
    /**
     * Values keep the surrounding single quotes they carry in the option string. `unquote` strips
     * them when bytes are derived, so "'|'" yields the byte for '|'.
     */
    protected static final String DELIMITER_OPTION_VALUE = "'|'";
    protected static final String DECIMAL_DELIMITER_OPTION_VALUE = "'.'";
    /**
     * The Java literal is three characters, a quote, one backslash and a quote, so the derived
     * escape byte is a backslash.
     */
    protected static final String ESCAPE_OPTION_VALUE = "'\\'";
    public static final String REMOTESOURCE_OPTION_VALUE = "'JDBC'";
    protected static final String UPPER_CASE_NULL_OPTION_VALUE = "'NULL'";
    protected static final String DATE_DELIMITER_OPTION_VALUE = "'-'";
    protected static final String DATE_STYLE_OPTION_VALUE = "'YMD'";
    protected static final String TIME_DELIMITER_OPTION_VALUE = "':'";
    protected static final String TIME_STYLE_OPTION_VALUE = "'24HOUR'";
    protected static final String BOOL_STYLE_OPTION_VALUE = "'TRUE_FALSE'";
    
    /**
     * Special character
     */
    protected static final byte SPECIAL_CHAR = 1; 
    
    /**
     * Constructor
     * @throws EnvironmentUserException
     */
    public NzloadOptions() throws EnvironmentUserException
    {
        bulkApplyOptions = new Properties();
        // The order matters because `setEscDelimAndNullCharacters` reads DELIMITER, ESCAPECHAR,
        // DECIMALDELIM and NULLVALUE, which the two earlier steps guarantee are present.
        setMandatoryNzloadOptions();
        overrideNzloadOptionsUsedByCdc();
        setEscDelimAndNullCharacters();
    }

    /**
     * Constructor
     * @throws EnvironmentUserException
     */
    public NzloadOptions(Properties options) throws EnvironmentUserException
    {
        // The caller's `Properties` object is kept by reference, so the defaults and overrides
        // below are written into that same object.
        bulkApplyOptions = options;        
        setMandatoryNzloadOptions();
        overrideNzloadOptionsUsedByCdc();
        setEscDelimAndNullCharacters();
    }

    /**
     * This is a copy constructor. The lookup table and NULL-token arrays are shared with the source.
     */
    public NzloadOptions(final NzloadOptions source)
    {
        super(source);
        decimalDelimiterByte = source.decimalDelimiterByte;
        delimiterByte = source.delimiterByte;
        escapeByte = source.escapeByte;
        nullTokenBytesUpperCase = source.nullTokenBytesUpperCase;
        nullTokenBytesLowerCase = source.nullTokenBytesLowerCase;
        lookupTableOfSpecialCharacters = source.lookupTableOfSpecialCharacters;
    }

    @Override
    public NzloadOptions newCopy()
    {
        return new NzloadOptions(this);
    }

    public String getBulkApplyOptionsAsString()
    {
        // Same output as `convertNzloadOptionsToString`.
        return convertNzloadOptionsToString();
    }
    
    public void setBulkApplyOption(String optionName, String value)
    {
        bulkApplyOptions.setProperty(optionName, value);
    }
    
    public Object removeBulkApplyOption(String optionName)
    {
        return bulkApplyOptions.remove(optionName);
    }
    
    /**
     * REMOTESOURCE is set only when `TsProperties` says remote source is in use. Otherwise it is
     * removed, undoing the default added during construction.
     */
    public void setRemoteSourceOption()
    {
        if (TsProperties.isUsingRemoteSource())
        {
            setBulkApplyOption(REMOTESOURCE_OPTION,REMOTESOURCE_OPTION_VALUE);
        }
        else
            removeBulkApplyOption(REMOTESOURCE_OPTION);
    }
        
    public String convertNzloadOptionsToString()
    {
        // The iteration order follows the `Properties` hash table, so the options appear in no
        // fixed order.
        Set<Object> optionNames = bulkApplyOptions.keySet();
        StringBuffer strBuf = new StringBuffer().append("(");
        
        for(Object currOptionName : optionNames)
        {
            // Each entry becomes "NAME value ", so one delimiter option gives "(DELIMITER '|' )",
            // keeping the trailing space before the closing parenthesis.
            strBuf.append(currOptionName).append(" ").append(bulkApplyOptions.get(currOptionName)).append(" ");
        }
        strBuf.append(")");
        return strBuf.toString();
    }
    
    /**
     * Returns null when either the XML file or the XSLT file is found in neither directory. Each
     * table node becomes one `Properties` object, keyed by the sub and table attribute values
     * joined with an underscore, so sub "S1" and table "T1" give "S1_T1".
     */
    public HashMap<String, Properties> loadNzloadOptionsForAllSubs() throws NativeApplyException
    {
        HashMap<String, Properties> nzLoadOptions = new HashMap<>();
        try
        {
            File optionsXmlFile = new File(TSUtils.getInstanceDir(), NZLOAD_OPTIONS_FILE_NAME);
            
            if(!optionsXmlFile.exists())
            {
                optionsXmlFile = new File(TSUtils.getInstallDir(), NZLOAD_OPTIONS_FILE_NAME);
                if(!optionsXmlFile.exists())
                    return null;
            }
            
            InputSource in = new InputSource(new FileInputStream( optionsXmlFile));            
            DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
            dfactory.setNamespaceAware(true);
            // external entities are not resolved
            dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dfactory.setExpandEntityReferences(false);
            Document document = dfactory.newDocumentBuilder().parse(in);
            
            //transformer to convert the options into the string to be set for nzload option
            File optionsXsltFile = new File(TSUtils.getInstanceDir(), NZLOAD_OPTIONS_XSLT_FILE_NAME) ;
            
            if(!optionsXsltFile.exists())
            {
                optionsXsltFile = new File(TSUtils.getInstallDir(), NZLOAD_OPTIONS_XSLT_FILE_NAME);
                if(!optionsXsltFile.exists())
                    return null;
            }
            
            // The stylesheet is compiled once and reused for every table node in the loop.
            Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(optionsXsltFile));
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            
            NodeList nodes = selectAllNodes(NZLOAD_OPTIONS_XPATH_PATTERN_ALL_SUBS, document);
            // A null result, caused by an XPath failure that `selectAllNodes` has already traced,
            // leaves the returned map empty rather than null.
            if(nodes != null)
            {
                for(int i =0; i<nodes.getLength(); i++)
                {
                    String key = nodes.item(i).getParentNode().getAttributes().item(0).getNodeValue()+"_"+nodes.item(i).getAttributes().item(0).getNodeValue();                    
                    System.out.println(key);
                    StringWriter strWriter = new StringWriter();
                    // The stylesheet turns one table element into text in properties-file format,
                    // which `Properties.load` then parses.
                    transformer.transform(new DOMSource(nodes.item(i)), new StreamResult(strWriter));
                    Properties props = new Properties();
                    String propertyString = strWriter.getBuffer().toString();                    
                    props.load(new ByteArrayInputStream(propertyString.getBytes()));
                    nzLoadOptions.put(key, props);
                }
            }           
        }
        catch (IOException e)
        {
            // Every checked parsing, transform and I/O failure is rethrown wrapped in
            // `NativeApplyException`.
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
        return nzLoadOptions;
    }
    
    /**
     * Set mandatory nzload options to handle cdc data correctly
     * 
     * @throws EnvironmentUserException 
     */
    private void setMandatoryNzloadOptions() throws EnvironmentUserException
    {

        // Defaults are applied only when the key is absent, so a caller's DELIMITER, ESCAPECHAR or
        // REMOTESOURCE is kept.
        if (bulkApplyOptions.get(DELIMITER_OPTION) == null)
            bulkApplyOptions.setProperty(DELIMITER_OPTION, DELIMITER_OPTION_VALUE);

        if (bulkApplyOptions.get(ESCAPE_OPTION) == null)
            bulkApplyOptions.setProperty(ESCAPE_OPTION, ESCAPE_OPTION_VALUE);
        
        if (bulkApplyOptions.get(REMOTESOURCE_OPTION) == null)
            bulkApplyOptions.setProperty(REMOTESOURCE_OPTION, REMOTESOURCE_OPTION_VALUE);        
        
        // The caller's extra special characters are marked first, then the key is dropped, so it
        // never appears in the option string. The built-in list is marked in every case.
        if(bulkApplyOptions.get(SPECIAL_CHARACTERS) != null)
        {
            loadSpecialCharactersIntoLookupTable((String)bulkApplyOptions.get(SPECIAL_CHARACTERS));
            bulkApplyOptions.remove(SPECIAL_CHARACTERS);
        }
        
        loadSpecialCharactersIntoLookupTable(SPECIAL_CHARACTERS_VALUES);
    }

    /**
     * Get the value of an nzload option
     */
    public String getOption(String name)
    {
        return bulkApplyOptions.getProperty(name);
    }

    private void loadSpecialCharactersIntoLookupTable(String listOfSpecialCharacters) throws EnvironmentUserException
    {
        StringTokenizer strTokenizer = new StringTokenizer(listOfSpecialCharacters, ",");
        while (strTokenizer.hasMoreTokens())
        {
            String specialCharacter = strTokenizer.nextToken();
            // Each token is parsed as hex, so "0A" marks index 10. A non-hex token makes
            // `Integer.valueOf` throw NumberFormatException.
            int value = Integer.valueOf(specialCharacter, 16);
            // Values outside 0–255, such as "100" (256) or "-1", raise an EnvironmentUserException
            // that names the offending token.
            if (value < 0 || value >= lookupTableOfSpecialCharacters.length)
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.NetezzaNativeApplyException_CannotEscape, 
                                                                         new Object[] { specialCharacter }));

            lookupTableOfSpecialCharacters[value] = SPECIAL_CHAR;
        }
    }
    
    /**
     * Override options used by cdc
     */
    private void overrideNzloadOptionsUsedByCdc()
    {
        // These are set unconditionally, replacing any value the caller supplied.
        bulkApplyOptions.setProperty(DECIMAL_DELIMITER_OPTION, DECIMAL_DELIMITER_OPTION_VALUE);
        bulkApplyOptions.setProperty(DATE_DELIMITER_OPTION, DATE_DELIMITER_OPTION_VALUE);
        bulkApplyOptions.setProperty(DATE_STYLE_OPTION, DATE_STYLE_OPTION_VALUE);
        bulkApplyOptions.setProperty(TIME_DELIMITER_OPTION, TIME_DELIMITER_OPTION_VALUE);
        bulkApplyOptions.setProperty(TIME_STYLE_OPTION, TIME_STYLE_OPTION_VALUE);                          
        bulkApplyOptions.setProperty(BOOL_STYLE_OPTION, BOOL_STYLE_OPTION_VALUE);                          
        bulkApplyOptions.setProperty(UPPER_CASE_NULL_OPTION, UPPER_CASE_NULL_OPTION_VALUE);      
        String logDirectory = TsProperties.getFastLoadPath();
        // The path is wrapped in single quotes like the other values, so a path /data/fl is stored
        // as "'/data/fl'".
        bulkApplyOptions.setProperty(LOGDIR_OPTION, '\''+logDirectory+'\'');        
    }
    
    
    private NodeList selectAllNodes(String xpath, Document document)  {
        try
        {
            XPathFactory xPathFactory = XPathFactory.newInstance();
            XPath xPath = xPathFactory.newXPath();
            
            xPath.evaluate(xpath, document, XPathConstants.NODESET);
            // Returns null after tracing when the expression cannot be evaluated.
            return (NodeList) xPath.evaluate(xpath, document, XPathConstants.NODESET);
        }
        catch (XPathExpressionException e)
        {
          Trace.traceAlways(e);
        }
        return null;
    }

    /**
     * Set delimiter, escape character and null token
     */
    private void setEscDelimAndNullCharacters()
    {
        // Only the first byte of the unquoted ASCII value is kept, so "'.'" becomes "." and then
        // the byte 0x2E.
        decimalDelimiterByte = bulkApplyOperationBuilder.stringToAsciiBytes(unquote((String)bulkApplyOptions.get(DECIMAL_DELIMITER_OPTION)))[0];
        
        delimiterByte = bulkApplyOperationBuilder.stringToAsciiBytes(unquote((String)bulkApplyOptions.get(DELIMITER_OPTION)))[0];
        // The delimiter and escape bytes are marked so that occurrences inside data are escaped
        // rather than read as field structure.
        lookupTableOfSpecialCharacters[delimiterByte] = SPECIAL_CHAR;

        escapeByte = bulkApplyOperationBuilder.stringToAsciiBytes(unquote((String)bulkApplyOptions.get(ESCAPE_OPTION)))[0];
        lookupTableOfSpecialCharacters[escapeByte] = SPECIAL_CHAR;

        String nullBytesUpperCase = unquote((String)bulkApplyOptions.get(UPPER_CASE_NULL_OPTION));
        // The lower-case copy lets both spellings be recognised, so "NULL" also yields "null".
        String nullBytesLowerCase = nullBytesUpperCase.toLowerCase();
        nullTokenBytesUpperCase = bulkApplyOperationBuilder.stringToAsciiBytes(nullBytesUpperCase);
        nullTokenBytesLowerCase = bulkApplyOperationBuilder.stringToAsciiBytes(nullBytesLowerCase);
    }

    private String unquote(String string)
    {
        // When the value starts with a quote, both the first and last characters are removed, so
        // "'NULL'" gives "NULL". Values without a leading quote are returned unchanged.
        if (string.startsWith("'"))
            string = string.substring(1, string.length() - 1);

        return string;
    }

    public byte getDelimiterByte()
    {
        return delimiterByte;
    }

    public byte getDecimalDelimiterByte()
    {
        return decimalDelimiterByte;
    }

    
    public byte getEscapeByte()
    {
        return escapeByte;
    }

    public byte[] getNullTokenBytesUpperCase()
    {
        return nullTokenBytesUpperCase;
    }

    public byte[] getNullTokenBytesLowerCase()
    {
        return nullTokenBytesLowerCase;
    }
    
    public boolean isByteHasToBeEscaped(byte rawByte)
    {   
        // `0xFF & rawByte` maps the signed byte onto 0–255 before the lookup, so (byte)0xE9, which
        // is -23, reads index 233.
        return (lookupTableOfSpecialCharacters[0xFF & rawByte] == SPECIAL_CHAR);
    }    
}
