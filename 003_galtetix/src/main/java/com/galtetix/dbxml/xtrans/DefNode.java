/*
 * Tree node that holds a mapping definition as its user object and mirrors that definition's
 * structure. Building a node recursively creates child nodes for the element's attributes and
 * child elements. Cloning deep-copies the definition through duplicateDef and builds a fresh
 * subtree from the copy. The label is "/" for the document definition and the definition's name
 * otherwise.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.xtrans.eng.doc.AttrDef;
import com.galtetix.dbxml.xtrans.eng.doc.BaseDef;
import com.galtetix.dbxml.xtrans.eng.doc.CommentDef;
import com.galtetix.dbxml.xtrans.eng.doc.CopyTextDef;
import com.galtetix.dbxml.xtrans.eng.doc.DocumentDef;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;

import javax.swing.tree.DefaultMutableTreeNode;

class DefNode extends DefaultMutableTreeNode 
{
	public DefNode(BaseDef def)
	{
		super(def);		
		// Children are built at construction, so a new node already carries its whole subtree;
		// each child does the same for its own definition.
		genTree(def);
	}
	
	public BaseDef getDef()
	{
		return (BaseDef) getUserObject();	
	}
	
	public Object clone()
	{
		// The copy keeps the original definition's parent, so the copied definition points at the
		// same owner element as the original.
		DefNode newNode = new DefNode(duplicateDef(getDef(), getDef().parent));
		// Only the clone's parent link is set; the parent's child list is not changed, so the
		// clone is not among the parent's children until someone inserts it.
		newNode.parent = parent;
		return newNode;		
	}
	
	/**
	 * Copies element fields, attributes and child elements recursively, with the copies pointing
	 * at the new element as parent; a text-copy or comment child keeps its type and text. Other
	 * definition types, or any failure, return null after showing the error.
	 */
	public BaseDef duplicateDef(BaseDef protocopy, ElementDef parent)
	{
		try{
            if(protocopy instanceof CopyTextDef)
            {
            	// This test comes before the element test, so a text-copy or comment definition is
            	// rebuilt as its own type.
            	CopyTextDef newDef = (protocopy instanceof CommentDef) ? new CommentDef(parent)
            		: new CopyTextDef(parent);
            	newDef.rawdata = ((CopyTextDef)protocopy).rawdata;
            	return newDef;
            }
            else if(protocopy instanceof ElementDef)
			{
				ElementDef oldDef = (ElementDef) protocopy;
				ElementDef newDef = new ElementDef(parent);
				newDef.ascending = oldDef.ascending;
				newDef.name = oldDef.name;
				newDef.setValue(oldDef.getValue());
				newDef.setOperation(oldDef.getOperation());
				newDef.optionalMode = oldDef.optionalMode;
				newDef.groupBy = oldDef.groupBy;
				newDef.groupElement = oldDef.groupElement;
				newDef.isGroup = oldDef.isGroup;
				newDef.orderBy = oldDef.orderBy;
				newDef.setPK(oldDef.getPK());
	
				// Copies go in at the same indexes, so the attribute order stays the same, and
				// each copy points at the new element.
				for(int i=0;i<oldDef.attributes.size();i++)
					newDef.attributes.add(i, duplicateDef((AttrDef)oldDef.attributes.elementAt(i),newDef));
	
				// Recursing here copies the whole subtree of child elements, not only the first
				// level.
				for(int i=0;i<oldDef.childElements.size();i++)
					newDef.childElements.add(i, duplicateDef((ElementDef)oldDef.childElements.elementAt(i),newDef));
				return newDef;
			}
            else if (protocopy instanceof AttrDef)
            {
            	AttrDef oldDef = (AttrDef)protocopy;
                AttrDef newDef = new AttrDef(parent);
                newDef.name = oldDef.name;
                newDef.setValue(oldDef.getValue());
                newDef.optionalMode = oldDef.optionalMode;
                return newDef;
            }
            return null;
		}
		catch(Exception e)
		{
			// No owner component is passed, because a node is not a window.
			DialogError.show(null,e);
			return null;
		}
	}
	
	boolean isEditable()
	{
		BaseDef def = getDef();
		if(def != null)
		{
			// Only the document definition is editable; every other definition, or a missing one,
			// is not.
			return (def instanceof DocumentDef) ? true : false;
		}
		return false;
	}
	
	public void setTo(Object newValue)throws Exception
	{

	}
	
	public String toString()
	{
		BaseDef def = getDef();
		return (def instanceof DocumentDef) ? "/" : def.name;
	}
	

	//generate children nodes
	protected void genTree(BaseDef def )
	{	
		if(def instanceof ElementDef)
		{
			ElementDef elementDef = (ElementDef)def;
			
			// Attribute nodes are added before child-element nodes, so in the tree an element's
			// attributes always come first.
			for(int i=0;i<elementDef.attributes.size();i++)
			{
				AttrDef childDef = (AttrDef)elementDef.attributes.get(i);	
				DefNode newNode = new DefNode(childDef);	
				//add() is the Swing api call, it does two things: parent.addChild(child); and child.setParent(parent).
				this.add(newNode);
			}
		
			for(int i=0;i<elementDef.childElements.size();i++)
			{
				ElementDef childDef = (ElementDef)elementDef.childElements.get(i);	
				//text nodes are not shown in the tree
				if(childDef instanceof CopyTextDef)
				{
				}
				else
				{
					DefNode newNode = new DefNode(childDef);	
					this.add(newNode);
				}
			}
		
		}
	}	
}
