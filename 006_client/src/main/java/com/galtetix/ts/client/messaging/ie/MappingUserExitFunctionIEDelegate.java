/*
 * Turns user exit function property maps into "UserExitFunction" child mementos and back, sharing
 * the MAPPING_USER_EXIT_FUNCTION_IE_PROPERTIES key list in both directions.
 * MappingUserExitIEDelegate uses it to nest these children under each "UserExit" node.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.PropertyMap;

import org.eclipse.ui.IMemento;

/**
* The import/export Memento helper class for mapping user exit functions.
*
* @see IEUtil
*/
public class MappingUserExitFunctionIEDelegate
{
	void createUserExitFunctionMemento(PropertyMap functionProperties, IMemento parent)
	{
		IMemento functionNode = parent.createChild("UserExitFunction");
		IEUtil.putMementoAttributes(functionProperties, functionNode,
									IEConstants.MAPPING_USER_EXIT_FUNCTION_IE_PROPERTIES);
	}
	
	IMemento[] getUserExitFunctionMementos(IMemento parent)
	{		
		// Only direct children with this tag are returned, so functions nested deeper are not
		// seen.
		return parent.getChildren("UserExitFunction");
	}

	PropertyMap getUserExitFunctionPropertyMap(IMemento functionMemento)
	{
		String[] functionProperties = IEConstants.MAPPING_USER_EXIT_FUNCTION_IE_PROPERTIES;
		PropertyMap properties = new PropertyMap();
		
		//load properties from memento
		IEUtil.loadPropertyMapFromMemento(properties, functionMemento, functionProperties);
		
		return properties;
	}
}
