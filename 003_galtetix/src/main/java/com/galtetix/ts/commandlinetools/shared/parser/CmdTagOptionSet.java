package com.galtetix.ts.commandlinetools.shared.parser;

import com.galtetix.ts.commandlinetools.shared.parser.jakarta.OptionGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A set is one or more subsets whose options all share one OptionGroup. With one subset the set is
 * regular; with more it is composite, and then only addSubset can extend it.
 */
public class CmdTagOptionSet {
	private OptionGroup optionGroup;
	private List<CmdTagOptionSubset> listOfSubsets;
	private CmdTagOption defaultOption;
		
	/**
	 * Constructor without 'legacy' params 
	 */
	public CmdTagOptionSet() {
		optionGroup = new OptionGroup();
		listOfSubsets =  new ArrayList<CmdTagOptionSubset>();
		// The legacy constructors also leave defaultOption null.
		defaultOption = null;
	}
	
	/**
	 * Constructor with adding 'legacy' params
	 * @param aParmName
	 * @param aParmKind
	 * @param aPromptMsgIdText
	 */
	public CmdTagOptionSet(String aParmName, String aParmKind, String aPromptMsgIdText) {
		optionGroup = new OptionGroup();
		listOfSubsets =  new ArrayList<CmdTagOptionSubset>();

		CmdTagOptionSubset aSubset = new CmdTagOptionSubset(aParmName, aParmKind, aPromptMsgIdText);
		listOfSubsets.add(aSubset);
	}	
	
	/**
	 * Constructor with adding 'legacy' params and a visibility flag for the first subset
	 * @param aParmName
	 * @param aParmKind
	 * @param aPromptMsgIdText
	 * @param isVisible
	 */
	public CmdTagOptionSet(String aParmName, String aParmKind, String aPromptMsgIdText, boolean isVisible) {
		optionGroup = new OptionGroup();
		listOfSubsets =  new ArrayList<CmdTagOptionSubset>();

		CmdTagOptionSubset aSubset = new CmdTagOptionSubset(aParmName, aParmKind, aPromptMsgIdText, isVisible);
		listOfSubsets.add(aSubset);
	}

	public OptionGroup getOptionGroup() {
		return optionGroup;
	}

	/**
	 * @return options of all subsets, in order
	 */
	public List<CmdTagOption> getListOfOptions() {
		List<CmdTagOption> listOfOptions = new ArrayList<CmdTagOption>();
		for (int i = 0; i < listOfSubsets.size(); i++) {
			CmdTagOptionSubset aSubset =  listOfSubsets.get(i);
			for (int o = 0; o < aSubset.getListOfOptions().size(); o++) {
				listOfOptions.add(aSubset.getListOfOptions().get(o));
				
			}
		}
		return listOfOptions;	
	}
	
	/**
	 * When parsing command line, options might be specified by shorcutting default option (z to mean z or Yes)
	 * In this case calling preParse() is much simpler - this is why we should set default option for the set and have preParse() correctly infer it
	 * @return the default option, or null
	 */
	public CmdTagOption getDefaultOption() {
		return defaultOption;
	}
	
	/**
	 * Sets the default option; only allowed for a set with exactly one subset.
	 * @param aDefault
	 */
	public void setDefaultOption(CmdTagOption aDefault) {
		if (1 != listOfSubsets.size()) {
			throw new AssertionError("Can't set default option for irregular(composite) set");
		}
		CmdTagOptionSubset aSubset =  listOfSubsets.get(0);
		aSubset.setDefaultOption(aDefault);
		// Stored both on the subset and here, so getDefaultOption needs no walk over the subsets.
		defaultOption = aDefault;
	}
	
	/**
	 * Might be used to enforce the default presence of sets.
	 * 
	 * @param isRequired
	 */
	public void setRequired(boolean isRequired) {
		optionGroup.setRequired(isRequired);
		// The required flag reaches the subset only for a regular set; a composite set marks only
		// the group.
		if (1 == listOfSubsets.size()) {
			CmdTagOptionSubset aSubset =  listOfSubsets.get(0);
			aSubset.setRequired(isRequired);
		}
	}
	
	/**
	 * Might be used to determine the default presence of sets.
	 * 
	 * @return boolen
	 */
	public boolean getRequired() {
		return optionGroup.isRequired();
	}
	
	/**
	 * Overrides the legacy required setting; only allowed for a set with exactly one subset.
	 * @param isRequired
	 */
	public void setOverrideToLegacyRequired(boolean isRequired) {
		if (1 != listOfSubsets.size()) {
			throw new AssertionError("Can't set legacy required for irregular(composite) set");
		}
		CmdTagOptionSubset aSubset =  listOfSubsets.get(0);
		aSubset.setOverrideToLegacyRequired(isRequired);
	}

	/**
	 * Adds an option to the single subset of this set, creating it if needed.
	 * @param aOption
	 */
	public void addOption (CmdTagOption aOption) {
		// The first call creates the subset. After a legacy constructor the subset already exists,
		// and options go into it.
		if (0 == listOfSubsets.size()) {
			CmdTagOptionSubset aSubset = new CmdTagOptionSubset(); //there is no old exec param name at the level of set
			listOfSubsets.add(aSubset);
		} else if (1 != listOfSubsets.size()) {
			throw new AssertionError("More than one subset in set, can't add an option");
		}
		optionGroup.addOption(aOption.getOption());
		CmdTagOptionSubset aSubset = listOfSubsets.get(0);
		aSubset.addOption(aOption);
	}
	
	/**
	 * Adds a subset, making this a composite set.
	 * @param aSubset
	 */
	public void addSubset(CmdTagOptionSubset aSubset) {
		// A set has at most one default across all its subsets; a second one throws.
		if (null != aSubset.getDefaultOption()) {
			if (null != defaultOption) {
				throw new AssertionError("Can't reset default option for the set, it is already set");
			}
			defaultOption = aSubset.getDefaultOption();
		}
		// A required subset must stay the only one: nothing can be added after it, and it cannot
		// join an existing set.
		for (int i = 0; i < listOfSubsets.size(); i++) {
			CmdTagOptionSubset curSubset =  listOfSubsets.get(i);
			if (curSubset.getRequired()) {
				throw new AssertionError("Already have required subset, can't add another");
			}
		}
		if (aSubset.getRequired() && listOfSubsets.size() > 0) {
			throw new AssertionError("Can't add required subset to create composite set");
		}
		for (int i = 0; i < aSubset.getListOfOptions().size(); i++) {
			CmdTagOption aTagOption = aSubset.getListOfOptions().get(i);
			optionGroup.addOption(aTagOption.getOption());
		}
		listOfSubsets.add(aSubset);
	}
	
	/**
	 * @return sum of the legacy buffer lengths of all subsets
	 */
	public int getLegacyBufLen() {
		// An empty set throws, which also makes preParse throw.
		if (listOfSubsets.size() <= 0) {
			throw new AssertionError("There are no subsets defined in this set");
		}

		// The lengths add up; for example, subsets of 10 and 5 give 15.
		int legacyBufLen = 0;
		
		for (int i = 0; i < listOfSubsets.size(); i++) {
			CmdTagOptionSubset subset = listOfSubsets.get(i);
			legacyBufLen += subset.getLegacyBufLen();
		}
		
		return legacyBufLen;
	}
	
	/**
	 * Lets each subset pre-parse the argument in turn.
	 * 
	 * @see CmdTagOptionSubset.preParse
	 * 
	 * @see CmdTagOption.preParse
	 * @param parms Command line argument to parse
	 * @param startOffset Start offset indicating which parameters should be skipped because parsed by already passed objects
	 * @param preParsedArgsList Collection to place pre-parsed tags and switches into.
	 * @return offset indicating which parameters should be parsed by next objects
	 */
	int preParse(String parms, int startOffset, List<String> preParsedArgsList) {
		int legacyBufLen = getLegacyBufLen();
		// A zero total means no subset consumes positional parameters, so the offset is returned
		// unchanged.
		if (legacyBufLen <= 0) {
			return startOffset; //nothing to parse for this set
		}

		int oldOffset = startOffset;
		int newOffset = startOffset;
		// Each subset starts where the previous one stopped, so subset order is the order in which
		// positional parameters are consumed.
		for (int i = 0; i < listOfSubsets.size(); i++) {  	
			CmdTagOptionSubset subset = listOfSubsets.get(i);
			newOffset = subset.preParse(parms, oldOffset, preParsedArgsList);
			oldOffset = newOffset;
		}
		
		return newOffset;
	}

	/**
	 * When query-based utility does not have -sqlfile or -all in command line and has legacy presence of params that consumes 1 unparsed parm that is not a tag or tag value,
	 * when such a set and option should be considered as selected by default
	 * @return getDefaultOption() if there are no other options selected
	 */
	CmdTagOption getCmdTagOptionSelectedByDefault() {
		CmdTagOption selectedOption = null;

        OptionGroup optionGroup = getOptionGroup();
        String optionNameSelected = optionGroup.getSelected();  
        // The default is returned only when nothing in the group was selected; otherwise the
        // result is null.
        if (null == optionNameSelected) {
        	selectedOption = getDefaultOption(); 
        }
        
        return selectedOption;
	}
	
	/**
	 * <pre>
	 * -tablemapfile       Table map file: string 0,del
	 * would be rendered as 
	 * string 0,del
	 * </pre>
	 * @return list of new config script lines in prompt parameters syntax
	 */
	public List<String> formatParmStatements() {
		List<String> listOfLines = new ArrayList<String>();
		// Lines come out in subset order.
		for (int i = 0; i < listOfSubsets.size(); i++) {
			CmdTagOptionSubset aSubset =  listOfSubsets.get(i);
			listOfLines.addAll(aSubset.formatParmStatement());
		}
		
		return listOfLines;
	}

	/**
	 * @return true if any subset is a qualified one
	 */
	public boolean isQual() {
		// False for a set with no subsets; the loop stops at the first qualified subset.
		boolean isQual = false;
		for (int i = 0; i < listOfSubsets.size(); i++) {
			CmdTagOptionSubset aSubset =  listOfSubsets.get(i);
			isQual = aSubset.isQual();
			if (isQual) {
				break;
			}
		}
		return isQual;
	}
}
