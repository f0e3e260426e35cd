/*
 * Numeric literal node whose token is parsed with Double.parseDouble, so a malformed token throws
 * NumberFormatException. Like the string literal, it appends its value to ctx.m_params in preCalc
 * and in calc mode 1. It replays the recorded entry in mode 2 and otherwise returns the parsed
 * number.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

public class ExprNumber extends ExprNode
{
    public ExprNumber()
    {
        super(ExprNode.OP_NUMBER);
    }

    public ExprNumber(String token)
    {
        super(ExprNode.OP_NUMBER);
        setToken(token);
    }

    public void preCalc(XPathContext ctx) throws Exception
    {
        double d = Double.parseDouble(getToken());
        SXTNumber rval = new SXTNumber(d);
        ctx.m_params.add(ctx.m_pos, rval);
        ctx.m_pos++;
    }

    public SXTObject calc(XPathContext ctx) throws Exception
    {
        // Parsing happens before the mode check, so mode 2 still throws on a malformed token even
        // though it returns the stored entry.
        double d = Double.parseDouble(getToken());
        SXTNumber rval = new SXTNumber(d);
        if (ctx.getMode() == 2)
        {
            SXTObject obj = (SXTObject)ctx.m_params.get(ctx.m_pos);
            ctx.m_pos++;
            return obj;
        }
        else if (ctx.getMode() == 1)
        {
            ctx.m_params.add(ctx.m_pos, rval);
            ctx.m_pos++;
            return rval;
        }
        return rval;
    }
}
