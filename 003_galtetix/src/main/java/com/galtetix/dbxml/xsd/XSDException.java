/*
 * Each error code is an index into a message table, and the constructor passes the message it
 * finds there to the parent exception.
 */
package com.galtetix.dbxml.xsd;

import com.galtetix.dbxml.util.DBXMLException;

// Reports errors found in XSD schema definitions; the message is chosen by error code.
public class XSDException extends DBXMLException
{
  private int m_code;
  /**
   * Each code's value is its position in the message array below, so adding a code means appending
   * its message at that same index.
   */
  public static int UNKNOWN_SYMBOL = 0;
  public static int NONAME_XSDELEMENT = 1;
  public static int ROOT_COMPLEXTYPE_HAS_NO_NAME = 2;
  public static int SIMPLETYPE_HAS_NO_NAME = 3;
  public static int NOACCEPT_SIMPLETYPE = 4;
  public static int INVALID_ANNOTATION = 5;
  public static int INVALID_SEQUENCE = 6;
  public static int INVALID_CHOICE = 7;
  public static int NOTFOUND_XSDELEMENT = 8;
  public static int NOTFOUND_XSDTYPE = 9;
  public static int REDEFINE_XSDELEMENT = 10;
  public static int REDEFINE_XSDTYPE = 11;
  public static int NOBASETYPE_COMPLEXTYPE = 12;
  public static int NOTFOUND_SCHEMA = 13;
  public static int UNKNOWN_DATATYPE = 14;
  public static int NOBASETYPE_SIMPLETYPE = 15;
  public static int INVALID_COMPLEXTYPE = 16;
  public static int INVALID_ELEMENT = 17;
  public static int CONFLICT_DEFINITION = 18;
  public static int UNDEFINED_FACET = 19;

  /**
   * Order matters here: UNDEFINED_FACET, which is 19, selects the twentieth and last entry,
   * "Undefined facet".
   */
  private static String[] m_errMsg =
  {
    "Schema element symbol not found",
    "The element has no name",
    "The root complexType has no name",
    "The root simpleType has no name",
    "The simpleType is neither xsd:string nor xsd:decimal",
    "Wrong annotation definition",
    "Wrong sequence definition",
    "Wrong choice definition",
    "The specified element cannot be found in the hashtable",
    "The specified type cannot be found in the hashtable",
    "Redefined element",
    "Redefined type",
    "No base type of this complexType",
    "Cannot find schema",
    "Unknown data type",
    "No base type of this simpleType",
    "Wrong complexType definition",
    "Wrong element definition",
    "Conflict definition",
    "Undefined facet",
  };


  public XSDException(int code)
  {
    // The message is fixed at construction, and this constructor does not store the code.
    super(onGetErrorMsg(code));
  }

  static String onGetErrorMsg(int code)
  {
    // Codes from 20 upward give a null message. A negative code fails with an index exception,
    // because only the upper bound is checked.
    if(code < m_errMsg.length)
      return m_errMsg[code];

    return null;
  }
}
