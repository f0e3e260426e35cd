/*
 * Computes a logical and over its arguments, evaluating each in order and converting it with
 * toBoolean; node sets first get setConvertEmptySey(true). It returns false at the first false
 * argument without evaluating the rest, and true when every argument is true or there are none.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

public class FuncAnd extends FuncBase
{
    public static String name = "FuncAnd";
    public FuncAnd()
    {
        super();
    }

    public String getName()
    {
        return name;
    }

    public SXTObject call(XPathContext ctx, ParamList args) throws Exception
    {
        boolean result = true;
        for (int i = 0; i < args.getLength(); i++)
        {
            SXTObject obj = args.item(i).calc(ctx);
            if (obj instanceof SXTNodeSet)
                ((SXTNodeSet)obj).setConvertEmptySey(true);
            boolean arg = obj.toBoolean();
            result = result & arg;
            if (result == false)
                return new SXTBoolean(false);
        }
        return new SXTBoolean(true);
    }
}
