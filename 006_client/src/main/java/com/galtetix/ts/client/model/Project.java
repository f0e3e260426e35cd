package com.galtetix.ts.client.model;

import com.galtetix.ts.client.resources.Messages;

import java.util.ArrayList;

/**
 * Represents a project on a target access server.
 * 
 */
public class Project extends ModelObject
{
	public static final String DEFAULT_NAME = "<<default>>";
	
	/**
	 * Subscriptions are held only in this local list, not in the property map. Duplicates are
	 * allowed, and remove drops the first equal entry.
	 */
	private ArrayList subscriptions = new ArrayList();
	
	/**
	 * Constructs a new project on the target access server.
	 * 
	 * @param parent the parent access server
	 * @param properties a property map containing all of the properties to be set for the object,
	 * as well as any properties associated with its children
	 */
	public Project(ModelObject parent, PropertyMap properties)
	{
		super(parent, properties);
		setState(ModelObject.READY);
	}

	/**
	 * Returns the name of the project.
	 * 
	 * @return the unique project name.
	 */
	public String getName()
	{
		return getString("projectName");
	}
	
	/**
	 * Adds a new subscription to the project.
	 */
	public void addSubscription(Subscription subscription)
	{
		subscriptions.add(subscription);
	}
	
	/**
	 * Removes a subscription from the project.
	 */
	public void removeSubscription(Subscription subscription)
	{
		subscriptions.remove(subscription);
	}
	
	/**
	 * Returns a list of the subscriptions associated with the project.
	 */
	public ArrayList getSubscriptions()
	{
		// Returns the live list, so changes made by callers affect the project.
		return subscriptions;
	}

	/**
	 * Returns true if this is the default project.
	 * 
	 * @return true if the project name is defined as the default.
	 */
	public boolean isDefaultProject()
	{
		// Exact, case-sensitive match against the DEFAULT_NAME marker.
		return getString("projectName").equals(DEFAULT_NAME);
	}

	/**
	 * Return project description.
	 *
	 * @return String representing project as String.
	 */
	public String toString()
	{
		// The default project is shown with the localized name from Messages instead of the stored
		// marker.
		if (isDefaultProject())
			return(Messages.PROJECT_DEFAULT_NAME);
		else
		return getName();
	}
}
