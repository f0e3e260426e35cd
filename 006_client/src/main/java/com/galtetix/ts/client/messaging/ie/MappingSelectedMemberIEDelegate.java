/*
 * Turns selected-member property maps into "SelectedMember" child mementos and back, with writing
 * and reading sharing the MAPPING_SELECTED_MEMBER_IE_PROPERTIES key list so both sides handle the
 * same attributes.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.PropertyMap;

import org.eclipse.ui.IMemento;

/**
* The import/export Memento helper class for mapping selected members.
*
* @see IEUtil
*/
public class MappingSelectedMemberIEDelegate
{
	void createSelectedMemberMemento(PropertyMap tableMemberProperties, IMemento parent)
	{
		IMemento selectedMemberNode = parent.createChild("SelectedMember");
		IEUtil.putMementoAttributes(tableMemberProperties, selectedMemberNode,
									IEConstants.MAPPING_SELECTED_MEMBER_IE_PROPERTIES);
	}
	
	IMemento[] getSelectedMemberMementos(IMemento parent)
	{
		return parent.getChildren("SelectedMember");
	}

	/**
	 * Looks up the plural "SelectedMembers" tag, which no method in this class writes, so it only
	 * finds children created elsewhere; the tag differs from the singular one by a single letter.
	 */
	IMemento[] getSelectedMembersMementos(IMemento parent)
	{
		return parent.getChildren("SelectedMembers");
	}

	PropertyMap getSelectedMemberPropertyMap(IMemento selectedMemberMemento)
	{
		String[] propertyDefList = IEConstants.MAPPING_SELECTED_MEMBER_IE_PROPERTIES;
		PropertyMap properties = new PropertyMap();
		
		//load properties from memento
		IEUtil.loadPropertyMapFromMemento(properties, selectedMemberMemento, propertyDefList);
		
		return properties;
	}
}
