/*
 * Serializable value describing one charset choice: an option level plus IANA and native
 * identifiers. Equality and hashing use only the IANA name, so options that differ only in level
 * or native id are equal and a hash set keeps one of them.
 */
package com.galtetix.ts.primitive.mbcs;

import java.io.Serializable;

public class CharsetOption implements Serializable
{
	private static final long serialVersionUID = 1L;

	public enum OptionLevel
	{
		BEST_SUBSTITUTE, SIMILAR_ENCODING_LENGTH, ALL
	}

	private OptionLevel optionLevel;
	private String ianaName;
	private int nativeId;
	private String nativeName;

	public CharsetOption(OptionLevel optionLevel, String ianaName, int nativeId, String nativeName)
	{
		this.optionLevel = optionLevel;
		this.ianaName = ianaName;
		this.nativeId = nativeId;
		this.nativeName = nativeName;
	}

	public OptionLevel getOptionLevel()
	{
		return optionLevel;
	}

	public String getIanaName()
	{
		return ianaName;
	}

	public int getNativeId()
	{
		return nativeId;
	}

	public String getNativeName()
	{
		return nativeName;
	}

	/**
	 * The hash is built from ianaName alone to match equals; a null name contributes 0 and gives
	 * 31.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((ianaName == null) ? 0 : ianaName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CharsetOption other = (CharsetOption) obj;
		if (ianaName == null)
		{
			if (other.ianaName != null)
				return false;
		}
		else if (!ianaName.equals(other.ianaName))
			return false;
		return true;
	}
}
