/*
 * Per-subscription holder of the table sets and rule sets that feed the combined shared scrape
 * scope. The getters hand out the live collections, which callers fill and read in place.
 * SingleScrapeComponent fills them at startup and folds them together when it builds its combined
 * rules.
 */
package com.galtetix.ts.scrapers.singlescrape;

import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;

import java.util.ArrayList;
import java.util.HashSet;

public class SharedScrapeScopeChecker
{

	private final HashSet<DbTableName> staticMirrorTables = new HashSet<DbTableName>();

	private final HashSet<DbTableName> staticRefreshTables = new HashSet<DbTableName>();

	private final HashSet<DbTableName> dynamicParkedTables = new HashSet<DbTableName>();

	private final HashSet<DbTableName> dynamicActiveTables = new HashSet<DbTableName>();

	private final ArrayList<ScopeCheckingRules.RuleSet> dynamicRules = new ArrayList<ScopeCheckingRules.RuleSet>();

	public HashSet<DbTableName> getStaticMirrorTables()
	{
		return staticMirrorTables;
	}

	public HashSet<DbTableName> getStaticRefreshTables()
	{
		return staticRefreshTables;
	}

	public HashSet<DbTableName> getDynamicParkedTables()
	{
		return dynamicParkedTables;
	}

	public HashSet<DbTableName> getDynamicActiveTables()
	{
		return dynamicActiveTables;
	}

	public ArrayList<ScopeCheckingRules.RuleSet> getDynamicRules()
	{
		return dynamicRules;
	}

	public boolean noTableWillMatch()
	{
		// True only when all five collections are empty, so this holder contributes no table and
		// no rule.
		if (staticMirrorTables.isEmpty() && staticRefreshTables.isEmpty() && dynamicParkedTables.isEmpty() && dynamicActiveTables.isEmpty() && dynamicRules.isEmpty())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
