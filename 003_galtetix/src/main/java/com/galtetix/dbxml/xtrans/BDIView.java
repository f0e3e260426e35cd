/*
 * Declares an empty class with no fields or methods.
 */
package com.galtetix.dbxml.xtrans;

public class BDIView
{
}
