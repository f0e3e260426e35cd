package com.galtetix.dbxml.util;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TsDecryptionException;
import com.galtetix.ts.util.TsEncryptor;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

public class StringUtils
{
	/**
	 * Null or empty input returns an empty string without calling the encryptor.
	 */
	public static String encodePassword(String password) {
		if(password == null || password.length() == 0) return "";
		return TsEncryptor.encryptAndEncode(password);
	}
	
	/**
	 * Null input, empty input and input that fails to decrypt all return an empty string.
	 */
	public static String decodePassword(String pwd) {
		if(pwd == null || pwd.length() == 0) return "";
		String result = "";
		try
		{
			result = TsEncryptor.decodeAndDecrypt(pwd);
		}
		catch (TsDecryptionException e) { }
		return result;
	}
	/**
	 * The input is trimmed first. If it is longer than len, only its leftmost len characters are
	 * kept. Otherwise copies of fill are added on the left, and the last copy is cut to land
	 * exactly on len. For example, ("7", 4, "ab") becomes "ab7" and then "aab7". fill must be
	 * non-empty whenever padding is needed, or the loop never ends.
	 */
	public static String padStringLeft(String s, int len, String fill)
	{
		StringBuilder newStr = new StringBuilder(s.trim());
		if (newStr.length() > len)
			newStr.setLength(len);
		else
		{
			while (newStr.length() < len)
			{
				if (newStr.length() + fill.length() > len)
					newStr.insert(0,fill.substring(0,len - newStr.length()));
				else
					newStr.insert(0,fill);
			}
		}
		return newStr.toString();
	}

	/**
	 * Same rules as the String version, but nothing is trimmed and a minus sign counts toward len.
	 * Truncation keeps the leading characters, so (12345, 3, "0") gives "123".
	 */
	public static String padStringLeft(int intVal, int len, String fill)
	{
		Integer i = new Integer(intVal);
		StringBuilder newStr = new StringBuilder(i.toString());
		if (newStr.length() > len)
			newStr.setLength(len);
		else
		{
			while (newStr.length() < len)
			{
				if (newStr.length() + fill.length() > len)
					newStr.insert(0,fill.substring(0,len - newStr.length()));
				else
					newStr.insert(0,fill);
			}
		}
		return newStr.toString();
	}

	/**
	 * Trims, truncates to len, or appends fill, with the last copy cut short. For example, ("ab",
	 * 5, "xy") becomes "abxy" and then "abxyx". fill must be non-empty whenever padding is needed.
	 */
	public static String padStringRight(String s, int len, String fill)
	{
		StringBuilder newStr = new StringBuilder(s.trim());
		if (newStr.length() > len)
			newStr.setLength(len);
		else
		{
			while (newStr.length() < len)
			{
				if (newStr.length() + fill.length() > len)
					newStr.append(fill.substring(0,len - newStr.length()));
				else
					newStr.append(fill);
			}
		}
		return newStr.toString();
	}

	/**
	 * Strips every repeated copy of tail, so ("a000", "0") gives "a". tail must be non-empty,
	 * because every string ends with "" and the loop would never end.
	 */
	public static String trimTails(String s, String tail)
	{
		int tailLen = tail.length();
		while (s.endsWith(tail))
			s = s.substring(0,s.length() - tailLen);
		return s;
	}

	/**
	 * Matches are replaced left to right without overlap, and replacement text is never rescanned.
	 * For example, ("aaa", "aa", "b") gives "ba". search must be non-empty, because indexOf("") is
	 * always 0 and the loop would never end.
	 */
	public static String replaceSubstr(String str, String search, String replace)
	{
		StringBuilder sbuf = new StringBuilder();
		int pos = 0;
		int searchLen = search.length();
		while ((pos = str.indexOf(search)) != -1)
		{
			sbuf.append(str.substring(0,pos) + replace);
			str = str.substring(pos + searchLen);
		}
		sbuf.append(str);
		return sbuf.toString();
	}

	//return a string with single-spaces only
	public static String multiSpacesToOne(String str)
	{
		// One pass only halves each run of spaces: four spaces become two, then one. That is why
		// the pass repeats until no double space is left.
		while (str.indexOf("  ") != -1)
			str = replaceSubstr(str,"  "," ");
		return str;
	}

	/**
	 * An invalid pattern makes DecimalFormat throw IllegalArgumentException.
	 */
	public static String doubleToString(double dNum, String pattern)
	{
		DecimalFormat df = new DecimalFormat(pattern);
		return df.format(new Double(dNum));
	}

	/**
	 * s must parse as a double, or NumberFormatException is thrown before any formatting.
	 */
	public static String formatNumber(String s, String pattern)
	{
		DecimalFormat df = new DecimalFormat(pattern);
		return df.format(new Double(s));

	}

	public static String[] stringToStringArray(String s, String delim)
	{
		Vector v = stringToVector(s, delim);
		if(v == null)
			return null;
		else
			return BZUtils.vectorToArray(v);
	}

	public static String[] stringToStringArray(String s, char delim)
	{
		Vector v = stringToVector(s, delim);
		if(v == null)
			return null;
		else
			return BZUtils.vectorToArray(v);
	}
	/**
	 * Adjacent delimiters give an empty field, and a leading delimiter gives a leading "". A
	 * delimiter at the very end adds no trailing field, so "a,,b," with "," gives [a, "", b].
	 * Empty input gives an empty vector.
	 */
	public static Vector stringToVector(String s, String delimiter)
	{
		Vector fields = new Vector();
		int lastIdx = 0;
		int nextIdx = 0;
		String field = null;
		int stringLen = s.length();

		while (nextIdx != -1 && lastIdx < stringLen)
		{
			nextIdx = s.indexOf(delimiter, lastIdx);
			if (nextIdx >= 0)
			{
				if (nextIdx == lastIdx)
					field = "";
				else
					field = s.substring(lastIdx, nextIdx);
				lastIdx = nextIdx + delimiter.length();
			}
			else
				field = s.substring(lastIdx);

			fields.add(field);
		} // while

		return fields;
	}

	/**
	 * Same rules as the String-delimiter version: "a,,b," with ',' gives [a, "", b], and empty
	 * input gives an empty vector.
	 */
	public static Vector stringToVector(String s, char delimiter)
	{
		Vector fields = new Vector();
		int lastIdx = 0;
		int nextIdx = 0;
		String field = null;
		int stringLen = s.length();

		while (nextIdx != -1 && lastIdx < stringLen)
		{
			nextIdx = s.indexOf(delimiter, lastIdx);
			if (nextIdx >= 0)
			{
				if (nextIdx == lastIdx)
					field = "";
				else
					field = s.substring(lastIdx, nextIdx);
				lastIdx = nextIdx + 1;
			}
			else
				field = s.substring(lastIdx);

			fields.add(field);
		} // while

		return fields;
	}


	/**
	 * Each field is split at the first occurrence of delim2 into a trimmed name and value. A field
	 * without delim2 gets the value "". For example, "a=1; b" with ';' and "=" gives
	 * {{"a","1"},{"b",""}}.
	 */
	public static String[][] stringToStringArray(String str, char delim, String delim2)
	{
		String[] arr1 = stringToStringArray(str, delim);
		String[][] arr2 = new String[arr1.length][2];
		int len2 = delim2.length();
		for(int i=0; i < arr1.length; i++)
		{
			String s = arr1[i].trim();
			int pos = s.indexOf(delim2);
			if(pos != -1)
			{
				arr2[i][0] = s.substring(0, pos).trim();
				arr2[i][1] = s.substring(pos+len2).trim();
			}
			else
			{
				arr2[i][0] = s.trim();
				arr2[i][1] = "";
			}
		}
		return arr2;
	}

	/**
	 * Converts a delimited string into an int array. The fields should only
	 * contain integers. Empty fields are stored as 0.
	 */
	public static int[] stringToIntArray(String str, String delim) throws NumberFormatException
	{
		// The array size is one more than the number of delimiters, and every empty field is
		// stored as 0. With ",", "1,,3" gives [1,0,3] and "1,2," gives [1,2,0].
		int len = StringUtils.countOccurence(str,delim,false) + 1;
		int[] arr = new int[len];

		int pos = 0;
		boolean done = false;
		String field;
		int count = 0;
		do
		{
			pos = str.indexOf(delim);
			if (pos == -1)//the last field
			{
				field = str;
				done = true;
			}
			else
			{
				field = str.substring(0, pos);
				if (str.length() == pos)
					str = "0";
				else
					str = str.substring(pos + delim.length());
			}
			arr[count++] = Integer.parseInt(field.equals("")?"0":field);
		}
		while (!done);
		return arr;
	}

	/**
	 * Counts matches without overlap, so ("aaa", "aa") gives 1. search must be non-empty, or the
	 * loop never ends.
	 */
	public static int countOccurence(String str, String search, boolean ignoreCase)
	{
		if(ignoreCase)
		{
			str = str.toLowerCase();
			search = search.toLowerCase();
		}

		int count = 0;
		int pos = -1;
		while ((pos = str.indexOf(search)) != -1)
		{
			count++;
			str = str.substring(pos + search.length());
		}
		return count;
	}


	public static String stringToTitleCase(String str)
	{
		StringBuilder sb = new StringBuilder();
		// The delimiters are returned as tokens, so the original whitespace is copied into the
		// result unchanged.
		StringTokenizer st = new StringTokenizer(str, " \n\r\t", true);
		String temp = null;
		while (st.hasMoreTokens())
		{
			temp = st.nextToken();
			if (temp != " " && temp != "\t" && temp != "\n" && temp != "\r")
				temp = temp.substring(0,1).toUpperCase() + temp.substring(1).toLowerCase();
			sb.append(temp);
		}
		return sb.toString();
	}

	/**
	 * Surrounding whitespace is ignored, and "" returns false. A string without a dot must parse
	 * as a long, so "1e5" or a value beyond the long range returns false.
	 */
	public static boolean isNumberString(String s)
	{
		s = s.trim();
		try
		{
			if (s.indexOf(".") ==  -1)
				Long.parseLong(s);
			else
				BZUtils.parseDouble(s);
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		return true;
	}

	/**
	 * Only the ASCII digits 0 to 9 count, and an empty string gives false.
	 */
	public static boolean stringStartsWithDigit(String s)
	{
		String digits = "0123456789";
		if(s.length() > 0)
			return (digits.indexOf(s.substring(0,1)) != -1);
		else
			return false;
	}

	/**
	* Checks whether the given string starts with a specific string(ignoring case).
	*/
	public static boolean startsWithIgnoreCase(String str, String search)
	{
		return str.toLowerCase().startsWith(search.toLowerCase());
	}

	/**
	* Checks whether the given string ends with a specific string(ignoring case).
	*/
	public static boolean endsWithIgnoreCase(String str, String search)
	{
		return str.toLowerCase().endsWith(search.toLowerCase());
	}

	/**
	* Repeat a string for specified number of times and return the
	* replicated string.
	*/
	public static String replicate(String template, int repeatTimes)
	{
		StringBuilder sb = new StringBuilder();
		for(int i=0; i < repeatTimes; i++)
			sb.append(template);
		return sb.toString();
	}

	/**
	* Checks whether the given string is found in a array of strings
	*/
	public static boolean stringInArray(String[] array, String s)
	{
		if (array == null)
		return false;
		else
		return (getElementIndex(array, s) != -1);
	}

	/**
	* Checks whether the given string(ignoring case cases) is found in a
	* array of strings
	*/
	public static boolean stringInArrayIgnoreCase(String[] array, String s)
	{
		if (array == null)
			return false;
		else
			return (getElementIndexIgnoreCase(array, s) != -1);
	}

	/**
	* Checks whether the given string is found in a vector of strings.
	*/
	public static boolean stringInVector(java.util.Vector v, String s)
	{
		return (getElementIndex(v, s) != -1);
	}

	/**
	* Gets the index of a given string in a string array.
	*/
	public static int getElementIndex(String[] array, String search)
	{
		int elem = -1;
		for(int i=0; i < array.length; i++)
		{
			if(search.equals(array[i]))
			{
				elem = i;
				break;
			}
		}
		return elem;
	}

	/**
	 * Gets the index of a given string in a vector.
	 */
	public static int getElementIndex(java.util.Vector v, String search)
	{
		int elem = -1;
		int total = v.size();
		for(int i = 0; i < total; i++)
		{
			if(search.equals(v.elementAt(i).toString()))
			{
				elem = i;
				break;
			}
		}
		return elem;
	}


	/**
	* Gets the index of a given string(ignoring case) in a array of strings.
	*/
	public static int getElementIndexIgnoreCase(String[] array, String search)
	{
		int elem = -1;
		for(int i=0; i < array.length; i++)
		{
			if(search.equalsIgnoreCase(array[i]))
			{
				elem = i;
				break;
			}
		}
		return elem;
	}

	/**
	* Removes an element of a string delimited by a character.
	*
	* @param str the string to search and process.
	* @param delim the delimiter character
	* @param element the element to remove.
	*
	* @return the modified string without the find string.
	*/
	public static String removeElemInString(String str, char delim, String element)
	{
		String[] elems = stringToStringArray(str, delim);
		StringBuilder sb = new StringBuilder("");
		boolean addDelim = false;
		for(int i=0; i < elems.length; i++)
		{
			if(!(element.equals(elems[i])))
			{
				if(addDelim)
					sb.append(delim);
				sb.append(elems[i]);
				addDelim=true;
			}
		}
		return sb.toString();
	}

	/**
	* Replaces an element of a string delimited by a character.
	*
	* @param str the string to search and process.
	* @param delim the delimiter character
	* @param oldElem the element to remove.
	* @param newElem the element to add.
	*
	* @return the modified string with the element replaced.
	*/
	public static String replaceElemInString(String str,
		char delim,
		String oldElem,
		String newElem)
	{
		String[] elems = stringToStringArray(str, delim);
		StringBuilder sb = new StringBuilder("");
		boolean addDelim = false;
		for(int i=0; i < elems.length; i++)
		{
			if(addDelim)
				sb.append(delim);

			if(oldElem.equals(elems[i]))
				sb.append(newElem);
			else
				sb.append(elems[i]);
			addDelim=true;
		}
		return sb.toString();
	}


	/**
	* Used for checking a string is a valid URL.
	*/
	public static boolean isValidURL(String urlStr)
	{
		boolean ok = false;
		try
		{
			new URL(urlStr);
			ok = true;
		}
		catch(MalformedURLException e)
		{
		}
		return ok;
	}

	/**
	* Used for checking a string is a valid URL and it has a specific file extention.
	*/
	public static boolean isValidURL(String urlStr, String ext)
	{
		boolean ok = false;
		try
		{
			new URL(urlStr);
			ok = urlStr.toLowerCase().endsWith("."+ext.toLowerCase());
		}
		catch(MalformedURLException e)
		{
		}
		return ok;
	}

	/**
	* Converts a string array to string using the given delimeter.
	*/
	public static String arrayToString(String[] arr, String delim)
	{
		StringBuilder sb = new StringBuilder(arr[0]);
		for(int i=1; i < arr.length; i++)
		{
			sb.append(delim).append(arr[i]);
		}
		return sb.toString();
	}

	/**
	* Converts a string array into vector of Strings.
	*/
	public static Vector arrayToVector(String[] arr)
	{
		Vector v = new Vector();
		for(int i=0; i < arr.length; i++)
		v.addElement(arr[i]);
		return v;
	}

	/*
	* Converts a multi-line string into a space delimited string,
	* removing all the new line characters.
	*/
	public static String normalize(String s)
	{
		s = replaceSubstr(s,"\n"," ");
		s = replaceSubstr(s,"\r"," ");
		s = replaceSubstr(s,"\t"," ");
		return multiSpacesToOne(s.trim());
	}

	//Following code replaces Java 1.2 specific utility by first comparing JSDK version in use.
	/**
	* Replaces Arrays.sort() function, which is only available in JDK 1.2 and later
	*/
	public static String[] sortStringArray(String[] arr)
	{
		if(System.getProperty("java.version").startsWith("1.1"))
		{
			//we need to provide workaround here for JDK 1.1.x
			int len = arr==null?0:arr.length;
			Vector v = new Vector();
			for (int i = 0; i < len; i++)
			{
				String elem = arr[i];
				int count = v.size();
				int j = 0;
				for (j = 0; j < count; j++)
				{
					if (elem.compareTo((String)v.elementAt(j)) < 0)//smaller than
						break;
				}
				v.insertElementAt(elem, j);
			}
			return BZUtils.vectorToArray(v);
		}
		else
		{
			//in 1.2 or higher version, we can use sort() method for array directly
			Arrays.sort(arr);
			return arr;
		}
	}

	/**
	* Converts string (which follows CSV format)to a String array.
	*/
	public static String[] csvStringToArray(String s) throws DBXMLException
	{
		return BZUtils.vectorToArray(csvStringToVector(s));
	}

	/**
	* Converts string (which follows CSV format)to a string vector
	*/
	public static Vector csvStringToVector(String s) throws DBXMLException
	{
		Vector fields = new Vector();
		int pos = 0;
		boolean done = false;
		String field;
		do
		{
			if (s.startsWith("\"") || s.startsWith("'"))//quotes of one-char
			{
				String quote = s.substring(0, 1);
				s = s.substring(1);
				pos = s.indexOf(quote + ",");
				if (pos == -1)//cannot find
				{
					pos = s.indexOf(quote);
					if (pos == -1)//none found
						throw new DBXMLException(new LocalizableString(ResourceKey.StringUtils_33, new Object[]{s}));
					else//quotes but no comma
					{
						field = s.substring(0, s.length() - 1);
						done = true;
					}
				}
				else
				{
					field = s.substring(0, pos);
					s = s.substring(pos + 2);
				}
			}
			else
			{
				pos = s.indexOf(",");
				if (pos == -1)//the last field
				{
					field = s;
					done = true;
				}
				else
				{
					field = s.substring(0, pos);
					if (s.length() == pos)//field is empty
						s = "";
					else
						s = s.substring(pos + 1);
				}
			}
			fields.addElement(field);
		}
		while (!done);
		return fields;
	}

	/**
	* Counts the number of CSV fields for a given string.
	*/
	public static int countCSVFields(String s) throws DBXMLException
	{
		Vector v = StringUtils.csvStringToVector(s);
		return v.size();
	}

	//-----------------------------------------------------------------
	/**
	* Converts a vector of String objects to a string following CSV format.
	*/
	public static String toCSV(Vector v)
	{
		StringBuilder buf = new StringBuilder();
		for(int i=0; i < v.size(); i++)
		{
			if(i > 0)
				buf.append(",");

			Object o = v.get(i);
			buf.append("\"").append(o.toString()).append("\"");
		}
		return buf.toString();
	}

	/**
	* Converts a String array to a string following CSV format.
	*/
	public static String toCSV(String[] arr)
	{
		StringBuilder buf = new StringBuilder();
		for(int i=0; i < arr.length; i++)
		{
			if(i > 0)
				buf.append(",");
			buf.append("\"").append(arr[i]).append("\"");
		}
		return buf.toString();
	}

	/**
	* Inserts a string to another string at a given position with 0 based index.
	* If the given position is negative, then the inserting
	* string is appended at the end of the source string.
	*
	* @param source the source string
	* @param atIndex the index position to be inserted. with 0 based
	* @param inserts the string to be inserted.
	*
	* @return new string with the insert performed.
	*/
	public static String insertAt(String source, int atIndex, String inserts)
	{
	if(atIndex < 0)
		return source+inserts;
	else
		return source.substring(0, atIndex) + inserts + source.substring(atIndex);
	}


	//-----------------------------------------------------------------
	/**
	* Extracts the individual String fields from the given delimiter-separated string
	* such as a commma-separated values (CSV) string. The string is trimmed and
	* enclosing quotes are removed from the fields.
	*
	* @param s a comma-separated values string
	* @param delimiter the character used to delimit the fields
	* @param quote the character used to enclose text
	* @return the fields from the given line are stored and returned in a vector
	* of String objects.
	*/
	public static Vector txtStringToVector(String s, char delimiter, String quote)
	{
		Vector fields = new Vector();
		fields = stringToVector(s.trim(), delimiter);
		if(fields.size() == 0)
			return fields;

		String fdElement;
		for(int i=0; i < fields.size(); i++)
		{
			fdElement = (String) fields.elementAt(i);
			if (fdElement.startsWith(quote))
				fdElement = fdElement.substring(1);
			if (fdElement.endsWith(quote))
				fdElement = fdElement.substring(0, fdElement.length() - 1);
			fields.setElementAt (fdElement, i);
		}
		return fields;
	}


	//----------------------------------------------------------------------------
	/**
	* Converts two string (CSV) strings to a vector of data vector.
	*
	* @param source the source string, which has a size <= target string size.
	* @param target the target string. The second column of the map.
	*
	* @return the data vector as an array of vector. Each element represents a pair of
	* strings. The return vector has a size corresponding to the tokens resulted from
	* target string.
	*/
	public static Vector toDataVector(String source, String target)
	{
		Vector resultData = new Vector();
		String[] cols = null;
		String[] element = null;

		int colLen = 0;
		int elementLen = 0;

		if( source.equals("")
		&&  target.equals("")
		)
		{
			//both strings are empty, then return the empty data as initial data.
			return resultData;
		}

		try
		{
			cols = CSV.parseToArray(source, ',', '\0');
			element = CSV.parseToArray(target, ',', '\0');
			elementLen = element.length;
		}
		catch(Exception e)
		{
		}

		for (int i = 0; i < elementLen; i++)
		{
			Vector row = new Vector();
			row.addElement(cols != null && i < cols.length ? cols[i] : "");
			row.addElement(element[i]);
			resultData.addElement(row);
		}

		return resultData;
	}


	//------------------------------------------------------------------------
	/**
	* Extracts the string array (CSV format) from the given index of the vector of
	* string array, which is the result let by <code>toDataVector</code>
	*/
	public static String[] extractMapData(Vector mapdata, int index)
	{
		Vector v = new Vector();
		if(mapdata != null)
		{
			int len = mapdata.size();
			for(int i=0; i < len; i++)
			{
				Vector row = (Vector) mapdata.elementAt(i);
				v.addElement(row.elementAt(index));
			}
			return BZUtils.vectorToArray(v);
		}
		return null;
	}

	/**
	* Reverses the contents of a give string. From the last char of
	* the string to the first char.
	*/
	public static String reverse(String str)
	{
		char[] buf = new char[str.length()];
		for(int i=0; i < str.length(); i++)
			buf[i] = str.charAt(buf.length-i-1);
		return new String(buf);
	}
}
