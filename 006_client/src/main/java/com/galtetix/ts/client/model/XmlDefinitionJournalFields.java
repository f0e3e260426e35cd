/*
 * Writes a reader's journal control tree from the subscription set on it. The superclass writes
 * the element itself, and this class adds one JournalControl table node holding a field node for
 * each journal control field. Without a subscription, or when its field list is null, the table
 * node is written with no fields.
 */
package com.galtetix.ts.client.model;

import java.util.ArrayList;

import org.eclipse.ui.IMemento;

/**
 * The journal control tree of a reader: one JournalControl table node with a field node for each
 * journal control field of the subscription. It is built from the subscription when written and
 * not read back.
 */
public class XmlDefinitionJournalFields extends XmlModelObject {

	private Subscription subscription;

	public XmlDefinitionJournalFields(ModelObject parent, PropertyMap input) {
		super(parent, input);
		input.put("tag", "sxtdb:journaltree");
	}

	public void setSubscritpion(Subscription subscription) {
		this.subscription = subscription;
	}

	/**
	 * A field is named after its journal control field with '&' made '_', the XML form the
	 * mapping's journal xpaths use, and keeps the field name as its original name.
	 */
	public IMemento writeMemento(IMemento parentMemento) {
		IMemento journalMemento = super.writeMemento(parentMemento);
		IMemento table = journalMemento.createChild("TableNode");
		table.putString("Name", "JournalControl");
		table.putString("originalName", "JournalControl");
		if (subscription != null) {
			ArrayList<JournalControlField> fields = subscription.getJCFList();
			if (fields != null) {
				for (JournalControlField jcf : fields) {
					IMemento field = table.createChild("FieldNode"); //$NON-NLS-1$
					// For example, "A&B" becomes "A_B", while the original name keeps the '&'; the
					// Value is always written empty.
					field.putString("Name", jcf.getName().replace('&', '_'));
					field.putString("originalName", jcf.getName());
					field.putString("Value", ""); //$NON-NLS-1$
				}
			}
		}
		return journalMemento;
	}
}
