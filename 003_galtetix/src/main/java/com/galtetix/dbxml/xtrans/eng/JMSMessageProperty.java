package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.eng.doc.BaseDef;

/**
 * A single JMS message property with its type.
 */
public class JMSMessageProperty {

	/**
	 * Each instance starts with its own BaseDef; readFromDOM replaces it through setDef.
	 */
	BaseDef def = new BaseDef( null );
	
	public static final int MESSAGE_TYPE_STRING = 1;

	/**
	 * New properties default to the string type, the only type constant defined here.
	 */
	int propertyType = MESSAGE_TYPE_STRING;

	public JMSMessageProperty() {
		super();
	}
	/**
	 * @return Returns the propertyType.
	 */
	public int getPropertyType() {
		return propertyType;
	}
	/**
	 * @param propertyType The propertyType to set.
	 */
	public void setPropertyType(int propertyType) {
		this.propertyType = propertyType;
	}
	/**
	 * @return Returns the def.
	 */
	public BaseDef getDef() {
		return def;
	}
	/**
	 * @param def The def to set.
	 */
	public void setDef(BaseDef def) {
		this.def = def;
	}
}
