/*
 * Describes one fixed-width field of a legacy command string as a group of alternative options and
 * turns that group back into legacy PARM statement text. Options are added with addOption, which
 * keeps every option at the same buffer length and allows at most one option that takes an
 * argument. preParse slices this subset's field out of the raw string at a given offset and offers
 * it to each option in turn, returning the offset of the next field. formatParmStatement reads the
 * three legacy PARM fields together with the options and the default option, and produces the
 * PARM, RSTD/CONSTANT, SPCVAL and DFT/MIN lines.
 */
package com.galtetix.ts.commandlinetools.shared.parser;

import com.galtetix.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CmdTagOptionSubset {
	
	/**
	 * Alternatives for the same field; addOption keeps their legacy buffer lengths equal, so the
	 * first entry's length stands for the whole subset.
	 */
	private List<CmdTagOption> listOfOptions = new ArrayList<CmdTagOption>();
	
	/**
	 * Read only by formatParmStatement, where it takes precedence over the argument option's own
	 * default args when building the DFT clause.
	 */
	private CmdTagOption defaultOption = null;
	
	//Legacy PARM settings
	private boolean required = false;
	/**
	 * formatParmStatement and isQual do nothing unless all three of these are non-null.
	 */
	private String legacyCmdParamName = null;
	private String legacyCmdParamType = null;
	private String legacyPromptMsgId = null;
	
	/**
	 * The no-arg constructor leaves this false, which is HIDDEN.
	 */
	private boolean isVisible;
	
	public final static boolean HIDDEN = false;
	public final static boolean VISIBLE = true;
	
	/**
	 * When true, it has the same effect as required: MIN(1) is written instead of DFT() when no
	 * default value is found.
	 */
	private boolean overrideToLegacyRequired = false;

	public CmdTagOptionSubset(){		
		
	}

	public CmdTagOptionSubset(String legacyCmdParamName, String legacyCmdParamType, String legacyPromptMsgId) {
		this.legacyCmdParamName = legacyCmdParamName;
		this.legacyCmdParamType = legacyCmdParamType;
		this.legacyPromptMsgId = legacyPromptMsgId;
		this.isVisible = VISIBLE;
	}
	
	public CmdTagOptionSubset(String legacyCmdParamName, String legacyCmdParamType, String legacyPromptMsgId, boolean isVisible) {
		this.legacyCmdParamName = legacyCmdParamName;
		this.legacyCmdParamType = legacyCmdParamType;
		this.legacyPromptMsgId = legacyPromptMsgId;
		this.isVisible = isVisible;
	}
	
	public boolean getRequired() {
		
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public List<CmdTagOption> getListOfOptions() {
		return listOfOptions;
	}

	public CmdTagOption getDefaultOption() {
		return defaultOption;
	}
	
	public void setDefaultOption(CmdTagOption defaultOption) {
		this.defaultOption = defaultOption;
	}
	
	public boolean isVisible() {
		return isVisible;
	}
	
	public boolean isHidden() {
		return !isVisible;
	}

	public boolean getOverrideToLegacyRequired() {
		return overrideToLegacyRequired;
	}

	public void setOverrideToLegacyRequired(boolean overrideToLegacyRequired) {
		this.overrideToLegacyRequired = overrideToLegacyRequired;
	}

	public void addOption(CmdTagOption option){
		
		// The first option is accepted unchecked and sets the buffer length that every later
		// option must match.
		if (listOfOptions.size() > 0){
			
			//A. Make sure they all have the same bufLen
			CmdTagOption firstOption = listOfOptions.get(0);
			int newOptionLegacyBufLen = option.getLegacyBufLen();
			int firstOptionLegacyBufLen = firstOption.getLegacyBufLen();
			
			if ( newOptionLegacyBufLen != firstOptionLegacyBufLen ){
				throw new AssertionError("Violation of legacy variable length when adding an optionNew opt bufLen: "+
						newOptionLegacyBufLen+"; Set bufLen: "+firstOptionLegacyBufLen);
			}
			
			//B. Make sure there is only one with Args
			if (option.hasArgs() ){
				
				CmdTagOptionWithArgs optionWithArgs = findOptionWithArgs();				
				
				if (null != optionWithArgs){					
					throw new AssertionError("Can't add another option with argument! New opt: "+option.getOptionName()+" Existing opt: "+optionWithArgs.getOptionName());					
				}
				
			}
			
		}
				
		listOfOptions.add(option);
	}
	
	
	/**
	 * Scans the whole list and returns the last option that reports hasArgs, or null if there is
	 * none. The cast assumes that any such option is a CmdTagOptionWithArgs.
	 */
	private CmdTagOptionWithArgs findOptionWithArgs() {
		CmdTagOptionWithArgs optionWithArgs = null;
		for (int i = 0 ; i < listOfOptions.size(); i++){					
			CmdTagOption curOption = listOfOptions.get(i);					
			if (curOption.hasArgs()){
				optionWithArgs =  (CmdTagOptionWithArgs)curOption;
			}					
		}
		return optionWithArgs;
	}


	/**
	 * Throws AssertionError on an empty subset, so preParse and formatParmStatement both require
	 * at least one option.
	 */
	public int getLegacyBufLen(){
		int legacyBufLen;
		
		if (listOfOptions.size() > 0){
			CmdTagOption cmdTagOption = listOfOptions.get(0);
			legacyBufLen = cmdTagOption.getLegacyBufLen();
		}
		else{
			throw new AssertionError("No options defined for this subset");
		}
		return legacyBufLen;	
	}

	
	/**
	 * Example: with offset 10 and a buffer length of 4, the buffer is arg[10..14) and 14 is
	 * returned whether or not an option claims it. substring throws if arg is shorter than offset
	 * plus the length.
	 */
	int preParse( String arg, int offset, List<String> preParsedArgsList){
		
		int legacyBufLen = getLegacyBufLen();
		
		if ( legacyBufLen <= 0){
			return offset; //Nothing parsed
		}
		
		int newOffset = offset+legacyBufLen;
		
		String buffer = arg.substring(offset, newOffset);
				
		boolean done = false;  //This is just to break from the for loop any time the thing is found.
        
		 // List order decides which option wins, because the first option that returns true stops
		 // the loop.
		 for (int i =0 ; i < listOfOptions.size(); i++){        	
        	CmdTagOption option = listOfOptions.get(i);
        	done = option.preParse(buffer, preParsedArgsList);      	
        	if (done) { 
        		break;
        	}
        }
		
		
		return newOffset;
	}
	
	private boolean hasLength(){
		boolean hasLength = true;
		// *DATE, *TIME and QUAL parameters get no LEN clause.
		if (legacyCmdParamType.equals("*DATE") || legacyCmdParamType.equals("*TIME") || legacyCmdParamType.equals("QUAL")){
			hasLength = false;
		}
		
		return hasLength;
	}
	
	private boolean legacyParmSet(){
		
		return null != legacyCmdParamName && null != legacyCmdParamType && null != legacyPromptMsgId;
		
	}
	
	public List<String> formatParmStatement(){
		
		List<String> listOfLines = new ArrayList<String>();
		
		if ( ! legacyParmSet() ){
			return listOfLines; //If the legacy PARM params are not set, there is nothing to do
		}
		
		// A zero-width subset produces no lines even when the legacy fields are set.
		int legacyBufLen = getLegacyBufLen(); 
		if (0 == legacyBufLen){
			return listOfLines;
		}
		
		String line;
		
		//PARM statement
		line = "PARM KWD("+legacyCmdParamName+") ";
		line += "TYPE("+legacyCmdParamType+") ";
		if ( hasLength() ){
			line += "LEN("+getLegacyBufLen()+") ";
		}
		line += "+";
		
		listOfLines.add( line );
		
		
		//Format the BUFLEN, SPCVAL, DFTVAL	
		if ( isHidden() ){
			
			//Hidden parameters have exacly one option
			if ( listOfOptions.size() != 1 ){					
				throw new AssertionError("Hidden parameters exacly one option");					
			}
			
			if ( !(listOfOptions.get(0) instanceof CmdTagOptionWithNoArgs) ){					
				throw new AssertionError("Unexpected data type found int the listofOptions");					
			}
				
			//Special values
			line = "CONSTANT('";						
			// Passes the single option's special value, the buffer length and a space fill
			// character to Utils.padStringUpToLen, then returns early, so hidden parameters get no
			// PROMPT, SPCVAL or DFT line.
			line += Utils.padStringUpToLen(((CmdTagOptionWithNoArgs)listOfOptions.get(0)).getSpecialValue(),getLegacyBufLen(), ' ', (byte) 1);					
			line += "') MIN(1)";

			listOfLines.add(line);
				
			return listOfLines;
			
		}
		else{
			
			//Restricted to the special values unless an option takes an argument
			CmdTagOptionWithArgs optionWithArgs = findOptionWithArgs();
			
			// Without an argument option, only the listed special values are allowed.
			if (null == optionWithArgs){
				line = "RSTD(*YES) ";
			}
			else{
				line = "RSTD(*NO) ";
			}
			
			//PROMPT
			line += "PROMPT("+legacyPromptMsgId+") +";
			
			listOfLines.add(line);
			
			//SPCVAL
			boolean foundSpecialValue = false;
			// Example: no-arg options with special values "*ALL " and "*NONE" give "SPCVAL((*ALL)
			// (*NONE) ) +". If none are found, the line is skipped and the PROMPT line stays in
			// line.
			for (int i = 0 ; i < listOfOptions.size(); i++){					
				CmdTagOption curOption = listOfOptions.get(i);					
				if (! curOption.hasArgs()){
					if (! foundSpecialValue){
						foundSpecialValue = true;
						line = "SPCVAL(";
					}				
					String specialValue = ((CmdTagOptionWithNoArgs)curOption).getSpecialValue();						
					line += "("+specialValue.trim()+") ";										
				}					
			}
			
			if ( foundSpecialValue ){
				line += ") +";  //Wrap-up SPCVAL
				listOfLines.add(line);
			}
			
			//Default value
			if (null != defaultOption){
				// If the default takes arguments, DFT uses its first default arg (at most one is
				// expected), or DFT() if it has none. Otherwise DFT uses its trimmed special
				// value.
				if (defaultOption.hasArgs()){
					String[] defaultArgs = ((CmdTagOptionWithArgs)defaultOption).getDefaultArgs();
					assert (1 >= defaultArgs.length) : "Default args no :"+defaultArgs.length ;
					if (1 == defaultArgs.length){
						line = "DFT("+defaultArgs[0]+")";
					}
					else{
						line = "DFT()";
					}
				}
				else{
					String dftVal = ((CmdTagOptionWithNoArgs)defaultOption).getSpecialValue().trim();
					line = "DFT("+dftVal+")";
				}
				
			} else {
				// With no default option, DFT uses the argument option's first default arg if it
				// has one. Otherwise the parameter becomes MIN(1) when required or overridden, and
				// DFT() in any other case.
				if (null != optionWithArgs){
					
					String[] defaultArgs = (optionWithArgs).getDefaultArgs();
					
					if (1 <= defaultArgs.length){
						line = "DFT("+defaultArgs[0]+")";
					}
					else {
						if (getRequired() || getOverrideToLegacyRequired()){
							line = "MIN(1)";
						}
						else{
							line = "DFT()";
						}
					}						
				}
				else{
					if (getRequired() || getOverrideToLegacyRequired()){
						line = "MIN(1)";
					}
					else{
						line = "DFT()";
					}
				}
			} //No default value
			listOfLines.add(line);		
		} //Else (hidden)
		
		
		return listOfLines;
	}
	
	public boolean isQual() {
		boolean isQual = false;
		if (legacyParmSet()) {
			isQual = legacyCmdParamType.equals("QUAL");
		}
		return isQual;
	}
	
	
}
