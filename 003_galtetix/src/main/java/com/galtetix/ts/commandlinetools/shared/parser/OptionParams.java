package com.galtetix.ts.commandlinetools.shared.parser;

/**
 * Holds the exec parameter names and values an option maps to as parallel arrays, plus a separate
 * set of default names and values. hasDefaults starts false and becomes true only through the
 * setter methods.
 */
public class OptionParams {

	protected String[] paramNames = new String[0];
	protected Object[] paramValues = new Object[0];
	protected boolean hasDefaults = false;
	protected String[] defaultParamNames = new String[0];
	protected Object[] defaultParamValues = new Object[0];
	
	/**
	 * Leaves all arrays empty, for subclasses that set only their own fields.
	 */
	protected OptionParams(){}
	
	/**
	 * Wraps the single name and value into one-element arrays so that callers always see arrays.
	 */
	public OptionParams(String paramName, Object paramValue){
		paramNames = new String[1];
		paramNames[0] = paramName;
		Object[] temp = {paramValue};
		paramValues = temp;
	}
	
	public OptionParams(String[] paramNames, Object[] paramValues){
		this.paramNames = paramNames;
		this.paramValues = paramValues;
	}
	
	public String[] getParamNames(){
		return paramNames;
	}
	
	public Object[] getParamValues(){
		return paramValues;
	}
	
	public String[] getDefaultParamNames() { 
		return defaultParamNames;
	}
	
	public Object[] getDefaultParamValues() { 
		return defaultParamValues;
	}
	
	/**
	 * Replaces any earlier defaults rather than appending to them.
	 */
	public void setDefaultParam(String defaultParamName, Object defaultParamValue){
		
		String[] tempNames = { defaultParamName };
		Object[] tempValues = { defaultParamValue };
		
		defaultParamNames = tempNames;
		defaultParamValues = tempValues;
		
		hasDefaults = true;
		
	}
	
	public void setDefaultParams(String[] defaultParamNames, Object[] defaultParamValues) {
		this.defaultParamNames = defaultParamNames;
		this.defaultParamValues = defaultParamValues;
		
		hasDefaults = true;
	}
	
	public boolean hasDefaults(){
		return hasDefaults;
	}

}
