package com.galtetix.ts.client.model;

/**
 * An object containing information about a request failure.
 * 
 */
public class RequestFailure
{
	/**
	 * Public and also returned by getInfo; the array is shared, not copied.
	 */
	public String[] failureInfo;

	/**
	 * Constructs a RequestFailure object.
	 * 
	 * @param failureInfo the failure information
	 */
	public RequestFailure(String[] failureInfo)
	{
		this.failureInfo = failureInfo;
	}

	/**
	 * Returns the failure info.
	 */
	public String[] getInfo()
	{
		return failureInfo;
	}
	
	/**
	 * Returns failure info string in a suitable format for displaying to the user.
	 */
	public String toString()
	{
		// A null or empty array shows "Unknown failure". Otherwise each entry gets its own line,
		// so {"a","b"} gives "a\nb".
		if (failureInfo != null && failureInfo.length != 0)
		{
			StringBuffer sb = new StringBuffer();
			for (int i=0; i < failureInfo.length; i++)
			{
				if (i > 0)
				{
					sb.append("\n");
				}
				sb.append(failureInfo[i]);
			}
			return sb.toString();
		}
		else
		{
			return "Unknown failure";
		}
	}
}
