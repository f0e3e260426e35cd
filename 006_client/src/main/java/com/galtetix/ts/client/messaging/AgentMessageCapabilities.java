package com.galtetix.ts.client.messaging;

public class AgentMessageCapabilities
{
	private AgentFeature[] features = null;
	
	public void setFeatures(AgentFeature[] features)
	{
		this.features = features;
	}

	/**
	 * Returns the value of the first feature matching both ids, or null if none matches. With
	 * assertions off, calling this before setFeatures throws NullPointerException, and so does a
	 * null array element.
	 */
	public String getFeatureValue(int groupId, int featureId)
	{
		// Find the matching feature and return its value if it exists
		String value = null;
		assert(features != null) : "Agent features list should not be null.";
		
		for (int i = 0; i < features.length; i++)
		{
			if(features[i].getGroupId() == groupId)
			{
				if(features[i].getFeatureId() == featureId)
				{
					value = features[i].getValue();
					break;
				}
			}
		}
		
		return value;
	}
	
	
	/**
	 * Returns the list of row selection functions supported by the agent.
	 * 
	 * @return String array of functions names. Empty if none are supported.
	 */
	public String[] getRowSelectionFunctions()
	{
		return getSupportedFunctions(AgentFeature.GID_ROW_SELECT_FXN, AgentFeature.ROW_SELECTION_FUNCTIONS);
	}

	/**
	 * Returns the list of source derived column functions supported by the agent.
	 * 
	 * @return String array of function names. Empty if none are supported.
	 */
	public String[] getSourceDerivedFunctions()
	{
		return getSupportedFunctions(AgentFeature.GID_SRC_DER_FXN, AgentFeature.DERIVED_FUNCTIONS);
	}
	
	/**
	 * Returns the list of target column expression functions list
	 * 
	 * @return String array of function names. Empty if none are supported.
	 */
	public String[] getTargetExpressionFunctions()
	{
		return getSupportedFunctions(AgentFeature.GID_TGT_DER_FXN, AgentFeature.DERIVED_FUNCTIONS);
	}

	/**
	 * Provide a string array of the supported functions for the agent.
	 * NOTE: The features have to be set prior to calling this method or else
	 * an assertion will occur when the feature Value is retrieved from the agent feature
	 * 
	 * @param groupId The agent feature group id to retrieve from the agent
	 * @param functionIndexes An array of integers describing the functions to retrieve. This corresponds to FID values in the AgentFeature object
	 * @return String array of function names. Empty if no matching functions are supported.
	 */
	private String[] getSupportedFunctions(int groupId, int[] functionIndexes)
	{
		// Sized for the case where every function is supported. Only the first index entries are
		// filled.
		int[] functions = new int[functionIndexes.length]; // set the size to max
		int index = 0;
		int value;

		// A function is supported when its feature value is 1
		for (int i = 0; i < functionIndexes.length; i++)
		{
			value = getFeatureIntValue(groupId, functionIndexes[i]);
			if (value == 1)
			{
				functions[index] = functionIndexes[i];
				index++;
			}
		}

		String[] names = new String[index];
		for (int i = 0; i < index; i++)
		{
			// FUNCTION_NAMES is indexed by FID, so functions[i] is also the array index.
			names[i] = AgentFeature.FUNCTION_NAMES[functions[i]];
		}
		return names;
	}
	
	/**
	 * Get the value of the designated feature and return as an integer. This will return
	 * 0 if the value is not found.
	 * Note: all features need to be valid integers.
	 * 
	 * @param groupId The id of the group from which to retrieve the feature
	 * @param featureId the id of the feature to retrieve.
	 * @return zero if the feature cannot be found or the value as an integer
	 */
	public int getFeatureIntValue(int groupId, int featureId)
	{
		int result = 0;

		assert(features != null) : "Agent features list should not be null.";
		
		String value = getFeatureValue(groupId, featureId);
		if (value != null)
		{
			try {
				// Text such as " 1" or "1.0" fails to parse and reads as 0, the same as an absent
				// feature.
				result = Integer.parseInt(value);
			}
			catch (NumberFormatException e) {}
			
		}
		
		return result;
	}

	/**
	 * @return Returns a flag indicating whether or not any features have been set.
	 */
	public boolean hasFeatures()
	{
		// True for an empty array too. Only a null array reads as no features.
		boolean result = false;
		if (features != null)
		{
			result = true;
		}
		return result;
	}
		
}
