package com.galtetix.ts.target.publication.userexit.wrappers;

/**
 * User exit parameters interface
 */
public interface UserExitParametersIF {

	/**
	 * Returns the wrapper class name
	 * @return String wrapper class name
	 */
	String getWrapperClassName();

	/**
	 * Parse parameter
	 * @param parameter
	 * @throws UserExitWrapperParseException
	 */
	void parse(String parameter) throws UserExitWrapperParseException;

	/**
	 * @return the parameter as string
	 */
	@Override
	String toString();

	/**
	 * 
	 * @return the user exit wrapper path 
	 */
	public abstract String  getUserExitPath();
	public abstract void    setUserExitPath(String userExitPath);
	public abstract boolean getUpdateAllColumns();
	public abstract void    setUpdateAllColumns(boolean updateAllColumns);
	/**
	 * Takes the Java replication event code. UserExitWrapper uses it both to decide subscriptions
	 * and to skip dispatch.
	 */
	public abstract boolean isEventEnabled(int replicationEvent);
	/**
	 * Returns the entry point set for that event, which becomes the native function name.
	 */
	public abstract String  getUserExitFunction(int replicationEvent);
	public abstract void    setUserExitFunction(int replicationEvent, String functionName);
}
