/*
 * Three outcomes for considering a subscription; toString returns each one's lowercase phrase
 * instead of the constant name.
 */
package com.galtetix.ts.scrapers.singlescrape;

enum ConsiderSubEnum
{
	ALLOWED("allowed"), TOO_FAR_BEHIND("too far behind"), TOO_FAR_AHEAD("too far ahead");

	String name;

	ConsiderSubEnum(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
}
