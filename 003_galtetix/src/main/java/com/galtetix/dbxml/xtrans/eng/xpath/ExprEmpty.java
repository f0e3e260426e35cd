/*
 * Expression node whose value is an empty string. In mode 1 it records the value into ctx.m_params
 * at ctx.m_pos and advances the cursor, in mode 2 it returns whatever was recorded at that
 * position, and in any other mode it returns the empty string directly.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

public class ExprEmpty extends ExprNode
{
    /**
     * One instance is shared by every ExprEmpty node and is stored into the param list as that
     * same object.
     */
    private static SXTString emptyString = new SXTString("");

    public ExprEmpty()
    {
        super(ExprNode.OP_EMPTY);
    }

    public SXTObject calc(XPathContext ctx) throws Exception
    {
        if (ctx.getMode() == 2)
        {
            SXTObject obj = (SXTObject)ctx.m_params.get(ctx.m_pos);
            ctx.m_pos++;
            return obj;
        }
        else if (ctx.getMode() == 1)
        {
            ctx.m_params.add(ctx.m_pos, emptyString);
            ctx.m_pos++;
            return emptyString;
        }
        return emptyString;
    }
}
