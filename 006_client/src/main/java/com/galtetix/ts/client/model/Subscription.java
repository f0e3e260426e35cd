package com.galtetix.ts.client.model;

import com.galtetix.ea.api.BottleneckStatisticData;
import com.galtetix.ea.api.BusyTablesStatisticData;
import com.galtetix.ea.api.PerformanceStatisticData;
import com.galtetix.ea.api.RefreshStatisticData;
import com.galtetix.ea.api.StatisticData;
import com.galtetix.ea.api.StatisticDefinition;
import com.galtetix.ea.api.SummaryStatisticData;
import com.galtetix.ea.api.TableNamesStatisticData;
import com.galtetix.ea.api.utilities.Utilities;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.eclipse.jface.viewers.ViewerFilter;

/**
 * This class represents the subscription object model
 */
public class Subscription extends ModelObject
{
	// DM data stores
	private DataStore sourceDataStore;
	private DataStore targetDataStore;
	
	// List of table and map mappings
	private ModelObjectList tableMappingList;
	private ModelObjectList ruleSchemaList;
	private ModelObjectList ruleLogPreviewSchemaList;
	private ModelObjectList ruleTablesList;
	private ModelObjectList ruleLogPreviewTablesList;
	private ModelObjectList ruleRefreshTablesList;
	private ModelObjectList ruleSetList;
	private ModelObjectList tableRefreshOrderList;
	
	private Alarm alarm;
	
	// marked for deleting
	public final static int DELETING = 3;
	public final static int WAITING_TO_RELOAD = 4;
	
	private static final String STATE_STATUS_DELIMITER = ";";
	//	the following variables are used locally when collectStateAndStatus is true
	private String stateForRationalFunctionalTester = null;
	private String statusForRationalFunctionalTester = null;
	private boolean collectStateAndStatus = false;
	
	/**
	 * Subscription mode description
	 */
	public static final int CONFIGURATION_MODE_NORMAL = 0;			// Normal configuration mode.
	public static final int CONFIGURATION_MODE_EDIT = 1;			// The subscription is locked and the user has read-write access.
	public static final int CONFIGURATION_MODE_LOCKED = 2;			// The subscription is locked by other user.
	public static final int CONFIGURATION_MODE_ACTIVE_WAITING = 3;	// The subscription state and status indicates it's waiting.
	public static final int CONFIGURATION_MODE_ACTIVE_REFRESH = 4;	// Subscription is refreshing tables.
	public static final int CONFIGURATION_MODE_ACTIVE_MIRROR = 5;	// Subscription is replicating changes from source to target.
	
	// History Information
	private HashMap<String, HashMap> statisticMaps;	
	private ArrayList<StatisticDefinition> selectedStatisticDefinitionList;
	private java.util.Date timeCollectionStarted;
	private java.util.Date timeCollectionStopped;
	private boolean isCollecting;
	private boolean isCollectingSourceTableLevel;
	private boolean isCollectingTargetTableLevel;
	
	
	private PropertyMap[] bookmarks = null;
	
	private ViewerFilter[] tableMappingsFilters = null;
	private ViewerFilter[] rulesFilters = null;
	
	private boolean isSourceLogAscending = false;
	private boolean isTargetLogAscending = false;

	private boolean isEventsLoading;
	private String logName;
	private ArrayList<JournalControlField> jcfList;
	
	/**
	 * @param parent ModelObject
	 * @param properties PropertyMap
	 */
	public Subscription(ModelObject parent, PropertyMap properties)
	{
		// Initialize parent
		super(parent, properties);
		
		// Initialize class members
		this.tableMappingList = new ModelObjectList(this);
		this.ruleSchemaList = new ModelObjectList(this);
		this.ruleLogPreviewSchemaList = new ModelObjectList(this);
		this.ruleTablesList = new ModelObjectList(this);
		this.ruleRefreshTablesList = new ModelObjectList(this);
		this.ruleLogPreviewTablesList = new ModelObjectList(this);
		this.ruleSetList = new ModelObjectList(this);
		this.tableRefreshOrderList = new ModelObjectList(this);		
		
		this.alarm = new Alarm(this, null);
		
		this.statisticMaps = new HashMap();
		this.selectedStatisticDefinitionList = new ArrayList();
	}
	
	// The filters are kept here so they can be reattached to the table viewers
	public ViewerFilter[] getTableMappingsFilters()
	{
		return tableMappingsFilters;
	}
	public void setTableMappingsFilters(ViewerFilter[] filters)
	{
		this.tableMappingsFilters = filters;				
	}
	
	public ViewerFilter[] getRulesFilters()
	{
		return rulesFilters;
	}
	public void setRulesFilters(ViewerFilter[] filters)
	{
		this.rulesFilters = filters;		
	}	
	
	public Project getProject()
	{
		Project rv = null;
		rv = (Project) getParent();
		return rv;
	}

	public void setProject(Project project)
	{
		setParent(project);
	}

	public String getName()
	{
		return getString("name");
	}

	public DataStore getSourceDataStore()
	{
		return this.sourceDataStore;
	}

	public void setSourceDataStore(DataStore source)
	{
		this.sourceDataStore = source;
	}

	public DataStore getTargetDataStore()
	{
		return this.targetDataStore;
	}

	public void setTargetDataStore(DataStore target)
	{
		this.targetDataStore = target;
	}

	public ModelObjectList getTableMappingList()
	{
		return this.tableMappingList;
	}
	
	public ModelObjectList getRuleSchemaList()
	{
		return ruleSchemaList;
	}
	
	public ModelObjectList getRuleLogPreviewSchemaList()
	{
		// When performance mode is off, the log preview shares the rule schema list instead of
		// using its own list.
		if (isPerformanceEnabled())
		{
			return this.ruleLogPreviewSchemaList;
		}
		else
		{
			return this.ruleSchemaList;
		}
	}
	
	public boolean isPerformanceEnabled()
	{
		boolean isPerformanceEnabled = false;
		int connectionStatus = getConnectionStatus();
		int monitorStatus = getMonitorStatus();
		
		// Status 2 from getConnectionStatus means the source data store is missing. That alone
		// enables performance mode, regardless of the monitor status.
		if (connectionStatus == 2 || 
			monitorStatus == ModelConstants.SUBSCRIPTION_STATUS_MIRROR_CONTINUOUS ||
			monitorStatus == ModelConstants.SUBSCRIPTION_STATUS_MIRROR_NETCHANGE)
		{
			isPerformanceEnabled = true;
		}
		
		return isPerformanceEnabled;
	}

	public ModelObjectList getRuleTablesList()
	{
		return this.ruleTablesList;
	}

	public ModelObjectList getRuleLogPreviewTablesList()
	{
		return this.ruleLogPreviewTablesList;
	}
	
	public ModelObjectList getRuleRefreshTablesList()
	{
		return this.ruleRefreshTablesList;
	}

	public ModelObjectList getRuleSetList()
	{
		return this.ruleSetList;
	}
	
	public RuleSet getRuleSet(String name)
	{
		RuleSet ruleSet = null;
		ArrayList ruleSets = this.ruleSetList.getItems();
		for (Iterator iterator = ruleSets.iterator(); iterator.hasNext();)
		{
			RuleSet rule = (RuleSet) iterator.next();
			// Only the stored name is compared here, not the snapshot rule name used by
			// findDuplicateRuleSet. The first match wins, and the result is null if nothing
			// matches.
			if (rule.getName().equals(name))
			{
				ruleSet = rule;
				return ruleSet;
			}
		}
		return ruleSet;
	}
	
	/**
	 * Add a rule
	 * @param ruleSet
	 */
	public void addRuleSet(RuleSet ruleSet)
	{
		ModelObjectList ruleSetList = getRuleSetList();
		ruleSetList.addItem(ruleSet);
	}
	
	/**
	 * Make sure that the rule set's name is unique for this subscription
	 * @param newName
	 * @return
	 */
	private boolean isRuleSetNameUnique(String newName)
	{
		return isRuleSetNameUnique(null, newName);
	}

	/**
	 * Make sure that the rule set's name is unique for this subscription
	 * @param ruleSet
	 * @param newName
	 * @return
	 */
	public boolean isRuleSetNameUnique(RuleSet ruleSet, String newName)
	{
		if (findDuplicateRuleSet(ruleSet, newName) == null)
		{
			return true;
		}

		return false;
	}

	/**
	 * Search for a rule set in the subscription with the same name.
	 * @param ruleSet
	 * @param name
	 * @return
	 */
	public RuleSet findDuplicateRuleSet(RuleSet ruleSet, String name)
	{
		ArrayList list = this.ruleSetList.getItems();
		int cnt = list.size();
		for (int i = 0; i < cnt; i++)
		{
			RuleSet nextRuleSet = (RuleSet)list.get(i);
			// The set being renamed is skipped by identity, so keeping its own name is not a
			// clash. Passing null checks against every set.
			if (nextRuleSet != ruleSet)
			{
				String nextRuleName = nextRuleSet.getName();
				String nextRuleDisplayedName = 
					nextRuleSet.getSnapshotModel() != null ? nextRuleSet.getSnapshotModel().getRuleName() : null;
				// A name clashes with either the stored name or the rule name from the snapshot
				// model, when there is one.
				if (nextRuleName.equals(name) ||
					(nextRuleDisplayedName != null && nextRuleDisplayedName.equals(name)))
				{
					return nextRuleSet;
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * @return the next available name in the form of '<default name> <n>'
	 */
	public String getNextAvailableNewRuleSetName()
	{
		String name = null;
		int count = 1;
		boolean found = false;
		// Counting starts at 1 and the first free number is taken. With sets "<default> 1" and
		// "<default> 3" the result is "<default> 2". The loop ends because the list is finite.
		while (found == false)
		{
			String newName = Messages.RULE_NEW_SET_DEFAULT_NAME + " " + count;
			if (isRuleSetNameUnique(newName) == true)
			{
				name = newName;
				found = true;
			}
			else
			{
				count++;
			}
		}

		return name;
	}

	public ModelObjectList getTableRefreshOrderList()
	{
		return tableRefreshOrderList;
	}

	/**
	 * @return the maximum latency value
	 */
	public long getMaximumLatency()
	{
		long result = 0;
		
		// The result is the largest latencyValue. It is 0 when the list is absent or empty, and
		// values below 0 never lower it. For example, latencies 5, 12 and 3 give 12.
		PropertyMap [] map = (PropertyMap[])get("latencyList");
		if (map != null && map.length > 0)
		{
			for (int i=0;i < map.length;i++)
			{
				result = Math.max(result, map[i].getLong("latencyValue"));
			}
		}
		
		return result;
	}
	
	/**
	 * @return the highest threshold state of all latency logs, or 0
	 */
	public int getThresholdState()
	{
		int state = 0;
		
		// When thresholds are disabled the state is always 0, whatever the list holds.
		if (getBoolean("latencyThresholdEnabled"))
		{
			PropertyMap [] map = (PropertyMap[])get("latencyList");
			if (map != null && map.length > 0)
			{
				for (int i=0;i < map.length;i++)
				{
					state = Math.max(state, map[i].getInt("latencyThresholdState"));
				}
			}
		}
		
		return state;
	}

	/**
	 * This method sets the latency threshold state
	 * @param state The latency threshold state
	 * @param logName The log file name
	 */
	public void setThresholdState(int state, String logName) {
		if (getBoolean("latencyThresholdEnabled")) {
			PropertyMap [] map = (PropertyMap[])get("latencyList");
			if (map != null && map.length > 0) {
				for (int i=0; i < map.length; i++) {
					// Every entry with this log file name is updated, not just the first. Nothing
					// changes while thresholds are disabled.
					if (map[i].getString("latencyLogFileName").equals(logName)) {
						map[i].put("latencyThresholdState", new Integer(state));
					}
				}
			}
		}
	}
	
	/**
	 * @return the current state
	 */
	public int getMonitorState()
	{
		// -1 means no state has been reported yet.
		return getInt("isState", -1);
	}

	/**
	 * @param state the current state
	 */
	public void setMonitorState(Integer state)
	{
		put("isState", state);
		if (collectStateAndStatus)
		{
			// The new value is appended only while collection is on. Outside a collection the
			// string is null and is not touched.
			stateForRationalFunctionalTester += state + STATE_STATUS_DELIMITER;
		}
		
	}
	
	/**
	 * @return the current status
	 */
	public int getMonitorStatus()
	{
		return getInt("isStatus", -1);
	}

	/**
	 * @param status the current status
	 */
	public void setMonitorStatus(Integer status)
	{
		put("isStatus", status);
		if (collectStateAndStatus)
		{
			statusForRationalFunctionalTester += status + STATE_STATUS_DELIMITER;
		}
		
	}

	/**
	 * @return scheduledEndTimestamp field
	 */
	public long getScheduledEndTimestamp()
	{
		return getLong("scheduledEndTimestamp");
	}

	/**
	 * @param timestamp the time stamp
	 */
	public void setScheduledEndTimestamp(long timestamp)
	{
		put("scheduledEndTimestamp", timestamp);
	}

	/**
	 * @return the scheduledEndLogPosition field
	 */
	public String getScheduledEndLogPosition()
	{
		return getString("scheduledEndLogPosition");
	}

	/**
	 * @param position the log position
	 */
	public void setScheduledEndLogPosition(String position)
	{
		put("scheduledEndLogPosition", position);
	}	

	/**
	 * @return the alarm object on the subscription
	 */
	public Alarm getAlarm()
	{
		return alarm;
	}
	
	/**
	 * This method returns the source ID(environment)
	 * @return String the source ID
	 */
	public String getSourceId() {
		return getString("sourceId");
	}
	
	/**
	 * This method indicates whether latency alerts are enabled or not.
	 * @return boolean returns true if latency alerts are enabled
	 */
	public boolean isLatencyAlertsEnabled() {
		return getBoolean("latencyAlertsEnabled");
	}
	
	/**
	 * @return whether distinct source and target of the same type both support DDL replication
	 */
	public boolean isDDLEnabled()
	{
		boolean enabled = false;
        
		int connectionStatus = getConnectionStatus();
		
		// DDL needs both stores present and not equal to each other. It also needs DDL support on
		// both sides and the same extended database ID.
		if (connectionStatus == 0 && !this.sourceDataStore.equals(this.targetDataStore))
		{
			
			boolean supportDDL = this.sourceDataStore.supportsDDLReplication() && this.targetDataStore.supportsDDLReplication();
			boolean sameType = this.sourceDataStore.getExtendedDatabaseId() == this.targetDataStore.getExtendedDatabaseId();
			
			enabled = supportDDL && sameType;
		}
		
		return enabled;
	}
	
	/**
	 * @return true if DDL supported is restricted to 'DDL only'
	 */
	public boolean isDDLSupportRestricted()
	{
		boolean result = false;
		
		if (isDDLEnabled())
		{
			result = this.sourceDataStore.supportsDDLReplicationOnly() || 
				this.targetDataStore.supportsDDLReplicationOnly();
		}
		
		return result;
	}
	
	/**
	 * @return the value of latencyThresholdProblem
	 */
	public int getProblemLatencyThreshold()
	{
		return getInt("latencyThresholdProblem");
	}

	/**
	 * @return the value of latencyThresholdWarning
	 */
	public int getWarningLatencyThreshold()
	{
		return getInt("latencyThresholdWarning");
	}

	/**
	 * @return the pending source ID
	 */
	public String getPendingSourceId()
	{
		return getString("pendingSourceId");
	}

	/**
	 * @param table
	 * @return whether the table is assigned to another subscription
	 */
	public boolean isAssigned(CatalogTable table)
	{
		boolean result = false;

		// The search runs only while the mapping list is in state 2. In any other state, including
		// after resetModelState sets it to 0, the result is false.
		if (this.tableMappingList.getState() == ModelObject.READY)
		{
			ArrayList list = this.tableMappingList.getItems();
			int cnt = list.size();
			for (int i = 0; i < cnt; i++)
			{
				TableMapping mapping = (TableMapping)list.get(i);
				if (table.equals(mapping.getSourceDatabase(), mapping.getSourceUserName(), mapping.getSourceTableName()))
				{
					if (mapping.isAssigned())
					{
						result = true;
					}
					// The first mapping with the same source table decides the answer. The loop
					// stops there even when that mapping is not assigned.
					break;
				}
			}
		}

		return result;
	}	
		
	/**
	 * @param destinationName
	 * @return whether the destination is used
	 */
	public boolean xmlMessageDestinationInUse(String destinationName) {
		boolean result = false;
			// Unlike the other lookups, this scan ignores the mapping list state and checks
			// whatever items are currently present.
			ArrayList list = this.tableMappingList.getItems();
			int cnt = list.size();
			for (int i = 0; i < cnt; i++) {
				TableMapping mapping = (TableMapping)list.get(i);				
				if (mapping.getXmlDestinationName() != null && mapping.getXmlDestinationName().equals(destinationName)){
					result = true;
					break;
				}
			}		
		return result;
}	
	
	
	/**
	 * @param table
	 * @return whether the table is assigned to another subscription through Xml
	 */
	public boolean isXmlAssigned(CatalogTable table)
	{
		boolean result = false;

		if (this.tableMappingList.getState() == ModelObject.READY)
		{
			ArrayList list = this.tableMappingList.getItems();
			int cnt = list.size();
			for (int i = 0; i < cnt; i++)
			{
				TableMapping mapping = (TableMapping)list.get(i);
				if (table.equals(mapping.getSourceDatabase(), mapping.getSourceUserName(), mapping.getSourceTableName()))
				{
					if (mapping.isXmlAssigned())
					{
						result = true;
					}
					break;
				}
			}
		}

		return result;
	}

	
	/**
	 * @param table
	 * @return whether the table is already included in this subscription
	 */
	public boolean isIncluded(CatalogTable table)
	{
		boolean result = false;

		if (this.tableMappingList.getState() == ModelObject.READY)
		{
			ArrayList list = this.tableMappingList.getItems();
			int cnt = list.size();
			for (int i = 0; i < cnt; i++)
			{
				TableMapping mapping = (TableMapping)list.get(i);
				if (table.equals(mapping.getSourceDatabase(), mapping.getSourceUserName(), mapping.getSourceTableName()))
				{
					result = true;
					break;
				}
			}
		}

		return result;
	}
	
	/**
	 * @param table
	 * @return whether the table is already included in this subscription on the target
	 */
	public boolean isIncludedOnTarget(CatalogTable table)
	{
		boolean result = false;

		if (this.tableMappingList.getState() == ModelObject.READY)
		{
			ArrayList list = this.tableMappingList.getItems();
			int cnt = list.size();
			for (int i = 0; i < cnt; i++)
			{
				TableMapping mapping = (TableMapping)list.get(i);
				
				if (table.equals(mapping.getPublishedDatabase(), mapping.getPublishedUserName(), mapping.getPublishedTableName()))
				{
					result = true;
					break;
				}
				// A table counts as included on the target if it matches the published names
				// either directly or through its alias.
				if(table.aliasEquals(mapping.getPublishedDatabase(), mapping.getPublishedUserName(), mapping.getPublishedTableName()))
				{
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * @return the connection status of the current subscription
	 */
	public int getConnectionStatus()
	{
		int type;

		// The source is checked first, so when both stores are missing the result is 2, not 1.
		if (getSourceDataStore() == null)
		{
			// Source is missing
			type = 2;
		}
		else if (getTargetDataStore() == null)
		{
			// Target is missing
			type = 1;
		}
		else
		{
			// All connection properties are present. 
			type = 0;
		}

		return type;
	}
	
	@Override
	public void updateProperties(PropertyMap map)
	{
		// Merge the new list of properties into the existing property list
		PropertyMap currentMap = getProperties();
		
		if(currentMap!=null)
		{
			String property;
			// The merge works key by key. Keys missing from the new map keep their current values.
			Iterator it = map.keySet().iterator();
			
			// a map without a source handle comes from the target, whose name is not taken over
			boolean isTarget = !map.containsKey("sourceHandle"); 
						
			while (it.hasNext()) 
			{
				property = (String)it.next();
				// A map without "sourceHandle" is treated as coming from the target, so its "name"
				// never overwrites the current name.
				if(isTarget && property.equals("name"))
				{
					continue;
				}				
				Object value = map.get(property);
				currentMap.put(property, value);
			}
			
		}
		else
		{
			//set if current map is null 
			currentMap = map;
		}
		
	}
	
	/**
	 * This method is used to check the dirty state of 
	 * table mappings for the subscription
	 * 
	 * @param title
	 * @return
	 */
	public boolean checkModifiedTableMappings(String title)
	{
		ArrayList list = getModifiedTableMappings();
		// When any mapping is modified, a warning naming the subscription is shown before true is
		// returned.
		if(list.size() > 0) 
		{						
			String text = MessageFormat.format(Messages.MAPPING_DETAILS_UNSAVED_CHANGES_TEXT, new Object[] { getName()});
			DmUtilities.getUIReporter().openWarning(title, text);			
		}

		if (list.size() > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * This method is used to check the dirty state of 
	 * rule sets for the subscription
	 * 
	 * @param title
	 * @return
	 */
	public boolean checkModifiedRuleSets(String title)
	{
		ArrayList list = getModifiedRuleSets();
		// When any rule set is modified, a warning naming the subscription is shown before true is
		// returned.
		if(list.size() > 0) 
		{						
			String text = MessageFormat.format(Messages.RULE_DETAILS_UNSAVED_CHANGES_TEXT, new Object[] { getName()});
			DmUtilities.getUIReporter().openWarning(title, text);			
		}

		if (list.size() > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}	
	
	/**
	 * This method is used to check whether
	 * the subscription contains dirty mappings or not.
	 * 
	 * @return
	 */
	public boolean hasDirtyTableMappings()
	{
		ArrayList modifiedList = getModifiedTableMappings();
		if(modifiedList.size() > 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * This method is used to get the list of dirty mappings 
	 * in a subscription.	
	 * 
	 * @return modified mappings not along with any filtered mappings
	 */
	public ArrayList getModifiedTableMappings()
	{
		ArrayList list = new ArrayList();

		if (this.tableMappingList.getState() == ModelObject.READY)
		{
			ArrayList mappings = this.tableMappingList.getItems();
			for (int i = 0; i < mappings.size(); i++)
			{
				TableMapping tableMapping = (TableMapping) mappings.get(i);

				if (tableMapping.isModified())
				{
					list.add(tableMapping);
				}				
			}			
		}

		return list;
	}
	
	/**
	 * This method is used to check whether
	 * the subscription contains dirty rule sets or not.
	 * 
	 * @return
	 */
	public boolean hasDirtyRuleSets()
	{
		ArrayList modifiedList = getModifiedRuleSets();
		if(modifiedList.size() > 0)
		{
			return true;
		}

		return false;
	}	
	
	/**
	 * This method is used to get the list of dirty rule sets 
	 * in a subscription.	
	 * 
	 * @return modified rule sets not along with any filtered rule sets
	 */
	public ArrayList getModifiedRuleSets()
	{
		ArrayList list = new ArrayList();

		if (this.ruleSetList.getState() == ModelObject.READY)
		{
			ArrayList rules = this.ruleSetList.getItems();
			for (int i = 0; i < rules.size(); i++)
			{
				RuleSet ruleSet = (RuleSet) rules.get(i);

				if (ruleSet.isModified())
				{
					list.add(ruleSet);
				}				
			}			
		}

		return list;
	}
	
	/**
	 * This method is used to check whether
	 * the subscription contains invalid rule sets or not.
	 * 
	 * @return
	 */
	public boolean hasNotValidRuleSets()
	{
		ArrayList list = getNotValidRuleSets();
		if(list.size() > 0)
		{
			return true;
		}

		return false;
	}
	
	/**
	 * This method is used to get the list of invalid rule sets
	 * in a subscription.
	 * 
	 * @return not valid rule sets
	 */
	public ArrayList getNotValidRuleSets()
	{
		ArrayList list = new ArrayList();

		if (this.ruleSetList.getState() == ModelObject.READY)
		{
			ArrayList rules = this.ruleSetList.getItems();
			for (int i = 0; i < rules.size(); i++)
			{
				RuleSet ruleSet = (RuleSet) rules.get(i);

				if (ruleSet.isValid() == false)
				{
					list.add(ruleSet);
				}				
			}			
		}

		return list;
	}	

	/**
	 * @param sourceDatabase for matching
	 * @param sourceUser for matching
	 * @param sourceTable for matching
	 * @return a TableMapping instance
	 */
	public TableMapping getTableMapping(String sourceDatabase, String sourceUser, String sourceTable)
	{
		TableMapping mapping = null;

		if (this.tableMappingList.getState() == ModelObject.READY)
		{
			ArrayList mappings = this.tableMappingList.getItems();
			int cnt = mappings.size();
			for (int i = 0; i < cnt; i++)
			{
				mapping = (TableMapping)mappings.get(i);
				// A null or empty database matches any database. User and table are dereferenced,
				// so they must be non-null. Matching is case-sensitive, and the first match in
				// list order wins.
				if ((sourceDatabase == null || sourceDatabase.length() <= 0 || sourceDatabase.equals(mapping.getSourceDatabase())) &&
					sourceUser.equals(mapping.getSourceUserName()) && 
					sourceTable.equals(mapping.getSourceTableName()))
				{
					return mapping;
				}
			}
			mapping = null;
		}

		return mapping;
	}

	/**
	 * @param targetDatabase
	 * @param targetUser
	 * @param targetTable
	 * @return
	 */
	public TableMapping getTableMappingByTarget(String targetDatabase, String targetUser, String targetTable)
	{
		TableMapping mapping = null;

		if (this.tableMappingList.getState() == ModelObject.READY)
		{
			ArrayList mappings = this.tableMappingList.getItems();
			int cnt = mappings.size();
			for (int i = 0; i < cnt; i++)
			{
				mapping = (TableMapping)mappings.get(i);
				if ((targetDatabase == null || targetDatabase.length() <= 0 || targetDatabase.equals(mapping.getTargetDatabase())) &&
					targetUser.equals(mapping.getTargetUserName()) &&
					targetTable.equals(mapping.getTargetTableName()))
				{
					return mapping;
				}
			}
			mapping = null;
		}

		return mapping;
	}
	
	/**
	 * @param publishedDatabase
	 * @param publishedUser
	 * @param publishedTable
	 * @return table mapping based on published information
	 */
	public TableMapping getTableMappingByPublishedInfo(String publishedDatabase, String publishedUser, String publishedTable)
	{
		TableMapping mapping = null;

		if (this.tableMappingList.getState() == ModelObject.READY)
		{
			ArrayList mappings = this.tableMappingList.getItems();
			int cnt = mappings.size();
			for (int i = 0; i < cnt; i++)
			{
				mapping = (TableMapping)mappings.get(i);
				
				// Unlike the source and target lookups, published names are matched
				// case-insensitively.
				if ((publishedDatabase == null || publishedDatabase.length() <= 0 || 
						publishedDatabase.equalsIgnoreCase(mapping.getPublishedDatabase())) &&
						publishedUser.equalsIgnoreCase( mapping.getPublishedUserName()) &&
						publishedTable.equalsIgnoreCase(mapping.getPublishedTableName()))
				{
					return mapping;
				}
			}
			mapping = null;
		}

		return mapping;
	}	
	
	
	/**
	 * This method scans all tableMappings under current subscription,
	 * compares them with given tableMapping and returns the matching
	 * tableMapping it found.
	 * 
	 * @param tableMapping
	 * @return
	 */
	public TableMapping containsMapping(TableMapping tableMapping)
	{
		TableMapping foundMapping = null;

		ArrayList mappingsList = getTableMappingList().getItems();

		for (int i = 0; i < mappingsList.size(); i++)
		{
			TableMapping mapping = (TableMapping) mappingsList.get(i);
			boolean assignmentTypeMatch = mapping.getAssignmentType() == tableMapping.getAssignmentType();
			DataStore sourceDatastore = getSourceDataStore();
			DataStore compareSourceDatastore = tableMapping.getSubscription().getSourceDataStore();
			DataStore targetDatastore = getTargetDataStore();
			DataStore compareTargetDatastore = tableMapping.getSubscription().getTargetDataStore();

			// The subscription-level data stores are compared by name. Two missing stores count as
			// a match.
			boolean isSourceDatastoreMatch = sourceDatastore == null || compareSourceDatastore == null ? sourceDatastore == compareSourceDatastore
					: Objects.equals(sourceDatastore.getName(), compareSourceDatastore.getName());

			boolean isTargetDatastoreMatch = targetDatastore == null || compareTargetDatastore == null ? targetDatastore == compareTargetDatastore
					: Objects.equals(targetDatastore.getName(), compareTargetDatastore.getName());

			String sourceDatabase = mapping.getSourceDatabase();
			String compareSourceDatabase = tableMapping.getSourceDatabase();
			// For database and user names, a null on either side acts as a wildcard. Only two
			// non-null values are actually compared, and the comparison is case-sensitive.
			boolean isSourceDatabaseMatch = sourceDatabase != null && compareSourceDatabase != null ? sourceDatabase.equals(compareSourceDatabase) : true;

			String targetDatabase = mapping.getTargetDatabase();
			String compareTargetDatabase = tableMapping.getTargetDatabase();
			boolean isTargetDatabaseMatch = targetDatabase != null && compareTargetDatabase != null ? targetDatabase.equals(compareTargetDatabase) : true;

			String sourceUser = mapping.getSourceUserName();
			String compareSourceUser = tableMapping.getSourceUserName();
			boolean isSourceUserMatch = sourceUser != null && compareSourceUser != null ? sourceUser.equals(compareSourceUser) : true;

			String targetUser = mapping.getTargetUserName();
			String compareTargetUser = tableMapping.getTargetUserName();
			boolean isTargetUserMatch = targetUser != null && compareTargetUser != null ? targetUser.equals(compareTargetUser) : true;

			// A mapping without a source table name is compared by its published table name
			// instead. A null target table name becomes "", so two mappings without target tables
			// match.
			String sourceTableName = mapping.getSourceTableName() == null ? mapping.getPublishedTableName() : mapping
					.getSourceTableName();
			String compareSourceTableName = tableMapping.getSourceTableName() == null ? tableMapping.getPublishedTableName() : tableMapping
					.getSourceTableName();

			String targetTableName = mapping.getTargetTableName() == null ? "" : mapping.getTargetTableName();
			String compareTargetTableName = tableMapping.getTargetTableName() == null ? "" : tableMapping.getTargetTableName();

			// Source IDs are compared with Objects.equals, so two null IDs count as equal. The
			// first mapping in list order that passes every test is returned.
			if ((assignmentTypeMatch && 
					Objects.equals(this.getSourceId(), tableMapping.getSubscription().getSourceId()))
					&& isSourceDatastoreMatch && isTargetDatastoreMatch && isSourceDatabaseMatch && isTargetDatabaseMatch && isSourceUserMatch
					&& isTargetUserMatch && sourceTableName.equals(compareSourceTableName) && targetTableName.equals(compareTargetTableName))
			{
				foundMapping = mapping;
				break;
			}
		}
		return foundMapping;
	}

	/**
	 * @return subscription as a string
	 */
	@Override
	public String toString()
	{
		// A missing store shows as "Unknown", for example "SUB1 [SRC / Unknown]".
		String sourceName = "Unknown";
		String targetName = "Unknown";

		if(this.sourceDataStore != null)
		{
			sourceName = this.sourceDataStore.getName();
		}

		if(this.targetDataStore != null)
		{
			targetName = this.targetDataStore.getName();
		}

		return getName() + " [" + sourceName + " / " + targetName + "]";
	}
	
	/**
	 * <p>
	 * For the current subscription, determine the configuration view mode.
	 * It can be one of the following: @see {@link Subscription#CONFIGURATION_MODE_NORMAL}
	 * ,@see {@link Subscription#CONFIGURATION_MODE_EDIT}
	 * ,@see {@link Subscription#CONFIGURATION_MODE_LOCKED}
	 * ,@see {@link Subscription#CONFIGURATION_MODE_ACTIVE_MIRROR}
	 * ,@see {@link Subscription#CONFIGURATION_MODE_ACTIVE_REFRESH}
	 * ,@see {@link Subscription#CONFIGURATION_MODE_ACTIVE_WAITING}
	 * The subscription state and status changes as reported by the monitor driver implies the subscription activity.
	 * The user might also be using multi user mode. Subscriptions are inactive and locked by other users
	 * in such case.
	 * </p> </br>
	 * Start of with CONFIGURATION_MODE_NORMAL and then check the activity based on state and status values from the
	 * monitor driver. If no active activities are detected, then check the lock status.
	 * 
	 * @return the configuration mode
	 */
	public int getConfigurationMode()
	{
		int result = CONFIGURATION_MODE_NORMAL;
		
		// Subscription state and status changes as reported by the monitor driver implies the subscription activity. 
		int monitorState = getMonitorState();
		
		int monitorStatus = getMonitorStatus();
		
		switch(monitorState) 
		{
		case ModelConstants.SUBSCRIPTION_STATE_STARTING:
		case ModelConstants.SUBSCRIPTION_STATE_ENDING:
		case ModelConstants.SUBSCRIPTION_STATE_DS_STARTING_JOB:
		case ModelConstants.SUBSCRIPTION_STATE_DS_WAITING_FOR_JOB_TO_START:
		case ModelConstants.SUBSCRIPTION_STATE_DS_CONNECTING_WITH_TARGET:
		case ModelConstants.SUBSCRIPTION_STATE_DS_JOB_ENDING:
			result = CONFIGURATION_MODE_ACTIVE_WAITING;
			break;
			
		case ModelConstants.SUBSCRIPTION_STATE_ACTIVE:
			
			// Statuses 16, 32 and 64 all count as mirroring. isPerformanceEnabled and
			// isActiveReplication test some of the same values, so a change to this set should be
			// checked against those methods.
			if(monitorStatus == ModelConstants.SUBSCRIPTION_STATUS_REFRESH_BEFORE_MIRROR || 
					monitorStatus == ModelConstants.SUBSCRIPTION_STATUS_MIRROR_CONTINUOUS || 
					monitorStatus == ModelConstants.SUBSCRIPTION_STATUS_MIRROR_NETCHANGE)
			{
				result = CONFIGURATION_MODE_ACTIVE_MIRROR;

			}	
			else if(monitorStatus == ModelConstants.SUBSCRIPTION_STATUS_REFRESH)			
			{
				result = CONFIGURATION_MODE_ACTIVE_REFRESH;

			}
			else if(monitorStatus == ModelConstants.SUBSCRIPTION_STATUS_DESCRIBE)			
			{
				result = CONFIGURATION_MODE_ACTIVE_WAITING;

			}			
			
			break;
		}		
		
		// The lock and edit checks run only when no activity was found, so an active subscription
		// never reports LOCKED or EDIT. LOCKED is tested before EDIT, and both compare against the
		// same lock user from getLockUser.
		if(result == CONFIGURATION_MODE_NORMAL)
		{

			// Check the current multi user mode feature status
			if (isLocked() == true)
			{
				result = CONFIGURATION_MODE_LOCKED;
			}
			else
				// Check the current edit privilege
				if (isOpenForEdit() == true)
				{
					result = CONFIGURATION_MODE_EDIT;
				}
			
		}
		
		return result;
	}
	
	/**
	 * @return true if the subscription is actively replicating
	 */
	public boolean isActive()
	{
		boolean isActive = true;
		int state = getMonitorState();
		// -1 is what getMonitorState returns when no state is stored, so a subscription with no
		// reported state counts as inactive.
		if (state == ModelConstants.SUBSCRIPTION_STATE_INACTIVE || 
				state == ModelConstants.SUBSCRIPTION_STATE_UNDETERMINED || state == ModelConstants.SUBSCRIPTION_STATE_UNKNOWN)
		{
			isActive = false;
		}
		
		return isActive;
	}
	
	
	/**
	 * @return whether the current subscription is actively replicating (used for XML).
	 */
	public boolean isActiveReplication(){
		boolean active = false;
		
		int status = getMonitorStatus();
		
		// The status must also be one of the listed values. Status 4, which getConfigurationMode
		// treats as waiting, is not among them.
		if(isActive() && (status == ModelConstants.SUBSCRIPTION_STATUS_UNDETERMINED || 
				status == ModelConstants.SUBSCRIPTION_STATUS_NORMAL || 
				status == ModelConstants.SUBSCRIPTION_STATUS_REFRESH ||
				status == ModelConstants.SUBSCRIPTION_STATUS_REFRESH_BEFORE_MIRROR ||
				status == ModelConstants.SUBSCRIPTION_STATUS_MIRROR_CONTINUOUS ||
				status == ModelConstants.SUBSCRIPTION_STATUS_MIRROR_NETCHANGE)){
			
			active = true;			
		}
		
		return active;
	}
	
	/**
	 * This method determines whether the current subscription is locked or not.
	 * The current user needs to check whether the current active user account and
	 * subscription lock user are matching or not.
	 * If both active user and subscription lock user account 
	 * are not matching (which means subscription locked by another user) 
	 * then current subscription got locked.
	 * 
	 * @return
	 */
	public boolean isLocked()
	{
		boolean result = false;
		// check
		// 1. subscription lock user and active user are not matching. AND
		// 2. multi user mode is ENABLED
		
		AccessServer accessServer = ModelRoot.getInstance().getAccessServer();
		String username = getLockUser();
		
		
		// The subscription is locked only when a lock user is set, the access server user differs
		// from it (case-sensitive), and multi-user is enabled on either side.
		if (accessServer != null && username != null && 
				(!accessServer.getUsername().equals(username)) && 
				isMultiUserEnabled())
			result = true;
		
		return result;
	}

	/**
	 * This method determines whether the current user has 
	 * subscription open for edit or not.
	 * 
	 * @return
	 */
	public boolean isOpenForEdit()
	{
		boolean result = false;

		// get current active user name
		AccessServer accessServer = ModelRoot.getInstance().getAccessServer();
		String username = getLockUser();

		// Edit access means the lock user is exactly the current access server user. Multi-user
		// mode is not checked here.
		if (accessServer != null && username != null && accessServer.getUsername().equals(username))
			result = true;

		return result;
	}
	
	/**
	 * @return true if the source or destination datastore is NRS
	 */
	public boolean isNRS()
	{
		DataStore sourceDatastore = getSourceDataStore();
		
		// Either side is enough. A side counts only while its store is connected.
		if (sourceDatastore != null && sourceDatastore.isConnected() && sourceDatastore.isNRS())
		{
			return true;
		}
		
		DataStore targetDatastore = getTargetDataStore();
		
		if (targetDatastore != null && targetDatastore.isConnected() &&
			targetDatastore.isNRS())
		{
			return true;
		}
		
		return false;
	}

	/**
	 * @return true if the destination datastore parks DataStage direct connect and the subscription uses it
	 */
	public boolean parkDataStageDC()
	{
		boolean park = false;
		
		DataStore targetStore = getTargetDataStore();
		
		// The store must park DataStage direct connect, and at least one mapping must be a direct
		// connect mapping.
		if (targetStore != null && targetStore.isDataStageParkDC() && isDatastageDirectConnect())
		{
			park = true;
		}
				
		return park;
	}
	

	/**
	 * @return true if the subscription is in an active configuration mode or DataStage mode
	 */
	public boolean isReadOnly()
	{
		//Check if source is nrs
		if (isNRS()) {
			return true;
		}
		
		//Check datastage DC
		if (parkDataStageDC()){
			return true;
		}
		
		// && binds tighter than ||, so the middle term reads as "multi-user enabled and not open
		// for edit", not as a grouping of the three neighbouring calls.
		if ( isActiveReplication() || 
						isLocked() || 
						isMultiUserEnabled() && !isOpenForEdit() || 
						isRetryingConnection())
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * @return true if the source or target datastore is retrying its connection
	 */
	public boolean isRetryingConnection()
	{
		if ( (sourceDataStore != null && sourceDataStore.isRetryingConnection()) ||
				(targetDataStore != null &&targetDataStore.isRetryingConnection()) )
		{
			return true;
		}
		return false;

	}

	/**
	 * This method returns the subscription lock user information.
	 * @return
	 */
	public String getLockUser()
	{
		// The source lock user takes precedence. The target lock user is used only when the source
		// value is null or empty.
		String lockUser = getLockUserSource();
		if(lockUser == null || lockUser.length() == 0)
		{
			lockUser = getLockUserTarget();
		}

		return lockUser;
	}

	/**
	 * This method returns the subscription lock user source information.
	 * @return
	 */
	public String getLockUserSource()
	{
		return getString("subscriptionLockUserSource");
	}

	/**
	 * This method returns the subscription lock user target information.
	 * @return
	 */
	public String getLockUserTarget()
	{
		return getString("subscriptionLockUserTarget");
	}

	/**
	 * This method returns whether current subscription's source
	 * or target supports multi user or not.
	 * 
	 * @return true if the source or the target supports multi user
	 */
	public boolean isMultiUserEnabled()
	{
		boolean sourceSupports = false;
		boolean targetSupports = false;

		// Either side is enough. A side counts only while its store is present and connected.
		if(this.sourceDataStore != null && this.sourceDataStore.isConnected()
				 && this.sourceDataStore.isMultiUserEnabled())
		{
			sourceSupports = true;
		}

		// the target only counts when no describe is pending
		if(this.targetDataStore != null && this.targetDataStore.isConnected()
				&& this.targetDataStore.isMultiUserEnabled() && !isDescribePending())
		{
			targetSupports = true;
		}

		if (sourceSupports || targetSupports)
		{
			return true;
		}
		return false;
	}

	/**
	 * @return subscription description
	 */
	public String getDescription()
	{
		return getString("description");
	}

	/**
	 * @return the source port
	 */
	public String getSourcePort()
	{
		return getString("sourcePort");
	}

	/**
	 * @return the target port
	 */
	public String getTargetPort()
	{
		return getString("port");
	}

	/**
	 * @return related subscription
	 */
	public String getRelatedSubscription()
	{
		return getString("relatedSubscription");
	}
	
	/**
	 * @return true if this subscription is waiting after describing, but pending a source ID.
	 */
	public boolean isDescribePending()
	{
		// A describe is pending only while the source ID is still empty and a pending source ID
		// has been recorded. Both getters are dereferenced here, so both properties are expected
		// to hold a string.
		return (getSourceId().length() == 0) && (getPendingSourceId().length() != 0);
	}
	
	/**
	 * @return true if this subscription contains any mapping
	 */
	public boolean containsMappings()
	{
		return getTableMappingList().getItems().size() > 0;
	}
	
	/**
	 * @param assigned flag indicating whether only assigned mappings count
	 * @return true if this subscription contains any mapping
	 */
	public boolean containsMappings(boolean assigned)
	{
		// With assigned set, only mappings assigned to a table or to XML count.
		if (!assigned)
		{
			return containsMappings();
		}
		else
		{
			boolean hasTableMappings = getTableMappingList().getItems().size() > 0;
			if (hasTableMappings)
			{
				// check if there's some assigned table mapping
				ArrayList items = getTableMappingList().getItems();
				for (Iterator iterator = items.iterator(); iterator.hasNext();)
				{
					TableMapping tm = (TableMapping) iterator.next();
					if (tm.isAssignedToTableOrXml())
					{
						return true;
					}
				}
			}
			return false;
		}
	}
	
	/**
	 * @return true if this subscription contains any rule sets
	 */
	public boolean containsRuleSets()
	{
		return getRuleSetList().getItems().size() > 0;
	}

	/**
	 * @return true if this subscription contains  mappings or rules
	 */
	public boolean containsMappingsOrRules()
	{
		if (containsMappings() || containsRuleSets())
		{
			return true;
		}
		return false;
	}
	
	
	/**
	 * @return true if this subscription contains assigned mappings or rules.
	 */
	public boolean containsAssignedMappingsOrRules()
	{
		// Rule sets count whether or not any mapping is assigned.
		if (containsMappings(true) || containsRuleSets())
		{
			return true;
		}
		return false;
	}		

	/**
	 * @return the location
	 */
	public String getLocation()
	{
		return getString("location");
	}

	public boolean hasStatisticData(String name)
	{
		HashMap map = this.statisticMaps.get(name);

		if (map != null)
		{
			return !map.isEmpty();
		}
		else
		{
			return false;
		}
	}

	public StatisticData getStatisticData(String name, DataStore dataStore)
	{
		return getStatisticData(name, getVersionSpecificLogName(dataStore));
	}

	public StatisticData getStatisticData(String name, String logName)
	{
		StatisticData statisticData = null;

		HashMap<String, StatisticData> map = this.statisticMaps.get(name);

		if (map == null)
		{
			map = new HashMap();
			this.statisticMaps.put(name, map);
		}

		Object statistic = map.get(logName);

		// A missing statistic is created only for a non-null log name and one of the names listed
		// below. Any other name returns null and caches nothing. The per-name map is created even
		// then, so hasStatisticData stays false for that name.
		if (statistic == null && logName != null)
		{
			if (name.equals("sourceMonitoring") ||
				name.equals("sourcePerformance") ||
				name.equals("targetMonitoring") ||
				name.equals("targetLatency") ||
				name.equals("targetPerformance"))
			{
				statistic = new PerformanceStatisticData();
			}
			else if (name.equals("refresh") ||
					 name.equals("refreshHistory"))
			{
				statistic = new RefreshStatisticData();
			}
			else if (name.equals("busyTables"))
			{
				statistic = new BusyTablesStatisticData();
			}
			else if (name.equals("sourceBottleneck") ||
					 name.equals("targetBottleneck"))
			{
				statistic = new BottleneckStatisticData();
			}
			else if (name.equals("sourceTables") ||
					 name.equals("targetTables"))
			{
				statistic = new TableNamesStatisticData();
			}
			else if (name.equals("sourceSummary") ||
					 name.equals("targetSummary"))
			{
				statistic = new SummaryStatisticData();
			}

			if (statistic != null)
			{
				// The new statistic is stored under the log name and also registered in the model
				// root's map by its correlator ID. Both steps happen only on first creation.
				map.put(logName, (StatisticData) statistic);
				
				// register the statistic in the model root's statistic data map by its correlator ID
				((Map) ModelRoot.getInstance().getStatisticDataMap()).put(
						((StatisticData)statistic).getCorrelatorId(), statistic);
	
			}
		}

		return (StatisticData) statistic;
	}

	public StatisticData getStatisticData(String logName, int id)
	{
		StatisticData statisticData = null;
		if(this.statisticMaps != null)
		{
			// The search covers every statistic name. HashMap iteration order is unspecified, so
			// if two statistics for the same log both contain the ID, which one is returned is not
			// fixed.
			Iterator it = statisticMaps.keySet().iterator();
			while(it.hasNext())
			{
				String name = (String)it.next();

				HashMap<String, StatisticData> map = this.statisticMaps.get(name);

				statisticData = map.get(logName);
				if(statisticData != null && statisticData.containsId(id))
				{
					return statisticData;
				}
			}
		}

		return null;
	}

	public String getVersionSpecificLogName(DataStore dataStore)
	{
		String name = null;

		// Data stores that support 6.5 statistic collection always use the log name "JOURNAL".
		// Otherwise the name set through updateLogName is used, which may be null. A null log name
		// makes getStatisticData return null.
		if (dataStore != null && dataStore.isStatisticCollection65Supported())
		{
			name = "JOURNAL";
		}
		else
		{
			name = getLogName();
		}

		return name;
	}

	public void clearStatistics()
	{
		// Each inner map is emptied before the outer map is cleared, so anyone still holding an
		// inner map sees it empty. Entries already registered in the model root's statistic data
		// map are not removed here.
		Iterator mapIterator = this.statisticMaps.keySet().iterator();
		HashMap<String, StatisticData> map;

		while (mapIterator.hasNext())
		{
			map = this.statisticMaps.get(mapIterator.next());
			map.clear();
		}

		this.statisticMaps.clear();

		this.timeCollectionStarted = null;
		this.timeCollectionStopped = null;
	}
	
	private void clearMonitoringStatisticsData(String statisticName, DataStore dataStore, boolean clearDefinitions)
	{
		// getStatisticData creates and registers the statistic if it is absent, so clearing an
		// unknown log can leave an empty, newly registered entry behind.
		StatisticData data = getStatisticData(statisticName, dataStore);
		if(data != null)
		{
			data.clearData(clearDefinitions);
		}
	}
	
	public void clearMonitoringSourceStatisticData(boolean clearDefinitions)
	{
		if(this.sourceDataStore != null)
		{
			clearMonitoringStatisticsData("sourceMonitoring", this.sourceDataStore, clearDefinitions);
		}
	}
	
	public void clearMonitoringTargetStatisticData(boolean clearDefinitions)
	{
		if(this.targetDataStore != null)
		{
			clearMonitoringStatisticsData("targetMonitoring", this.targetDataStore, clearDefinitions);
		}
	}
	
	public void clearMonitoringRefreshStatisticData(boolean clearDefinitions)
	{
		if(this.sourceDataStore != null)
		{
			clearMonitoringStatisticsData("refresh", this.sourceDataStore, clearDefinitions);
		}
	}
	
	public void clearMonitoringLatencyStatisticData(boolean clearDefinitions)
	{
		if(this.targetDataStore != null)
		{
			clearMonitoringStatisticsData("targetLatency", this.targetDataStore, clearDefinitions);
		}
	}

	public void updateLogName(String logName)
	{
		this.logName = logName;
	}

	public String getLogName()
	{
		return this.logName;
	}


	public void clearModel()
	{
		// Lists, filters and statistics are cleared. The data stores, properties and alarm are
		// left as they are.
		this.tableMappingList.clear();
		this.ruleSchemaList.clear();
		this.ruleLogPreviewSchemaList.clear();
		this.ruleTablesList.clear();
		this.ruleLogPreviewTablesList.clear();
		this.ruleRefreshTablesList.clear();
		this.ruleSetList.clear();
		this.tableRefreshOrderList.clear();

		this.tableMappingsFilters = null;
		this.rulesFilters = null;
        
        clearStatistics();
	}

	/**
	 * Check if any throughput statistics is supported
	 * @return true if either source or target datastore supported it
	 */
	public boolean isThroughputStatisticsSupported()
	{
		boolean supported = false;

		if(isSourceThroughputStatisticsSupported())
		{
			supported = true;
		}
		else if(isTargetThroughputStatisticsSupported())
		{
			supported = true;
		}

		return supported;
	}

	/**
	 * Check if source throughput statistics is supported
	 * @return true if source datastore supported it
	 */
	public boolean isSourceThroughputStatisticsSupported()
	{
		boolean supported = false;

		if(this.sourceDataStore != null && this.sourceDataStore.isConnected() &&
			this.sourceDataStore.isMonitorFeatureAvailable("STATS"))
		{
			// Database ID 11 and classic sources always qualify. ID 6 qualifies only from version
			// 6.5.0 on.
			if(this.sourceDataStore.getDatabaseId() == 11 ||
			   this.sourceDataStore.isClassic())
			{
				supported = true;
			}else if(this.sourceDataStore.getDatabaseId() == 6 && Utilities.isAtLeastVersion(this.sourceDataStore.getVersion(), 6, 5, 0))
			{
				supported = true;
			}
		}

		return supported;
	}

	/**
	 * Check if target throughput statistics is supported
	 * @return true if target datastore supported it
	 */
	public boolean isTargetThroughputStatisticsSupported()
	{
		boolean supported = false;

		if(this.targetDataStore != null && this.targetDataStore.isConnected() &&
			this.targetDataStore.isMonitorFeatureAvailable("STATS"))
		{
			supported = true;
		}

		return supported;
	}

	public boolean isSourceResetMonitorSupported()
	{
		boolean supported = false;

		if(this.sourceDataStore != null && this.sourceDataStore.isConnected() &&
			this.sourceDataStore.isMonitorFeatureAvailable("RESET"))
		{
			supported = true;
		}

		return supported;
	}

	public boolean isTargetResetMonitorSupported()
	{
		boolean supported = false;

		if(this.targetDataStore != null && this.targetDataStore.isConnected() &&
			this.targetDataStore.isMonitorFeatureAvailable("RESET"))
		{
			supported = true;
		}

		return supported;
	}

	/**
	 * Check if latency statistics is supported
	 * @return true if the target datastore is connected
	 */
	public boolean isLatencyStatisticsSupported()
	{
		boolean supported = false;

		if(this.targetDataStore != null && this.targetDataStore.isConnected())
		{
			supported = true;
		}

		return supported;
	}
	
	public void setCollectionStartTime(Date time)
	{
		timeCollectionStarted = time;
	}
	
	public Date getCollectionStartTime()
	{
		return timeCollectionStarted;
	}
	
	public void setCollectionStopTime(Date time)
	{
		timeCollectionStopped = time;		
	}
	
	public Date getCollectionStopTime()
	{
		return timeCollectionStopped;
	}
	
	/**
	 * Stopping collection also empties the selected definitions, so they must be selected again
	 * before the next run.
	 */
	public void setCollectingStatistics(boolean collect)
	{
		isCollecting = collect;
		// clear selection if stopping collection
		if (collect == false)
		{
			clearSelectedStatistics();
		}
	}
	
	public boolean isCollectingStatistics()
	{
		return isCollecting;
	}
	
	public void setCollectingTableStatistics(boolean toCollect, boolean isSrc)
	{
		if (isSrc)
		{
			isCollectingSourceTableLevel = toCollect;
		}
		else
		{
			isCollectingTargetTableLevel = toCollect;
		}
	}
	
	public boolean hasTableStatisticsRunning()
	{
		if (isCollectingSourceTableLevel || isCollectingTargetTableLevel)
		{
			return true;
		}
		return false;
	}
	
	public void addSelectedStatisticDefinition(StatisticDefinition definition)
	{
		// Duplicates are rejected using the definition's equals, so the list keeps each definition
		// once.
		if(selectedStatisticDefinitionList.contains(definition) == false)
		{
			selectedStatisticDefinitionList.add(definition);
		}
	}
	
	public void removeSelectedStatisticDefinition(StatisticDefinition definition)
	{
		selectedStatisticDefinitionList.remove(definition);
	}
	
	public ArrayList getSelectedStatistics()
	{
		return selectedStatisticDefinitionList;
	}
	
	public void clearSelectedStatistics()
	{
		selectedStatisticDefinitionList.clear();
	}
	
	public boolean isAdvancedStatisticCollectionSupported()
	{
		DataStore sourceDatastore = getSourceDataStore();
		// Advanced collection needs both sides to support it, whereas historic monitoring below
		// needs only one side.
		boolean sourceDatastoreStatAdvanced = sourceDatastore != null && sourceDatastore.isStatisticCollection65Supported();
		DataStore targetDatastore = getTargetDataStore();
		boolean targetDatastoreStatAdvanced = targetDatastore != null && targetDatastore.isStatisticCollection65Supported();
		
		if (sourceDatastoreStatAdvanced && targetDatastoreStatAdvanced)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * @return true if source or target datastore supports historic monitoring, false otherwise
	 */
	public boolean isHistoricMonitoringSupported()
	{
		DataStore sourceDatastore = getSourceDataStore();
		boolean sourceDatastoreSupported = sourceDatastore != null && sourceDatastore.isHistoricMonitoringSupported();
		DataStore targetDatastore = getTargetDataStore();
		boolean targetDatastoreSupported = targetDatastore != null && targetDatastore.isHistoricMonitoringSupported();
		
		if (sourceDatastoreSupported || targetDatastoreSupported)
		{
			return true;
		}
		
		return false;
	}
	
	//
	//	the following methods are used locally when collectStateAndStatus is true
	//
	public void setStartCollectingStateAndStatus(boolean collect)
	{
		// Starting a collection resets both strings to "" and then seeds them with the current
		// values. From then on each setter appends its value and a ";". For example, start in
		// state 3 and then call setMonitorState(2) to get "3;2;". Stopping sets both strings to
		// null.
		collectStateAndStatus = collect;
		if (collect)
		{
			resetStateAndStatus();
			//initialize state and status with current values
			statusForRationalFunctionalTester += getMonitorStatus() + STATE_STATUS_DELIMITER;
			stateForRationalFunctionalTester += getMonitorState() + STATE_STATUS_DELIMITER;
		}
		else
		{
			stateForRationalFunctionalTester = null;
			statusForRationalFunctionalTester = null;			
		}
	}
	
	public void resetStateAndStatus()
	{
		stateForRationalFunctionalTester = "";
		statusForRationalFunctionalTester = "";		
	}
	
	public String getStateForRationalFunctionalTester()
	{
		return stateForRationalFunctionalTester;
	}
	
	public String getStatusForRationalFunctionalTester()
	{
		return statusForRationalFunctionalTester;
	}	
	
	/**
	 * @return true if source and target datastore are fully connected
	 */
	public boolean isFullyConnected()
	{
		boolean fullyConnected = false;
		
		if(sourceDataStore != null && targetDataStore != null && 
			sourceDataStore.isConnected() && targetDataStore.isConnected())
		{
			fullyConnected = true;
		}
		
		return fullyConnected;
	}
	
	/**
	 * @return true if the DataStage file name contains the record count, false otherwise
	 */
	public boolean isDataStageRecordCountInFileName()
	{
		boolean recordCountIsInFileName = false;

		// Only a stored value of exactly 1 counts. A missing value or any other number gives
		// false.
		Integer recordCountInFileName = (Integer)get("dataStageRecordCountFileName");

		if(recordCountInFileName != null && recordCountInFileName.intValue() == 1)
		{
			recordCountIsInFileName = true;
		}

		return recordCountIsInFileName;
	}

	public Integer getDataStageMaxRowNumber()
	{
		return (Integer)get("dataStageMaxRows");
	}

	public Integer getDataStageMaxTime()
	{
		return (Integer)get("dataStageMaxTime");
	}

	public Integer getDataStageTruncateClob()
	{
		return (Integer)get("dataStageClobTruncate");
	}

	public Integer getDataStageTruncateBlob()
	{
		return (Integer)get("dataStageBlobTruncate");
	}
	//	For DataStage DC
	public String getDataStageDirectConnProjectName()
	{
		return (String)get("dataStageDirectConnProjectName");
	}
	public String getDataStageDirectConnJobName()
	{
		return (String)get("dataStageDirectConnJobName");
	}
	public String getDataStageDirectConnConnectionKey()
	{
		return (String)get("dataStageDirectConnKey");
	}
	public int getDataStageDirectConnAutoStartJob()
	{
		return this.getInt("dataStagetDirectConnAutoStart");
	}
	
	
	
	//	For DataStage Cloudant	
	public int getDataStageConnectionMethod() {
		return getInt("dataStageConnectionMethod");
	}
	public String getDataStageCloudantHost() {
		return getString("dataStageCloudantHost");
	}
	public String getDataStageCloudantUsername() {
		return getString("dataStageCloudantUsername");
	}
	public String getDataStageCloudantPassword() {
		return getString("dataStageCloudantPassword");
	}
	
	public int getHadoopWebHDFSAuthType() {
		return getInt("dataStageWebHDFSAuthType");
	}
	public String getHadoopWebHDFSUrl() 
	{
		return getString("dataStageWebHDFSUrl");
	}

	public String getHadoopWebHDFSKeytabPath() 
	{
		return getString("dataStageWebHDFSKeytabPath");
	}

	public String getHadoopWebHDFSUser() 
	{
		return getString("dataStageWebHDFSUser");
	}

	public String getHadoopWebHDFSUserPassword() 
	{
		return getString("dataStageWebHDFSUserPassword");
	}
	
	public boolean dataStageConnectionMethodDefined(){
		boolean result = false;
		
		int connectionMethod = getDataStageConnectionMethod();		
		// Only connection methods 1 to 5 count as defined.
		if (connectionMethod == 1 || 
				connectionMethod == 2 ||
				connectionMethod == 3 ||
				connectionMethod == 5 ||
				connectionMethod == 4) {
			result = true;
		}
		
		return result;
	}

	/**
	 * @return the bookmark source database type ID
	 */
	public Integer getBookmarkSourceDatabaseId()
	{
		return (Integer)get("bookmarkDatabase");
	}

	/**
	 * @return the bookmark source platform name
	 */
	public String getBookmarkSourcePlatformName()
	{
		return getString("bookmarkPlatform");
	}

	/**
	 * Note: this var must be set/populated by outside Bookmarks wizards 
	 * @return the array of bookmarks properties maps, if any (can be null)
	 */
	public PropertyMap [] getBookmarks()
	{
		return this.bookmarks;
	}

	/**
	 * Note: this var must be set/populated by outside Bookmarks wizards
	 * The bookmark PropertyMap[] structure is host version dependent, and is considered an opaque object
	 * @param bookmarks list of bookmarks to assign
	 */
	public void setBookmarks(PropertyMap[] bookmarks)
	{
		this.bookmarks = bookmarks;
	}

	/**
	 * @return The list of JCFs
	 */
	public ArrayList<JournalControlField> getJCFList()
	{
		// The list is fetched once and then cached. A connected target is used only while its JCF
		// list is in state 2; otherwise the field stays null and the next call tries again. The
		// source list is used only when the target is missing or disconnected.
		if (this.jcfList == null)
		{
			if (this.targetDataStore != null && this.targetDataStore.isConnected())
			{
				if (targetDataStore.getJCFList().getState() == ModelObject.READY)
				{
					this.jcfList = targetDataStore.getJCFList().getItems();
				}
			}
			else
			{
				this.jcfList = this.sourceDataStore.getJCFList().getItems();
			}
		}
		return this.jcfList;
	}

	/**
	 * @param name name of the field
	 * @return the JCF object with the given name
	 */
	public JournalControlField getJournalControlField(String name)
	{
		JournalControlField field;
		ArrayList<JournalControlField> list = getJCFList();
		for (int i = 0; list != null && i < list.size(); i++)
		{
			field = list.get(i);
			// The first field with an exactly equal name is returned, or null if there is none.
			if (field.getName().equals(name))
			{
				return field;
			}
		}
		return null;
	}

	/**
	 * @return Indicating whether the current subscription can be upgraded. TRUE if the subscription can be upgraded and FALSE otherwise
	 */
	public boolean isUpgradeable()
	{
		boolean upgradeable = false;
		DataStore srcDataStore = this.getSourceDataStore();
		DataStore tgtDataStore = this.getTargetDataStore();
		int sourceDatabaseId = -1;
		// A missing store leaves its ID at -1. The subscription is upgradeable when either side
		// has database ID 2.
		if (srcDataStore != null && srcDataStore != null)
		{
			sourceDatabaseId = srcDataStore.getDatabaseId();
		}
		int targetDatabaseId = -1;
		if (tgtDataStore != null && tgtDataStore != null)
		{
			targetDatabaseId = tgtDataStore.getDatabaseId();
		}
        if(sourceDatabaseId == 2 || targetDatabaseId == 2)
        {
            upgradeable = true;
        }
		return upgradeable;
	}

	/**
	 * @return true if this subscription contains any DataStage mapping
	 */
	public boolean containsDataStageMapping()
	{
		boolean dataStage = false;
		ArrayList mappingsList = getTableMappingList().getItems();
		for (int i = 0; i < mappingsList.size(); i++)
		{
			TableMapping mapping = (TableMapping) mappingsList.get(i);
			if(mapping.isDataStageMapping())
			{
				dataStage = true;
			}
		}
		return dataStage;
	}

	/**
	 * @return total error count for source and target
	 */
	public int getEventErrorCount()
	{
		int sourceError = getInt("sourceErrorCount");
		int targetError = getInt("targetErrorCount");

		// The source and target counts are added, for example 2 source errors and 3 target errors
		// give 5.
		return (sourceError + targetError);
	}

	/**
	 * @return total warning count for source and target
	 */
	public int getEventWarningCount()
	{
		int sourceWarning = getInt("sourceWarningCount");
		// The source and target counts are added, for example 1 source warning and 4 target
		// warnings give 5.
		int targetWarning = getInt("targetWarningCount");

		return (sourceWarning + targetWarning);
	}
	
	public void resetModelState()
	{
		// Reset the table mappings
		ArrayList items = tableMappingList.getItems();
		int cnt = items.size();
		for (int i = 0; i < cnt; i++)
		{
			TableMapping mapping = (TableMapping)items.get(i);
			// the mapping stays, only its fields are reset
			mapping.resetModelState();
		}
		// Setting the lists to state 0 makes every finder above that requires state 2 return null,
		// false or an empty list until the lists are in state 2 again.
		tableMappingList.setState(ModelObject.UNINITIALIZED);
		ruleSetList.setState(ModelObject.UNINITIALIZED);
		
		alarm.resetModelState();
		
		// reset UEF
		PropertyMap map = getProperties();
		// Only the user exit settings are removed from the properties. All other properties are
		// kept.
		map.remove("userExitFunctionType");
		map.remove("userExitFunctionPath");
		map.remove("userExitFunctionParameter");	
		

		setState(ModelObject.UNINITIALIZED);
	}
	
	/**
	 * @return true if the MBCS upgrade is available
	 */
	public boolean isMBCSUpgradeAvailable()
	{
		boolean available = false;
		
		// if the state is known
		if (this.getProperties().containsKey("mbcsState"))
		{
			// The upgrade is offered only when mbcsState is exactly 1.
			byte mbcsState = getByte("mbcsState");
			// the upgrade option is enabled only if mbcsState==1
			if (mbcsState == 1)
				available = true;
		}
		
		if (available)
		{
			// check if the DB fully supports the upgrade from MBCS
			DataStore targetStore = getTargetDataStore();
			// When the target is connected, its feature flag decides the result. When it is not
			// connected, mbcsState alone decides.
			if (targetStore != null && targetStore.isConnected())
			{
				available = targetStore.isFeatureSupported("mbcsAutoMappingSupported");
			}
			
		}
		
		return available;
	}
	
	public boolean isMBCSStateUnknown()
	{
		boolean result = true;
		
		// the state is known once it is present in the properties
		if (this.getProperties().containsKey("mbcsState"))
			result = false;
		return result;
		
	}
	
	
	public boolean isTemporalTablesSupported()
	{
		boolean supported = false;	
		int connectionStatus = getConnectionStatus();
		
		// Both stores must be present, each must support temporal tables both in its role and at
		// the database level, and Confluent subscriptions are excluded.
		if (connectionStatus == 0  && this.sourceDataStore.isTemporalTablesSupportedWhenSource() 
				&& sourceDataStore.isDatabaseSupportsTemporalTables() && this.targetDataStore.isTemporalTablesSupportedWhenTarget() 
				&& targetDataStore.isDatabaseSupportsTemporalTables() 
				&&!this.isConfluent())
		{
			supported = true;
		}
		
		return supported;
	}

	public boolean isSourceHandlingTemporalTables()
	{
		boolean result = false;
		// Handling type 1 means the source handles temporal tables. A missing property gives type
		// 0.
		if(getTemporalTablesHandlingType()==1)
		{
			result = true;
		}
		return result;				
	}

	public byte getTemporalTablesHandlingType()
	{
		byte type = 0;
		PropertyMap map = getProperties();
		if (map.containsKey("temporalTablesHandleType"))
		{
			type = map.getByte("temporalTablesHandleType");
		}
		return type;
	}

	

	public boolean isSourceLogAscending()
	{
		return isSourceLogAscending;
	}

	public void setSourceLogAscending(boolean isSourceLogAscending)
	{
		this.isSourceLogAscending = isSourceLogAscending;
	}
	
	public boolean isTargetLogAscending()
	{
		return isTargetLogAscending;
	}

	public void setTargetLogAscending(boolean isTargetLogAscending)
	{
		this.isTargetLogAscending = isTargetLogAscending;
	}

	public void setEventsLoading(boolean loading)
	{
		isEventsLoading = loading;
	}
	
	public boolean isEventLoading()
	{
		return isEventsLoading;
	}
	
	/**
	 * @return true if the subscription is an event publisher
	 */
	public boolean isEventPublisher()
	{
		// The source and the target must be the very same store object, and it must be connected
		// and classic.
		if(sourceDataStore != null && sourceDataStore.isConnected() &&
			sourceDataStore.isClassic() &&
			this.sourceDataStore == this.targetDataStore)
		{
			return true;
		}
		return false;
	}
	
	
	/**
	 * This method returns the type of availability support from the current subscription
	 */
	public byte getAvailabilitySupport()
	{
		// 0 = off, 1 = DDL, 2 = DML, 3 = DML and DDL
		byte type = 0;
		//check availability feature
		if(this.targetDataStore!=null && this.targetDataStore.isConnected())
		{			
			// When the target supports neither DDL nor DML availability, 0 is returned without
			// reading or writing the stored flag.
			if(!this.targetDataStore.supportDDLAvailability() && !this.targetDataStore.supportDMLAvailability()){
				return type;
			}
			
			//recompute the flag only when none or an off flag was loaded before
			PropertyMap map = getProperties();
			// A stored non-zero flag is reused as is. The support check runs again only when no
			// flag is stored yet or the stored flag is 0. A freshly computed value is written
			// back, including 0.
			if(this.sourceDataStore!=null && this.sourceDataStore.isConnected())
			{
				boolean checkFeature = false;			
				if(map.containsKey("availabilityFlag")){					
					byte prevtype = map.getByte("availabilityFlag");
					if(prevtype==0)
						checkFeature = true;
					else 
						type = prevtype;			
				}		  			
				else
					checkFeature=true;				
				
				if(checkFeature){
					// A kind of availability counts only when both sides support it. For example,
					// a source with DML and DDL and a target with DML only gives DML true and DDL
					// false, so the type is 2.
					boolean supportDMLAvailability = this.sourceDataStore.supportDMLAvailability() && this.targetDataStore.supportDMLAvailability();					
					boolean supportDDLAvailability = this.sourceDataStore.supportDDLAvailability() && this.targetDataStore.supportDDLAvailability();
					
					if(supportDMLAvailability && !supportDDLAvailability)
						type = 2;
					else if(!supportDMLAvailability && supportDDLAvailability)
						type = 1;
					else if(supportDMLAvailability && supportDDLAvailability)
						type = 3;					
					
					map.put("availabilityFlag", new Byte(type));					
				}
			}			
			else if(map.containsKey("availabilityFlag")){				
				// With the source disconnected, the previously stored flag is returned unchanged.
				// If no flag is stored, the result stays 0.
				type = map.getByte("availabilityFlag");
			}
		}
		return type;
	}	
	
	public boolean isAvailabilityPropertiesSupported() 
	{	
		boolean support = false;		
		int type = getAvailabilitySupport();
		
		if(type == 1 || type == 2 || type == 3)
			support=true;
			
		return support;
	}
	
	
	/**
	 * @return true if this subscription uses the Confluent REST protocol
	 */
	public boolean isConfluent()
	{
		boolean isConfluent = false;	
		
		if(this.sourceDataStore != null && this.sourceDataStore.isConnected() && 
				sourceDataStore.supportConfluent())
		{			
						
			String commsProtocol = this.getString("commProtocol");

			// REST counts in any letter case, and only when the connected source supports
			// Confluent.
			if("REST".equalsIgnoreCase(commsProtocol))
			{
				isConfluent = true;
			}		

		}
		return isConfluent;
	}
	
	public boolean isDatastageLocalHDFS()
	{
		ModelObjectList tableMappings = this.getTableMappingList();
		
		ArrayList mappings = tableMappings.getItems();
		for(int i = 0 ; i < mappings.size(); i++)
		{
			TableMapping mapping = (TableMapping)mappings.get(i);
			if(mapping.isDataStageHadoopLocalHDFSMapping())
			{
				return true;
			}
		}
		return false;
	}
	public boolean isDatastageDirectConnect()
	{
		ModelObjectList tableMappings = this.getTableMappingList();
		
		ArrayList mappings = tableMappings.getItems();
		for(int i = 0 ; i < mappings.size(); i++)
		{
			TableMapping mapping = (TableMapping)mappings.get(i);
			if(mapping.isDataStageDirectConnectMapping())
			{
				return true;
			}
		}
		return false;
	}
	
	public boolean isKafkaTarget()
	{
		boolean result = false;
		if (this.targetDataStore != null && this.targetDataStore.isConnected() && this.targetDataStore.isKafkaTarget())
		{
			result = true;
		}
		return result;
	}

	/**
	 * @return the kafka properties map
	 */
	public PropertyMap getKafkaProperties()
	{
		PropertyMap kafkaProperties = null;
		PropertyMap properties = this.getProperties();
		String kafkaHost = properties.getString("confluentKafkaHost");
		// Without a Kafka host, the result is null. Otherwise a new map is returned, holding
		// copies of the listed properties only.
		if(kafkaHost != null && kafkaHost.length() > 0)
		{
			kafkaProperties = new PropertyMap();
			kafkaProperties.put("confluentKafkaHost", kafkaHost);
			int kafkaPort = properties.getInt("confluentKafkaPort");
			kafkaProperties.put("confluentKafkaPort", kafkaPort);
			boolean kafkaEncrypted = properties.getBoolean("confluentEncrypted");
			kafkaProperties.put("confluentEncrypted", kafkaEncrypted);
			String topicPrefix = properties.getString("confluentTopicPrefix");
			kafkaProperties.put("confluentTopicPrefix", topicPrefix);
			String commitStreamTopicName = properties.getString("confluentCommistreamTopic");
			kafkaProperties.put("confluentCommistreamTopic", commitStreamTopicName);
			boolean useZooKeeper = properties.getBoolean("useZooKeeper");
			kafkaProperties.put("useZooKeeper", useZooKeeper);
			String schemaRegHost = properties.getString("confluentSchemaRegistryHost");
			kafkaProperties.put("confluentSchemaRegistryHost", schemaRegHost);
			int schemaRegPort = properties.getInt("confluentSchemaRegistryPort");
			kafkaProperties.put("confluentSchemaRegistryPort", schemaRegPort);
			boolean schemaRegEncrypted = properties.getBoolean("confluentSchemaRegistryEncrypted");
			kafkaProperties.put("confluentSchemaRegistryEncrypted", schemaRegEncrypted);
		}
		return kafkaProperties;
	}
}
