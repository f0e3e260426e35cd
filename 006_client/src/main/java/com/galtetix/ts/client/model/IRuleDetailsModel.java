package com.galtetix.ts.client.model;

import java.util.ArrayList;

/**
 * Read-only view of a rule: its name, schema, included items and apply step count.
 */
public interface IRuleDetailsModel {
	/**
	 * Method getRuleName.
	 * @return String
	 */
	public String getRuleName();

	/**
	 * Method getSchema.
	 * @return String
	 */
	public String getSchema();

	/**
	 * Method getIncludes.
	 * @return ArrayList
	 */
	public ArrayList getIncludes();

	/**
	 * Method getApplySteps.
	 * @return int
	 */
	public int getApplySteps();

}
