/*
 * Writes and reads rule sets as "RuleSet" mementos. Export writes the rule set's attributes, then
 * two containers, "RuleSetIncludes" and "RuleSetExcludes", each holding one child per RulePattern
 * written by RuleSetPatternIEDelegate. Import loads the attributes and asks
 * RuleSetPatternIEDelegate for include and exclude property arrays, storing them under
 * "ruleSetIncludeTablesList" and "ruleSetExcludeTablesList".
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.RulePattern;
import com.galtetix.ts.client.model.RuleSet;

import java.util.ArrayList;

import org.eclipse.ui.IMemento;

/**
* The import/export Memento helper class for rulesets.
*
* @see IEUtil
* @see RuleSet
*/
public class RuleSetIEDelegate
{
	void createRuleSetMemento(RuleSet ruleSet, IMemento parent)
	{
		IMemento ruleSetNode = parent.createChild("RuleSet");
		IEUtil.putMementoAttributes(ruleSet.getProperties(), ruleSetNode, IEConstants.RULESET_IE_PROPERTIES);
		
		// Include and exclude patterns get separate container nodes so the importer can tell the
		// two lists apart; swapping the tags would swap the lists.
		IMemento includePatternsNode = ruleSetNode.createChild("RuleSetIncludes");
		createPatternListMementos(ruleSet.getIncludeList().getItems(), includePatternsNode);
		
		IMemento excludePatternsNode = ruleSetNode.createChild("RuleSetExcludes");
		createPatternListMementos(ruleSet.getExcludeList().getItems(), excludePatternsNode);
	}

	private void createPatternListMementos(ArrayList<RulePattern> patternList, IMemento parent)
	{
		for (RulePattern pattern : patternList)
		{
			RuleSetPatternIEDelegate rulePatternDelegate = new RuleSetPatternIEDelegate();
			rulePatternDelegate.createRulePatternMemento(pattern, parent);
		}
	}

	IMemento[] getRuleSetMementos(IMemento parent)
	{
		return parent.getChildren("RuleSet");
	}

	PropertyMap getRuleSetPropertyMap(IMemento ruleMemento)
	{
		String ruleSetIEProperties[] = IEConstants.RULESET_IE_PROPERTIES;
		PropertyMap properties = new PropertyMap();
		
		//load properties from memento
		IEUtil.loadPropertyMapFromMemento(properties, ruleMemento, ruleSetIEProperties);
		
		//get table properties
		RuleSetPatternIEDelegate rulePatternImporter = new RuleSetPatternIEDelegate();
		// The rule set node itself is passed, so the pattern delegate must locate the include and
		// exclude containers under it.
		PropertyMap[] includeProperties = rulePatternImporter.getRuleIncludeProperties(ruleMemento);
		properties.put("ruleSetIncludeTablesList", includeProperties);
		
		PropertyMap[] excludeProperties = rulePatternImporter.getRuleExcludeProperties(ruleMemento);
		properties.put("ruleSetExcludeTablesList", excludeProperties);
		
		return properties;
	}
}
