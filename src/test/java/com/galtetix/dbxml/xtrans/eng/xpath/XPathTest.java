/*
 * Exercises the package's XPath engine: parsing expressions into trees and path steps, evaluating
 * them against a DOM document through XPath.getString and selectNodes, converting values between
 * number, boolean, string and object, and calling a stored procedure through sxtdb:procCall. Most
 * tests use the order document from doc(), with two items of quantity 2 and 3 priced 1.5 and 2.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

class XPathTest {

    private static Document doc() throws Exception {
        String xml = "<order><item qty='2'><price>1.5</price></item>"
            + "<item qty='3'><price>2</price></item></order>";
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader(xml)));
    }

    @Test
    void evaluatesMappingExpressionsOnADocument() throws Exception {
        Document d = doc();
        // 1.5 + 2 = 3.5; a whole-number result prints without a decimal part, as 18 shows below.
        assertEquals("3.5", XPath.getString(d, "sum(/order/item/price)"));
        assertEquals("2", XPath.getString(d, "/order/item[@qty = 3]/price"));
        assertEquals("3", XPath.getString(d, "/order/item[2]/@qty"));
        // A node-set turned into a string takes its first node in document order, so //price
        // yields 1.5, not 2.
        assertEquals("1.5", XPath.getString(d, "//price"));
        assertEquals(2, XPath.selectNodes(d, "/order/*").getLength());
        assertEquals("18", XPath.getString(d, "3*(2+4)"));
        assertEquals("2.5", XPath.getString(d, "10 div 4"));
        assertEquals("-1", XPath.getString(d, "-(7 mod 2)"));
        assertEquals("false", XPath.getString(d, "1 = 1 and 2 > 3"));
        // No qty is below 2, so not() yields true and the or is true.
        assertEquals("true", XPath.getString(d, "not(/order/item/@qty < 2) or false()"));
        assertEquals("a-b", XPath.getString(d, "concat('a', \"-\", 'b')"));
    }

    @Test
    void nodeTextComparesWithANumberNumerically() throws Exception {
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader("<order><item qty='2'><price>1.50</price></item></order>")));
        // price holds "1.50"; compared with the number 1.5 on either side it is taken as a number,
        // so the textual difference does not matter.
        assertEquals("2", XPath.getString(d, "/order/item[price = 1.5]/@qty"));
        assertEquals("2", XPath.getString(d, "/order/item[1.5 = price]/@qty"));
    }

    @Test
    void translateMapsCharacterByCharacter() throws Exception {
        // b maps to A and a to B; c has no partner in the shorter third string and is removed; d
        // is not in the second string and is kept, giving "BAd".
        assertEquals("BAd", XPath.getString(doc(), "translate('abcd', 'bac', 'AB')"));
    }

    @Test
    void numbersConvertToXPathText() {
        // Whole numbers print without a decimal point, and NaN and infinities use XPath's
        // spellings.
        assertEquals("2", new SXTNumber(2.0).toString());
        assertEquals("0.25", new SXTNumber(0.25).toString());
        assertEquals("NaN", new SXTNumber(Double.NaN).toString());
        assertEquals("-Infinity", new SXTNumber(-1 / 0.0).toString());
        // NaN is false as a boolean, while a non-zero number such as -3 is true.
        assertFalse(new SXTNumber(Double.NaN).toBoolean());
        assertTrue(new SXTNumber(-3).toBoolean());
        assertEquals(Double.valueOf(4), new SXTNumber(4).toObject());
    }

    @Test
    void wrappedObjectsConvertByTheirKind() {
        // A wrapped Integer converts to its double value, a wrapped Boolean keeps its truth value,
        // and a non-numeric string becomes NaN.
        assertEquals(7.0, new SXTObject(Integer.valueOf(7)).toNumber());
        assertFalse(new SXTObject(Boolean.FALSE).toBoolean());
        assertTrue(Double.isNaN(new SXTObject("x").toNumber()));
        // A string value cannot be turned into a node-set, so nodeset throws.
        assertThrows(XPathException.class, () -> new SXTString("x").nodeset());
    }

    @Test
    void parserBuildsPathSteps() throws Exception {
        // A leading '#' marks a path as a self reference, and getPathString gives the text back as
        // written.
        ExprPath self = (ExprPath) new XPath("#../x").getExprRoot();
        assertTrue(self.isSelfRef());
        assertEquals("#../x", self.getPathString());
        ExprPath path = (ExprPath) new XPath("/a//b[1]/@c").getExprRoot();
        assertFalse(path.isSelfRef());
        assertEquals("/a//b[1]/@c", path.getPathString());
        PathStep[] steps = path.getSteps();
        // The five steps are the root, a, //b, the [1] filter and @c; the attribute step differs
        // from a plain node step by the 0xf0 bits added to its op.
        assertEquals(5, path.getStepLength());
        assertEquals(XPathParser.OP_GET_ROOT, steps[0].op);
        assertEquals(XPathParser.OP_GET_NODE, steps[1].op);
        assertEquals(XPathParser.OP_GET_ALLNODES, steps[2].op);
        assertEquals(XPathParser.OP_FILTER, steps[3].op);
        assertTrue(steps[3].oprand instanceof ExprNumber);
        assertEquals(XPathParser.OP_GET_NODE | 0xf0, steps[4].op);
        assertEquals("c", steps[4].oprand);
    }

    @Test
    void operatorNamesAreNamesAtTheStartOfAStep() throws Exception {
        // div and mod in a place where a step begins are read as element names, so only the middle
        // * is an operator, parsed as FuncMultiply over the two names.
        ExprNode root = new XPath("div * mod").getExprRoot();
        assertEquals("FuncMultiply", root.getToken());
        assertEquals("div", root.getParams().item(0).getToken());
        assertEquals("mod", root.getParams().item(1).getToken());
        // A prefixed function name keeps its prefix in the root token.
        assertEquals("sxt:if-empty", new XPath("sxt:if-empty(a-b, 'x', 'y')").getExprRoot().getToken());
    }

    /** The procedure of procCallPassesEachArgumentAsItIs (Derby calls public classes only). */
    public static class Procedures {
        /**
         * Copies the IN argument into the one-element array that Derby passes for the OUT
         * parameter.
         */
        public static void echo(String in, String[] out) {
            out[0] = in;
        }
    }

    @Test
    void procCallPassesEachArgumentAsItIs() throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:derby:memory:proccall;create=true");
             Statement statement = conn.createStatement()) {
            // Registers ECHO in the APP schema as a Java procedure bound to Procedures.echo, with
            // one IN and one OUT varchar.
            statement.execute("create procedure ECHO (in A varchar(40), out B varchar(40)) language java parameter style java"
                + " external name '" + Procedures.class.getName() + ".echo'");
            XPathContext ctx = new XPathContext(doc());
            // procCall reaches the database through the context's connection, so the connection is
            // set before evaluation.
            ctx.m_conn = conn;
            // The first argument holds quotes and a comma; getting it back whole shows the comma
            // did not split it into two arguments.
            assertEquals("'Smith, John'", XPath.getString(ctx, "sxtdb:procCall('APP', 'ECHO', \"'Smith, John'\", '?')"));
        }
    }

    @Test
    void syntaxErrorsAreRejected() {
        // Each text leaves a construct broken: a dangling operator, arguments with no comma
        // between them, an unclosed quote or parenthesis, a trailing slash, and two values with no
        // operator.
        assertThrows(XPathException.class, () -> new XPath("1 +"));
        assertThrows(XPathException.class, () -> new XPath("concat('a' 'b')"));
        assertThrows(XPathException.class, () -> new XPath("'open"));
        assertThrows(XPathException.class, () -> new XPath("(1 + 2"));
        assertThrows(XPathException.class, () -> new XPath("a/"));
        assertThrows(XPathException.class, () -> new XPath("1 2"));
    }
}
