package com.galtetix.ts.client.model;

import java.util.ArrayList;

/***********************************************************************
* List of model objects.
* 
* Implements a list of model objects so that it can be included in a data structure.
*
***********************************************************************/

public class ModelObjectList extends ModelObject {
	private ArrayList items = new ArrayList();
	public ModelObjectList(ModelObject parent) {
		// Has no property map; its contents live only in items.
		super(parent, null);
	}
	public ArrayList getItems() {
		return items;
	}
	public void addItem(ModelObject item) {
		this.items.add(item);
	}
	public void removeItem(ModelObject item) {
		// Removes the first item that equals the given one.
		this.items.remove(item);
	}	
	public void clear() {
		this.items.clear();
	}
}
