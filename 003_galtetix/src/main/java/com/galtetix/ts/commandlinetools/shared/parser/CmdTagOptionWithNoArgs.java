package com.galtetix.ts.commandlinetools.shared.parser;

import java.util.List;

/**
 * An option that is selected when the field matches its special value exactly, ignoring
 * surrounding whitespace, and adds no argument.
 */
public class CmdTagOptionWithNoArgs extends CmdTagOption {
	
	private String specialValue;
		
	public CmdTagOptionWithNoArgs(String optionName, String optionDesc, String execParamName, Object execParamValue, String specialValue){
		super(optionName, optionDesc, 0, execParamName, execParamValue);
		this.specialValue = specialValue;
	}
	
	@Override
	public int getLegacyBufLen(){
		int len = 0;
		if (null != specialValue){
			len = specialValue.length();
		}
		return len;
	}
	
	public String getSpecialValue(){
		return specialValue;
	}
	
	@Override
	public boolean hasArgs(){
		return false;
	}

	@Override
	boolean preParse(String buffer, List<String> preParsedArgsList){
		
		boolean done = false;
		
		// On a match, only "-name" is added.
		if ( 0 == buffer.trim().compareTo( specialValue.trim() ) ){
			
			//We found the option with NO ARGUMENT
			preParsedArgsList.add("-"+getOptionName().trim());
			done = true;
			
		}			
		return done;
	}
	
}
