package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.dbxml.xtrans.eng.ThreadProp;

import java.sql.Connection;
import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * Carries the source and target nodes, the weak-typing flag, and the parameter state used when
 * collecting or replaying dynamic query parameters.
 */
public class XPathContext {
    Node ctxSource;
    Node ctxTarget;
    boolean weakTyping = false; //default is false
    /**
     * Reset to 0 only by setCollectParamsMode.
     */
    int m_pos = 0; //position of next parameter
    Connection m_conn=null;
    Object m_cache=null;
    //the saved parameters for dynamic query
    ArrayList m_params;
    private ArrayList m_sourceSpace, m_targetSpace;
    //mode of the context: normal, save parameters, use saved parameters
    final static int MODE_NORMAL      = 0;
    final static int MODE_SAVE_PARAMS = 1;
    final static int MODE_USE_PARAMS  = 2;
    private int m_mode = MODE_NORMAL; //set default as normal

    /**
     * this constructor will create the default XPathContext
     * @param node a node
     */
    public XPathContext(Node node)
    {
        this.ctxSource = node;
    }

    /**
     * this constructor will create the default XPathContext
     * @param source source node
     * @param target target node
     */
    public XPathContext(Node source , Node target)
    {
        this.ctxSource = source;
        this.ctxTarget = target;

        m_mode = MODE_NORMAL;
    }

    /**
     * to construct a context using saved parameters
     * @param savedParams ArrayList
     */
    public XPathContext(ArrayList savedParams)
    {
        //create a context
        m_params = savedParams;
        // A context built from saved parameters has no nodes, so its source and target spaces are
        // empty lists.
        m_mode = MODE_USE_PARAMS;
    }
    /**
     * this constructor will create the XPathContext; weak typing is
     * turned off when the strong typing thread property is "true"
     * @param source source
     * @param target target
     * @param weakTyping weaktyping
     */
    public XPathContext(Node source, Node target, boolean weakTyping)
    {
        // Weak typing is disabled only when the property is exactly "true". A missing property
        // defaults to "".
        String buf = ThreadProp.getProperty("com.miritix.xtrans.eng.strongTyping","");
        boolean strongTyping  = buf.equals("true");

        this.ctxSource = source;
        this.ctxTarget = target;
        this.weakTyping = weakTyping && (!strongTyping);
    }

    /**
     * set cache object, called only in situation of performing query.
     * @param conn to perform query
     * @param obj a object used in query
     */
    public void setCache(Connection conn, Object obj)
    {
        m_conn = conn;
        m_cache = obj;
    }

    /**
     * reset the context
     */
    public void reset(){
        // Clears the mode and the parameters, but leaves m_pos, the connection and the cache
        // untouched.
        m_mode = MODE_NORMAL;
        m_params = null;
    }
    /**
     * set the context to the mode of collecting parameters for dynamic query.
     * @param paramsStore ArrayList
     */
    public void setCollectParamsMode(ArrayList paramsStore)
    {
        m_pos = 0; //reset the position counter
        m_mode = MODE_SAVE_PARAMS;
        m_params = paramsStore;
    }

    int getMode()
    {
        return m_mode;
    }

    ArrayList getSourceSpace()
    {
        // Built once on first use and then cached, so a later change to ctxSource is not
        // reflected.
        if (m_sourceSpace == null)
            m_sourceSpace = buildSpace(ctxSource);
        return m_sourceSpace;
    }

    ArrayList getTargetSpace()
    {
        if (m_targetSpace == null)
            m_targetSpace = buildSpace(ctxTarget);
        return m_targetSpace;
    }

    /**
     * collect the node and all its ancestors
     * @param n Node
     * @return ArrayList the node followed by its ancestors
     */
    private ArrayList buildSpace(Node n)
    {
        // The list runs from the node upward. For <b> inside <a> it is [b, a, document]. An
        // attribute has no DOM parent, so its list holds only the attribute itself.
        ArrayList v = new ArrayList();
        for (Node i = n; i != null; i = i.getParentNode())
            v.add(i);
        return v;
    }
}
