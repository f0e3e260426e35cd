package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.util.CSV;
import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.xtrans.eng.JMSHeader;
import com.galtetix.dbxml.xtrans.eng.JMSMessageProperty;
import com.galtetix.dbxml.xtrans.eng.JMSProperties;
import com.galtetix.dbxml.xtrans.eng.doc.AttrDef;
import com.galtetix.dbxml.xtrans.eng.doc.BaseDef;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;
import com.galtetix.dbxml.xtrans.eng.xpath.ExprFunction;
import com.galtetix.dbxml.xtrans.eng.xpath.ExprNode;
import com.galtetix.dbxml.xtrans.eng.xpath.ExprPath;
import com.galtetix.dbxml.xtrans.eng.xpath.XPath;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.w3c.dom.Node;

/**
 * ExprValidator primary function is to validate the expressions.
 * The expressions could include:value expression, path expression and function expression.
 * The problems found are returned as a list of messages.
 */
public class ExprValidator {

	/**
	 * Stores the document context
	 */
	private com.galtetix.dbxml.xtrans.eng.doc.ElementDef group;

	/**
	 * The root node
	 */
	private DefaultMutableTreeNode top = new DefaultMutableTreeNode("top");

	/**
	 * A static reference point to a singleton function node object.
	 */
	private static final BDIFuncNode funcNode = new BDIFuncNode();

	/**
	 * A static reference point to a singleton operator branch object.
	 */
	private static final OperatorBranch operatorNode = new OperatorBranch();

	/**
	 * The number of errors found while validating element definitions.
	 */
	private int errorCount = 0;

	/**
	 * ExprValidator constructor.
	 * @param srcRoot The root of the source tree.
	 * @param targetRoot The root of the target tree.
	 */
	public ExprValidator(TreeNode srcRoot, TreeNode targetRoot) {
		// The children of top are, in order, the function node, the operator node, then "Source
		// Document" and "Target Document" when given; checkpath paths start with "top" and one of
		// these labels. The two nodes are static, and DefaultMutableTreeNode.add takes a node out
		// of its previous parent, so a newer validator takes them from an older one.
		top.add(funcNode);
		top.add(operatorNode);

		if (srcRoot != null) {
			DefaultMutableTreeNode domroot =
				new DefaultMutableTreeNode("Source Document");
			// The root is expected to display as "/", since checkpath puts "/" right after the
			// document label.
			domroot.add((MutableTreeNode) srcRoot);
			top.add(domroot);
		}

		if (targetRoot != null) {
			DefaultMutableTreeNode defroot =
				new DefaultMutableTreeNode("Target Document");
			defroot.add((MutableTreeNode) targetRoot);
			top.add(defroot);
		}
	}
	/**
	 * Validate XPath expression (such as /ORDER/DETAIL[1]/COLOR)
	 * @param exp The expression to be validated.
	 * @return The error messages; empty if the expression is valid.
	 */
	public List<LocalizableString> validateExp(String exp) {
		List<LocalizableString> vfResult = new ArrayList<LocalizableString>();
		XPath tempxpath = new XPath();
		// IndexOutOfBoundsException is reported as unparsable, a DBXMLException keeps its own
		// localized message, and anything else is wrapped with its raw message. A path that
		// continues below a leaf lands in the last case, because getFirstChild throws
		// NoSuchElementException.
		try {
			tempxpath.compile(exp);
			ExprNode textTree = tempxpath.getExprRoot();
			vfResult = validfuncpath(textTree);
		}
		catch (IndexOutOfBoundsException e) {
			vfResult.add(
				new LocalizableString(
					ResourceKey.ExprValidator_UnableToParse,
					TSUtils.getLocalizableExceptionMessage(e)));
		}
		catch (DBXMLException e) {
			vfResult.add(e.getLocalizableMessage());
		}
		catch (Exception e) {
			vfResult.add(
				new LocalizableString(
					ResourceKey.ExprValidator_NodeExpression,
					new String[] { e.getMessage()}));
		}

		return vfResult;
	}

	/**
	 * Everytime when the expression is assigned to a node, we firstly need to 
	 * find out which node in the meta data is targeted.
	 * @param targetNodePath The path to the node.
	 * @param docDef The document def. that contains the node.
	 * @return The node found, or null if the path does not match a node.
	 */
	private BaseDef findTargetNode(String targetNodePath, ElementDef docDef) {
		// Paths start with "/", so tokens[0] is empty and the loop starts at 1. Every step must
		// end in "[n]" or the index parse throws; "/ORDER[0]/COLOR[2]" means the element named
		// COLOR at position 2 of ORDER's children.
		String[] tokens = targetNodePath.split("/");
		ElementDef parentNode = docDef;
		BaseDef childNode = null;

		for (int i = 1; i < tokens.length; i++) {
			childNode = null;
			// This is the node name in the current level,
			// this node should be found and the following levels
			// should follow this node
			String nodeName = tokens[i];

			// Get array index
			int lastBracketIndex = nodeName.lastIndexOf("[");
			int nameLen = nodeName.length();
			String arrayIndex =
				nodeName.substring(lastBracketIndex + 1, nameLen - 1);
			int index = Integer.parseInt(arrayIndex);
			nodeName = nodeName.substring(0, lastBracketIndex);

			// In some MC level, @ sign is added to a attribute
			if (nodeName.startsWith("@")) {
				nodeName = nodeName.substring(1, nodeName.length());
				int numAttribute = parentNode.attributes.size();

				for (int j = 0; j < numAttribute; j++) {
					AttrDef attr = (AttrDef) parentNode.attributes.get(j);

					if (attr.name.equals(nodeName)) {
						childNode = attr;
						break;
					}
				}
			}
			else {
				// By default, the node in the level is a element node
				if (index < parentNode.childElements.size()) {
					ElementDef childElem =
						(ElementDef) parentNode.childElements.get(index);

					if (childElem.name.equals(nodeName)) {
						childNode = childElem;
					}
				}
				// Change the parentNode here
				parentNode = (ElementDef) childNode;
			}

			// If in one level, childNode is not found, the search
			// stops immediately.
			if (childNode == null) {
				break;
			}
		}

		return childNode;
	}

	/**
	 * Validate the expression assigned to the node at the given path.
	 * @param targetNodePath The path to the node.
	 * @param docDef The document def. that contains the node.
	 * @param expression The expression to be validated.
	 * @return The error messages; empty if the expression is valid.
	 */
	public List<LocalizableString> validateExp(
		String targetNodePath,
		ElementDef docDef,
		String expression) {
		List<LocalizableString> vfResult = new ArrayList<LocalizableString>();

		// Step 1: find the target node
		BaseDef nodeDef = findTargetNode(targetNodePath, docDef);

		if (nodeDef == null) {
			Trace.traceAlways(
				"Management console has provided an invalid path:"
					+ targetNodePath);
			vfResult.add(
				new LocalizableString(
					ResourceKey.ExprValidator_InvalidPathFromMC,
					new Object[] { targetNodePath }));

			return vfResult;
		}

		// Relative paths resolve from the nearest group at or above the node.
		group = nodeDef.getGroupOwner();

		// Step 2: set the value
		try {
			// The value is set before prepare() and read back with getValue() afterwards, so step
			// 4 checks the expression as the node holds it.
			nodeDef.setValue(expression);
		}
		catch (Exception e) {
			// Log the identified error information
			Trace.traceAlways(
				"Invalid expression: "
					+ TSUtils
						.getLocalizableExceptionMessage(e)
						.getEnglishString());
			vfResult.add(
				new LocalizableString(
					ResourceKey.ExprValidator_InvalidExpression,
					TSUtils.getLocalizableExceptionMessage(e)));

			return vfResult;
		}

		// Step 3: prepare the expression
		try {
			nodeDef.prepare();
		}
		catch (IndexOutOfBoundsException e) {
			vfResult.add(
				new LocalizableString(
					ResourceKey.ExprValidator_UnableToParse,
					TSUtils.getLocalizableExceptionMessage(e)));

			return vfResult;
		}
		catch (Exception e) {
			// We cannot allow the User Interface run into exception,
			// no matter what's happended underneath. Here we catch the
			// exception, and show the exception information.
			vfResult.add(
				new LocalizableString(
					ResourceKey.ExprValidator_InvalidExpression,
					TSUtils.getLocalizableExceptionMessage(e)));

			return vfResult;
		}

		// Step 4: validate the function and path used in the expression
		vfResult = validateExp(nodeDef.getValue());

		// On errors the node path goes first, so the messages after it are tied to that node.
		if (!((vfResult == null) || (vfResult.size() <= 0))) {
			vfResult.add(
				0,
				new LocalizableString(
					ResourceKey.ExprValidator_NodeExpression,
					new String[] { nodeDef.getPath()}));
		}

		return vfResult;
	}

	/**
	 * Validate function in the Xpath
	 * @param textTree The expression tree.
	 * @return Error message, if expression is invalid.
	 * @throws DBXMLException if the path cannot be checked.
	 */
	private List<LocalizableString> validfuncpath(ExprNode textTree)
		throws DBXMLException {
		List<LocalizableString> tempstring = new ArrayList<LocalizableString>();

		int i = 0;
		ExprNode temptree = textTree;

		// Only function and path nodes are inspected; other node types give no messages. Function
		// parameters are checked recursively.
		if (temptree.type == ExprNode.OP_FUNCTION) {
			// The case of the function
			if (!checkfunc(temptree.getToken())) {
				tempstring.add(
					new LocalizableString(
						ResourceKey.ExprValidator_InvalidFunction,
						new String[] { temptree.getToken()}));
			}

			if (temptree.getParams().getLength() > 0) {
				for (i = 0; i < temptree.getParams().getLength(); i++) {
					tempstring.addAll(validfuncpath(temptree.getParams().item(
							i)));
				}
			}
		}
		else if (temptree.type == ExprNode.OP_PATH) {
			// The case of the path
			ExprPath temppath = (ExprPath) temptree;

			// Steps whose operand is a function are validated before the path text itself is
			// checked.
			for (int j = 0; j < (temppath).getStepLength(); j++) {
				// the path contains the function
				if ((temppath).getSteps()[j].oprand instanceof ExprFunction)
					tempstring.addAll(
						validfuncpath((ExprNode) (temppath).getSteps()[j]
								.oprand));
			}

			if (!checkpath(temptree.getToken())) {
				tempstring.add(
					new LocalizableString(
						ResourceKey.ExprValidator_InvalidPath,
						new String[] { temptree.getToken()}));
			}
		}

		return tempstring;
	}

	/**
	 * Check if specified function is valid.
	 * @param func The function name.
	 * @return True if it's a valid function.
	 */
	private boolean checkfunc(String func) {
		// A "java:", "javas:" or "javax:" prefix means a reflective lookup of the text after the
		// first colon; "java:java.lang.Math.max" checks class java.lang.Math for a method max.
		boolean isfunc = false;

		// Check if import function prefix exists
		if (func.startsWith("java:") 
		  || func.startsWith("javas:") 
		  || func.startsWith("javax:")) {
			// Get the index of the first colon
			return checkImportFunc(func.substring(func.indexOf(":") + 1));
		}

		FuncNode[] funclist = BDIFuncNode.BDIfuncnode;

		for (int i = 0; i < funclist.length; i++) {
			// A built-in name also matches with its first three characters replaced by "bdi", so
			// an entry "xyzDate" also accepts "bdiDate"; every FuncName needs at least three
			// characters or substring throws. isfunc only ever turns true.
			if (
				func.equals(funclist[i].FuncName)
					|| func.equals(
						"bdi" + funclist[i].FuncName.substring(3))) {
				isfunc = true;
			}
		}

		for (int i = 0; i < ExprFunction.m_funcArray.length; i++) {
			if (func.equals(ExprFunction.m_funcArray[i])) {
				isfunc = true;
			}
		}

		return isfunc;
	}

	/**
	 * Check if the specified function is valid.
	 * @param funcStr The string contained in the expression.
	 * @return True if it's a valid function.
	 */
	private boolean checkImportFunc(String funcStr) {
		try {
			// The split is at the last dot; with no dot, substring(0, -1) throws and the catch
			// returns false.
			String classStr = funcStr.substring(0, funcStr.lastIndexOf("."));
			String methodStr = funcStr.substring(funcStr.lastIndexOf(".") + 1);

			// Class.forName initializes the class, so its static initializers run during
			// validation.
			Class function = Class.forName(classStr);

			// Get the method names in the class
			Method[] methods = function.getMethods();

			// getMethods lists public methods only, inherited ones included; only the name is
			// compared, so any overload counts.
			for (int i = 0; i < methods.length; i++) {
				if (methods[i].getName().equals(methodStr)) {
					return true;
				}
			}
		}
		// Most cases, the exception is thrown because the class is not found
		catch (Exception e) {
			return false;
		}

		// No method with the given name was found
		return false;
	}

	/**
	 * Check if the specified path is valid.
	 * @param path The string contained in the expression.
	 * @return True is the path is valid.
	 */
	private boolean checkpath(String path) throws DBXMLException {
		boolean ispath = false;
		String temppath = path.trim();

		Vector pathvector = new Vector();

		// Paths with "//", "*", "[" or "./" are not walked and return true at the end.
		if (temppath.indexOf("//") == -1
			&& temppath.indexOf("*") == -1
			&& temppath.indexOf("[") == -1
			&& temppath.indexOf("./") == -1) {
			//if temppath contains "/path/child1[1],*,//,./,...", the validator will just return true
			//at present, these cases cannot be validator
			//only for case "#",".",".."and "/" it is done

			String tag;

			// A leading "#" marks a target path. A relative one is prefixed with the names of
			// group and its ancestors below the document node: with group DETAIL under ORDER,
			// "#COLOR" becomes "/ORDER/DETAIL/COLOR".
			if (temppath.startsWith("#")) {
				//target

				temppath = temppath.substring(1).trim();

				if (temppath.equals(".") || temppath.equals("..")) {
					//case: the path "#." , four cases, for now we can only validate one
					return true;

				}
				if (temppath.startsWith("/") == false) {
					if ((null != group)
						&& (!group.name.equals("___sxt__document___"))) {
						ElementDef tempnode = group;

						// The walk stops only at the node named "___sxt__document___", so that
						// node must be among group's ancestors.
						while (!tempnode.name.equals("___sxt__document___")) {
							temppath = tempnode.name + "/" + temppath;
							tempnode = tempnode.parent;
						}
					}

					temppath = "/" + temppath;

				}

				tag = "Target Document";
			}
			else {
				//source

				if (temppath.equals(".") || temppath.equals("..")) {
					//case : the path ".",four cases, for now we can only validate one
					if (group == null || group.getAbsGroupSource().equals("")) {
						// "." and ".." on the source side pass only when the group has a non-empty
						// absolute source.
						return false;
					}
					else {
						return true;
					}

				}
				// A relative source path is joined to the group's absolute source without doubling
				// a lone "/": "/ORDER" and "ID" give "/ORDER/ID".
				if (temppath.startsWith("/") == false) {
					//relative path
					if (group != null) {
						if ((group.getAbsGroupSource()).equals("/")) {
							//case: (group.getAbsGroupSource()).equals("/")
							//temppath is equal to "/"+value
							temppath = group.getAbsGroupSource() + temppath;
						}
						else {
							temppath =
								group.getAbsGroupSource() + "/" + temppath;
						}

					}
					else {
						temppath = "/" + temppath;
					}

				}

				tag = "Source Document";
			}

			// The leading "/" is dropped before splitting; a bare "/" leaves an empty string and
			// yields no steps.
			temppath = temppath.trim().substring(1);

			if (!temppath.equals("")) {
				pathvector = CSV.parseToVector(temppath, '/', '\0');
			}

			// This prefix mirrors the tree from the constructor, so source "/ORDER/ID" is walked
			// as top, Source Document, /, ORDER, ID.
			pathvector.insertElementAt("top", 0);
			pathvector.insertElementAt(tag, 1);
			pathvector.insertElementAt("/", 2);

			ispath = testpath(pathvector, top);

			return ispath;

		}

		// Default return value
		return true;
	}

	/**
	 * Test if the specified path exists in the tree.
	 * @param path The path to be tested.
	 * @param node The TreeNode for the root.
	 * @return True if the path is valid.
	 */
	private boolean testpath(Vector path, DefaultMutableTreeNode node) {
		Vector pathvector = path;
		DefaultMutableTreeNode pathnode;

		//compare, is this node or next siling equals to path[0]
		pathnode = node;

		// Each level matches the head of the vector against the node and its later siblings, then
		// descends to the first child. The vector is consumed in place.
		while ((pathnode != null) && (!comp(pathvector.elementAt(0), pathnode))) {
			pathnode = (DefaultMutableTreeNode) pathnode.getNextSibling();
		}

		if (pathnode != null) {
			if (pathvector.size() == 1) {
				return true;
			}

			//get first child
			pathvector.removeElementAt(0);
			pathnode = (DefaultMutableTreeNode) pathnode.getFirstChild();

			return testpath(pathvector, pathnode);
		}

		return false;
	}

	/**
	 * Check if a string equals to the node.
	 * @param path The string to be checked (as a path).
	 * @param node The node be compared.
	 * @return  True if a string equals to the node
	 */
	private boolean comp(Object path, DefaultMutableTreeNode node) {
		String pathElement = path.toString();

		DefaultMutableTreeNode pathnode;
		pathnode = node;

		String compStr = pathnode.toString();

		try {
			// Each cast throws ClassCastException for the other node kind, which is swallowed;
			// attribute nodes of either kind get "@" so they match steps like "@ID", and all other
			// nodes compare by plain text.
			DefNode nodeClass = (DefNode) pathnode;
			BaseDef defclass = nodeClass.getDef();

			if (defclass instanceof AttrDef) {
				// The case of the attribute
				compStr = "@" + compStr;
			}
		}
		catch (Exception e) {
		}

		try {
			DOMNode domClass = (DOMNode) pathnode;

			if (domClass.getNode().getNodeType() == Node.ATTRIBUTE_NODE) {
				compStr = "@" + compStr;
			}
		}
		catch (Exception e) {
		}

		if (pathElement.equals(compStr)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Validate the expressions in the header definition.
	 * 
	 * @param header The header to be validated.
	 * @return A list of messages if exception occured.
	 */
	public List<LocalizableString> validateHeaderDef(JMSHeader header) {
		// Each validateExp call returns a new list, so later results can be appended to the first
		// one.
		List<LocalizableString> validMsg =
			validateExp(header.getCorrelationIdValue());
		validMsg.addAll(validateExp(header.getPriorityValue()));
		validMsg.addAll(validateExp(header.getReplyToValue()));
		validMsg.addAll(validateExp(header.getTimeToLiveValue()));
		validMsg.addAll(validateExp(header.getTypeValue()));
		validMsg.addAll(validateProperties(header.getMessageProperties()));

		return validMsg;
	}

	/**
	 * Validate all the properties in the message.
	 * 
	 * @param messageProperties The header properties to be validated.
	 */
	private List<LocalizableString> validateProperties(
		JMSProperties messageProperties) {
		ArrayList props = messageProperties.getProperties();

		List<LocalizableString> validMsg = new ArrayList<LocalizableString>();

		// Stops at the first property with errors and returns only its messages.
		for (int i = 0; i < props.size(); i++) {
			JMSMessageProperty property = (JMSMessageProperty) props.get(i);
			validMsg = validateExp(property.getDef().getValue());

			if (validMsg.size() > 0) {
				return validMsg;
			}
		}

		return validMsg;
	}

	/**
	 * Validate all the expressions in a node.
	 * 
	 * @param def The definition node to be validated.
	 */
	public List<LocalizableString> validateElemDef(ElementDef def) {
		// The element's own expressions are checked first; any error returns before attributes and
		// children are looked at.
		group = def.getGroupOwner();
		List<LocalizableString> validMsg = validateBaseDef(def);
		validMsg.addAll(validateExp(def.getOperation()));
		// The group's match path resolves from the enclosing group, like getAbsGroupSource.
		group = def.parent == null ? def : def.parent.getGroupOwner();
		validMsg.addAll(validateExp(def.groupElement));
		group = def.getGroupOwner();
		validMsg.addAll(validateExp(def.groupBy));
		validMsg.addAll(validateExp(def.orderBy));

		if (!((validMsg == null) || (validMsg.size() <= 0))) {
			return validMsg;
		}

		// Now validate its attribute expressions.
		for (int i = 0; i < def.attributes.size(); i++) {
			AttrDef attrDef = (AttrDef) def.attributes.get(i);
			validMsg = validateBaseDef(attrDef);

			// Only the first failing attribute is reported, prefixed with "@name : ".
			if (validMsg.size() > 0) {
				errorCount++;
				validMsg.add(
					0,
					new LocalizableString(
						ResourceKey.ExprValidator_NodeExpression,
						new String[] { "@" + attrDef.name + " : " }));

				return validMsg;
			}
		}

		// Recursively validate its childrens expressions.
		for (int i = 0; i < def.childElements.size(); i++) {
			ElementDef elementDef = (ElementDef) def.childElements.get(i);
			validMsg = validateElemDef(elementDef);

			// errorCount rises once per level as a failure unwinds, and each parent prepends its
			// child's name: an error in B under A gives "A/", "B/", " : ", then the messages; an
			// attribute error in B gives "B/", "@x : ". " : " is added only while errorCount is 1,
			// and the field is kept across calls.
			if (!((validMsg == null) || (validMsg.size() <= 0))) {
				errorCount++;

				if (errorCount == 1) {
					validMsg.add(
						0,
						new LocalizableString(
							ResourceKey.ExprValidator_NodeExpression,
							new String[] { " : " }));
				}

				validMsg.add(
					0,
					new LocalizableString(
						ResourceKey.ExprValidator_NodeExpression,
						new String[] { elementDef.name + "/" }));

				return validMsg;
			}
		}

		// Coming here, no error has been found.
		return validMsg;
	}

	/**
	 * Validate a base definition and return a list of messages.
	 * 
	 * @param def The definition whose value is validated.
	 */
	private List<LocalizableString> validateBaseDef(BaseDef def) {
		return validateExp(def.getValue());
	}
}
