package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/*=== BEGIN GENERATED ENTRY === */
public class TsSystemParm extends MetadataPbTable implements Serializable
{
	private static final long serialVersionUID = 1;
	
	// Start of field parmname
	public static final int PARMNAME_MAX_LENGTH = 30;
	/**
	 * Up to 30 characters. The setter does not enforce this length.
	 */
	private String	parmname;
	// End of field parmname
	
	// Start of field parmvalue
	public static final int PARMVALUE_MAX_LENGTH = 50;
	private String	parmvalue;
	// End of field parmvalue


	public TsSystemParm()
	{
	}

	// row value accessors
	// Start of field parmname
	public String getParmname()
	{
		return parmname;
	}

	public void setParmname(String val)
	{
		// parmname has no null flag. The assert rejects null only when assertions are enabled.
		assert val != null;
		this.parmname = val;
	}
	// End of field parmname

	// Start of field parmvalue
	public String getParmvalue()
	{
		return parmvalue;
	}

	/**
	 * parmvalue is required too, unlike nullable fields elsewhere that keep a flag. Its limit of
	 * 50 characters is not checked.
	 */
	public void setParmvalue(String val)
	{
		assert val != null;
		this.parmvalue = val;
	}
	// End of field parmvalue

}
/*===  END GENERATED ENTRY  === */
