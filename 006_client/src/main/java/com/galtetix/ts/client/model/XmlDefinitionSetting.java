/*
 * Holds engine and fastpath settings as string properties whose defaults are seeded in the
 * constructor. readMemento overwrites only keys that already have a default, so attributes without
 * a default here are ignored on load.
 */
package com.galtetix.ts.client.model;

import java.util.Iterator;

import org.eclipse.ui.IMemento;

public class XmlDefinitionSetting extends XmlModelObject {

	public XmlDefinitionSetting(ModelObject parent, PropertyMap input) {
		super(parent, input);

		// All values are strings, including the boolean ones, and each key listed here is one that
		// readMemento will look for.
		input.put("tag", "sxt:setting");
        input.put("com.miritix.xtrans.eng.edi.validateInput", "false");
        input.put("com.miritix.xtrans.stream", "true");
        input.put("com.miritix.xtrans.debug", "true");
        input.put("com.miritix.xtrans.eng.transaction", "none");
        input.put("com.miritix.xtrans.defEncoding", "UTF-8");
        input.put("com.miritix.xtrans.eng.logAndContinue", "false");
        
        input.put("com.miritix.xtrans.eng.strongTyping", "true");
        input.put("com.miritix.xtrans.eng.trimtext", "false");
        
        input.put("fastpath", "false");
        input.put("fastpath.includeAfter", "false");
        input.put("fastpath.includeBefore", "false");
        input.put("fastpath.includeJournal", "false");
        input.put("fastpath.useAttributes", "false");
	}

	public void readMemento(IMemento root) {
		//read data saved properties
		PropertyMap input = getProperties();
		//read all attributes
		Iterator it = input.keySet().iterator();
		// Only seeded keys are looked up in the memento.
		while (it.hasNext()) {
			String name = (String)it.next();
			String value = root.getString(name);
			// A missing attribute comes back as null and leaves the default unchanged.
			if (value != null)
				input.put(name, value);
		}
	}
	
}
