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
 * This is a helper class helps to validate the expression in mapping panel
 * the validate method returns the problem found in the string if there is
 *
 * there are three ways for us to validate the expression
 * 1.validate the expression.this is a string to the function,so we can test 
 *   whether the function call is valid in this section
 * 2.validate an element in the mapping document,this will take the root of the mapping document 
 *   and find the node we need and check every function and path call we use in the node
 * 3.validate the header def adc
 * when we validate every one of the element in the mapping doc,we need to 
 * valdiate the attribute of this node and the treatWhiteSpace of the node 
 * 
 *
 */
public class ExprValidator {
	// Group element used to resolve relative paths
	private ElementDef group;
	
	/**
	 * Lookup tree for path checks. Its children, in order, are functions, operators, and then the
	 * source and target documents. The labels must match the tags used in checkpath.
	 */
	private DefaultMutableTreeNode top = new DefaultMutableTreeNode("top");
	private static final BDIFuncNode funcNode = new BDIFuncNode();
	private static final OperatorBranch operatorNode = new OperatorBranch();
	//initialization of top
	public ExprValidator(TreeNode srcRoot, TreeNode targetRoot){
		// These nodes are static, and DefaultMutableTreeNode.add detaches a node from its former
		// parent, so they end up under the top of the most recently built validator.
		top.add(funcNode);
		top.add(operatorNode);
	
		if (srcRoot!=null)
		{
			DefaultMutableTreeNode domroot = new DefaultMutableTreeNode("Source Document");
			// The given roots are likewise moved under these wrapper nodes.
			domroot.add((MutableTreeNode)(srcRoot));
			top.add(domroot);
		}
		
		if (targetRoot!=null)
		{
			DefaultMutableTreeNode defroot = new DefaultMutableTreeNode("Target Document");
			defroot.add((MutableTreeNode)(targetRoot));
			top.add(defroot);
		}
	}
	// number of nested elements that reported an error, used to place the separator in the message
	private int errorCount = 0;
	
	/**
	 * This takes a Non-null String.
	 * Compiles the expression and validates its function names and paths.
	 * @param exp
	 * @return the problems found, empty if the expression is valid
	 */
	public List<LocalizableString> validateExp(String exp) {
		List<LocalizableString> vfResult = new ArrayList<LocalizableString>();
		XPath tempxpath = new  XPath();
		try{
				// Parse errors surface here as exceptions and become the single message in the
				// result.
				tempxpath.compile(exp);
				ExprNode textTree = tempxpath.getExprRoot();
				vfResult = validfuncpath(textTree);		  		  
		} catch(IndexOutOfBoundsException e) {
			
		    vfResult.add(new LocalizableString(ResourceKey.ExprValidator_UnableToParse,
			            TSUtils.getLocalizableExceptionMessage(e)));	            			    
		    
		} catch(DBXMLException e) {
		    vfResult.add(e.getLocalizableMessage());
		} catch (Exception e) {
		    
		    vfResult.add(new LocalizableString(ResourceKey.ExprValidator_NodeExpression,
		            new String[]{e.getMessage()}));
		}
		return vfResult;
	}
		
    
	// Given a path, traverse the xml structure of the document and returns the BaseDef of the target node
	private BaseDef findTargetNode (String targetNodePath, ElementDef docDef)
	{
	    // Steps look like /order[0]/item[2]/@id[0]; the leading '/' makes tokens[0] empty, so the
	    // walk starts at 1.
	    String[] tokens = targetNodePath.split("/");    
	    ElementDef parentNode = docDef;
	    BaseDef childNode = null;
	    for (int i=1;i < tokens.length;i++)
	    {	          
	        childNode = null;
	        String nodeName = tokens[i];
	        //Get The index of the child in the nodeName       
	        int lastBracketIndex = nodeName.lastIndexOf("[");
	        int nameLen = nodeName.length ();
	        // Every step must end with a bracketed index; otherwise parsing the index throws.
	        String arrayIndex = nodeName.substring(lastBracketIndex + 1, nameLen-1);        
	        int index = Integer.parseInt (arrayIndex);
	        
	        //Validate child name
	        nodeName = nodeName.substring(0, lastBracketIndex);
	        if (nodeName.startsWith("@"))
	        {  
	            nodeName = nodeName.substring(1, nodeName.length());
	    	    // An attribute is matched by name alone, its index is ignored, and parentNode is
	    	    // not advanced.
	    	    int numAttribute = parentNode.attributes.size();
	        	        	        
	        	for(int j=0; j<numAttribute; j++)
	        	{
	        	    
	        	    AttrDef attr = (AttrDef)parentNode.attributes.get(j);
	        	    if(attr.name.equals(nodeName))
	        	    {
	        	        childNode = attr;
	        	        break;
	        	    }
	        	}   
	        }
	        else {
	        	// The index is the position among all child elements, not among same-name
	        	// siblings, and the name at that position must also match.
	        	if (index < parentNode.childElements.size())
	        	{	            
			        ElementDef childElem = (ElementDef)parentNode.childElements.get (index);
			        if ( childElem.name.equals(nodeName))
			        	childNode = childElem;
	        	}	        	
	        	// A failed match leaves parentNode null; the loop then stops and null is returned.
	        	parentNode= (ElementDef)childNode;        	
	        }
	        if (childNode == null)                    
				break;	            
	    }	    
	    return childNode;
	}

	/**
	 * Sets the expression on the node at the given target path and validates it.
	 * This function validates both source and target paths.
	 */
	public List<LocalizableString> validateExp(String targetNodePath, ElementDef docDef, String expression){
	
		//targetNodePath : the node await mapping in the target doc,its root is targetElement
		//expression : the text need to be tested
		List<LocalizableString> vfResult = new  ArrayList<LocalizableString>();
		BaseDef nodeDef = findTargetNode (targetNodePath, docDef);		
		
		// If node not present in xml structure, return an invalid path message.
		if (nodeDef == null)
		{   
		    Trace.traceAlways("Management console has provided an invalid path:" + targetNodePath);		    
		    
		    vfResult.add(new LocalizableString(ResourceKey.ExprValidator_InvalidPathFromMC, 
		                                       new Object[] {targetNodePath}));
			return vfResult;
		}
		// Relative paths resolve from the nearest group at or above the node.
		group = nodeDef.getGroupOwner();
		//If valid node, add expression to the node and parse the node
		try {						
			// The expression is stored on the document node itself and stays there even if
			// validation fails.
			nodeDef.setValue(expression);					
		    
		} catch (Exception e1) {
		    Trace.traceAlways("Invalid expression: "
		            + TSUtils.getLocalizableExceptionMessage(e1).getLocalizedString(
		                    TSUtils.getEnglishResourceBundle()));		    		    
		    vfResult.add(new LocalizableString(ResourceKey.ExprValidator_InvalidExpression, 
		                TSUtils.getLocalizableExceptionMessage(e1)));
		    return vfResult;
		}
		//validate node.
		try{	
			// prepare parses the stored value, so a syntax error is reported with the node before
			// any function or path checks run.
			nodeDef.prepare();												
		}catch(IndexOutOfBoundsException e) {
		    
		    vfResult.add(new LocalizableString(ResourceKey.ExprValidator_UnableToParse,
		            TSUtils.getLocalizableExceptionMessage(e)));
				return vfResult;
		}catch(Exception e){
		    vfResult.add(new LocalizableString(ResourceKey.ExprValidator_InvalidExpression,
		            TSUtils.getLocalizableExceptionMessage(e)));
			return vfResult;
		}
		// The value read back from the node is what gets checked, and the node path is put first
		// in any messages.
		vfResult = validateExp(nodeDef.getValue());
		if (vfResult !=null  && vfResult.size() > 0)
		{
			// add the node name to start of message.
		    vfResult.add(0, new LocalizableString(ResourceKey.ExprValidator_NodeExpression,
		            new String[]{nodeDef.getPath()})); 				
		}
		return vfResult;
	}
	
	/**
	 * After expression parsing done, validate function names and paths.
	 * Returns a list containing messages for each invalid function call or path. if function call missing parameters,
	 * parameter count, etc will be found in parsing step.
	 */
	
	private List<LocalizableString> validfuncpath(ExprNode textTree) throws DBXMLException
	{		  
		List<LocalizableString> tempstring = new ArrayList<LocalizableString>();
		int i = 0;
		ExprNode temptree = textTree;
		//if node is a function we need to validate its function name first and then 
		//test each of its parameters
		if(temptree.type == ExprNode.OP_FUNCTION)
		{
			// Only function and path nodes are inspected; any other node type yields an empty
			// list.
			if(!checkfunc(temptree.getToken()))
	            tempstring.add(new LocalizableString(ResourceKey.ExprValidator_InvalidFunction,
	                    new String[] {temptree.getToken()}));
						
			if(temptree.getParams().getLength()>0){
				for(i=0;i < temptree.getParams().getLength();i++){
					tempstring.addAll(validfuncpath(temptree.getParams().item(i)));
				}
			}
		}
		
		
		//it is a function test end
		
		//if node is a path we need to assemb the taken into a compelet path and test it with the element
		else if (temptree.type == ExprNode.OP_PATH)
		{
			ExprPath temppath = (ExprPath)temptree;				
			
			//only when the step is function then we test it
			for (int j=0;j < temppath.getStepLength();j++)
			{
				// Only steps whose operand is a function are descended into; other step kinds are
				// covered by checkpath.
				if (temppath.getSteps()[j].oprand instanceof ExprFunction)
				{
					tempstring.addAll( validfuncpath((ExprNode)temppath.getSteps()[j].oprand) );
				}
			}		
			
			if(!checkpath(temptree.getToken())){
			    tempstring.add(new LocalizableString(ResourceKey.ExprValidator_InvalidPath,
			            new String[] {temptree.getToken()}));
			}
			
		}
			
		return tempstring;
	}
	
	/**
	 * For BDI engines the functions were prefixed with BDI_*
	 * For Legato Functions are preffixed with java:  javas: javax: for 
	 * external function calls
	 * @param func
	 * @return
	 */
    private boolean checkfunc(String func){
		boolean isfunc = false;
		
		// With one of these prefixes, the part after the first ':' is looked up by reflection
		// instead of in the built-in lists.
		if (func.startsWith("java:") || func.startsWith("javas:") || func.startsWith("javax:"))
		{
			//we have to reflectively hook the jar
			return checkImportFunc(func.substring(func.indexOf(":") + 1));
		}
		FuncNode[] funclist = BDIFuncNode.BDIfuncnode;
		for(int i =0;i<funclist.length;i++){
			// Each built-in name is also accepted with its first three characters replaced by a
			// lowercase "bdi".
			if (func.equals(funclist[i].FuncName) || func.equals("bdi"+funclist[i].FuncName.substring(3)))
				isfunc = true;				
		}
		for(int i=0;i<ExprFunction.m_funcArray.length;i++) {
		    if(func.equals(ExprFunction.m_funcArray[i])) {
		        isfunc = true;
            }				
		}
		return isfunc;
		
	}
	
	private boolean checkImportFunc(String funcStr)
	{
	    try{
	    	// The last '.' splits class from method. A name without a '.' throws and is reported
	    	// as not found.
	    	String classStr = funcStr.substring(0, funcStr.lastIndexOf("."));
	        String methodStr = funcStr.substring(funcStr.lastIndexOf(".")+1);
	        Class function = Class.forName(classStr);	             
	    	// Only public methods are considered, matched by name alone whatever their parameters.
	    	// Class.forName also initializes the class.
	    	Method[] methods = function.getMethods();		        
	    	for(int i=0; i<methods.length; i++)
	    	{
	    		if(methods[i].getName().equals(methodStr))
	    		{     
	    			return true;
	    		}
	    	}	
	    	return false;
		}catch(Exception e){
			return false;
		}
	}
		
	private boolean checkpath(String path) throws DBXMLException{
		
		boolean ispath = false;
		String temppath = path.trim();
		Vector pathvector = new Vector();
		
		//if the path contains "//" this is a dynamic path,we could not test it right now
		if(temppath.indexOf("//")!=-1 ||
		   temppath.indexOf("*")!=-1||
		   (temppath.indexOf("[")!=-1)||
		   temppath.indexOf("./")!=-1
		  )
		{
			// Paths with //, *, a predicate or ./ are accepted without checking.
			return true;//what shall we do with those cases?? false message or other
		}else{
			String tag;
			// A leading '#' marks a target-document path.
			if(temppath.startsWith("#")){
				temppath = temppath.substring(1).trim();
				if (temppath.equals(".") || temppath.equals("..")) // if it's ANCESTOR::self then we won't validate the path, it is valid.
				{
					return true;
				}
				if (!temppath.startsWith("/")){//doesn't contain "/"
					// A relative target path is prefixed with the group's ancestor names up to the
					// document element; a group item under order turns price into
					// /order/item/price.
					if(group!=null && !group.name.equals("___sxt__document___")){
				        ElementDef tempnode = group;
				        while(!tempnode.name.equals("___sxt__document___")){
				        	temppath = tempnode.name+"/"+temppath;
				            tempnode = tempnode.parent;
				        }
			        }
					temppath = "/"+temppath;
				}
				tag = "Target Document";
			}else{
				// '.' and '..' on the source side are valid only when the group has a non-empty
				// absolute source.
				if (temppath.equals(".") || temppath.equals(".."))
				{
					if (group != null && !group.getAbsGroupSource().equals(""))
					{
						return true;
					}else{
						return false;
					}
				}
				if(!temppath.startsWith("/")){
					if(group!=null){
		        		// A group source of "/" is prefixed directly to avoid a doubled slash.
		        		if(group.getAbsGroupSource().equals("/"))
		        			temppath = group.getAbsGroupSource()+temppath;
		        		else
		        			temppath = group.getAbsGroupSource()+"/"+temppath;
					}else{
						temppath = "/"+temppath;
					}
				}
				tag = "Source Document";
			}
			// With the leading '/' removed, the path "/" becomes empty and only the first three
			// levels get tested.
			temppath = temppath.trim().substring(1);
			if(!temppath.equals(""))
			{
				pathvector = CSV.parseToVector(temppath, '/', '\0');
			}
			// The first three levels must match the top node, the document wrapper and a root
			// labelled "/".
			pathvector.insertElementAt("top", 0);
			pathvector.insertElementAt(tag, 1);
			pathvector.insertElementAt("/", 2);
			//test the path
			//change the comp(we need to cope with the situation that we don't know whether it is a document or it is a def)
			
			ispath = testpath(pathvector,top);
			
		}
		return ispath;
	}
	
	
	private boolean testpath(Vector path,DefaultMutableTreeNode node){
		//no more test we have to recursion
		Vector pathvector = path;
		DefaultMutableTreeNode pathnode = node;
		// Each path element is matched against a node and its siblings, and the match is then
		// descended through its first child.
		while(pathnode!=null && !comp(pathvector.elementAt(0),pathnode)){
			pathnode = pathnode.getNextSibling();
		}
		if(pathnode!=null){
			if(pathvector.size()==1)
				return true;
			// The vector passed in is consumed as it is matched.
			pathvector.removeElementAt(0);
			pathnode=(DefaultMutableTreeNode)pathnode.getFirstChild();
			return testpath(pathvector,pathnode);
		}else{
			return false;
		}
	}

	
	private boolean comp(Object path,DefaultMutableTreeNode node) {
	    
	    String pathElement = path.toString();		
		DefaultMutableTreeNode pathnode = node;
		String compStr = pathnode.toString();
		
		try{
			// Attribute nodes are compared with a leading '@', so a step like @id matches. Nodes
			// of other classes fail the cast and keep their plain label.
			DefNode nodeClass = (DefNode)pathnode;
			BaseDef defclass = nodeClass.getDef();
			if(defclass instanceof AttrDef)
			{
			    compStr = "@" +compStr;
			}
		}
		catch(Exception e)
		{
		    //Do nothing. Simply eat to classcast exception
		}
		try{
			DOMNode domClass = (DOMNode)pathnode;
			if(domClass.getNode().getNodeType() == Node.ATTRIBUTE_NODE)
			{
			    compStr = "@" +compStr;
			}
		}
		catch(Exception e)
		{
		    //Do nothing. Simply eat to classcast exception
		}
			
		if(pathElement.equals(compStr))
			return true;		
		else
			return false;	
	}
	
	//for header def and properties
	public List<LocalizableString> validateHeaderDef(JMSHeader header){
	    List<LocalizableString> validMsg =validateExp(header.getCorrelationIdValue());
	    // Messages from all header fields are concatenated, followed by the property messages.
	    validMsg.addAll(validateExp(header.getPriorityValue()));
	    validMsg.addAll(validateExp(header.getReplyToValue()));
	    validMsg.addAll(validateExp(header.getTimeToLiveValue()));
	    validMsg.addAll(validateExp(header.getTypeValue()));
		//add a test for property
		validMsg.addAll(validateProperties(header.getMessageProperties()));
	    return validMsg;
	}
	
	private List<LocalizableString> validateProperties(JMSProperties messageProperties) {
		ArrayList props = messageProperties.getProperties();
		List<LocalizableString> validMsg = new ArrayList<LocalizableString>();
		
		for(int i = 0; i < props.size(); i++){
			
			JMSMessageProperty property = (JMSMessageProperty)props.get(i);
			// Checking stops at the first property with problems, and only that property's
			// messages are returned.
			validMsg = validateExp(property.getDef().getValue());
			// if one it is not correct then return the value
			if(validMsg.size() > 0){
				return validMsg;
			}
			
		}
		return validMsg;
	}

	/**
	 * Returns values parsed from the element belonging to mapping.
	 * @param def
	 * @return
	 */
	public List<LocalizableString> validateElemDef(ElementDef def) {
		// The element's own value, operation, grouping and ordering are checked first, and any
		// problem there returns before the attributes and children are checked.
		group = def.getGroupOwner();
		List<LocalizableString> validMsg = validateBaseDef(def);
		
		validMsg.addAll(validateExp(def.getOperation()));		
		// The group's match path resolves from the enclosing group, like getAbsGroupSource.
		group = def.parent == null ? def : def.parent.getGroupOwner();
		validMsg.addAll(validateExp(def.groupElement));
		group = def.getGroupOwner();
		validMsg.addAll(validateExp(def.groupBy));
		validMsg.addAll(validateExp(def.orderBy));
		
		//if there is an error than the expresion is not valid we must return the error message right away
		if(validMsg != null && validMsg.size() > 0){
			return validMsg;	
		}
		//now we check the attributes of element
		for(int i = 0; i < def.attributes.size(); i++){
			
			AttrDef attrDef = (AttrDef)def.attributes.get(i);
			validMsg = validateBaseDef(attrDef);
			//if there is an error than the expresion is not valid we must return the error message right away
			if(validMsg.size() > 0){
				// Attribute messages carry their own " : " separator. Incrementing errorCount here
				// keeps the enclosing element from adding another.
				errorCount ++;
				validMsg.add(0, new LocalizableString(ResourceKey.ExprValidator_NodeExpression,
				        new String[]{"@" + attrDef.name + " : "}));
				return validMsg;
			}
		}
		for(int i = 0; i < def.childElements.size(); i++){
			
			ElementDef elementDef = (ElementDef)def.childElements.get(i);
			validMsg = validateElemDef(elementDef);
			//if there is an error than the expresion is not valid we must return the error message right away
			if(validMsg != null && validMsg.size() > 0){
				errorCount ++;
				// errorCount belongs to the validator and is never reset, so only the first
				// failing chain gets the " : " separator. When a value fails in a/b, the result
				// reads a/, b/, " : ", then the messages.
				if (errorCount == 1)
					validMsg.add(0, new LocalizableString(ResourceKey.ExprValidator_NodeExpression,
					        new String[]{" : "}));
				// add the node name to start of message.
				validMsg.add(0, new LocalizableString(ResourceKey.ExprValidator_NodeExpression,
				        new String[]{elementDef.name + "/"}));
					return validMsg;
			}
		}		
		
		return validMsg;
	}
		
	/**
	 * An attribute or element value is checked as a plain expression.
	 */
	private List<LocalizableString> validateBaseDef(BaseDef def) {
		return validateExp(def.getValue());		
	}
}
