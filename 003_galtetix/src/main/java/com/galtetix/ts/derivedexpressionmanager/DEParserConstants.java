package com.galtetix.ts.derivedexpressionmanager;

/**
 * Token literal values and constants.
 */
public interface DEParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int PLUS = 6;
  /** RegularExpression Id. */
  int MINUS = 7;
  /** RegularExpression Id. */
  int MULTIPLY = 8;
  /** RegularExpression Id. */
  int DIVIDE = 9;
  /** RegularExpression Id. */
  int AND = 10;
  /** RegularExpression Id. */
  int OR = 11;
  /** RegularExpression Id. */
  int EQ = 12;
  /** RegularExpression Id. */
  int LT = 13;
  /** RegularExpression Id. */
  int GT = 14;
  /** RegularExpression Id. */
  int NE = 15;
  /** RegularExpression Id. */
  int LE = 16;
  /** RegularExpression Id. */
  int GE = 17;
  /** RegularExpression Id. */
  int FLOAT = 18;
  /** RegularExpression Id. */
  int INTEGER = 19;
  /** RegularExpression Id. */
  int DIGIT = 20;
  /** RegularExpression Id. */
  int EXPONENT = 21;
  /** RegularExpression Id. */
  int BOOLEAN = 22;
  /** RegularExpression Id. */
  int COMMA = 23;
  /** RegularExpression Id. */
  int TRUE = 24;
  /** RegularExpression Id. */
  int FALSE = 25;
  /** RegularExpression Id. */
  int EOL = 26;
  /** RegularExpression Id. */
  int NAN = 27;
  /** RegularExpression Id. */
  int SNAN = 28;
  /** RegularExpression Id. */
  int INFINITY = 29;
  /** RegularExpression Id. */
  int BEFORE = 30;
  /** RegularExpression Id. */
  int CENTURY = 31;
  /** RegularExpression Id. */
  int CONCAT = 32;
  /** RegularExpression Id. */
  int CURDATE = 33;
  /** RegularExpression Id. */
  int CURR = 34;
  /** RegularExpression Id. */
  int CURTIME = 35;
  /** RegularExpression Id. */
  int CURTMSTP = 36;
  /** RegularExpression Id. */
  int GETCOL = 37;
  /** RegularExpression Id. */
  int IF = 38;
  /** RegularExpression Id. */
  int LOWER = 39;
  /** RegularExpression Id. */
  int LTRIM = 40;
  /** RegularExpression Id. */
  int ORDER = 41;
  /** RegularExpression Id. */
  int PROPER = 42;
  /** RegularExpression Id. */
  int REPLACE = 43;
  /** RegularExpression Id. */
  int RTRIM = 44;
  /** RegularExpression Id. */
  int SUBSTRING = 45;
  /** RegularExpression Id. */
  int TOCHAR = 46;
  /** RegularExpression Id. */
  int TOCHARFORMAT = 47;
  /** RegularExpression Id. */
  int TODATE = 48;
  /** RegularExpression Id. */
  int TODATETIME = 49;
  /** RegularExpression Id. */
  int TONUMBER = 50;
  /** RegularExpression Id. */
  int TOTIME = 51;
  /** RegularExpression Id. */
  int UPPER = 52;
  /** RegularExpression Id. */
  int USERFUNC = 53;
  /** RegularExpression Id. */
  int VAR = 54;
  /** RegularExpression Id. */
  int TODIFFERENTTIMEZONE = 55;
  /** RegularExpression Id. */
  int ENCODING = 56;
  /** RegularExpression Id. */
  int STRING = 57;
  /** RegularExpression Id. */
  int NULL = 58;
  /** RegularExpression Id. */
  int FIELD = 59;
  /** RegularExpression Id. */
  int LETTER = 60;
  /** RegularExpression Id. */
  int NULL_LIT = 61;
  /** RegularExpression Id. */
  int AND_LIT = 62;
  /** RegularExpression Id. */
  int OR_LIT = 63;
  /** RegularExpression Id. */
  int NAN_LIT = 64;
  /** RegularExpression Id. */
  int SNAN_LIT = 65;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\r\"",
    "\"\\n\"",
    "\"\\r\\n\"",
    "\"+\"",
    "\"-\"",
    "\"*\"",
    "\"/\"",
    "<AND>",
    "<OR>",
    "\"=\"",
    "\"<\"",
    "\">\"",
    "<NE>",
    "<LE>",
    "<GE>",
    "<FLOAT>",
    "<INTEGER>",
    "<DIGIT>",
    "<EXPONENT>",
    "<BOOLEAN>",
    "\",\"",
    "<TRUE>",
    "<FALSE>",
    "<EOL>",
    "<NAN>",
    "<SNAN>",
    "<INFINITY>",
    "<BEFORE>",
    "<CENTURY>",
    "<CONCAT>",
    "<CURDATE>",
    "<CURR>",
    "<CURTIME>",
    "<CURTMSTP>",
    "<GETCOL>",
    "<IF>",
    "<LOWER>",
    "<LTRIM>",
    "<ORDER>",
    "<PROPER>",
    "<REPLACE>",
    "<RTRIM>",
    "<SUBSTRING>",
    "<TOCHAR>",
    "<TOCHARFORMAT>",
    "<TODATE>",
    "<TODATETIME>",
    "<TONUMBER>",
    "<TOTIME>",
    "<UPPER>",
    "<USERFUNC>",
    "<VAR>",
    "<TODIFFERENTTIMEZONE>",
    "<ENCODING>",
    "<STRING>",
    "<NULL>",
    "<FIELD>",
    "<LETTER>",
    "<NULL_LIT>",
    "<AND_LIT>",
    "<OR_LIT>",
    "<NAN_LIT>",
    "<SNAN_LIT>",
    "\"(\"",
    "\")\"",
  };

}
