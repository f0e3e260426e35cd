package com.galtetix.ts.client.model;

import java.util.ArrayList;

/**
 * An object containing information about source replication rules for an Access Server subscription.
 * Rules represent tables monitored on the source Datastore, and transform source change records
 * into a published data model to be sent to zero or more target datastores.
 * 
 */
public class RuleSet extends ModelObject
{
	public static final int MAX_NAME_LENGTH = 128;
	
	/**
	 * Both lists are created once and refilled in place by the setters below. References obtained
	 * from getIncludeList and getExcludeList therefore stay current.
	 */
	private ModelObjectList includePatternList = new ModelObjectList(this);
	private ModelObjectList excludePatternList = new ModelObjectList(this);
	private IRuleDetailsModel snapshotViewModel;
	/**
	 * Set through setModified and cleared when the snapshot model is set to null.
	 */
	private boolean modified;
	
	//whether the rule set is currently opened
	private boolean opened;
	
	/**
	 * Constructs a new source rule object for the subscription.
	 */
	public RuleSet(ModelObject parent, PropertyMap properties)
	{
		super(parent, properties);
	}
	
	public void setModified(boolean modified)
	{
		this.modified = modified;
		// Only a change to true fires NOTIFY_RULESET_MODIFIED, and clearing the flag is silent.
		// The result map carries a success status.
		if (modified)
		{
			PropertyMap results = new PropertyMap();
			Integer status = ModelConstants.RESULT_SUCCESS;
			results.put("RESULT_STATUS", status);
			ModelRoot.getInstance().fireNotification(this, "NOTIFY_RULESET_MODIFIED", results);
		}
	}
	
	public String getSchema()
	{
		return getString("ruleSchemaName");
	}

	public ModelObjectList getIncludeList()
	{
		return includePatternList;
	}
	
	public void setIncludePatternList(PropertyMap[] includesMap)
	{
		// The state changes happen even when includesMap is null, and in that case the old
		// patterns are kept.
		includePatternList.setState(ModelObject.RETRIEVING);
		if (includesMap != null)
		{
			ArrayList includeList = includePatternList.getItems();
			includeList.clear();
			
			//add individual objects
			for (int i = 0; i < includesMap.length; i++)
			{
				PropertyMap includeProperties = includesMap[i];
				
				// Each pattern takes this rule set as its parent and wraps the given map as it is.
				RulePattern pattern = new RulePattern(this, includeProperties);
				includeList.add(pattern);
			}
		}
		
		includePatternList.setState(ModelObject.READY);
	}	

	public ModelObjectList getExcludeList()
	{
		return excludePatternList;
	}
	
	public void setExcludePatternList(PropertyMap[] excludesMap)
	{
		excludePatternList.setState(ModelObject.RETRIEVING);
		if (excludesMap != null)
		{
			ArrayList excludeList = excludePatternList.getItems();
			excludeList.clear();
			
			//add individual objects
			for (int i = 0; i < excludesMap.length; i++)
			{
				PropertyMap excludeProperties = excludesMap[i];
				RulePattern pattern = new RulePattern(this, excludeProperties);
				excludeList.add(pattern);
			}
		}
		
		excludePatternList.setState(ModelObject.READY);
	}

	public void update(PropertyMap properties)
	{
		// Properties are set first, and then both pattern lists are rebuilt from their list
		// entries. A missing list keeps its current patterns, and each cast assumes a PropertyMap
		// array.
		setProperties(properties);
		
		//set include/exclude patterns
		PropertyMap[] includesMap = (PropertyMap[])properties.get("ruleSetIncludeTablesList");
		setIncludePatternList(includesMap);
		PropertyMap[] excludesMap = (PropertyMap[])properties.get("ruleSetExcludeTablesList");
		setExcludePatternList(excludesMap);
	}
	
	/**
	 * Returns true if this object has unsaved changes in memory.
	 */
	public boolean isModified()
	{
		return modified;
	}

	/**
	 * Tests if values in the rule set details are all valid.
	 *
	 * @return true if the details are valid.
	 */
	public boolean isValid()
	{
		String name;
		String schema;
		int includeSize = 0;
		
		// While unsaved edits exist in a snapshot model, its values are checked instead of the
		// stored properties.
		if (isModified() && snapshotViewModel != null)
		{
			name = snapshotViewModel.getRuleName();
			schema = snapshotViewModel.getSchema();
			includeSize = snapshotViewModel.getIncludes().size();
		}
		else
		{
			name = getName();
			schema = getSchema();
			if (getIncludeList() != null)
				includeSize = getIncludeList().getItems().size();
		}
		
		// Ensure that an Rule Set Name is Valid:
		// 1. contains at least some text (i.e. not just spaces)
		// 2. Not more than the maximum length allowed
		// 3. Doesn't conflict with an Existing Rule Set Name for the same Subscription
		boolean ruleNameValid = (name != null && name.trim().length() > 0 && name.trim().length() <= MAX_NAME_LENGTH && getSubscription().isRuleSetNameUnique(this, name));
		
		//also ensure a schema/user name is specified and at least one table pattern exists
		boolean shemaValid = (schema != null && schema.length() > 0);  
		
		// Example: a name of 129 non-space characters fails, and so does "   ". The schema length
		// is not trimmed, so a schema of only spaces passes.
		if (ruleNameValid && shemaValid && includeSize > 0)
			return true;
		else
			return false;
	}	
	
	/**
	 * Returns the subscription associated with the source rule set.
	 * 
	 * @return the parent subscription.
	 */
	public Subscription getSubscription()
	{
		// The parent is cast, so a rule set whose parent is not a Subscription throws
		// ClassCastException here.
		Subscription subscription = null;
		
		// the subscription is the parent object for the rule set.
		subscription = (Subscription)getParent();
		
		return subscription;
	}

	/**
	 * Returns boolean indicating whether or not the rule set has been specified to replicate DDL changes only.
	 *
	 * @return true if the rule set has been specified to replicate DDL changes only and false otherwise.
	 */
	public boolean isDDLChangesOnly()
	{
		// Only the byte value 1 means DDL only; any other value gives false.
		if (getByte("ruleSetDDLOnly") == 1)
		{
			return true;
		} 

		return false;
	}
	

	/**
	 * Returns the name of the source rule.
	 */
	public String getName()
	{
		return getString("ruleSetName");
	}
	
	public void setName(String name)
	{
		// Changes only the stored name; it neither marks the rule set modified nor fires a
		// notification.
		put("ruleSetName", name);
	}
	
	public String getDisplayName()
	{
		String ruleName;
		// Prefers the name in an open snapshot model, so unsaved edits show before they are
		// stored.
		if (snapshotViewModel == null)
			ruleName = getName();
		else
			ruleName = snapshotViewModel.getRuleName();
		
		return ruleName;
	}
	
	public void setSnapshotModel(IRuleDetailsModel model)
	{
		snapshotViewModel = model;
		// Clearing the model also drops the modified flag without a notification. Setting a model
		// leaves the flag unchanged.
		if (model == null)
			modified = false;
	}

	public IRuleDetailsModel getSnapshotModel()
	{
		return snapshotViewModel;
	}
	
	/**
	 * Returns the name of the source replication rule.
	 */
	public String toString()
	{
		return getName();
	}

	public boolean isOpened(){
		return opened;
	}

	public void setOpened(boolean opened){
		this.opened = opened;
	}
}
