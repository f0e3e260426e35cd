package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.dbxml.core.ELog;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Compiles an expression string into an ExprNode tree and evaluates it against an XPathContext.
 * The static helpers compile a new XPath on every call, so nothing compiled is reused between
 * calls.
 */
public class XPath {
    protected ExprNode exprRoot;
    protected char[] heads = new char[] { '#'};
    protected char[] operators = new char[] { '/'};
    protected char[] delimiter = new char[] { ','};
    protected XPathContext ctx;
    protected String expr;

    /**
     * constructor
     */
    public XPath() {
    }

    /**
     * constructor
     * @param expr expression string
     * @throws Exception in case of any abnormal problem
     */
    public XPath(String expr) throws Exception {
        // Compiles at once, so a null or invalid expression makes construction throw.
        compile(expr);
    }

    /**
     * compile expression string.
     * @param expr expression string
     * @throws Exception in case of any abnormal problem
     */
    public void compile(String expr) throws Exception
    {
        try {
            // Stored before validation so that the catch block logs the text and getExpression()
            // returns it even when compilation fails.
            this.expr = expr;

            if (expr == null) {
                throw new XPathException(new LocalizableString(ResourceKey.XPath_InvalidExpression));
            }

            if (expr.length() == 0) {
                // The empty string bypasses the grammar parser and becomes a valid expression
                // rather than an error.
                exprRoot = new ExprEmpty(); //so this empty string can be stored as normal
            } else //use grammar parser
            {
                XPathParser parser = new XPathParser(new StringReader(expr));
                parser.disable_tracing();
                exprRoot = parser.XPathExpression();
                // A parser result of null is reported as an invalid expression, the same as a
                // syntax error.
                if (exprRoot == null) {
                    throw new XPathException(new LocalizableString(ResourceKey.XPath_InvalidExpression));
                }
                // Even a tree the grammar accepts is rejected if any self-reference path in it is
                // not a simple path.
                if (!isValidPath(exprRoot)) {
                    throw new XPathException(new LocalizableString(ResourceKey.XPath_InvalidExpression));
                }
            }
        } catch (Exception e) {
            // Every compile failure is logged with the expression text and then rethrown
            // unchanged.
            ELog.log(e, "Expression", expr);
            throw e;
        }

    }

    /**
     * Check if a path is a valid path.
     * @param node a path node to check
     * @return true if it is a valid path
     */
    private boolean isValidPath(ExprNode node) {
        // Only paths and function arguments are checked. Arguments are checked recursively, so a
        // self-reference path nested at any depth of function calls is still caught. Literals,
        // numbers and other node kinds always pass.
        boolean ret = true;

        if (node instanceof ExprPath) {
            if (((ExprPath) node).isSelfRef()) {
                if (!isValidSelfRefPath((ExprPath) node)) {
                    return false;
                }
            }
        } else if (node instanceof ExprFunction) {
            ParamList params = node.getParams();
            for (int i = 0; i < params.getLength(); i++) {
                if (!isValidPath(params.item(i))) {
                    return false;
                }
            }
        }

        return ret;
    }

    /**
     * Check if a path consisting of self reference is a single simple path.
     * A path is not simple if it contains an all-nodes step, a filter or a "*" step.
     * @param path the self reference path to check
     * @return true if a self reference is simple path
     */
    private boolean isValidSelfRefPath(ExprPath path) {
        boolean ret = true;

        PathStep[] steps = path.getSteps();
        // Only the first getStepLength() entries are examined, not the whole array.
        for (int i = 0; i < path.getStepLength(); i++) {
            PathStep step = steps[i];
            // Only the low four bits of op are compared with OP_GET_ALLNODES, so upper flag bits
            // are ignored: 0x0013 and 0x0003 both match 0x0003. OP_FILTER must match the whole
            // value.
            if (((step.op & 0x000F) == XPathParser.OP_GET_ALLNODES) || (step.op == XPathParser.OP_FILTER)) {
                ret = false;
                break;
            }

            // The "*" wildcard is only detected on String operands. Steps with other operand types
            // pass.
            if (step.oprand instanceof String) {
                if (((String) step.oprand).equals("*")) {
                    ret = false;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Run the expression under the specified <code>XPathContext</code> object.
     *
     * @param ctx XPathContext
     * @return SXTObject result of evaluation
     * @throws Exception in case of any abnormal problem
     */
    public SXTObject run(XPathContext ctx) throws Exception {
        try {
            // Without a compiled root, such as after the no-argument constructor, the result is
            // SXTNull rather than an error.
            if (exprRoot != null) {
                return exprRoot.calc(ctx);
            }

            return new SXTNull();
        } catch (InvocationTargetException e) {
            // CastEmptyNodeSet raised inside a reflective call arrives wrapped. Both forms map to
            // null, which is distinct from SXTNull, so callers must handle null. Other wrapped
            // exceptions are rethrown here without being logged.
            Throwable targete = e.getTargetException();
            if (targete instanceof CastEmptyNodeSet) {
                return null; //trying to cast empty nodeset ==> no result
            }
            throw e;
        } catch (CastEmptyNodeSet e) {
            return null;
        } catch (Exception e) {
            ELog.log(e, "Expression", expr);
            throw e;
        }
    }

    public ExprNode getExprRoot() {
        return exprRoot;
    }

    public String getExpression() {
        return expr;
    }

    /**
     * helper method
     * @param node Node
     * @return the absolute xml path for the query node
     */
    public static String getAbsNodePath(Node node) {
        // An attribute contributes "@name" directly after its owner element, with no slash. For id
        // on <b> inside <a> the result is "/a/b@id". Only element ancestors add segments, so a
        // text node yields its parent element's path.
        String path = "";

        if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
            path = "@" + node.getNodeName();
            node = ((Attr) node).getOwnerElement();
        }

        // The document node itself, and only that node, yields "/".
        if (node.getNodeType() == Node.DOCUMENT_NODE) {
            return "/";
        }

        while (node != null) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                path = "/" + node.getNodeName() + path;
            }
            node = node.getParentNode();
        }

        return path;
    }

    /**
     * helper method. select a single node
     * @param ctx XPathContext
     * @param expr String
     * @throws Exception in case of any abnormal problem
     * @return Node
     */
    public static Node selectSingle(XPathContext ctx, String expr) throws Exception {
        NodeList nl = selectNodes(ctx, expr);
        // Returns null both for an empty node set and for a result that is not a node set.
        if ((nl != null) && (nl.getLength() > 0)) {
            return nl.item(0);
        }

        return null;
    }

    /**
     * helper method. select a single node
     * @param context Node
     * @param expr String
     * @throws Exception in case of any abnormal problem
     * @return Node
     */
    public static Node selectSingle(Node context, String expr) throws Exception {
        XPathContext ctx = new XPathContext(context);
        // The Node overloads switch weak typing on. XPathContext(Node) alone leaves it false.
        ctx.weakTyping = true;
        return selectSingle(ctx, expr);
    }

    /**
     * helper method. select node list.
     * @param ctx XPathContext
     * @param expr String
     * @throws Exception in case of any abnormal problem
     * @return NodeList
     */
    public static NodeList selectNodes(XPathContext ctx, String expr) throws Exception {
        XPath xpath = new XPath(expr);
        SXTObject ret = xpath.run(ctx);

        // A string, number or other non-node-set result gives null rather than an error.
        if ((ret != null) && ret instanceof SXTNodeSet) {
            return ret.nodeset();
        } else {
            return null;
        }
    }

    /**
     * helper method. select node list.
     * @param context Node
     * @param expr String
     * @throws Exception in case of any abnormal problem
     * @return NodeList
     */
    public static NodeList selectNodes(Node context, String expr) throws Exception {
        XPathContext ctx = new XPathContext(context);
        ctx.weakTyping = true;
        return selectNodes(ctx, expr);
    }

    /**
     * helper method. select node value.
     * @param ctx XPathContext
     * @param expr String
     * @throws Exception in case of any abnormal problem
     * @return String
     */
    public static String getString(XPathContext ctx, String expr) throws Exception {
        XPath xpath = new XPath(expr);
        SXTObject obj = xpath.run(ctx);

        if (obj instanceof SXTNodeSet) {
            SXTNodeSet ns = (SXTNodeSet) obj;
            // An empty node set yields null instead of an empty string.
            return ns.nodeset().item(0) == null ? null : ns.toString();
        } else {
            return obj == null ? null : obj.toString();
        }
    }

    /**
     * helper method. select value and return the value.
     * @param ctx XPathContext
     * @param expr String
     * @throws Exception in case of any abnormal problem
     * @return Object XPath object
     */
    public static SXTObject getObject(XPathContext ctx, String expr) throws Exception {
        XPath xpath = new XPath(expr);
        return xpath.run(ctx);
    }

    /**
     * helper method. select value and return the value.
     * @param context Node
     * @param expr String
     * @throws Exception in case of any abnormal problem
     * @return Object XPath object
     */
    public static SXTObject getObject(Node context, String expr) throws Exception {
        XPathContext ctx = new XPathContext(context);
        ctx.weakTyping = true;
        return getObject(ctx, expr);
    }

    /**
     * helper method. select node value.
     * @param context Node
     * @param expr String
     * @throws Exception in case of any abnormal problem
     * @return String
     */
    public static String getString(Node context, String expr) throws Exception {
        XPathContext ctx = new XPathContext(context);
        ctx.weakTyping = true;
        return getString(ctx, expr);
    }

    /**
     * helper method. given a node, retrieve node value
     * @param node Node
     * @return String
     */
    public static String getNodeString(Node node) {

        // Attributes return their value. Elements and documents return the concatenated text,
        // CDATA and entity-reference children, stopping at the first child of any other kind:
        // <a>x<b/>y</a> gives "x". All other node types give "".
        String buf = "";
        if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
            return node.getNodeValue();
        }

        if ((node.getNodeType() == Node.ELEMENT_NODE)
                || (node.getNodeType() == Node.DOCUMENT_NODE)) {
            NodeList nl = node.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++) {
                Node childNode = nl.item(i);
                if ((childNode.getNodeType() == Node.CDATA_SECTION_NODE)
                        || (childNode.getNodeType() == Node.TEXT_NODE)
                        || (childNode.getNodeType() == Node.ENTITY_REFERENCE_NODE)) {
                    buf += childNode.getNodeValue();
                } else {
                    break;
                }
            }

            return buf;
        }

        return buf;
    }

    /**
     * ExprParser class is used for syntax checking.
     * It implements a top down parser, which every fragment of
     * the expression is checked.
     */
    protected static class ExprParser {
        /**
         * a vector of tokens.
         */
        protected Vector tokens;
        /**
         * the current parsing token position.
         */
        protected int curPos;

        /**
         * constructor.
         */
        public ExprParser() {
        }

        /**
         * perform syntax checking.
         * @param tokens Vector
         * @throws XPathException in case of syntax error
         * @throws Path.PathException in case of format error in database quick access syntax
         * @return ExprNode the root expression node. It is null means syntax error.
         */
        public ExprNode parse(Vector tokens) throws XPathException, Path.PathException {
            // Grammar: <xpath> := <expr>
            curPos = 0;
            this.tokens = tokens;
            // Parsing succeeds only if every token is consumed. Leftover tokens produce null
            // rather than an exception.
            ExprNode root = parseExpr();
            //check if the expr is succesfully parsed and the expr has ended.
            if ((root != null) && (parseEnd())) {
                return root;
            } else {
                return null;
            }
        }

        /**
         * recursive function for parsing expression from top.
         * @throws XPathException in case of syntax error
         * @throws Path.PathException in case of format error in database quick access syntax
         * @return ExprNode syntax top node.
         */
        protected ExprNode parseExpr() throws XPathException, Path.PathException {
            // Grammar: <expr> := <function> | <literal> |
            //                    <number> | <node>

            ExprNode node = null;
            // The order matters. Functions need the "(" lookahead and must come first. Literals
            // and numbers are recognised by their first character and must precede paths, because
            // a path accepts almost any token as a tag name.
            if (node == null) {
                node = parseFunction();
            }
            if (node == null) {
                node = parseLiteral();
            }
            if (node == null) {
                node = parseNumber();
            }
            if (node == null) {
                node = parsePath();
            }

            return node;
        }

        /**
         * parsing XPath function operation
         * @throws XPathException in case of syntax error
         * @throws Path.PathException in case of format error in database quick access syntax
         * @return ExprNode function expression node
         */
        protected ExprNode parseFunction() throws XPathException, Path.PathException {
            //Grammar: <function> := <name> '('<params>')'
            //     <params> := <expr> | <expr> ',' <params>
            String nextToken = peekNext(false);
            // A function is recognised only when the following token is "(". The name is checked
            // by validateFuncName, which accepts anything unless it is overridden.
            if (nextToken != null) {
                if (nextToken.compareTo("(") != 0) {
                    return null;
                }
            } else {
                return null;
            }
            //at this point, the current token should be the name
            String token = peek(false);
            if (validateFuncName(token)) {
                ExprNode node = new ExprFunction();
                node.setToken(token);
                pop();
                pop(); //consume "("

                //pick up arguments
                token = peek(true);
                // Input ending right after "(" throws an end-of-expression error here.
                if (token.compareTo(")") == 0) //no arguments at all
                {
                    pop();
                    return node;
                } else //have arguments
                {
                    ExprNode param = parseExpr();
                    if (param == null) {
                        throw new XPathException(new LocalizableString(ResourceKey.XPath_InvalidFunctionParameter));
                    } else {
                        node.params.add(param);
                        // After each argument the next token must be "," (another argument
                        // follows) or ")" (the call ends). Any other token throws CommaExpected.
                        token = pop();
                        while (token.compareTo(")") != 0) {
                            if (token.compareTo(",") != 0) {
                                throw new XPathException(new LocalizableString(ResourceKey.XPath_CommaExpected));
                            } else {
                                param = parseExpr();
                                if (param != null) {
                                    node.params.add(param);
                                    token = pop();
                                } else {
                                    throw new XPathException(new LocalizableString(ResourceKey.XPath_InvalidFunctionParameter));
                                }
                            }
                        }
                        return node;
                    }
                }
            } else {
                return null;
            }
        }

        /**
         * parsing path which refer to a node.
         *
         * restrict syntax:
         *    [#][/][TAGNAME][/TAGNAME]*

         * @throws XPathException in case of syntax error
         * @throws Path.PathException in case of format error in database quick access syntax
         * @return ExprNode the path expression node
         */
        protected ExprNode parsePath() throws XPathException, Path.PathException {
            //   <node> := [#][/][name]{/name}
            String token = peek(true);;
            // The consumed tokens are joined into one token string: "#", "/", "a", "/", "b" gives
            // "#/a/b". A "/" or "#/" at the end of input is a complete path by itself.
            ExprNode node = new ExprPath();
            StringBuilder nodetoken = new StringBuilder();

            if (consume("#", true)) //
            {
                nodetoken.append('#');
                // A "#" at the very end of input throws, because something must follow it.
                token = peek(true);
            }

            if (consume("/", true)) {
                nodetoken.append('/');
                token = peek(false);
                if (token == null) {
                    node.setToken(nodetoken.toString());
                    return node;
                }
            }

            //optional leading tag name
            if (validateTagName(token)) {
                nodetoken.append(token);
                pop();
            }

            while (consume("/", true)) {
                nodetoken.append('/');
                token = peek(true);
                if (validateTagName(token)) {
                    nodetoken.append(token);
                    pop();
                } else {
                    throw new XPathException(new LocalizableString(ResourceKey.XPath_InvalidPathName));
                }
            }

            node.setToken(nodetoken.toString());
            return node;
        }

        /**
         * parsing string literal
         * @throws XPathException in case of syntax error
         * @throws Path.PathException in case of format error in database quick access syntax
         * @return ExprNode literal expression node
         */
        protected ExprNode parseLiteral() throws XPathException, Path.PathException {
            //Grammar: <literal> := '[any char]' | "[any char]"
            String token = peek(true);
            // The token keeps its quotes, and only its first character decides that it is a
            // literal.
            char ch = token.charAt(0);
            if ((ch == '\'') || (ch == '"')) {
                ExprNode ret = new ExprLiteral();
                ret.setToken(token);
                pop();
                return ret;
            } else {
                return null;
            }
        }

        /**
         * parsing number literal.
         *
         * @throws XPathException in case of syntax error
         * @throws Path.PathException in case of format error in database quick access syntax
         * @return ExprNode number expression node
         */
        protected ExprNode parseNumber() throws XPathException, Path.PathException {
            //Grammar: <number> := [-] <n>{n}".".{n}
            //     <n> := 0 | 1 | 2 | 3 | 4 | 5 | 6 | 7 | 8 | 9
            String token = peek(true);
            char ch = token.charAt(0);
            // A leading digit or '-' is enough to classify the token as a number. The rest of the
            // token is not checked here.
            if ((Character.isDigit(ch)) || (ch == '-')) {
                ExprNode ret = new ExprNumber();
                ret.setToken(token);
                pop();
                return ret;
            } else {
                return null;
            }
        }

        /**
         * test if this is end of string
         * @throws XPathException in case of syntax error
         * @return boolean true if it is the end
         */
        protected boolean parseEnd() throws XPathException {
            return peek(false) == null;
        }

        /**
         * test whether the next token is a certain token
         * @param token String
         * @param optional boolean
         * @throws XPathException in case of syntax error
         * @return boolean true if it is true
         */
        protected boolean consume(String token, boolean optional) throws XPathException {
            // When the token is not optional, a mismatch or end of input throws QuoteExpected
            // naming the expected token.
            String curToken = peek(false);
            if (curToken != null) {
                if (token.compareTo(curToken) == 0) {
                    pop();
                    return true;
                }
            }
            if (optional) {
                return false;
            } else {
                throw new XPathException(new LocalizableString(ResourceKey.XPath_QuoteExpected, new String[] { token }));
            }
        }
        
        protected boolean validateFuncName(String name) {
            return true;
        }

        /**
         * Check if a given name is valid. Default implementation disallows
         * the path separator ("/") as a name.
         * @param name String
         * @return boolean
         */
        protected boolean validateTagName(String name) {
            if (name.compareTo("/") != 0) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * pop up the next token which is also taken out.
         * @return String
         */
        protected String pop() {
            // Performs no bounds check, so callers must peek before they pop.
            return (String) tokens.get(curPos++);
        }

        /**
         * return the current token without taking it out
         * @param canThrow boolean true if it must have more tokens
         * @throws XPathException in case of syntax error
         * @return String the token
         */
        protected String peek(boolean canThrow) throws XPathException {
            if (curPos >= tokens.size()) {
                if (canThrow) {
                    throw new XPathException(new LocalizableString(ResourceKey.XPath_InvalidExpressionEnd));
                } else {
                    return null;
                }
            } else {
                return (String) tokens.get(curPos);
            }
        }

        /**
         * return the token after the current one without taking it out
         * @param canThrow boolean true if it must have more tokens
         * @throws XPathException in case of syntax error
         * @return String the token
         */
        protected String peekNext(boolean canThrow) throws XPathException {
            // Looks one token past the current position without moving it. It is used for the
            // function-call lookahead.
            int pos = curPos + 1;
            if (pos >= tokens.size()) {
                if (canThrow) {
                    throw new XPathException(new LocalizableString(ResourceKey.XPath_InvalidExpressionEnd));
                } else {
                    return null;
                }
            } else {
                return (String) tokens.get(pos);
            }
        }
    }

}
