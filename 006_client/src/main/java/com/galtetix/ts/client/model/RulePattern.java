package com.galtetix.ts.client.model;

/**
 * Rule Patterns are configured as include and exclude patterns.
 */
public class RulePattern extends ModelObject implements Comparable
{
	// rule pattern text length
	public static final int MAX_PATTERN_LENGTH = 260;
	
	/**
	 * Values stored in ruleSetPatternMatchType. When pattern texts are identical, compareTo orders
	 * by these values.
	 */
	public static final int EXACT_MATCH = 0;
	public static final int STARTS_WITH = 1;
	public static final int CONTAINS = 2;
	public static final int ENDS_WITH = 3;
	
	/**
	 * Public constructor to support create of an empty rule pattern.
	 */
	public RulePattern()
	{
		// Starts with no parent and an empty property map, to be filled through the setters.
		super(null, new PropertyMap());
	}

	/**
	 * Constructs a new rule pattern.
	 */
	public RulePattern(ModelObject parent, PropertyMap properties)
	{
		super(parent, properties);
	}

	public String getPatternText()
	{
		return getString("ruleSetPatternName");
	}

	public void setPatternText(String str)
	{
		getProperties().put("ruleSetPatternName", str);
	}

	/**
	 * Returns the pattern match type for this rule pattern.
	 * For valid values see EXACT_MATCH, STARTS_WITH, CONTAINS, ENDS_WITH.
	 * 
	 * @return an integer representing the pattern match type for this rule pattern
	 */
	public int getPatternMatch()
	{
		return getInt("ruleSetPatternMatchType");
	}
	
	public void setPatternMatch(int patternMatch)
	{
		// Stored as an Integer through autoboxing.
		getProperties().put("ruleSetPatternMatchType", patternMatch);
	}

	/**
	 * Compares a given rule pattern item.
	 *
	 * @param o Object representing pattern to compare.
	 */
	public int compareTo(Object o)
	{
		// if other object is not a rule pattern, just exit.
		if (!(o instanceof RulePattern))
		{
			// An argument that is not a RulePattern compares as equal instead of throwing.
			return 0;
		}

		final String p1 = getPatternText();
		final String p2 = ((RulePattern)o).getPatternText();
		// Null pattern text sorts before any text, and two nulls compare as equal.
		if (p1 == null)
		{
			if (p2 == null) return 0;
			return -1;
		}

		if (p2 == null)
		{
			return 1;
		}
		// Identical text is ordered by match type, e.g. EXACT_MATCH before ENDS_WITH (0 - 3 = -3).
		// Texts that differ only in case take the case-insensitive branch and return 0 regardless
		// of match type.
		if (p1.equals(p2))
		{
			return getPatternMatch() - ((RulePattern)o).getPatternMatch();
		}
		else
		{
			return p1.compareToIgnoreCase(p2);
		}
	}
}
