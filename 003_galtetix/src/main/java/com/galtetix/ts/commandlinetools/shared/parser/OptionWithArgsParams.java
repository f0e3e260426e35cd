package com.galtetix.ts.commandlinetools.shared.parser;

/**
 * Extends the parameter mapping with the name under which an option's argument is passed, along
 * with default args for it.
 */
public class OptionWithArgsParams extends OptionParams {
	
	protected String paramNameForArgs = null;
	protected String[] defaultArgs = new String[0];
	
	/**
	 * Only the argument name is set, and the inherited name and value arrays stay empty.
	 */
	public OptionWithArgsParams(String paramNameForArgs){
		this.paramNameForArgs = paramNameForArgs;
	}
	
	public OptionWithArgsParams(String paramName, Object paramValue, String paramNameForArgs){
		super(paramName, paramValue);
		this.paramNameForArgs = paramNameForArgs;
	}
	
	
	public OptionWithArgsParams(String[] paramNames, Object[] paramValues, String paramNameForArgs){
		super(paramNames, paramValues);
		this.paramNameForArgs = paramNameForArgs;
	}
	
	public String getParamNameForArgs(){
		return paramNameForArgs;
	}
	
	public void setDefaultArgs(String[] defaultArgs){
		// Setting default args alone is enough to make hasDefaults report true.
		hasDefaults = true;
		this.defaultArgs = defaultArgs;
	}
			
	/**
	 * hasDefaults is set by the superclass call, and defaultArgs then replaces any earlier value.
	 */
	public void setDefaultParam(String defaultParamName, Object defaultParamValue, String[] defaultArgs){
		super.setDefaultParam(defaultParamName, defaultParamValue);
		this.defaultArgs = defaultArgs;
	}
	
	public void setDefaultParams(String[] defaultParamNames, Object[] defaultParamValues, String[] defaultArgs){
		super.setDefaultParams(defaultParamNames, defaultParamValues);
		this.defaultArgs = defaultArgs;
	}
	
	public String[] getDefaultArgs(){
		return defaultArgs;
	}

}
