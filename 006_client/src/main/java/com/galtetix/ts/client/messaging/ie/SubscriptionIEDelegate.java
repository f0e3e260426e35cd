/*
 * Converts a subscription to and from an XML memento for export and import. Export adds a
 * "Subscription" child after putting derived values into the map returned by getProperties(): the
 * project name, the partial-export flags, the capabilities of the source and target data stores,
 * and the name and id length limits. It then writes the listed attributes and an encoded password,
 * and hands table mappings, rule sets and the alarm to their own delegates. Import reverses this
 * by loading the attributes, decoding the password, and building arrays of property maps for table
 * mappings and, when DDL replication is enabled, rule sets, plus the notification categories.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ea.api.configuration.PasswordUtils;
import com.galtetix.ts.client.messaging.common.XMLMementoForFormatting;
import com.galtetix.ts.client.model.Alarm;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.DataStoreFeatureSet;
import com.galtetix.ts.client.model.ModelUtilities;
import com.galtetix.ts.client.model.Project;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.RuleSet;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;

import java.util.ArrayList;

import org.eclipse.ui.IMemento;

public class SubscriptionIEDelegate {

	/**
	 * Creates the IMemento for a subscription.
	 * @param subscription Subscription object
	 * @param parent xml root node for subscription object memento.
	 * @return void
	 */
	public void createSubscriptionMemento(Subscription subscription, XMLMementoForFormatting parent) {
		// Passing null for both selections exports every table mapping, and every rule set if DDL
		// is enabled.
		createSubscriptionMemento(subscription, parent, null, null);
	}

	/**
	 * Creates the IMemento for a subscription.
	 * @param subscription Subscription object
	 * @param parent parent memento holding Subscription object memento.
	 * @param selectedTableMappings list of tableMapping Objects.
	 * @param selectedRuleSets list of RuleSet Objects.
	 * @return void
	 */
	public void createSubscriptionMemento(
		Subscription subscription,
		XMLMementoForFormatting parent,
		ArrayList selectedTableMappings,
		ArrayList selectedRuleSets) {
		IMemento subscriptionNode = parent.createChild("Subscription");
		PropertyMap subscriptionProperties = subscription.getProperties();
		Project project = subscription.getProject();
		String projName = "";
		if (project != null) {
			projName = project.getName();
		}
		// An empty string is written when the subscription has no project, so the attribute is
		// always present.
		subscriptionProperties.put("projectName", projName);
		DataStore source = subscription.getSourceDataStore();
		// Any non-null selection list marks the export partial, even an empty one; for example, a
		// table-mapping list with null rule sets gives isPartial true, partialTableMappings true
		// and partialRuleSets false.
		boolean partialTableMappings = selectedTableMappings != null;
		boolean partialRuleSets = selectedRuleSets != null;
		boolean partialSubscription = partialTableMappings || partialRuleSets;
		subscriptionProperties.put("isPartial", new Boolean(partialSubscription));
		subscriptionProperties.put("partialTableMappings", new Boolean(partialTableMappings));
		subscriptionProperties.put("partialRuleSets", new Boolean(partialRuleSets));
		// With no source data store, sourceDbType keeps -1 and none of the source capability
		// attributes are put.
		Integer sourceDbId = new Integer(-1);
		boolean supportRecursivePrevention = false;
		if (source != null) {
			sourceDbId = new Integer(source.getExtendedDatabaseId());
			supportRecursivePrevention = source.getFeatureSet().isFeatureSupported("dataStoreRecursivePrevention");
			subscriptionProperties.put("sourceSupportsPropagation", new Boolean(supportRecursivePrevention));
			subscriptionProperties.put("sourceObjectLevel", new Integer(source.getObjectLevel()));
			boolean supportPersistency = source.isFeatureSupported("subscriptionPersistency");
			subscriptionProperties.put("supportPersistency", new Boolean(supportPersistency));
			boolean supportErrorHandling = source.isFeatureSupported("subscriptionContinueOnError");
			subscriptionProperties.put("supportErrorHandling", new Boolean(supportErrorHandling));
			boolean supportTransferable = source.isFeatureSupported("mbcsAutoMappingSupported");
			subscriptionProperties.put("supportTransferableWork", new Boolean(supportTransferable));
			boolean agentSupportsTemporalTables = source.isTemporalTablesSupportedWhenSource();
			// These capability values are stored as the text "true" or "false" through
			// String.valueOf, unlike the Boolean objects used above.
			subscriptionProperties.put("sourceAgentSupportsTemporalTables", String.valueOf(agentSupportsTemporalTables));			
			boolean dbSupportsTemporalTables = source.isDatabaseSupportsTemporalTables();
			subscriptionProperties.put("sourceDbSupportsTemporalTables", String.valueOf(dbSupportsTemporalTables));		
			boolean supportMinimizeNetworkLoad = source.isFeatureSupported("minimizeNetworkLoadSupported");
			subscriptionProperties.put("supportMinimizeNetworkLoad", String.valueOf(supportMinimizeNetworkLoad));
		} else {
			subscriptionProperties.put("sourceDbType", new Integer(-1));
		}
		// sourceDbType holds the source's extended database id, or -1 when there is no source.
		subscriptionProperties.put("sourceDbType", sourceDbId);
		DataStore target = subscription.getTargetDataStore();
		Integer targetDbId = new Integer(-1);
		if (target != null) {
			targetDbId = new Integer(target.getExtendedDatabaseId());
			// This flag is true when the target is either DataStage-only or the Cloudant DataStage
			// variant.
			subscriptionProperties.put("targetIsDatastageOnly", new Boolean(target.isDataStageOnly()|| target.isDataStageCloudant()));
			subscriptionProperties.put("targetIsTSES", new Boolean(target.isTSES()));
			subscriptionProperties.put("targetObjectLevel", new Integer(target.getObjectLevel()));
			boolean targetSupportTemporalTables = target.isTemporalTablesSupportedWhenTarget();
			subscriptionProperties.put("targetAgentSupportsTemporalTables", String.valueOf(targetSupportTemporalTables));
			boolean dbSupportsTemporalTables = target.isDatabaseSupportsTemporalTables();
			subscriptionProperties.put("targetDbSupportsTemporalTables", String.valueOf(dbSupportsTemporalTables));
		}
		// As with the source, targetDbType is -1 when there is no target data store.
		subscriptionProperties.put("targetDbType", targetDbId);
		boolean ddlSupported = subscription.isDDLEnabled();
		subscriptionProperties.put("supportDDLReplication", String.valueOf(ddlSupported));
		// add subscription name sizes
		subscriptionProperties.put("subscriptionNameMaxLength", new Integer(ModelUtilities.getSubscriptionNameMaxLength(source)));
		// The name limit is derived from the source alone, and the id limit from both data stores.
		subscriptionProperties.put("subscriptionIdMaxLength", new Integer(ModelUtilities.getSubscriptionIdMaxLength(source, target)));
		// subscription object properties
		IEUtil.putMementoAttributes(subscriptionProperties, subscriptionNode, IEConstants.SUBSCRIPTION_IE_PROPERTIES);
		// database password
		String dbpass = subscriptionProperties.getString("dbPassword");
		if (dbpass != null) {
			// The password is written only when present, and always in encoded form;
			// getSubscriptionPropertyMap reverses this with the matching decode call.
			subscriptionNode.putString("dbPassword", PasswordUtils.encodeDBPassForMemento(dbpass));
		}

		// tableMapping list Properties
		if (!partialRuleSets) {
			// A rule-set selection suppresses all table mappings, so a partial export carries only
			// the kind of child that was selected.
			createTableMappingMementos(subscription, subscriptionNode, selectedTableMappings);
		}

		// RuleSet List Properties, export only if Ddl is enabled.
		if (!partialTableMappings && subscription.isDDLEnabled()) {
			// Rule sets are written only when no table-mapping selection was given and DDL is
			// enabled; import checks the supportDDLReplication attribute written above.
			createRuleSetMementos(subscription, subscriptionNode, selectedRuleSets);
		}
		// notification properties
		createNotificationMementos(subscription, subscriptionNode);
	}

	/**
	 * Creates an IMemento for RuleSet List Properties
	 * @param	subscription
	 * @param	parent
	 * @param	selectedRuleSetList
	 * @return nothing.
	 */
	private void createRuleSetMementos(Subscription subscription, IMemento parent, ArrayList selectedRuleSetList) {
		// Selection uses ArrayList.contains, so a rule set matches by its equals method, and
		// output follows the subscription's list order.
		ArrayList<RuleSet> rulesList = subscription.getRuleSetList().getItems();
		for (RuleSet ruleSet : rulesList) {
			// Export the ruleSet if selectedRuleSetList is null or contains it, otherwise skip it.
			if (selectedRuleSetList == null || selectedRuleSetList.contains(ruleSet)) {
				RuleSetIEDelegate ruleSetDelegate = new RuleSetIEDelegate();
				ruleSetDelegate.createRuleSetMemento(ruleSet, parent);
			}
		}
	}

	/**
	 * Creates an IMemento for TableMapping List Properties
	 * @param	subscription
	 * @param	parent
	 * @param	selectedTableMappingList
	 * @return nothing.
	 */
	private void createTableMappingMementos(Subscription subscription, IMemento parent, ArrayList selectedTableMappingList) {
		ArrayList mappingList = subscription.getTableMappingList().getItems();
		int num = mappingList.size();
		TableMapping tableMapping = null;
		for (int i = 0; i < num; i++) {
			tableMapping = (TableMapping) mappingList.get(i);
			// Export the tableMapping if selectedTableMappingList is null or contains it, otherwise skip it.
			if (selectedTableMappingList == null || selectedTableMappingList.contains(tableMapping)) {
				// Both flags start false and stay false when there is no source data store.
				boolean supportsMBCS = false;
				boolean supportsUnicode = false;
				// The source features are looked up once for each selected mapping, and the result
				// is the same for every mapping in this call.
				DataStore sourceDataStore = subscription.getSourceDataStore();
				if (sourceDataStore != null) {
					DataStoreFeatureSet features = sourceDataStore.getFeatureSet();
					// A feature counts as supported only when its integer value is exactly 1; any
					// other value leaves the flag false.
					if (features.getFeatureIntValue("columnMBCSHandlingSupported") == 1) {
						supportsMBCS = true;
					}
					if (features.getFeatureIntValue("columnUnicodeHandlingSupported") == 1) {
						supportsUnicode = true;
					}
					PropertyMap tableMappingProperties = tableMapping.getProperties();
					// The flags go into the mapping's own property map before delegation, so
					// TableMappingIEDelegate can write them; with no source, the mapping's map is
					// left unchanged.
					tableMappingProperties.put("unicodeHandlingSupported", supportsUnicode);
					tableMappingProperties.put("mbcsHandlingSupported", supportsMBCS);
				}
				TableMappingIEDelegate tableMappingDelegate = new TableMappingIEDelegate();
				tableMappingDelegate.createTableMappingMemento(tableMapping, parent);
			}
		}
	}

	private void createNotificationMementos(Subscription subscription, IMemento parent) {
		Alarm alarm = subscription.getAlarm();
		NotificationIEDelegate notificationDelegate = new NotificationIEDelegate();
		// Notifications are written on every export, whatever the partial flags are.
		notificationDelegate.createNotificationMemento(alarm, parent);
	}

	/**
	 * Retrieves an IMemento array for Subscription  Object.
	 * @param parent parent memento holding Subscription object memento.
	 * @return IMemento array for Subscription Object
	 */
	public IMemento[] getSubscriptionMementos(IMemento parent) {
		IMemento[] subscriptions = null;
		if (parent != null) {
			// Callers get null, not an array, when parent is null and must check before iterating.
			subscriptions = parent.getChildren("Subscription");
		}
		return subscriptions;
	}

	/**
	 * Retrieves the property maps for the Subscription contained in the given memento.
	 * @param subscriptionMemento memento returned by getSubscriptionMementos.
	 * @return Property Map for the subscription.
	 */
	public PropertyMap getSubscriptionPropertyMap(IMemento subscriptionMemento) {
		String[] subscriptionProperties = IEConstants.SUBSCRIPTION_IE_PROPERTIES;
		PropertyMap subscriptionPropertyMap = new PropertyMap();
		// Only the attributes named in SUBSCRIPTION_IE_PROPERTIES are loaded here; the password
		// and nested lists are handled below.
		IEUtil.loadPropertyMapFromMemento(subscriptionPropertyMap, subscriptionMemento, subscriptionProperties);
		// database password
		String oldpass = subscriptionMemento.getString("dbPassword");
		if (oldpass != null) {
			// The decoded value replaces whatever dbPassword the attribute load may have put.
			oldpass = PasswordUtils.decodeDBPassFromMemento(oldpass);
			subscriptionPropertyMap.put("dbPassword", oldpass);
		}

		// tableMapping list Properties
		TableMappingIEDelegate tableMappingImporter = new TableMappingIEDelegate();
		IMemento[] tableMappingMementos = tableMappingImporter.getTableMappingMementos(subscriptionMemento);
		PropertyMap[] tablesPropertyMap = new PropertyMap[tableMappingMementos.length];
		for (int i = 0; i < tableMappingMementos.length; i++) {
			tablesPropertyMap[i] = tableMappingImporter.getTableMappingPropertyMap(tableMappingMementos[i]);
		}
		// tableMappingList is always put, with one map per TableMapping child in document order.
		subscriptionPropertyMap.put("tableMappingList", tablesPropertyMap);

		// RuleSet List Properties, import only if Ddl is enabled.
		String ddlSupported = subscriptionMemento.getString("supportDDLReplication");
		// Boolean.parseBoolean accepts "true" in any case, so "TRUE" loads rule sets while "yes"
		// or a missing attribute skips them and leaves ruleSetList absent from the map.
		if (ddlSupported != null && Boolean.parseBoolean(ddlSupported)) {
			RuleSetIEDelegate ruleSetImporter = new RuleSetIEDelegate();
			IMemento[] ruleSetMementos = ruleSetImporter.getRuleSetMementos(subscriptionMemento);
			PropertyMap[] rulesPropertyMap = new PropertyMap[ruleSetMementos.length];
			for (int i = 0; i < ruleSetMementos.length; i++) {
				rulesPropertyMap[i] = ruleSetImporter.getRuleSetPropertyMap(ruleSetMementos[i]);
			}
			subscriptionPropertyMap.put("ruleSetList", rulesPropertyMap);
		}
		// notification properties
		NotificationIEDelegate notificationImporter = new NotificationIEDelegate();
		IMemento[] notificationMementos = notificationImporter.getNotificationMementos(subscriptionMemento);
		// Only the first notification memento is read; any further ones are ignored.
		if (notificationMementos != null && notificationMementos.length > 0) {
			notificationImporter.loadNotificationCategoryPropertyMaps(notificationMementos[0], subscriptionPropertyMap);
		}
		return subscriptionPropertyMap;
	}

}
