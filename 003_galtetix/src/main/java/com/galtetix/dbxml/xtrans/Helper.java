/*
 * Static helpers that turn arrays, vectors and collections into delimited or CSV strings, handing
 * splitting and CSV formatting to StringUtils.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.util.StringUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class Helper
{
	public static Vector splitString(String s, char delimiter) {
		return StringUtils.stringToVector(s, delimiter);
	}
	
	/**
	 * Each element's toString is taken before StringUtils builds the CSV, so every element must be
	 * non-null.
	 */
	public static String toCSV(Object[] objs) {
		String[] strs = new String[objs.length];
		for (int i=0; i<objs.length; i++) {
			strs[i] = objs[i].toString();
		}
		return StringUtils.toCSV(strs);
	}

	public static String toCSV(Collection coll) {
		return StringUtils.toCSV(new Vector(coll));
	}

  /**
   * Appends size-1 elements each followed by the delimiter, then the last one alone: [a, b, c]
   * with "; " gives "a; b; c", and an empty collection gives "".
   */
  public static String toString(Collection coll, String delimiter) {
    String buf    = "";
    Iterator j    = coll.iterator();
    for(int i=0;i<coll.size()-1;i++) {
      Object o = j.next();
      buf = buf + o.toString() + delimiter;
    }
    if(coll.size()>0) {
      buf = buf + j.next().toString();
    }
    return buf;
  }
  
  /**
   * Same joining as the Collection version, using the index check so no delimiter follows the
   * final element.
   */
  public static String toString(Object[] objs, String delimiter) {

  	StringBuffer sb = new StringBuffer();
  	for (int i = 0; i < objs.length; i++)
  	{
  		Object o 		= objs[i];
  		
  		sb.append(o.toString());
  		if (i < objs.length - 1)
  			sb.append(delimiter);
  	}
  	
  	return sb.toString();
  }
  
  public static String toString(Vector objs, String delimiter) {

    StringBuffer buf = new StringBuffer();
    
    for(int i = 0; i < objs.size(); i++){		
    	Object o		= objs.get(i);    	
    	buf.append(o.toString());
    	if (i < objs.size() - 1)
    		buf.append(delimiter);
    }
    
    return buf.toString();
  }
  
  /**
   * Returns null rather than an empty vector when the array is null, while an empty array gives an
   * empty vector.
   */
  public static Vector arrayToVector(Object[] objs)
  {
  	Vector vector = null;
  	
  	if(objs != null) {   		
  		vector = new Vector();
  		
  		for(int i = 0; i < objs.length; i ++)
  			vector.add(objs[i]);
  	}
  	
  	return vector;
  }
}
