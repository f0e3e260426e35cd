/*
 * Parses a slash-separated path string into tag steps and records whether the path starts at the
 * root and whether it ends on an attribute. Errors are raised as Path.PathException with a
 * localized message. The static helpers join arrays into strings and copy a Vector into a String
 * array.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.util.Vector;

class Path
{
  private String[] m_tags;
  private boolean m_isFromRoot;
  private boolean m_isAttribute;

  Path(String path)
    throws Path.PathException
  {
    // The null check has to come first, because the length check would otherwise dereference null;
    // both cases report an empty path.
    if (path == null)
      throwe(new LocalizableString(ResourceKey.Path_EmptyPath));
    if (path.length() == 0) {
      throwe(new LocalizableString(ResourceKey.Path_EmptyPath));
    }
    this.m_isFromRoot = path.startsWith("/");
    if (this.m_isFromRoot) {
      path = path.substring(1);
    }
    Vector v = StringUtils.stringToVector(path, '/');

    // Example: "/a/b/@id" sets m_isFromRoot. If the split yields a, b and @id, the last step is
    // replaced by "@" and "id", which gives the tags a, b, @, id.
    this.m_isAttribute = ((String)v.get(v.size() - 1)).startsWith("@");
    if (this.m_isAttribute) {
      String attr = (String)v.get(v.size() - 1);
      v.remove(v.size() - 1);
      v.add("@");
      v.add(attr.substring(1));
    }
    this.m_tags = toStringArray(v);
  }

  String[] getPathTags()
  {
    return this.m_tags;
  }

  boolean isFromRoot() {
    return this.m_isFromRoot;
  }

  boolean isAttribute() {
    return this.m_isAttribute;
  }

  /**
   * Joins the objects' string forms with the delimiter between them and none at the end. An empty
   * array gives "", and ["a","b"] with "/" gives "a/b".
   */
  static String toString(Object[] objs, String delimiter) {
    String buf = "";

    for (int i = 0; i < objs.length - 1; i++) {
      Object o = objs[i];
      buf = buf + o.toString() + delimiter;
    }
    if (objs.length > 0) {
      buf = buf + objs[(objs.length - 1)].toString();
    }
    return buf;
  }

  static String[] toStringArray(Vector v)
  {
    String[] ss = new String[v.size()];

    for (int i = 0; i < v.size(); i++) {
      ss[i] = v.get(i).toString();
    }
    return ss;
  }

  /**
   * Wraps the message in a PathException and throws it, so callers never receive a return value.
   */
  static void throwe(LocalizableString msg) throws Path.PathException
  {
    Path.PathException e = new Path.PathException(msg);
    throw e;
  }

  static class PathException extends DBXMLException
  {
    public PathException(LocalizableString msg)
    {
      super(msg);
    }
  }
}
