/*
 * Unchecked NullPointerException subtype; ExprPath predicate evaluation catches it and reads it as
 * false.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

public class CastEmptyNodeSet extends NullPointerException
{
}
