/*
 * Extends java.util.Properties with checks by value, bulk edits by key prefix or suffix, and a
 * save that can merge into an existing file. saveToFile copies an existing file to name.backup. It
 * then either writes every property fresh or rewrites the backup's lines with current values,
 * keeping comments and order, and adds new keys at the end. The mode constants choose between
 * these paths and decide whether stale keys survive. Backslashes in values are doubled on save, so
 * Properties.load reads back the same text.
 */
package com.galtetix.dbxml.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class BZProperties extends java.util.Properties 
{
	/**
	* For saving properties to a file.
	* Replace options: The properties will replace all properties in 
	* the original file. This mode will remove property entries in the 
	* file that don't have a corresponding value in this properties object.
	* Modify options: The properties will update properties in the original 
	* file,  preserving comments, structure and contents of unmodified 
	* entries. Entries not modified won't be removed.
	*/

	public static final int REPLACE = 2910;
	/**
	 * APPEND opens the target in append mode and writes every property, as OVERWRITE does. The two
	 * differ only in that and in the header comment.
	 */
	public static final int MODIFY = 2911;
	public static final int APPEND = 2912;
	public static final int OVERWRITE = 2913;
	
	
	public BZProperties()
	{
		super();
	}
	
	public BZProperties(java.util.Properties p)
	{
		super(p);
	}
	
	/**
	 * Loads the named file. An open or read failure propagates as IOException, but a failure to
	 * close is ignored.
	 */
	public BZProperties(String fileName) throws IOException
	{
		File f = new File(fileName);
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(f);
			this.load(in);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException ignore)
				{
				}
			}
		}
	}
	
	/**
	 * Merging happens only when a backup was made; a new file or a failed copy falls back to
	 * writing every key. Opening the writer truncates the target, so the merge must read the
	 * backup and not the original.
	 */
	public void saveToFile(String fileName, int mode) 
	throws IOException, DBXMLException
	{
		PrintWriter out = null;
		BufferedReader in = null;
		
		try
		{
			boolean normalSave = true;
			File file = new File(fileName);
			String backup = null;
			String s;
			String key, value;
			
			// Make a backup copy of the file first before overwriting it.
			if (file.exists())
			{
				backup = fileName + ".backup";
				if (FileUtils.copyFile(fileName, backup))
					normalSave = false;
			}
				
			out = new PrintWriter(new BufferedWriter(new FileWriter(fileName, mode==APPEND)));
			Enumeration keys = this.propertyNames();
	
			// In this branch the order comes from the enumeration of propertyNames, not from any
			// file.
			if (mode == OVERWRITE || normalSave || mode == APPEND)
			{
				if (mode==OVERWRITE)
					out.println("# Properties updated on " + BZUtils.getSystemDate());
				else 	
					out.println("# New Properties added on " + BZUtils.getSystemDate());
					
				while (keys.hasMoreElements())
				{
					key = (String)keys.nextElement();
					value = getProperty(key);
					// A value of C:\dir is written as C:\\dir, which load reads back as C:\dir.
					out.println(key + "=" + StringUtils.replaceSubstr(value, "\\", "\\\\"));
				}
			}
			else // modify copy of original file and redirect new one to output file.
			{
				in = new BufferedReader(new FileReader(backup));
				Hashtable doneKeys = new Hashtable();
				while ((s = in.readLine()) != null)
				{
					// Assumption: each non-comment line
					// will have a proper property spec. foo=bar.
					// There could be blank (line) or just spaces in the line, they 
					// will be ignored.
					s = s.trim();
					if (!s.equals("") && !s.startsWith("#"))
					{
						key = s.substring(0, s.indexOf("=")).trim();
						// getProperty also searches defaults, so a key that is only in the
						// defaults still counts as present here.
						value = getProperty(key);
						// A key with no value is dropped under REPLACE and its line kept as read
						// under MODIFY.
						if (value == null)
						{
							// only save when mode is modify and not replace
							if (mode != REPLACE)
								out.println(s);
						}
						else
						{
							// Preserve \ as \\ in the properties file.
							out.println(key + "=" + StringUtils.replaceSubstr(value, "\\", "\\\\"));
							// Tracks keys already written, so the appended section does not repeat
							// them.
							doneKeys.put(key, value);
						}
					}
					else // comment lines.
						out.println(s);
				}
				in.close();
				
				// append those properties not already in the saved file.
				// Written in every merge mode even when there is no key left to add.
				out.println("\n\n##### Additional properties #####");
				// keys was not used in this branch before, so it still starts at the first
				// property here.
				while (keys.hasMoreElements())
				{
					key = (String)keys.nextElement();
					if (!doneKeys.containsKey(key))
					{
						value = getProperty(key);
						out.println(key + "=" + StringUtils.replaceSubstr(value, "\\", "\\\\"));
					}
				}				
				
				// clean up
				doneKeys = null;
			}

			keys = null;
			out.close();
			out = null;
		}
		finally
		{
			if (out != null)
				out.close();
			if (in != null)
				in.close();
		}
	}


	/**
	 * Defaults to REPLACE, so keys removed from this object disappear from an existing file.
	 */
	public void saveToFile(String fileName) 
	throws IOException, DBXMLException
	{
		saveToFile(fileName, REPLACE);
	}
	
	
	/**
	 * A null value never matches, even for a missing key.
	 */
	public boolean keyHasValueOf(String key, String value)
	{
		if (value == null)
			return false;
		String s = getProperty(key);
		if (s == null)
			return false;
		else 
			return s.equals(value);
	}
	
	public boolean keyHasValueOfIgnoreCase(String key, String value)
	{
		if (value == null)
			return false;
		String s = getProperty(key);
		if (s == null)
			return false;
		else 
			return s.equalsIgnoreCase(value);
	}
	
	/**
	 * A value of only whitespace counts as not set.
	 */
	public boolean isKeySet(String key)
	{
		String value = getProperty(key);
		
		if (value == null || value.trim().equals(""))
			return false;
		else
			return true;
	}
	
	public boolean keyExists(String key)
	{
		return (getProperty(key) != null);
	}
	
	/**
	 * True for an empty array.
	 */
	public boolean areKeysAllSet(String[] keys)
	{
		for (int i=0; i<keys.length; i++)
		{
			if (!isKeySet(keys[i]))
				return false;
		}
		return true;
	}

	public boolean isValueAllowed(String key, String[] okValues)
	{
		String value = getProperty(key);
		if (value == null)
			return false;
		else
			return(StringUtils.stringInArray(okValues, value));
	}

	public boolean isValueAllowedIgnoreCase(String key, String[] okValues)
	{
		String value = getProperty(key);
		if (value == null)
			return false;
		else
			return(StringUtils.stringInArrayIgnoreCase(okValues, value));
	}

	/**
	 * Delegates to Hashtable.contains, which tests values, not keys.
	 */
	public boolean containsValue(Object value)
	{
		return this.contains(value);
	}
	
	/**
	 * Goes straight to put and returns the previous value, or null if the key was new.
	 */
	public Object setProperty(String key, String value)
	{
		return this.put(key, value);
	}
	
	/**
	 * When several keys share the value, the first in enumeration order wins, which has no fixed
	 * order.
	 */
	public String getPropertyNameByValue(String value)
	{
		String key = null;
		Enumeration keys = propertyNames();
		while (keys.hasMoreElements())
		{
			key = (String)keys.nextElement();
			if (keyHasValueOf(key, value))
				return key;
		}
		return null;
	}
	
	public void removeKeysEndsWith(String suffix)
	{
		String key = null;
		Enumeration keys = propertyNames();
		while (keys.hasMoreElements())
		{
			key = (String)keys.nextElement();
			if (key.endsWith(suffix))
			{
				this.remove(key);
			}
		}
	}
	
	public void removeKeysStartsWith(String prefix)
	{
		String key = null;
		Enumeration keys = propertyNames();
		while (keys.hasMoreElements())
		{
			key = (String)keys.nextElement();
			if (key.startsWith(prefix))
			{
				this.remove(key);
			}
		}
	}
	
	public String[] getPropertiesStartsWith(String prefix)
	{
		String key = null;
		Vector list = new Vector();
		Enumeration keys = propertyNames();
		while (keys.hasMoreElements())
		{
			key = (String)keys.nextElement();
			if (key.startsWith(prefix))
			{
				list.addElement(getProperty(key));
			}
		}
		if (list.size() > 0)
		{
			String[] aList = BZUtils.vectorToArray(list);
			list.removeAllElements();
			return aList;
		}
		else
			return null;
	}

	public String[] getPropertiesEndsWith(String suffix)
	{
		String key = null;
		Vector list = new Vector();
		Enumeration keys = propertyNames();
		while (keys.hasMoreElements())
		{
			key = (String)keys.nextElement();
			if (key.endsWith(suffix))
			{
				list.addElement(getProperty(key));
			}
		}
		if (list.size() > 0)
		{
			String[] aList = BZUtils.vectorToArray(list);
			list.removeAllElements();
			return aList;
		}
		else
			return null;
	}
	
	/**
	 * Reads section0, section1 and so on, stopping at the first missing index. With db0, db1 and
	 * db3 set, only two values come back. Like the prefix and suffix lookups, it returns null
	 * instead of an empty array.
	 */
	public String[] getPropertiesByOrder(String section)
	{
		Vector list = new Vector();
		int i=0;
		
		while (keyExists(section + i))
		{
			list.addElement(getProperty(section + i));
			i++;
		}
		if (list.size() > 0)
		{
			String[] aList = BZUtils.vectorToArray(list);
			list.removeAllElements();
			return aList;
		}
		else
			return null;
	}
	
	public void setPropertiesStartsWith(String prefix, String value)
	{
		String key = null;
		Enumeration keys = propertyNames();
		while (keys.hasMoreElements())
		{
			key = (String)keys.nextElement();
			if (key.startsWith(prefix))
			{
				setProperty(key, value);
			}
		}
	}
	
	public void setPropertiesEndsWith(String suffix, String value)
	{
		String key = null;
		Vector list = new Vector();
		Enumeration keys = propertyNames();
		while (keys.hasMoreElements())
		{
			key = (String)keys.nextElement();
			if (key.endsWith(suffix))
			{
				setProperty(key, value);
			}
		}
	}
	
	public void renameKey(String oldKey, String newKey)
	{
		String value = this.getProperty(oldKey);
		if (value != null)
		{
			this.remove(oldKey);
			this.setProperty(newKey, value);
		}
	}
	
	/**
	 * Each matching key moves to the new prefix with its value and overwrites any existing key of
	 * that name. With prefix a. renamed to b., the key a.x becomes b.x.
	 */
	public void renameKeysStartsWith(String oldPrefix, String newPrefix)
	{
		int len = oldPrefix.length();
		
		String key, newKey, value;
		Enumeration keys = propertyNames();
		while (keys.hasMoreElements())
		{
			key = (String)keys.nextElement();
			if (key.startsWith(oldPrefix))
			{
				newKey = newPrefix + key.substring(len);
				value = getProperty(key);
				this.setProperty(newKey, value);
				this.remove(key);
			}
		}
	}
}
