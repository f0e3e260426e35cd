/*
 * Evaluates a location path over DOM nodes from either the source or the target context; a leading
 * '#' in the token selects the target. Steps are matched by the recursive getNodesByPath, where
 * the low four bits of each step's op give the operation and the high bits flag an attribute step.
 * In mode 1, calc makes a relative path absolute, evaluates the root-anchored prefix that holds no
 * filter or wildcard, and stores that node set in ctx.m_params. Mode 2 reads the set back and
 * applies only the remaining delayed steps, and any other mode evaluates the whole path directly.
 * Mode 1 must run before mode 2 so that m_delaySteps and the stored entries line up.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.dbxml.xtrans.eng.XAttr;
import com.galtetix.dbxml.xtrans.eng.XDocument;
import com.galtetix.dbxml.xtrans.eng.XElement;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ExprPath extends ExprNode
{
    /**
     * True when the path addresses the target context rather than the source; set from a leading
     * '#' in the token.
     */
    private boolean m_isTarget = false;
    /**
     * True when the token, less any '#', is exactly "/", or once getNodes sees a lone root step;
     * getNodes then returns the context node itself.
     */
    private boolean m_isRoot;
    /**
     * Steps after the first parsed element; transformPath may replace this array with an absolute
     * version.
     */
    private PathStep[] m_steps;
    /**
     * Count of steps in use; it equals m_steps.length after construction and after transformPath.
     */
    private int m_stepLen = 0;
    /**
     * Steps that preCalc could not evaluate up front, kept in path order; mode 2 applies only
     * these.
     */
    private PathStep[] m_delaySteps;
    private int m_delayStepLen = 0;
    /**
     * Cached result of getDependency, built on the first call.
     */
    private ArrayList m_dependency = null;
    /**
     * Matches of the step before a positional predicate, collected so that the predicate can index
     * into them; getNodes resets it before each evaluation.
     */
    private ArrayList m_filterSet = null;

    public String getPathString()
    {
        return getToken();
    }

    public boolean isSelfRef()
    {
        return m_isTarget;
    }

    public PathStep[] getSteps()
    {
        return m_steps;
    }

    public int getStepLength()
    {
        return m_stepLen;
    }

    public ExprPath()
    {
        super(ExprNode.OP_PATH);
    }

    /**
     * The first element of the list carries the path text as its oprand and becomes the token. It
     * is removed from the caller's list, so that list is changed, and the remaining elements
     * become the steps.
     */
    public ExprPath(ArrayList path, boolean isSelfRef)
    {
        super(ExprNode.OP_PATH);
        m_isTarget = isSelfRef;
        PathStep step = (PathStep)path.get(0);
        String expr = "";
        if (m_isTarget) expr = "#";
        expr += (String)step.oprand;
        setToken(expr);
        path.remove(0);
        m_stepLen = path.size();
        m_steps = new PathStep[m_stepLen];
        for (int i = 0; i < path.size(); i++)
        {
            m_steps[i] = (PathStep)path.get(i);
        }

    }

    /**
     * Besides storing the token, this derives m_isTarget from a leading '#' and m_isRoot from
     * whether the rest is exactly "/"; for example "#/" sets both, while "#/a" sets only the
     * target flag. An empty token throws at charAt.
     */
    public void setToken(String token)
    {
        super.setToken(token);
        String pathstr;
        if (token.charAt(0) == '#')
        {
            pathstr = token.substring(1);
            m_isTarget = true;
        }
        else
        {
            m_isTarget = false;
            pathstr = token;
        }
        if (pathstr.equals("/"))
        {
            m_isRoot = true;
            return;
        }
        m_isRoot = false;
    }

    /**
     * Lists the path strings this expression depends on. These are the names of the leading plain
     * name steps joined with '/', cut at the first all-nodes, computed-name or '*' step, plus the
     * dependencies of any filter expressions after that cut.
     */
    public ArrayList getDependency()
    {
        if (m_dependency != null) return m_dependency;
        m_dependency = new ArrayList();
        String dPath = new String();
        if (m_isTarget) dPath = "#";
        PathStep step = m_steps[0];
        int start = 0;
        // An absolute path starts its string with '/' and skips the root step.
        if (step.op == XPathParser.OP_GET_ROOT)
        {
            dPath += "/";
            start = 1;
        }
        boolean broken = false;
        for (int i = start; i < m_stepLen; i++)
        {
            step = m_steps[i];
            if (!broken)
            {
                // Before the cut, filter steps and attribute steps add nothing, because only an op
                // exactly equal to OP_GET_NODE appends a name.
                if (step.op == XPathParser.OP_GET_ALLNODES || step.op == XPathParser.OP_OTHER)
                {
                    broken = true;
                    if (dPath.length() > 0)
                    {
                        // Drops the trailing '/' left by the last appended name.
                        dPath = dPath.substring(0, dPath.length() - 1);
                        m_dependency.add(dPath);
                        dPath = "";
                    }
                }
                else
                {
                    if (step.op == XPathParser.OP_GET_NODE)
                    {
                        if (step.oprand instanceof String)
                        {
                            if (((String)step.oprand).equals("*"))
                            {
                                broken = true;
                                if (dPath.length() > 0)
                                {
                                    dPath = dPath.substring(0, dPath.length() - 1);
                                    m_dependency.add(dPath);
                                    dPath = "";
                                }
                            }
                            else
                            {
                                dPath += (String)step.oprand + "/";
                            }
                        }
                    }
                }
            }
            else
            {
                // Once the path is cut, only filter expressions contribute, through their own
                // getDependency; null lists are skipped.
                if (step.op == XPathParser.OP_FILTER)
                {
                    ArrayList dList = ((ExprNode)step.oprand).getDependency();
                    if (dList != null)
                    {
                        m_dependency.addAll(dList);
                    }
                }
            }
        }
        // For example, steps root, a, b build "/a/b/", which is trimmed to "/a/b" ("#/a/b" for a
        // target path); a lone "/" is kept as it is.
        if (dPath.length() > 0)
        {
            if (dPath.length() > 1)
                dPath = dPath.substring(0, dPath.length() - 1);
            m_dependency.add(dPath);
        }
        return m_dependency;
    }

    /**
     * Evaluates the first stepCount steps from the owner document of the source or target context
     * node. It appends the resulting node set to ctx.m_params at ctx.m_pos and advances the
     * cursor, so calc mode 2 can read it back from the same position.
     */
    private void storeNodeset(XPathContext ctx, PathStep[] steps, int stepCount) throws Exception
    {
        ArrayList space = null;
        NodeSet nl = new NodeSet();
        Node ctxNode;
        if (m_isTarget)
        {
            ctxNode = ctx.ctxTarget;
            space = ctx.getTargetSpace();
        }
        else
        {
            ctxNode = ctx.ctxSource;
            space = ctx.getSourceSpace();
        }
        Node startNode = getOwnerDocument(ctxNode);
        getNodesByPath(startNode, steps, 0, stepCount - 1, space, nl, ctx);
        ctx.m_params.add(ctx.m_pos, nl);
        ctx.m_pos++;
    }

    /**
     * Splits m_steps into a prefix that is evaluated now and delayed steps kept in m_delaySteps.
     * The prefix is the run of root and name steps starting from a root step, and it ends at the
     * first filter, '*' or other step. Once it ends ('broken'), every later step is delayed.
     */
    public void preCalc(XPathContext ctx) throws Exception
    {
        NodeSet nl = new NodeSet();
        PathStep[] steps = new PathStep[m_stepLen];
        int stepCount = 0;
        boolean broken = false;
        m_delaySteps = new PathStep[m_stepLen];
        m_delayStepLen = 0;
        // For example, root, a, b, filter, c stores the node set for /a/b and delays the filter
        // and c, so m_delayStepLen is 2 of 5.
        for (int i = 0; i < m_stepLen; i++)
        {
            PathStep step = m_steps[i];
            // A relative path delays every step and stores no node set.
            if (i == 0 && step.op != XPathParser.OP_GET_ROOT) //path does not start with root.
            {
                broken = true;
            }
            // Filter expressions are precomputed here in path order, so their recorded params
            // follow the prefix node set in ctx.m_params, in the order mode 2 consumes them.
            if (step.op == XPathParser.OP_FILTER)
            {
                m_delaySteps[m_delayStepLen] = step;
                m_delayStepLen++;
                if (!broken
                    && stepCount > 0
                    && steps[0].op == XPathParser.OP_GET_ROOT)
                {
                    storeNodeset(ctx, steps, stepCount);
                    steps = null;
                    stepCount = 0;
                }
                broken = true;
                ((ExprNode)step.oprand).preCalc(ctx);
                continue;
            }
            if (!broken)
            {
                // The mask keeps attribute name steps in the prefix as well.
                if ((step.op & 0x0f) == XPathParser.OP_GET_NODE
                    || step.op == XPathParser.OP_GET_ROOT)
                {
                    if (step.oprand instanceof String
                        && ((String)step.oprand).equals("*"))
                    {
                        m_delaySteps[m_delayStepLen] = step;
                        m_delayStepLen++;
                        broken = true;
                        if (stepCount > 0)
                        {
                            storeNodeset(ctx, steps, stepCount);
                            steps = null;
                            stepCount = 0;
                        }
                    }
                    else
                    {
                        steps[stepCount] = step;
                        stepCount++;
                    }
                }
                else
                {
                    m_delaySteps[m_delayStepLen] = step;
                    m_delayStepLen++;
                    broken = true;
                    if (stepCount > 0)
                    {
                        storeNodeset(ctx, steps, stepCount);
                        steps = null;
                        stepCount = 0;
                    }
                }
            }
            else
            {
                m_delaySteps[m_delayStepLen] = step;
                m_delayStepLen++;
            }
        }
        // A path with no filter, wildcard or other step stores its whole result here and delays
        // nothing, so mode 2 returns the stored set directly.
        if (stepCount > 0)
        {
            storeNodeset(ctx, steps, stepCount);
            steps = null;
        }
    }

    /**
     * Rewrites a relative path as an absolute one using the context's space list. The code reads
     * that list as the chain from the context node at index 0 up to the root at the last index.
     * Leading '..' steps are folded away by dropping that many entries from the bottom of the
     * chain.
     */
    public void transformPath(XPathContext ctx) throws Exception
    {
        ArrayList space = null;
        Node ctxNode;
        if (m_isTarget)
        {
            ctxNode = ctx.ctxTarget;
            space = ctx.getTargetSpace();
        }
        else
        {
            ctxNode = ctx.ctxSource;
            space = ctx.getSourceSpace();
        }
        PathStep[] path = m_steps;
        int backStepLen = 0;
        for (int i = 0; i < m_stepLen; i++)
        {
            String tag = "";
            PathStep step = path[i];
            if (step.op == XPathParser.OP_GET_NODE)
                tag = (String)step.oprand;
            if (tag.equals(".."))
            {
                ctxNode = ctxNode.getParentNode();
                backStepLen++;
                continue;
            }
            break;
        }
        // For example, space c, b, a, doc with steps .., x gives 2 + 4 - 2 = 4 steps: root, a, b,
        // x.
        m_stepLen = m_steps.length + space.size() - 2 * backStepLen;
        m_steps = new PathStep[m_stepLen];
        int curPos = 0;
        // Ancestor names are taken from the top down and stop backStepLen entries above the
        // context node; every entry except the last must be an XElement.
        for (int i = (space.size() - 1); i >= backStepLen; i--)
        {
            if (i == (space.size() - 1))
            {
                m_steps[curPos] = new PathStep();
                m_steps[curPos].op = XPathParser.OP_GET_ROOT;
                m_steps[curPos].oprand = null;
                curPos++;
            }
            else
            {
                m_steps[curPos] = new PathStep();
                m_steps[curPos].op = XPathParser.OP_GET_NODE;
                m_steps[curPos].oprand = ((XElement)space.get(i)).getNodeName();
                curPos++;
            }
        }
        // The original steps are copied into new PathStep objects, skipping the leading '..'
        // steps.
        for (int i = backStepLen; i < path.length; i++)
        {
            m_steps[curPos] = new PathStep();
            m_steps[curPos].op = path[i].op;
            m_steps[curPos].oprand = path[i].oprand;
            curPos++;
        }
    }

    public SXTObject calc(XPathContext ctx) throws Exception
    {
        PathStep[] path = m_steps;
        int pathCount = m_stepLen;
        // Mode 1 only precomputes and returns null; its result goes into ctx.m_params, not the
        // return value.
        if (ctx.getMode() == 1)
        {
            PathStep step = m_steps[0];
            if (step.op == XPathParser.OP_GET_ROOT)
            {
                preCalc(ctx);
            }
            else
            {
                // The rewrite replaces m_steps, so later mode 1 calls see an absolute path and go
                // straight to preCalc.
                transformPath(ctx);
                preCalc(ctx);
            }
            return null;
        }
        ArrayList space = new ArrayList();
        NodeSet nl = new NodeSet();
        if (ctx.getMode() == 2)
        {
            // Nothing was delayed, so the stored node set is the full answer.
            if (m_delayStepLen <= 0)
            {
                NodeSet ret = (NodeSet)ctx.m_params.get(ctx.m_pos);
                ctx.m_pos++;
                return new SXTNodeSet(ret, true);
            }
            path = m_delaySteps;
            pathCount = m_delayStepLen;
            // A prefix was stored, so the delayed steps are applied to each stored node, with a
            // fresh ancestor chain built from that node upward.
            if (pathCount < m_stepLen)
            {
                NodeSet ns = (NodeSet)ctx.m_params.get(ctx.m_pos);
                ctx.m_pos++;
                int pos_backup = ctx.m_pos;
                for (int j = 0; j < ns.getLength(); j++)
                {
                    // Rewinding the cursor for each node lets the delayed filter expressions
                    // replay the same recorded entries every time.
                    ctx.m_pos = pos_backup;
                    Node ctxNode = ns.item(j);
                    space.clear();
                    Node i = ctxNode;
                    while (i != null)
                    {
                        space.add(i);
                        i = i.getParentNode();
                    }
                    // ctx.ctxSource is left pointing at the last node processed.
                    ctx.ctxSource = ctxNode;
                    nl.addNodes(getNodes(ctxNode, path, pathCount, space, ctx));
                }
            }
            else
            {
                // Every step was delayed (a relative path), so evaluation starts from the current
                // source node with an empty ancestor chain.
                Node ctxNode = ctx.ctxSource;
                nl = getNodes(ctxNode, path, pathCount, space, ctx);
            }
        }
        else
        {
            // In any other mode the whole path is evaluated directly from the target or source
            // node and its own chain.
            Node ctxNode;
            if (m_isTarget)
            {
                ctxNode = ctx.ctxTarget;
                space = ctx.getTargetSpace();
            }
            else
            {
                ctxNode = ctx.ctxSource;
                space = ctx.getSourceSpace();
            }
            nl = getNodes(ctxNode, path, pathCount, space, ctx);
        }
        return new SXTNodeSet(nl, ctx.weakTyping);
    }

    /**
     * Evaluates path[0..pathCount-1] from ctxNode. A path made only of a root step sets m_isRoot,
     * which stays set. For a root path the context node itself is returned as the single result.
     */
    private NodeSet getNodes(Node ctxNode, PathStep[] path, int pathCount, ArrayList space, XPathContext ctx) throws Exception
    {
        PathStep step = path[0];
        if (pathCount == 1)
        {
            step = path[0];
            if (step.op == XPathParser.OP_GET_ROOT)
            {
                m_isRoot = true;
            }
        }
        NodeSet nl = new NodeSet();
        if (m_isRoot)
        {
            nl.addNode(ctxNode);
            return nl;
        }
        Node startNode = ctxNode;
        // Absolute paths, and paths that start with a computed-name step, begin at the owner
        // document.
        if (step.op == XPathParser.OP_GET_ROOT || step.op == XPathParser.OP_OTHER)
        {
            startNode = getOwnerDocument(ctxNode);
        }
        // Clears positional-predicate matches left over from a previous evaluation.
        m_filterSet = null;
        getNodesByPath(startNode, path, 0, pathCount - 1, space, nl, ctx);
        return nl;
    }

    /**
     * Needed because in DOM a document node's getOwnerDocument returns null.
     */
    protected static Node getOwnerDocument(Node node)
    {
        if (node.getNodeType() == Node.DOCUMENT_NODE)
            return node;
        else
            return node.getOwnerDocument();
    }

    /**
     * Applies the same steps at parent and then, depth first in document order, at every
     * descendant element; all-nodes steps use it.
     */
    private void getAllNodesByPath(Node parent, PathStep[] path,
        int startTag, int endTag, ArrayList space,
        NodeSet rtn, XPathContext ctx) throws Exception
    {
        getNodesByPath(parent, path, startTag, endTag, space,
                       rtn, ctx);
        Node i = parent.getFirstChild();
        while (i != null)
        {
            if (i.getNodeType() == Node.ELEMENT_NODE)
            {
                getAllNodesByPath(i, path, startTag, endTag,
                                  space, rtn, ctx);
            }
            i = i.getNextSibling();
        }
    }

    /**
     * Matches path[startTag] against parent. When startTag equals endTag each match is added to
     * rtn; otherwise the method recurses on each match with the next step. Results build up in rtn
     * in traversal order.
     */
    private void getNodesByPath(Node parent, PathStep[] path, int startTag,
                                int endTag, ArrayList space, NodeSet rtn,
                                XPathContext ctx) throws Exception
    {
        String tag = "";
        int op;
        boolean isAttribute;
        Node matched = null;
        PathStep step = path[startTag];
        isAttribute = false;
        op = step.op;
        // The high four bits mark an attribute step, and the low four give the operation.
        if ((op & 0xf0) > 0)
        {
            isAttribute = true;
            op = (step.op & 0x0f);
        }
        if (op == XPathParser.OP_GET_NODE)
        {
            tag = (String)step.oprand;
        }
        else if (op == XPathParser.OP_GET_ALLNODES)
        {
            // Copies the remaining steps so that turning the first one into a name step does not
            // change the caller's array; that step's oprand then serves as the name at each level.
            PathStep[] newPath = new PathStep[endTag - startTag + 1];
            for (int i = 0; i < endTag - startTag + 1; i++)
            {
                PathStep newStep = new PathStep();
                newStep.op = path[startTag + i].op;
                newStep.oprand = path[startTag + i].oprand;
                newPath[i] = newStep;
            }
            newPath[0].op = XPathParser.OP_GET_NODE;
            if (isAttribute == true)
                newPath[0].op = newPath[0].op | 0xf0;
            getAllNodesByPath(parent, newPath, 0, endTag - startTag, space, rtn, ctx);
            return;
        }
        else
        {
            if (op == XPathParser.OP_FILTER)
            {
                // This is an alias, not a copy: setting ctxSource changes the caller's context,
                // which the predicate expression reads as its context node.
                XPathContext newctx = ctx;
                newctx.ctxSource = parent;
                boolean condition = false;
                int lastOp, nextOp = -1;
                Object lastOprand, nextOprand;
                lastOprand = null;
                nextOprand = null;
                // The step before the predicate decides how a position is counted. At the start of
                // a mode 2 delayed path it is the last stored prefix step, m_steps[m_stepLen -
                // m_delayStepLen - 1], which is m_steps[2] when 2 of 5 steps are delayed.
                if (startTag >= 1)
                {
                    PathStep lastStep = path[startTag - 1];
                    lastOp = lastStep.op & 0x0f;
                    lastOprand = lastStep.oprand;
                }
                else if (ctx.getMode() == 2)
                {
                    PathStep lastStep =
                        m_steps[m_stepLen - m_delayStepLen - 1];
                    lastOp = lastStep.op & 0x0f;
                    lastOprand = lastStep.oprand;
                }
                else
                {
                    lastOp = XPathParser.OP_GET_NODE;
                }
                if (startTag < endTag)
                {
                    PathStep nextStep = path[startTag + 1];
                    nextOp = nextStep.op;
                    nextOprand = nextStep.oprand;
                }
                if (step.oprand instanceof ExprNumber)
                {
                    SXTObject obj = ((ExprNumber)step.oprand).calc(newctx);
                    // The number's string form must be integer text, or parseInt throws
                    // NumberFormatException.
                    int pos = Integer.parseInt(((SXTNumber)obj).toString());
                    // Counting starts at the first sibling of parent, and parent matches only when
                    // the sibling reached for pos is parent itself.
                    Node sib = parent;
                    while (sib.getPreviousSibling() != null)
                        sib = sib.getPreviousSibling();
                    int count = 0;
                    if (lastOprand != null && lastOprand instanceof String &&
                        ((String)lastOprand).equals("*"))
                    {
                        // After '*', every sibling node counts, whatever its type; running out of
                        // siblings means no match.
                        while (count < (pos - 1)) // '*'
                        {
                            sib = sib.getNextSibling();
                            if (sib == null)
                                return;
                            count++;
                        }
                    }
                    else if (lastOp == XPathParser.OP_FILTER)
                    {
                        // After another predicate, the position indexes the matches recorded for
                        // that predicate in m_filterSet, counting from 1.
                        if (m_filterSet != null && m_filterSet.size() >= pos)
                        {
                            sib = (Node)m_filterSet.get(pos - 1);
                        }
                        else
                            sib = null;
                    }
                    else
                    {
                        // Otherwise only siblings with parent's name count. For example, with
                        // siblings x, item, item, parent as the second item and pos 2, the loop
                        // stops on parent and it matches.
                        while (true)
                        {
                            if (count >= pos)
                                break;
                            if (sib.getNodeName().equals(parent.getNodeName()))
                                count++;
                            if (count == pos)
                                break;
                            sib = sib.getNextSibling();
                            if (sib == null)
                                return;
                        }
                    }
                    if (sib == parent)
                        matched = sib;
                }
                else
                {
                    try
                    {
                        // A CastEmptyNodeSet raised while the predicate is evaluated or converted
                        // counts as false.
                        condition = ((ExprNode)step.oprand).calc(newctx).toBoolean();
                    }
                    catch (CastEmptyNodeSet e)
                    {
                        condition = false;
                    }
                    if (condition)
                    {
                        matched = parent;
                    }
                }
                if (matched != null)
                {
                    if (startTag == endTag)
                    {
                        rtn.addNode(matched);
                    }
                    else
                    {
                        // This match is recorded when a positional predicate follows, so that
                        // predicate counts among these matches rather than among siblings.
                        if (nextOp == XPathParser.OP_FILTER
                            && nextOprand instanceof ExprNumber)
                        {
                            if (m_filterSet == null)
                                m_filterSet = new ArrayList();
                            m_filterSet.add(matched);
                        }
                        getNodesByPath(matched, path, startTag + 1, endTag,
                                       space, rtn, ctx);
                    }
                }
                return;
            }
            else if (op == XPathParser.OP_OTHER)
            {
                // For a computed-name step, the expression runs in a fresh context on the document
                // at the end of space and must return a node set. The name of the first node in
                // that set becomes the tag for the lookup below.
                XPathContext newctx = new XPathContext( (XDocument) space.get(space.size() - 1));
                SXTObject obj = ( (ExprNode) step.oprand).calc(newctx);
                if (! (obj instanceof SXTNodeSet))
                {
                    throw new Exception();
                }
                Node n = ( (SXTNodeSet) obj).nodeset().item(0);
                tag = n.getNodeName();
            }
            else if (op == XPathParser.OP_GET_ROOT)
            {
                // The root step selects nothing itself; the next step applies to the same start
                // node.
                getNodesByPath(parent, path, startTag + 1, endTag, space, rtn, ctx);
                return;
            }
        }
        if (isAttribute)
        {
            NamedNodeMap attrs = parent.getAttributes();
            // Nodes without an attribute map end this branch with no match.
            if (attrs == null && op != XPathParser.OP_GET_ALLNODES) return;
            if (op != XPathParser.OP_GET_ALLNODES)
            {
                if (tag.equals("*"))
                {
                    for (int i = 0; i < attrs.getLength(); i++)
                    {
                        matched = attrs.item(i);
                        if (startTag == endTag)
                        {
                            rtn.addNode(matched);
                        }
                        else
                        {
                            getNodesByPath(matched, path, startTag + 1, endTag,
                                           space, rtn, ctx);
                        }
                    }
                    return;
                }
                else
                {
                    Node attr = attrs.getNamedItem(tag);
                    if (attr != null)
                        matched = attr;
                }
            }
        }
        else
        {
            // '.' matches parent itself.
            if (tag.equals("."))
            {
                matched = parent;
            }
            else if (tag.equals(".."))
            {
                // '..' goes to the parent of an element or the owner element of an attribute;
                // other node kinds match nothing.
                if (parent instanceof XElement)
                {
                    if (parent.getParentNode() != null)
                        matched = parent.getParentNode();
                }
                else if (parent instanceof XAttr)
                {
                    if (((XAttr)parent).getOwnerElement() != null)
                        matched = ((XAttr)parent).getOwnerElement();
                }
            }
            else if (tag.equals("*"))
            {
                // In mode 2 the cursor is rewound before each child, so nested predicates replay
                // the same recorded entries.
                int backup = ctx.m_pos;
                Node i = parent.getFirstChild();
                while (i != null)
                {
                    if (ctx.getMode() == 2)
                        ctx.m_pos = backup;
                    if (i.getNodeType() == Node.ELEMENT_NODE)
                    {
                        if (startTag == endTag)
                            rtn.addNode(i);
                        else
                            getNodesByPath(i, path, startTag + 1, endTag,
                                           space, rtn, ctx);
                    }
                    i = i.getNextSibling();
                }
                return;
            }
            else
            {
                Node candidateNode = null;
                // When parent lies on the ancestor chain in space, only the chain's next entry
                // down is tried as the match, so same-named siblings are not searched. An entry
                // named ___sxt__document___ is skipped over to the one below it.
                for (int j = 1; j < space.size(); j++)
                {
                    if ( (Node) space.get(j) == parent)
                    {
                        Node supposedChild = (Node) space.get(j - 1);
                        String nodeName = supposedChild.getNodeName();
                        if(nodeName.equals("___sxt__document___"))
                        {
                            if ( j >= 2 )
                                supposedChild = (Node) space.get(j - 2);
                            else
                                supposedChild = null;
                        }
                        if (supposedChild != null &&
                            supposedChild.getNodeName().equals(tag))
                        {
                            candidateNode = supposedChild;
                            break;
                        }
                    }
                }
                if (candidateNode != null)
                    matched = candidateNode;
                else
                {
                    // Searching from a document whose root element is named ___sxt__document___
                    // moves the search to that element's children.
                    if( parent.getNodeType() == Node.DOCUMENT_NODE )
                    {
                        Document doc = (Document)parent;
                        Element docElement = doc.getDocumentElement();
                        if( docElement != null )
                        {
                            if( docElement.getTagName().equals("___sxt__document___") )
                                parent = docElement;
                        }
                    }
                    // Every element child with the name matches, not just the first.
                    Node i = parent.getFirstChild();
                    while (i != null)
                    {
                        if (i.getNodeType() == Node.ELEMENT_NODE &&
                            i.getNodeName().equals(tag))
                        {
                            matched = i;
                            if (startTag == endTag)
                                rtn.addNode(matched);
                            else
                                getNodesByPath(matched, path, startTag + 1,
                                               endTag, space, rtn, ctx);
                        }
                        i = i.getNextSibling();
                    }
                    return;
                }
            }
        }
        // Single matches from '.', '..', a named attribute, a computed-name step or the chain
        // lookup end here.
        if (matched != null)
        {
            if (startTag == endTag)
            {
                rtn.addNode(matched);
            }
            else
            {
                getNodesByPath(matched, path, startTag + 1, endTag, space, rtn,
                               ctx);
            }
        }
    }
}
