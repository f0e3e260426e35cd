/*
 * Turns member identifier property maps into "MemberIdentifier" child mementos and back. Writing
 * and reading both hand IEUtil the same MAPPING_MEMBER_IDENTIFIER_IE_PROPERTIES list, so a key
 * added to that list is both exported and imported.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.PropertyMap;

import org.eclipse.ui.IMemento;

/**
* The import/export Memento helper class for mapping member identifiers.
*
* @see IEUtil
*/
public class MappingMemberIdentifierIEDelegate
{
	void createMemberIdentifierMemento(PropertyMap memberIdProperties, IMemento parent)
	{
		IMemento memberIdNode = parent.createChild("MemberIdentifier");
		IEUtil.putMementoAttributes(memberIdProperties, memberIdNode,
									IEConstants.MAPPING_MEMBER_IDENTIFIER_IE_PROPERTIES);
	}
	
	IMemento[] getMemberIdentifierMementos(IMemento parent)
	{
		// The tag must match the one written by createMemberIdentifierMemento, or no identifiers
		// are found on import.
		return parent.getChildren("MemberIdentifier");
	}

	PropertyMap getMemberIdentifierPropertyMap(IMemento memberIdMemento)
	{
		String[] memberIdProperties = IEConstants.MAPPING_MEMBER_IDENTIFIER_IE_PROPERTIES;
		PropertyMap properties = new PropertyMap();
		
		//load properties from memento
		IEUtil.loadPropertyMapFromMemento(properties, memberIdMemento, memberIdProperties);
		
		return properties;
	}
	
}
