package com.galtetix.ts.commandlinetools.shared.parser;

import java.util.List;

/**
 * An option that consumes the whole field as its argument value. It carries a fixed legacy buffer
 * length, an argument format code, the exec parameter name for the argument, and default args that
 * the subset uses in its DFT clause.
 */
public class CmdTagOptionWithArgs extends CmdTagOption implements ArgFormatConstants {
	
	private int argFormat;

	private String execParamNameForArgs = null;
	
	private String[] defaultArgs = new String[0];
	
	private int legacyBufLen = 0; //Legacy buffer length
		
	public CmdTagOptionWithArgs(String optionName, String optionDesc,
			 int minArgs,
			int argFormat, String execParamName, Object execParamValue, int legacyBufLen, String execParamNameForArgs, String[] defaultArgs) {
		
		super(optionName, optionDesc, minArgs, execParamName, execParamValue);
		//An option with arguments must take at least one
		assert( minArgs != 0 ) ;
		this.argFormat = argFormat;		
		assert ( null != execParamNameForArgs ) ;
		this.execParamNameForArgs = execParamNameForArgs;		
		// Stored as passed, so a null here replaces the empty-array initializer.
		this.defaultArgs = defaultArgs;
		this.legacyBufLen = legacyBufLen;
	}

	public int getArgFormat(){
		return argFormat;
	}
	
	public String getExecParamNameForArgs(){
		return execParamNameForArgs;
	}
	
	public String[] getDefaultArgs(){
		return defaultArgs;
	}
	
	@Override
	public int getLegacyBufLen(){
		return legacyBufLen;
	}
	
	@Override
	public boolean hasArgs(){
		return true;
	}
	
	@Override
	boolean preParse( String buffer,  List<String> preParsedArgsList){
		
		boolean done = false;
		
		// A blank field is claimed without adding anything, which stops the subset's loop so no
		// later option sees it.
		if (buffer.trim().equals("")){
			done = true;  //Skip this option
			return done;
		}
		
		// A field starting with '*' is left for the special-value options. Anything else, even
		// text with a leading space, is taken as the argument and emitted as "-name" followed by
		// the trimmed value.
		if ('*' != buffer.charAt(0)){
			
			//We found the option WITH argument
			preParsedArgsList.add("-"+getOptionName().trim());
			preParsedArgsList.add(buffer.trim());
			done = true;
			
		}		
		return done;
	}
	

}
