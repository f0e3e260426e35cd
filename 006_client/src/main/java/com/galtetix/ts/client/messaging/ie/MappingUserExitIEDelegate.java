/*
 * Writes and reads user exits as "UserExit" mementos with their functions nested as
 * "UserExitFunction" children. Export writes the exit's attributes, then each function from
 * "userExitFunctionsEntryPointList" after DmUtilities.createDefaultUserExits processes that list;
 * import loads the attributes and stores the nested functions back under the same key.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.model.PropertyMap;

import org.eclipse.ui.IMemento;

/**
* The import/export Memento helper class for mapping user exits.
*
* @see IEUtil
*/
public class MappingUserExitIEDelegate
{
	void createUserExitMemento(PropertyMap userExitProperties, IMemento parent)
	{	
		IMemento userExitNode = parent.createChild("UserExit");
		IEUtil.putMementoAttributes(userExitProperties, userExitNode, IEConstants.MAPPING_USER_EXIT_IE_PROPERTIES);
		// Functions go under the new exit node, not parent, so getUserExitPropertyMap finds them
		// per exit.
		createUserExitFunctionMementos(userExitProperties, userExitNode);
	}

	private void createUserExitFunctionMementos(PropertyMap userExitProperties, IMemento parent)
	{
		PropertyMap[] functionList = (PropertyMap[]) userExitProperties.get("userExitFunctionsEntryPointList");
		PropertyMap[] fullFunctionList = DmUtilities.createDefaultUserExits(functionList);
		
		// When createDefaultUserExits returns null, no function nodes are written.
		if (fullFunctionList != null)
		{
			for (int i = 0; i < fullFunctionList.length; i++)
			{
				MappingUserExitFunctionIEDelegate functionDelegate = new MappingUserExitFunctionIEDelegate();
				functionDelegate.createUserExitFunctionMemento(fullFunctionList[i], parent);
			}
		}
	}
	
	public IMemento[] getUserExitMementos(IMemento parent)
	{
		return parent.getChildren("UserExit");
	}

	public PropertyMap getUserExitPropertyMap(IMemento userExitMemento)
	{
		String[] userExitProperties = IEConstants.MAPPING_USER_EXIT_IE_PROPERTIES;
		PropertyMap properties = new PropertyMap();
		
		//load properties from memento
		IEUtil.loadPropertyMapFromMemento(properties, userExitMemento, userExitProperties);
		
		MappingUserExitFunctionIEDelegate functionImporter = new MappingUserExitFunctionIEDelegate();
		
		IMemento[] functionMementos = functionImporter.getUserExitFunctionMementos(userExitMemento);
		// An exit with no function children gets an empty array here rather than null.
		PropertyMap[] functionProperties = new PropertyMap[functionMementos.length];
		
		for (int i = 0; i < functionMementos.length; i++)
		{
			functionProperties[i] = functionImporter.getUserExitFunctionPropertyMap(functionMementos[i]);
		}
		
		properties.put("userExitFunctionsEntryPointList", functionProperties);

		return properties;
	}
}
