/*
 * String literal node whose value is its token with the first and last characters removed, so the
 * token 'abc' (quotes included) gives abc. preCalc and calc mode 1 append that value to
 * ctx.m_params at ctx.m_pos and advance the cursor. Mode 2 returns the entry recorded at the
 * cursor, and other modes return a fresh value.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

public class ExprLiteral extends ExprNode
{
    public ExprLiteral()
    {
        super(ExprNode.OP_LITERAL);
    }

    public ExprLiteral(String token)
    {
        super(ExprNode.OP_LITERAL);
        setToken(token);
    }

    public void preCalc(XPathContext ctx) throws Exception
    {
        // The token must be at least two characters long, or substring throws.
        String result = getToken().substring(1, getToken().length() - 1);
        SXTString rval = new SXTString(result);
        ctx.m_params.add(ctx.m_pos, rval);
        ctx.m_pos++;
    }

    public SXTObject calc(XPathContext ctx) throws Exception
    {
        String prettyString = getToken().substring(1, getToken().length() - 1);
        SXTString rval = new SXTString(prettyString);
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
