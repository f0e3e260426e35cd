/*
 * Builds a tree branch that lists expression operators and XPath tokens. Each prototype node
 * carries a label, an icon resource path, an array of argument names and a multi-line help text.
 * The two static arrays hold the prototypes shared by all branches. Both constructors name the
 * branch and call createNodes, which appends a clone of every operator followed by a clone of
 * every XPath token. Building a branch therefore never changes the arrays, and the same list can
 * appear in several trees at once.
 */
package com.galtetix.dbxml.xtrans;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The branch node's user object is its label, "Operators" unless another label is given; its
 * children are the cloned entries in fixed order.
 */
public class OperatorBranch extends DefaultMutableTreeNode {
	/**
	 * Fourteen operators in display order: arithmetic, then comparison, then the logical or and
	 * and, then parentheses. Each binary one lists the two argument names value1 and value2. The
	 * parentheses entry has an empty argument array because it only groups an expression. Each
	 * help text opens with the symbol and then gives a description, syntax, return type, arguments
	 * and a sample sxt:element. The "*" entry also documents its use as the XPath wildcard.
	 * Division and modulus use the XPath words div and mod, since "/" is the path step.
	 */
	public static OperatorNode operatorNodes[] = {
	        new OperatorNode("+", "res/add.gif", new String[] {"value1", "value2"},
	        		"+\n" +
	        		"        Addition.\n" +
	        		"Syntax:\n" +
	        		"        value1 + value2\n" +
	        		"Return Value:\n" +
	        		"        A number\n" +
	        		"Arguments:\n" +
	        		"        value1,2 - Represent input values for addition.\n" +
	        		"Sample:\n" +
	        		"        <!- the following operation would return 12. -->\n" +
	        		"        <sxt:element name=\"Price\" value=\"7 + 5\"/>"),
	        new OperatorNode("-", "res/subtract.gif", new String[] {"value1", "value2"},
	        		"-\n" +
	        		"        Subtraction.\n" +
	        		"Syntax:\n" +
	        		"        value1 - value2\n" +
	        		"Return Value:\n" +
	        		"        A number\n" +
	        		"Arguments:\n" +
	        		"        value1,2 - Represent input values for subtraction.\n" +
	        		"Sample:\n" +
	        		"        <!- the following operation would return 3. -->\n" +
	        		"        <sxt:element name=\"Full_Name\" value=\"5 - 2\"/>"),
	        new OperatorNode("*", "res/multiplicate.gif", new String[] {"value1", "value2"},
	        		"*\n" +
	        		"        1.Multiplication.\n" +
	        		"        Syntax:\n" +
	        		"                value1 * value2\n" +
	        		"        Return Value:\n" +
	        		"                A number\n" +
	        		"        Arguments:\n" +
	        		"                value1,2 - Represent input values for multiplication.\n" +
	        		"        Sample:\n" +
	        		"                <!- the following operation would return 12. -->\n" +
	        		"                <sxt:element name=\"Price\" value=\"6 * 2\"/>\n" +
	        		"        2.Wildcard\n" +
	        		"        Sample\n" +
	        		"                The following XPath expression would return all child elements of \"title\".\n" +
	        		"                /title/*"),
	        new OperatorNode("div", "res/divide.gif", new String[] {"value1", "value2"},
	        		"div\n" +
	        		"        Division.\n" +
	        		"Syntax:\n" +
	        		"        value1 div value2\n" +
	        		"Return Value:\n" +
	        		"        A number\n" +
	        		"Arguments:\n" +
	        		"        value1,2 - Represent input values for division.\n" +
	        		"Sample:\n" +
	        		"        <!-the following operation would return 8. -->\n" +
	        		"        <sxt:element name=\"Price\" value=\"64 div 8\"/>"),
	        new OperatorNode("mod", "res/modulus.gif", new String[] {"value1", "value2"},
	        		"mod\n" +
	        		"        Modulus(division remainder).\n" +
	        		"Syntax:\n" +
	        		"        value1 mod value2\n" +
	        		"Return Value:\n" +
	        		"        A number\n" +
	        		"Arguments:\n" +
	        		"        value1,2 - Represent input values for modulus.\n" +
	        		"Sample:\n" +
	        		"        <!-the following operation would return 1. -->\n" +
	        		"        <sxt:element name=\"Price\" value=\"5 mod 2\"/>"),
	        new OperatorNode("=", "res/equal.gif", new String[] {"value1", "value2"},
	        		"=\n" +
	        		"        Like(equal).\n" +
	        		"Syntax:\n" +
	        		"        value1 = value2\n" +
	        		"Return Value:\n" +
	        		"        A boolean\n" +
	        		"Arguments:\n" +
	        		"        value1,2 - Represent input values for comparison.\n" +
	        		"Sample:\n" +
	        		"        <sxt:element name=\"Available\" value=\"/Customers/Customer/countryCode=1\"/>"),
	        new OperatorNode("!=", "res/notequal.gif", new String[] {"value1", "value2"},
	        		"!=\n" +
	        		"        Not like(not equal).\n" +
	        		"Syntax:\n" +
	        		"        value1 != value2\n" +
	        		"Return Value:\n" +
	        		"        A boolean\n" +
	        		"Arguments:\n" +
	        		"        value1,2 - Represent input values for comparison.\n" +
	        		"Sample:\n" +
	        		"        <sxt:element name=\"Available\" value=\"/Customers/Customer/countryCode!=5\"/>"),
	        new OperatorNode(">", "res/greater.gif", new String[] {"value1", "value2"},
	        		">\n" +
	        		"        Greater than.\n" +
	        		"Syntax:\n" +
	        		"        value1 > value2\n" +
	        		"Return Value:\n" +
	        		"        A boolean\n" +
	        		"Arguments:\n" +
	        		"        value1,2 - Represent input values for comparison.\n" +
	        		"Sample:\n" +
	        		"        <sxt:element name=\"Bonus\" value=\"/Employees/Employee/years>5\"/>"),
	        new OperatorNode(">=", "res/greaterorequal.gif", new String[] {"value1", "value2"},
	        		">=\n" +
	        		"        Greater or equal.\n" +
	        		"Syntax:\n" +
	        		"        value1 >= value2\n" +
	        		"Return Value:\n" +
	        		"        A boolean\n" +
	        		"Arguments:\n" +
	        		"        value1,2 - Represent input values for comparison.\n" +
	        		"Sample:\n" +
	        		"        <sxt:element name=\"Bonus\" value=\"/Employees/Employee/years>=5\"/>"),
	        new OperatorNode("<", "res/less.gif", new String[] {"value1", "value2"},
	        		"<\n" +
	        		"        Less than.\n" +
	        		"Syntax:\n" +
	        		"        value1 < value2\n" +
	        		"Return Value:\n" +
	        		"        A boolean\n" +
	        		"Arguments:\n" +
	        		"        value1,2 - Represent input values for comparison.\n" +
	        		"Sample:\n" +
	        		"        <sxt:element name=\"TotalCover\" value=\"/Employees/Employee/healthCost<500\"/>"),
	        new OperatorNode("<=", "res/lessorequal.gif", new String[] {"value1", "value2"},
	        		"<=\n" +
	        		"        Less or equal.\n" +
	        		"Syntax:\n" +
	        		"        value1 <= value2\n" +
	        		"Return Value:\n" +
	        		"        A boolean\n" +
	        		"Arguments:\n" +
	        		"        value1,2 - Represent input values for comparison.\n" +
	        		"Sample:\n" +
	        		"        <sxt:element name=\"TotalCover\" value=\"/Employees/Employee/healthCost<=500\"/>"),
	        new OperatorNode("or", "res/or.gif", new String[] {"value1", "value2"},
	        		"or\n" +
	        		"        Or.\n" +
	        		"Syntax:\n" +
	        		"        value1 or value2\n" +
	        		"Return Value:\n" +
	        		"        A boolean\n" +
	        		"Arguments:\n" +
	        		"        value1,2 - Represent input values: an expression, a literal, or a function.\n" +
	        		"Sample:\n" +
	        		"        <sxt:element name=\"Available\" value=\"/Customers/Customer/countryCode=5 or /Customers/Customer/countryCode=7\"/>"),
	        new OperatorNode("and", "res/and.gif", new String[] {"value1", "value2"},
	        		"and\n" +
	        		"        And.\n" +
	        		"Syntax:\n" +
	        		"        value1 and value2\n" +
	        		"Return Value:\n" +
	        		"        A boolean\n" +
	        		"Arguments:\n" +
	        		"        value1,2 - Represent input values: an expression, a literal, or a function.\n" +
	        		"Sample:\n" +
	        		"        <sxt:element name=\"Area_Code\" value=\"/Customers/Customer/countryCode!=3 and /Customers/Customer/countryCode!=4\"/>"),
			new OperatorNode("( )", "res/brace.gif", new String[]{},
					"( )\n" +
							"        Parentheses.\n" +
							"Sample:\n" +
							"        <!- the following operation would return 18. -->\n" +
							"        <sxt:element name=\"Price\" value=\"3*(2+4)\"/>")
	};

	/**
	 * Four XPath tokens: attribute, path step, descendant and predicate. Each has an empty
	 * argument array, and each help text shows a sample path instead of a syntax section. They are
	 * appended after all operators, so they always appear at the end of the branch.
	 */
	public static XPathTokenNode xpathTokenNodes[] = {
			new XPathTokenNode("@", "res/attribute.gif", new String[]{},
					"@\n" +
					"        Attribute.\n" +
					"Sample:\n" +
					"        /customer/@name"),
			new XPathTokenNode("/", "res/path.gif", new String[]{},
					"/\n" +
							"        Path.\n" +
							"Sample:\n" +
							"        /catalog"),
			new XPathTokenNode("//", "res/descendant.gif", new String[]{},
					"//\n" +
							"        Descendant.\n" +
							"Sample:\n" +
							"        The following XPath expression would return all \"title\" elements in the document.\n" +
							"        //title"),
			new XPathTokenNode("[ ]", "res/predicate.gif", new String[]{},
					"[ ]\n" +
							"        Predicate.\n" +
							"Sample:\n" +
							"        The following XPath expression would return the \"customer\" elements with their \"name\" attributes equal to \"White\"\n" +
							"        /customer[@name=\"White\"]")
	};
	
	/**
	 * Default branch labelled "Operators", filled at once with all operator and token copies.
	 */
	public OperatorBranch() {
		super("Operators");
		createNodes(this);
	}

	/**
	 * Same contents as the default branch but under the given label, so a caller can show the list
	 * under another heading.
	 */
	public OperatorBranch(String node) {
		super(node);
		createNodes(this);
	}

	/**
	 * Each call appends 14 operator copies and then 4 token copies, 18 children in all, both in
	 * array order. Calling it twice on one branch would add every entry twice. The cast assumes
	 * each clone is still a DefaultMutableTreeNode, which the tree's add method needs.
	 */
	private void createNodes(DefaultMutableTreeNode top) {
		int i = 0;
		// Both arrays are static, so every branch adds its own copies of the nodes.
		// DefaultMutableTreeNode.add removes a node from its previous parent, so sharing the
		// instances would take them out of an earlier branch.
		for (i = 0; i < operatorNodes.length; i++)
			top.add((DefaultMutableTreeNode) operatorNodes[i].clone());
		// Tokens are added in array order, after the last operator.
		for(int j = 0; j < xpathTokenNodes.length;j++){
			top.add((DefaultMutableTreeNode) xpathTokenNodes[j].clone());
		}
	}

}
