/*
 * Base for parsed XPath expression nodes; each holds an OP_* type code, its source token and child
 * expressions in params. Subclasses supply calc. preCalc defaults to doing nothing and
 * getDependency to null, so nodes that record nothing in a precompute pass, or depend on no paths,
 * need not override them.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import java.util.ArrayList;

abstract public class ExprNode
{
    public int type;
    private String m_token;
    protected ParamListImpl params = new ParamListImpl();
    public boolean m_isDelay = false;

    public abstract SXTObject calc (XPathContext ctx) throws Exception;

    public static int OP_EMPTY = 0;
    public static int OP_PATH = 1;
    public static int OP_LITERAL = 2;
    public static int OP_FUNCTION = 3;
    public static int OP_NUMBER = 4;

    public ParamList getParams()
    {
        return params;
    }

    public void addParameter(ExprNode node)
    {
        params.add(node);
    }

    public ExprNode(int type)
    {
        this.type = type;
    }

    void setToken(String token)
    {
        m_token = token;
    }

    public String getToken()
    {
        return m_token;
    }

    public ArrayList getDependency()
    {
        return null;
    }

    public void preCalc(XPathContext ctx) throws Exception
    {
    }
}
