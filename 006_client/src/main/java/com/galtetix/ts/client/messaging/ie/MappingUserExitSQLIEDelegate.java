/*
 * Turns user exit SQL property maps into "UserExitSQL" child mementos and back, with both
 * directions sharing the MAPPING_USER_EXIT_SQL_IE_PROPERTIES key list.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.PropertyMap;

import org.eclipse.ui.IMemento;

/**
* The import/export Memento helper class for mapping user exit SQL.
*
* @see IEUtil
*/
public class MappingUserExitSQLIEDelegate
{
	void createUserExitSQLMemento(PropertyMap sqlProperties, IMemento parent)
	{
		IMemento sqlNode = parent.createChild("UserExitSQL");
		IEUtil.putMementoAttributes(sqlProperties, sqlNode, IEConstants.MAPPING_USER_EXIT_SQL_IE_PROPERTIES);		
	}
	
	public IMemento[] getUserExitSQLMementos(IMemento parent)
	{
		return parent.getChildren("UserExitSQL");
	}

	/**
	 * Public, as is getUserExitSQLMementos, while the write method is package-private; each call
	 * returns a new PropertyMap filled by IEUtil using the shared key list.
	 */
	public PropertyMap getUserExitSQLPropertyMap(IMemento sqlMemento)
	{
		String[] sqlProperties = IEConstants.MAPPING_USER_EXIT_SQL_IE_PROPERTIES;
		PropertyMap properties = new PropertyMap();
		
		//load properties from memento
		IEUtil.loadPropertyMapFromMemento(properties, sqlMemento, sqlProperties);
		
		return properties;
	}
}
