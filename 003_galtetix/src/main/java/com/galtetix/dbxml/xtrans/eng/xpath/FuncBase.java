/*
 * Base type for XPath functions: each reports its name and computes a result from its argument
 * expressions.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

/**
 * XPath functions, operators should extend this class
 */
public abstract class FuncBase
	{

	public abstract String getName();

	public abstract SXTObject call(XPathContext ctx, ParamList args) throws Exception;

	}
