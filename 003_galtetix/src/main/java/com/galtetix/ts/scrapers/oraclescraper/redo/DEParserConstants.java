package com.galtetix.ts.scrapers.oraclescraper.redo;

/**
 * Token literal values and constants.
 */
public interface DEParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int SINGLE_LINE_COMMENT = 8;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT = 9;
  /** RegularExpression Id. */
  int IDENTIFIER = 70;
  /** RegularExpression Id. */
  int LETTER = 71;
  /** RegularExpression Id. */
  int SPECIAL_CHARS = 72;
  /** RegularExpression Id. */
  int BIND = 73;
  /** RegularExpression Id. */
  int CHAR_LITERAL = 74;
  /** RegularExpression Id. */
  int QUOTED_IDENTIFIER = 75;
  /** RegularExpression Id. */
  int DIGIT = 76;
  /** RegularExpression Id. */
  int CHARS = 77;

  /** Lexical state. */
  int DEFAULT = 0;
  /** Lexical state. */
  int IN_SINGLE_LINE_COMMENT = 1;
  /** Lexical state. */
  int IN_MULTI_LINE_COMMENT = 2;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "\"\\f\"",
    "\"--\"",
    "\"/*\"",
    "<SINGLE_LINE_COMMENT>",
    "\"*/\"",
    "<token of kind 10>",
    "\"create\"",
    "\"global\"",
    "\"temporary\"",
    "\"table\"",
    "\"alter\"",
    "\"modify\"",
    "\"partition\"",
    "\"add\"",
    "\"subpartition\"",
    "\"split\"",
    "\"coalesce\"",
    "\"drop\"",
    "\"truncate\"",
    "\"drop supplemental log data\"",
    "\"rename\"",
    "\"to\"",
    "\"cascade\"",
    "\"constraints\"",
    "\"purge\"",
    "\"dimension\"",
    "\"user\"",
    "\"sequence\"",
    "\"or\"",
    "\"replace\"",
    "\"function\"",
    "\"unique\"",
    "\"bitmap\"",
    "\"index\"",
    "\"materialized\"",
    "\"view\"",
    "\"snapshot\"",
    "\"log\"",
    "\"on\"",
    "\"force\"",
    "\"package\"",
    "\"body\"",
    "\"procedure\"",
    "\"profile\"",
    "\"role\"",
    "\"identified\"",
    "\"using\"",
    "\"resource\"",
    "\"cost\"",
    "\"public\"",
    "\"rollback\"",
    "\"segment\"",
    "\"bigfile\"",
    "\"smallfile\"",
    "\"undo\"",
    "\"tablespace\"",
    "\"no\"",
    "\"analyze\"",
    "\"context\"",
    "\"directory\"",
    "\"as\"",
    "\"library\"",
    "\"is\"",
    "\"trigger\"",
    "\".\"",
    "<IDENTIFIER>",
    "<LETTER>",
    "<SPECIAL_CHARS>",
    "<BIND>",
    "<CHAR_LITERAL>",
    "<QUOTED_IDENTIFIER>",
    "<DIGIT>",
    "<CHARS>",
  };

}
