/*
 * A mutable bean: name and value start null, and evaulated starts false until setEvaulated is
 * called.
 */
package com.galtetix.ts.target.publication.xml;

/**
 * A JMS custom property that a program sets to override the property of the same name in the
 * message definition. The evaluated flag tells that the definition's property already took the
 * value, so it is not added to the message a second time.
 */
public class JmsProperty {

	private String name;
	private String value;
	private boolean evaulated = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isEvaulated() {
		return evaulated;
	}

	/**
	 * Nothing here resets the flag, so a reused instance keeps true until it is set back to false.
	 */
	public void setEvaulated(boolean evaulated) {
		this.evaulated = evaulated;
	}
}
