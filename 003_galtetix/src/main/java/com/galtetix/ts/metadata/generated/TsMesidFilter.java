package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * Represents a row of the table ts_mesid_filter.
 */
public class TsMesidFilter extends MetadataPbTable implements Serializable {
	/**
	 * A fixed serial version keeps serialized rows readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * These are maximum column lengths; the setters do not check them.
	 */
	public static final int SELECTSTATUS_MAX_LENGTH = 1;
	private String selectstatus;

	public static final int AGTTYPE_MAX_LENGTH = 1;
	private String agttype;

	public static final int MESSAGEID_MAX_LENGTH = 500;
	private String messageid;

	private int part;

	/**
	 * Returns selectstatus.
	 * @return String
	 */
	public String getSelectstatus() {
		return selectstatus;
	}

	/**
	 * Sets selectstatus.
	 * @param v String
	 */
	public void setSelectstatus(String v) {
		// The assertion runs only when assertions are enabled; otherwise a null is stored as is.
		assert v != null;

		selectstatus = v;
	}

	/**
	 * Returns agttype.
	 * @return String
	 */
	public String getAgttype() {
		return agttype;
	}

	/**
	 * Sets agttype.
	 * @param v String
	 */
	public void setAgttype(String v) {
		assert v != null;

		agttype = v;
	}

	/**
	 * Returns messageid.
	 * @return String
	 */
	public String getMessageid() {
		return messageid;
	}

	/**
	 * Sets messageid.
	 * @param v String
	 */
	public void setMessageid(String v) {
		assert v != null;

		messageid = v;
	}

	/**
	 * Returns part.
	 * @return int
	 */
	public int getPart() {
		return part;
	}

	/**
	 * Sets part.
	 * @param v int
	 */
	public void setPart(int v) {
		part = v;
	}
}
