package com.galtetix.dbxml.xsd;

import com.galtetix.dbxml.core.ELog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Syntax Tree for xsd:schema
 */
public class Schema {
    /**
     * Member variables
     */
    public Hashtable m_elmTable;
	public Hashtable m_typeTable;
	public Vector m_nodeList;
	/**
	 * Built-ins are looked up only after the schema's own types.
	 */
	public Hashtable m_buildin = new Hashtable();
	/**
	 * Static fields, so every Schema instance shares these built-in type objects.
	 */
	static XSDString  m_buildin_stringType = new XSDString();
	static XSDDecimal m_buildin_decimalType = new XSDDecimal();
	static XSDFloat   m_buildin_floatType = new XSDFloat();
	static XSDDouble  m_buildin_doubleType = new XSDDouble();
	static XSDInteger  m_buildin_intType = new XSDInteger();
	static XSDToken  m_buildin_tokenType = new XSDToken();
	static X12Date  m_buildin_dateType = new X12Date();
	static X12Time  m_buildin_timeType = new X12Time();
	static X12Decimal  m_buildin_x12decimal = new X12Decimal();
	static X12Numeric  m_buildin_x12numeric = new X12Numeric();
	static UNDecimal  m_buildin_undecimal = new UNDecimal();
	static String SYMBOL_STRING = "xsd:string";
	static String SYMBOL_DECIMAL = "xsd:decimal";
	static String SYMBOL_FLOAT = "xsd:float";
	static String SYMBOL_DOUBLE = "xsd:double";
	static String SYMBOL_INTEGER = "xsd:integer";
	static String SYMBOL_TOKEN = "xsd:token";
	static String SYMBOL_X12DATE = "X12_date";
	static String SYMBOL_X12TIME = "X12_time";
	static String SYMBOL_X12DECIMAL = "X12_decimal";
	static String SYMBOL_X12NUMERIC = "X12_numeric";
	static String SYMBOL_UNDECIMAL = "UN_decimal";

    /**
     * constructor
     */
    Schema() {
        m_elmTable = new Hashtable();
        m_typeTable = new Hashtable();
        m_nodeList = new Vector();
		m_buildin.put(SYMBOL_STRING, m_buildin_stringType);
		m_buildin.put(SYMBOL_DECIMAL, m_buildin_decimalType);
		m_buildin.put(SYMBOL_FLOAT, m_buildin_floatType);
		m_buildin.put(SYMBOL_DOUBLE, m_buildin_doubleType);
		m_buildin.put(SYMBOL_INTEGER, m_buildin_intType);
		m_buildin.put(SYMBOL_TOKEN, m_buildin_tokenType);
		m_buildin.put(SYMBOL_X12DATE, m_buildin_dateType);
		m_buildin.put(SYMBOL_X12TIME, m_buildin_timeType);
		m_buildin.put(SYMBOL_X12DECIMAL, m_buildin_x12decimal);
		m_buildin.put(SYMBOL_X12NUMERIC, m_buildin_x12numeric);
		m_buildin.put(SYMBOL_UNDECIMAL, m_buildin_undecimal);
    }

    /**
     * get an element by name
     * @param name
     * @return
     */
	public XSDElement getElement(String name) {
		return (XSDElement)m_elmTable.get(name);
	}
	public XSDAttribute getAttribute(String name) {
		return (XSDAttribute)m_elmTable.get(name);
	}
	
	/**
	 * get type definition
	 * @param name
	 * @return
	 */
	public XSDType getType(String name) {
		// A type defined in the schema hides a built-in with the same name.
		XSDType type = (XSDType)m_typeTable.get(name);
		if (type == null) {
			type = (XSDType)m_buildin.get(name);
		}
		return type;
	}
	
	/**
	 * @return all components
	 */
	public Vector getAllNodes() {
		return m_nodeList;
	}
	
	/**
	 * Add a component
	 * @param name
	 * @param node
	 * @throws XSDException
	 */
	public void addNode(String name, XSDNode node) throws XSDException {
	    // A node already registered is ignored, even under a different name.
	    if (m_nodeList.contains(node))
	        return;
		if (node instanceof XSDElement) {
			// Elements and types use separate tables, so an element and a type may share a name.
			if (m_elmTable.containsKey(name)) {
				// The check comes before any change, so a rejected node leaves both the tables and
				// the node list as they were.
				XSDException ex = new XSDException(XSDException.REDEFINE_XSDELEMENT);
				ELog.log(ex, "Duplicate element", name);
				throw ex;
			}
			m_elmTable.put(name, (XSDElement)node);
		} else
		if (node instanceof XSDType) {
			if (m_typeTable.containsKey(name)) {				
				XSDException ex = new XSDException(XSDException.REDEFINE_XSDTYPE);
				ELog.log(ex, "Duplicate type", name);
				throw ex;
			}
			m_typeTable.put(name, (XSDType)node);
		} else {
			// Only XSDElement and XSDType nodes can be registered. Any other kind throws and is
			// not logged.
			XSDException ex = new XSDException(XSDException.UNKNOWN_DATATYPE);
			throw ex;
		}
		m_nodeList.add(node);
	}
	
	/**
	 * copy all components definition
	 * @param src
	 * @param tgt
	 * @throws XSDException throw when conflict definition is detected
	 */
	private void copy(Hashtable src, Hashtable tgt) throws XSDException {
		Enumeration enumeration = src.keys();		
		while (enumeration.hasMoreElements()) {
			String key = (String)enumeration.nextElement();
			// A key present in both tables keeps the target's object, provided it equals the
			// source's. Nothing new is added for that key.
			if (tgt.containsKey(key)) {
				Object tgtObj = tgt.get(key);
				Object srcObj = src.get(key);
				if (tgtObj instanceof XSDElement) {
					if (!((XSDElement)tgtObj).equals((XSDElement)srcObj)) {
						// Earlier keys in this loop have already been copied when this throws, so
						// a failed merge is partial.
						XSDException ex = new XSDException(XSDException.CONFLICT_DEFINITION);
						ELog.log(ex, "Conflict Definition", key);
						throw ex;
					}
				} else
				if (tgtObj instanceof XSDType) {
					if (!((XSDType)tgtObj).equals((XSDType)srcObj)) {
						XSDException ex = new XSDException(XSDException.CONFLICT_DEFINITION);
						ELog.log(ex, "Conflict Definition", key);
						throw ex;
					}
				}
				continue;
			}
			tgt.put(key, src.get(key));
			// New entries go to the end of the component list, in Hashtable enumeration order.
			m_nodeList.add(src.get(key));
		}	
	}
	
	/**
	 * Group is a container and other components may reside in it
	 * this method check each group and 
	 * reassign type defined globally to a element in a group
	 * @param group
	 * @throws XSDException
	 * @throws Exception
	 */
	private void shuffle(Group group) throws XSDException, Exception {
		XSDNode elm;
		Vector list = group.getNodes();
		for (int i = 0; i < list.size(); i++) {
			elm = (XSDNode)list.elementAt(i);
			if (elm instanceof XSDElement)
				shuffle((XSDElement)elm);
			if (elm instanceof ComplexType)
				shuffle((ComplexType)elm);
		}
	}
	
	/**
	 * Group is a container and other components may reside in it
	 * this method check each group and 
	 * reassign type defined globally to a element in a group
	 * @param type
	 * @throws XSDException
	 * @throws Exception
	 */
	private void shuffle(ComplexType type) throws XSDException, Exception {
		XSDNode elm;
		Vector list = type.getNodes();
		for (int i = 0; i < list.size(); i++) {
			elm = (XSDNode)list.elementAt(i);
			if (elm instanceof Group)
				shuffle((Group)elm);
		}
	}
	
	/**
	 * Group is a container and other components may reside in it
	 * this method check each group and 
	 * reassign type defined globally to a element in a group
	 * @param elm
	 * @throws XSDException
	 * @throws Exception
	 */
	private void shuffle(XSDElement elm) throws XSDException, Exception {
		if (elm == null)
			return;
		XSDType type = elm.getType();
		if (type == null)
			return;
		String typeName = type.getTypeName();
		// A named type is replaced by the global definition of that name. An anonymous type, with
		// an empty name, keeps its inline definition.
		if (typeName.length() != 0) {
			elm.m_type = getType(typeName);
		}
		if (elm.m_type instanceof ComplexType) {
			XSDType base = elm.m_type.getBaseType();
			if (base != null) {
				// Types derived from X12_Segment or UN_Segment are not walked into.
				if (base.getTypeName().equals("X12_Segment") || base.getTypeName().equals("UN_Segment")) {
					return;
				}
			}
			shuffle((ComplexType)elm.m_type);
		}
	}
	
	/**
	 * merge two XSDTree
	 * @param tree
	 * @throws XSDException
	 * @throws Exception in case of corrupted tree
	 */
	public void merge(Schema tree) throws XSDException, Exception {
		// Elements are copied before types, and both are checked for conflicts before any types
		// are resolved.
		copy(tree.m_elmTable, m_elmTable);
		copy(tree.m_typeTable, m_typeTable);
		
		/*
		 * reorganize the schema: resolve element types against the merged type table
		 */		
		Enumeration elms = tree.m_elmTable.elements();
		while (elms.hasMoreElements()) {
			shuffle((XSDElement)elms.nextElement());
		}
	}
	
	/**
	 * create a stream validator for this schema
	 * @return
	 */
	public IDocumentHandler validate() {
		// Each call returns a new validator, so one document stream needs one handler.
		return new StreamValidator(this);
	}
}
