/*
 * Maps a node's properties to and from an Eclipse memento element. writeMemento creates a child
 * element named by the tag and copies every other property onto it as an attribute. readMemento
 * copies matching attributes back onto properties the node already has. A subclass calls the super
 * method first, then writes or reads its own child elements under the memento it returns.
 */
package com.galtetix.ts.client.model;

import java.util.Iterator;

import org.eclipse.ui.IMemento;

/**
 * A node of an XML message definition. Its "tag" property names its element; its other
 * properties are the element's attributes. The defaults a subclass puts in its constructor name
 * the attributes it reads back.
 */
public class XmlModelObject extends ModelObject {

	public XmlModelObject(ModelObject parent, PropertyMap input) {
		super(parent, input);
	}

	/**
	 * Writes this node as a child element of the parent memento, every property but the tag as an
	 * attribute.
	 * @return the memento written, for the subclass to add its children to.
	 */
	public IMemento writeMemento(IMemento parentMemento) {
		IMemento memento = parentMemento.createChild(getString("tag"));
		PropertyMap properties = getProperties();
		Iterator it = properties.keySet().iterator();
		while (it.hasNext()) {
			String name = (String)it.next();
			// The tag is left out here because it already names the element, and readMemento skips
			// it as well.
			if (!name.equals("tag")) {
				memento.putString(name, properties.getString(name));
			}
		}
		return memento;
	}

	/**
	 * Reads the attributes this node has properties for; a property the memento lacks keeps its
	 * value.
	 */
	public void readMemento(IMemento memento) {
		PropertyMap properties = getProperties();
		Iterator it = properties.keySet().iterator();
		while (it.hasNext()) {
			String name = (String)it.next();
			if (!name.equals("tag")) {
				// Only keys already in the map are looked up, so an attribute with no matching
				// property is ignored. For example, properties name and id, read from a memento
				// carrying only name=A, give name A and leave id as it was.
				String value = memento.getString(name);
				if (value != null) {
					properties.put(name, value);
				}
			}
		}
	}
}
