package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.RulePattern;

import org.eclipse.ui.IMemento;

public class RuleSetPatternIEDelegate {

	/**
	 * Creates the IMemento for a Rule Set Pattern 
	 * @param pattern RulePattern object
	 * @param parent xml root node for RulePattern object memento.
	 * @return void.
	 */
	void createRulePatternMemento(RulePattern pattern, IMemento parent) {
		// The element name must match the "RuleSetPattern" children read back in
		// getRuleIncludeProperties and getRuleExcludeProperties.
		IMemento rulePatternNode = parent.createChild("RuleSetPattern");
		// Only the keys in RULESET_PATTERN_IE_PROPERTIES are written, so any other pattern
		// property does not survive an export and import.
		IEUtil.putMementoAttributes(pattern.getProperties(), rulePatternNode, IEConstants.RULESET_PATTERN_IE_PROPERTIES);
	}

	/**
	 * Gets the Rule Set Properties for DDL include Objects.
	 * @param	ruleMemento memento for RuleSet
	 * @return PropertyMap[] an array of property Maps for 
	 * DDL included Objects.
	 */
	PropertyMap[] getRuleIncludeProperties(IMemento ruleMemento) {
		IMemento includeMemento = ruleMemento.getChild("RuleSetIncludes");
		PropertyMap includesMap[] = null;
		// Returns null when the rule set has no RuleSetIncludes element, and an array when the
		// element exists, so callers can tell a missing section from an empty one.
		if (includeMemento != null) {
			IMemento patternMementos[] = includeMemento.getChildren("RuleSetPattern");
			includesMap = getRulePatternsProperties(patternMementos);
		}
		return includesMap;
	}

	/**
	 * Gets the Rule Set Properties for DDL Exclude Objects.
	 * @param	ruleMemento memento for RuleSet
	 * @return PropertyMap[] an array of property Maps for 
	 * RuleSet DDL excluded Objects.
	 */
	PropertyMap[] getRuleExcludeProperties(IMemento ruleMemento) {
		IMemento excludeMemento = ruleMemento.getChild("RuleSetExcludes");
		PropertyMap excludesMap[] = null;
		// As with includes, null means no RuleSetExcludes element was present.
		if (excludeMemento != null) {
			IMemento patternMementos[] = excludeMemento.getChildren("RuleSetPattern");
			excludesMap = getRulePatternsProperties(patternMementos);
		}
		return excludesMap;
	}

	/**
	 * Create Property Maps for an array of a Rule Pattern IMemento.
	 * @param patternMementos.
	 * @return PropertyMap[] an array of property Maps.
	 */
	private PropertyMap[] getRulePatternsProperties(IMemento[] patternMementos) {
		// One map per memento, in document order, so map[i] always corresponds to
		// patternMementos[i].
		PropertyMap map[] = new PropertyMap[patternMementos.length];
		for (int i = 0; i < patternMementos.length; i++) {
			IMemento patternMemento = patternMementos[i];
			PropertyMap patternProperties = new PropertyMap();
			IEUtil.loadPropertyMapFromMemento(patternProperties, patternMemento, IEConstants.RULESET_PATTERN_IE_PROPERTIES);
			map[i] = patternProperties;
		}
		return map;
	}

}
