package com.galtetix.ts.commandlinetools.shared.parser;

import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
import com.galtetix.ts.commandlinetools.shared.parser.jakarta.Option;
import com.galtetix.ts.commandlinetools.shared.parser.jakarta.OptionGroup;
import com.galtetix.ts.commandlinetools.shared.parser.jakarta.Options;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Structure for parsing command line options composed of tags that define properties and CmdTagOption sets.
 * 
 * @see TagOptionNames
 */
public class AllCmdTagOptions implements TagOptionNames, ArgFormatConstants {
	
	private Options options;
	private List<CmdTagOptionSet> listOfSets;
	/**
	 * Keyed by "-" plus the option's short name. A later option with the same name replaces the
	 * earlier entry.
	 */
	private Map<String, CmdTagOption> optionMap;

	/*
	 * Constructor
	 */
	public AllCmdTagOptions() {
		options = new Options();
		listOfSets =  new ArrayList<CmdTagOptionSet>();
		optionMap = new HashMap<String, CmdTagOption>();
	}

	public Options getOptions() {
		return options;
	}
	
	public List<CmdTagOptionSet> getListOfSets() {
		return listOfSets;
	}
	
	/**
	 * Shared by both addSet overloads so that the option group, the name map and the set list are
	 * always updated together.
	 */
	private void addGroupAndOptions(CmdTagOptionSet aSet) {
		OptionGroup optionGroup = aSet.getOptionGroup();
		options.addOptionGroup(optionGroup);		
		List<CmdTagOption> listOfOptions = aSet.getListOfOptions();
		for (int i = 0; i < listOfOptions.size(); i++) {
			CmdTagOption cmdTagOption = listOfOptions.get(i);
			Option option = cmdTagOption.getOption();
			String optionName = "-" + option.getOpt(); //$NON-NLS-1$
			optionMap.put(optionName, cmdTagOption);
		}
	}
	
	public void addSet(CmdTagOptionSet aSet) {
		addGroupAndOptions(aSet);
		listOfSets.add(aSet);
	}
	
	/**
	 * The group and map are updated before the insert, so a position outside 0..size throws
	 * IndexOutOfBoundsException with those already changed.
	 */
	public void addSet(int position, CmdTagOptionSet aSet) {
		addGroupAndOptions(aSet);
		listOfSets.add(position, aSet);
	}

	/**
	 * Returns the CmdTagOption corresponding to the Option.
	 * 
	 * @param aOption The curerntly parsed Option
	 * @return The corresponding CmdTagOption
	 * @see Option
	 * @see CmdTagOption
	 */
	public CmdTagOption getCmdTagOption(Option aOption) {
		String optionName = "-" + aOption.getOpt(); //$NON-NLS-1$

		// Null for an option that was not registered through addSet.
		return optionMap.get(optionName);
	}
}
