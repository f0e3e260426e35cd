/*
 * Joins a path, a sanitised name and an extension; every non-word name character becomes X, so
 * "a.b" gives "aXb".
 */
package com.galtetix.ts.target.apply.bulkapply;

public class NamedPipeNameGenerator
{
	public String generateName(String pipePath,String name, String extension)
	{
		return pipePath+String.valueOf(name).replaceAll("\\W", "X")+extension;
	}
}
