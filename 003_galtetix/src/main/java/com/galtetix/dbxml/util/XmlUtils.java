package com.galtetix.dbxml.util;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Types;

public class XmlUtils
{
	/**
	 * Returns a document header string for an XML document with a given XML encoding.
	 * 
	 * @param encoding the encoding name, which can be either a Java encoding such as "UTF8"
	 * or a MIME encoding such as "UTF-8"
	 */
	public static String getXmlDeclaration(String encoding)
	{
		StringBuilder sb=new StringBuilder("<?xml version=\"1.0\"");
		if(encoding!=null&&!encoding.equals(""))
		{
			String enc=getMimeEncodingName(encoding);
			sb.append(" encoding=\"").append(enc).append("\"");
		}
		sb.append("?>\n");
		return sb.toString();
	}
/**
   * Returns a XML style sheet declaration string. It is default to the <i>xml</i> type.
   *
   * @param url the absolute URL of the style sheet, <i>url</i>.
   * @return the style sheet declaration.
   */
	public static String getStyleSheetDeclaration(String url)
	{
		return getStyleSheetDeclaration(url,"text/xml");
	}
  /**
   * Returns a XML style sheet declaration string.
   * <p>
   *
   * @param url the absolute URL of the style sheet, <i>url</i>.
   * @param type the type of the style sheet.
   * @return the style sheet declaration.
   */
	public static String getStyleSheetDeclaration(String url,String type)
	{
		if(type==null||type.trim().equals(""))
			type="text/xml";
		return "<?xml-stylesheet href=\""+url+"\" type=\""+type+"\"?>\n";
	}
  /**
   * Returns a string of the DTD that can be in a document header. It is
   * used by an external DTD directly.
   * <p>
   * Note: the <i>url</i> parameter is a URL string for the following
   * reasons:
   * <ul>
   * <li> It is a system independent way to represent an absolute DTD path with
   * 		file name.
   * <li> It is compatible to the SYSTEM attribute of a DTD.
   * <li>	Two file separators ("/" and "\") are handled properly. Both can be used
   * 		and be converted to the proper form.
   * </ul>
   * @param typeName the document type name.
   * @param url the URL of the DTD specified as a SYSTEM String.
   * @return the DTD string.
   */
	public static String getExternalDtdDeclaration(String typeName,String url)
	{
		if(url.startsWith("http://")||url.indexOf("\\")== -1)
		 ;
		else
			if(!url.startsWith("file:///"))
				url="file:///"+StringUtils.replaceSubstr(url,"\\","/");
			else
				url=StringUtils.replaceSubstr(url,"\\","/");
		return "<!DOCTYPE "+typeName+" SYSTEM \""+url+"\">";
	}
  /**
   * Returns a full DTD declaration from the root element name, <i>typeName</i>,
   * and the internal DTD string, <i>dtdString</i>. The DTD string is nested in
   * a construct that is specified by W3C:
   * <code>[&lt;dtdString&gt;]</code>
   * @param typeName the document type name.
   * @param   dtdString the string of the DTD definition. It is the
   * 		innermost enclosing <code>[]</code>.
   * @return the DTD string.
   */
	public static String getInternalDtdDeclaration(String typeName,String dtdString)
	{
		return "<!DOCTYPE "+typeName+" [\n"+dtdString+"\n]>";
	}
  /**
   * Returns a full DTD declaration for the root element name, <i>typeName</i>,
   * and the external DTD file, <i>fileName</i>.
   *
   * @param typeName the document type name.
   * @param fileName the name of the DTD file.
   * @return a string with the content of the external DTD in the
   * 		<code>DOCTYPE</code> declaration.
   * @exception DBXMLException if I/O exception occurs, or no DTD contained.
   */
	public static String convertExternalDtdToInternal(String typeName,String fileName) throws DBXMLException
	{
		StringBuilder sb=new StringBuilder("<!DOCTYPE ");
		sb.append(typeName).append(" [\n");
		try
		{
			String dtd=FileUtils.fileToString(fileName);
			if(dtd.equals(""))
				throw new DBXMLException(new LocalizableString(ResourceKey.XmlUtils_DTDNotFound,new Object[]{fileName}));
			sb.append(dtd);
		}
		catch(IOException e)
		{
			throw new DBXMLException(e);
		}
		sb.append("\n]>");
		return sb.toString();
	}
/**
   * Creates a comment string delimited by <code>&lt;!--</code> and
   * <code>--></code>.
   * The function disallows a ***double-hyphen*** in the comment text.
   *
   * @param comment a String. double-hyphen "--" is not allowed.
   * @return a comment string.
   * @exception DBXMLException if the comment text contains a ***double-hyphen***.
   */
	public static String createComment(String comment) throws DBXMLException
	{
		if(comment==null)
			comment="";
		else
		{
			if(comment.indexOf("--")!= -1)
				throw new DBXMLException(new LocalizableString(ResourceKey.XmlUtils_CommentCharError, new Object[]{comment}));
			comment="<!--\n"+comment+"\n-->";
		}
		return comment;
	}
  /**
   * Escapes string so it can contain the doc clause.
   * The result is done with simple replacing these characters:
   *<pre>
   *	 <code>  &lt;	   -->	&lt;
   *	   &gt;	   -->  &gt;
   *	   ]]&gt;  -->  ]]&gt;
   *	   &amp;   -->   &amp;
   *	   &quot;   -->   &quot;
   *     &apos;  -->   &apos;</code></pre>
   *
   *
   * @param s the string to escape.
   * @return the converted string.
   */
	public static String escapeString(String s)
	{
		String sNew=StringUtils.replaceSubstr(s,"&","&amp;");
		sNew=StringUtils.replaceSubstr(sNew,"<","&lt;");
		sNew=StringUtils.replaceSubstr(sNew,"]]>","]]&gt;");
		sNew=StringUtils.replaceSubstr(sNew,">","&gt;");
		sNew=StringUtils.replaceSubstr(sNew,"\"","&quot;");
		sNew=StringUtils.replaceSubstr(sNew,"'","&apos;");
		return sNew;
	}
  /**
   * Reverses escape of <code>escapeString()</code>.
   * The function converts <code>&amp;lt;</code>, <code>&amp;gt;</code>,
   * <code>&amp;quot;</code>, <code>&amp;apos;</code> and <code>&amp;amp;</code> to
   * <code>&lt;</code>, <code>&gt;</code>, <code>&quot;</code>, <code>'</code> and
   * <code>&amp;</code> respectively.
   * The function has an argument, <i>ignoreQuotes</i>,
   * because "&quot;" may
   * be processed earlier by a parser, so translating it back to "\""
   * should be prohibited.
   *
   * @param s the string to restore.
   * @param ignoreQuotes a boolean to specify whether or not the escape for double-quote should be ignored.
   * @return the converted string.
   */
	public static String reverseEscape(String s,boolean ignoreQuotes)
	{
		String sNew=StringUtils.replaceSubstr(s,"&lt;","<");
		sNew=StringUtils.replaceSubstr(sNew,"&gt;",">");
		if(!ignoreQuotes)
			sNew=StringUtils.replaceSubstr(sNew,"&quot;","\"");
		sNew=StringUtils.replaceSubstr(sNew,"&apos;","'");
		sNew=StringUtils.replaceSubstr(sNew,"&amp;","&");
		return sNew;
	}
	/**
	 * A null or empty name means UTF-8. A name with no Java mapping falls back to "UTF8".
	 */
	public static String getJavaEncodingName(String encoding)
	{
		String jEncoding="";
		if(encoding==null||encoding.equals(""))
			encoding="UTF-8";
		if(JavaMimeTypes.isValidJavaName(encoding))
			jEncoding=encoding;
		else
		{
			jEncoding=JavaMimeTypes.getJavaName(encoding);
			if(jEncoding==null)
				jEncoding="UTF8";
		}
		return jEncoding;
	}
	/**
	 * There is no conversion here: any name that is not already a valid MIME name, including a
	 * Java name, returns UTF-8.
	 */
	public static String getMimeEncodingName(String encoding)
	{
		String mime="UTF-8";//for default
		if(encoding==null||encoding.equals(""))
			encoding="UTF-8";
		if(JavaMimeTypes.isValidMimeName(encoding))
			mime=encoding;
		return mime;
	}
	/**
	 * Returns -1 for a blank token and 0 for a valid one. Otherwise it returns the 1-based
	 * position of the first bad character in the part after the first colon. A leading digit
	 * returns 1. For example, "ns:a b" returns 2.
	 */
	public static int checkNameToken(String token)
	{
		if(token==null||token.trim().length()<1)
			return -1;
		//remove name space
		if(token.indexOf(":")!= -1)
			token=token.substring(token.indexOf(":")+1);
		String badChars=" `~!@#$%^&*()+|{}[],;'\"\t\n\\<>/?:";//forbid whitespaces
		int pos=0;
		int len=token.length();
		if(StringUtils.isNumberString(token.substring(pos,pos+1)))
			return 1;
		for(;
		pos<len;
		pos++
		)
		{
			if(badChars.indexOf(token.charAt(pos))!= -1)
				return pos+1;
		}
		return 0;
	}
	/**
	 * Reads only the first line, which must start with "<?xml " and use double quotes. The offset
	 * 11 is the length of ` encoding="`. Returns "" when no encoding is found or reading fails.
	 */
	public static String extractEncoding(String xmlFile)
	{
		String encoding="";
		BufferedReader reader=null;
		try
		{
			reader=new BufferedReader(new FileReader(xmlFile));
			String s=reader.readLine();
			if(s!=null)
			{
				if(s.startsWith("<?xml "))
				{
					int pos=s.indexOf(" encoding=\"");
					if(pos!= -1)
					{
						encoding=s.substring(pos+11);
						encoding=encoding.substring(0,encoding.indexOf("\""));
					}
				}
			}
			reader.close();
		}
		catch(IOException e)
		{
			if(reader!=null)
			{
				try
				{
					reader.close();
				}
				catch(IOException e1)
				{
				}
			}
		}
		return encoding;
	}
	/**
	 * Each forbidden character becomes '_', and a leading digit gets '_' put in front. For
	 * example, "1 a:b" gives "_1_a_b".
	 */
	public static String createNameToken(String s)
	{
		String badChars=" `~!@#$%^&*()+|{}[],;'\"\t\n\\<>/?:";
		String digits="0123456789";
		StringBuilder sb=new StringBuilder("");
		int pos=0;
		int len=s.length();
		char c;
		for(int i=0;
		i<len;
		i++
		)
		{
			c=s.charAt(i);
			if(badChars.indexOf(c)== -1)
			{
				if(i==0)//first character
				{
					if(digits.indexOf(c)!= -1)
						sb.append("_");
				}
				sb.append(c);
			}
			else
				sb.append('_');
		}
		return sb.toString();
	}
	//convert sql data type to XML Schema type

	/**
	* Converts a SQL data type to the corresponding XMLSchema data type.
	*
	* @param sqlType a constant for a SQL data type defined in java.sql.Types.
	* @return the corresponding XMLSchema data type.
	*/
	public static String sqlTypeToSchemaDataType(int sqlType)
	{
		String xsdType="string";
		if(sqlType==Types.BIGINT
		||sqlType==Types.INTEGER
		||sqlType==Types.TINYINT
		||sqlType==Types.SMALLINT
		)
			xsdType="integer";
		else
		if(sqlType==Types.DECIMAL
		||sqlType==Types.NUMERIC
		)
			xsdType="decimal";
		else
		if(sqlType==Types.FLOAT)
			xsdType="float";
		else
		if(sqlType==Types.REAL
		||sqlType==Types.DOUBLE
		)
			xsdType="double";
		else
		if(sqlType==Types.DATE)
			xsdType="date";
		else
		if(sqlType==Types.TIME
		||sqlType==Types.TIMESTAMP
		)
			xsdType="time";
		else
		if(sqlType==Types.TIMESTAMP)
			xsdType="timeInstant";
		else
		if(sqlType==Types.CHAR
		||sqlType==Types.VARCHAR
		||sqlType==Types.LONGVARCHAR
		)
			xsdType="string";
		return xsdType;
	}
/**
   * Creates a System ID from a File object. The String includes
   * the directory path of the File object. 
   
   * @param f the File object. Since the Java File object can
   * be an absolute name or a relative name. The input file name
   * passed to a constructor of a File object may not be interpreted
   * as an absolute name, if it cannot be opened by the File.
   *
   * @return the System ID that may have a special format for a particular
   * 	system. An example of the System ID:
   *<br><code>file:///d:/temp/</code>
   *<br><code>file:///this-directory/</code>
   * @exception IOException if I/O errors occur.
   */
	public static String createSystemID(File f) throws IOException
	{
		String idStr="file:./";
		String path=f.getCanonicalPath();
		if(path!=null)
		{
			path=StringUtils.replaceSubstr(path,"\\","/");
			int index=path.lastIndexOf("/");
			if(index!= -1)
			{
				idStr="file:///"+path.substring(0,index+1);
			}
		}
		return idStr;
	}

}
