package com.galtetix.ts.target.publication;

/**
* Interface contains any constants that need to be publicized to a client of this
* subscriber
*/
public interface TDSubscriberConstsIF
{
  /**
   * Value to represent a NULL value binary field.
   */
  public final static byte [] NULL_BINARY = new byte[0];

  /**
   * Value to represent a NULL value character field.
   */
  public final static String NULL_CHAR = "";
}
