/*
 * Implements the equality operator with node-set semantics. If either side is a node set, the
 * result is true as soon as any one node matches the other side, and an empty node set always
 * gives false. Between two node sets, the nodes' string values are compared pair by pair. A node
 * against a number is compared numerically through castToNum, and against anything else by string.
 * Without node sets, the comparison is numeric if either side is a number and by string otherwise.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FuncEqual extends FuncBase
	{
	public static String name = "FuncEqual";

	public String getName()
		{
		return name;
		}
	public SXTObject call(XPathContext ctx, ParamList args) throws Exception
		{
		if (args.getLength() != 2)
			{
			throw new XPathException(new LocalizableString(ResourceKey.FuncEqual_InvalidParameter));
			}

		SXTObject arg1 = args.item(0).calc(ctx);
		SXTObject arg2 = args.item(1).calc(ctx);

		boolean ret = false;

		if (arg1 instanceof SXTNodeSet)
			{
			NodeList ns = ((SXTNodeSet) arg1).nodeset();
			for (int i = 0; i < ns.getLength(); i++)
				{
				Node node = ns.item(i);
				// Nodes {"a","b"} against {"c","b"}: "a" matches neither, then "b" matches "b" in
				// the inner loop, and both loops stop with true.
				if (arg2 instanceof SXTNodeSet)
					{
					NodeList ns2 = ((SXTNodeSet) arg2).nodeset();
					for (int j = 0; j < ns2.getLength(); j++)
						{
						Node node2 = ns2.item(j);
						String val1 = SXTNodeSet.getStringFromNode(node);
						String val2 = SXTNodeSet.getStringFromNode(node2);
						ret = val1.equals(val2);
						if (ret)
							{
							break;
							}
						}
					}
				else 
					{
					if (arg2 instanceof SXTNumber)
						{
						ret = SXTString.castToNum(SXTNodeSet.getStringFromNode(node)) == arg2.toNumber();
						}
					else
						{
						ret = SXTNodeSet.getStringFromNode(node).equals(arg2.toString());
						}
					}
				// ret holds only the latest comparison, so it must stop the outer loop as soon as
				// it turns true; otherwise a later node could reset it to false.
				if (ret)
					{
					break;
					}
				}
			}
		else if (arg2 instanceof SXTNodeSet)
			{
			NodeList ns2 = ((SXTNodeSet) arg2).nodeset();
			for (int j = 0; j < ns2.getLength(); j++)
				{
				Node node2 = ns2.item(j);
				String val1 = arg1.toString();
				String val2 = SXTNodeSet.getStringFromNode(node2);
				// The left side is treated the same way as in the branch above: numeric when it is
				// an SXTNumber, by string otherwise.
				ret = (arg1 instanceof SXTNumber) ? SXTString.castToNum(val2) == arg1.toNumber() : val1.equals(val2);
				if (ret)
					{
					break;
					}
				}
			}
		else 
			{
			// A number on one side makes the comparison numeric, so a string on the other side is
			// converted with toNumber, not compared as text.
			if ((arg1 instanceof SXTNumber) || (arg2 instanceof SXTNumber))
				{
				ret = arg1.toNumber() == arg2.toNumber();
				}
			else 
				{
				ret = arg1.toString().equals(arg2.toString());
				}
			}


		return new SXTBoolean(ret);
		}
	}
