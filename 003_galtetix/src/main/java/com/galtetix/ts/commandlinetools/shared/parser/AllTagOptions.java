package com.galtetix.ts.commandlinetools.shared.parser;

import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
import com.galtetix.ts.commandlinetools.shared.parser.jakarta.Options;

import java.util.ArrayList;
import java.util.List;

/**
 * Structure for parsing command line options composed of tags that define properties and CmdTagOption sets.
 * 
 * @see TagOptionNames
 */
public class AllTagOptions extends Options implements TagOptionNames, ArgFormatConstants {

	/**
	 * Holds, in the order added, only the sets that have a default.
	 */
	private List<TagOptionSet> setsWithDefault;
	
	/*
	 * Constructor
	 */
	public AllTagOptions() {
		setsWithDefault = new ArrayList<TagOptionSet>();
	}
	
	/**
	 * Adds set to internal structures.
	 * 
	 * @param aSet
	 */
	public void addSet(TagOptionSet aSet) {
		// Every set becomes an option group; only sets with a non-null default are recorded here
		// as well.
		if (null != aSet.getDefault()) {
			setsWithDefault.add(aSet);
		}
		addOptionGroup(aSet);
	}
	
	public List<TagOptionSet> getSetsWithDefault() {
		return setsWithDefault;
	}
}
