/*
 * Holds one record's field values in plain private fields, each read and written through a getter
 * and setter, with no logic beyond that. Optional string fields pair the value with a boolean
 * flag, and both a value setter and a separate null setter keep the two in step. Required fields
 * check for null only with an assert in their setters. Two nested enums translate between named
 * constants and integer codes through getValue and fromValue.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class TsTargets extends MetadataPbTable implements Serializable
{
	/**
	 * The serialization runtime compares this fixed number with the one recorded in a stream and
	 * refuses to deserialize on a mismatch, instead of working one out from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private int tgtid;

	/**
	 * None of the MAX_LENGTH constants is enforced by the setters here, so a 200-character value
	 * passed to setTgtname is stored as is.
	 */
	public static final int TGTNAME_MAX_LENGTH = 128;
	private String tgtname;

	public static final int TGTSYSDESC_MAX_LENGTH = 50;
	private String tgtsysdesc;
	/**
	 * The invariant is that the flag is true exactly when the value is null, but only once a
	 * setter has run: a new object has tgtsysdesc null and the flag false, so isTgtsysdescNull()
	 * reports false until setTgtsysdesc or setTgtsysdescNull is called. The other null flags
	 * behave the same way.
	 */
	private boolean tgtsysdescNull;

	public static final int SRCSYSID_MAX_LENGTH = 128;
	private String srcsysid;

	public static final int SRCSYSDESC_MAX_LENGTH = 50;
	private String srcsysdesc;

	public static final int RENAMEPENDING_MAX_LENGTH = 1;
	private String renamepending;
	private boolean renamependingNull;

	public static final int OLDSRCSYSID_MAX_LENGTH = 128;
	private String oldsrcsysid;
	private boolean oldsrcsysidNull;

	public static final int OLDSRCSYSDESC_MAX_LENGTH = 50;
	private String oldsrcsysdesc;
	private boolean oldsrcsysdescNull;

	public static final int TGTSYSTYPE_MAX_LENGTH = 18;
	private String tgtsystype;
	private boolean tgtsystypeNull;

	public static final int TGTVERSION_MAX_LENGTH = 10;
	private String tgtversion;
	private boolean tgtversionNull;

	public static final int TGTDBTYPE_MAX_LENGTH = 30;
	private String tgtdbtype;

	public static final int TGTDBINSTANCE_MAX_LENGTH = 255;
	private String tgtdbinstance;

	/**
	 * The byte-array fields have no null flag and no length constant.
	 */
	private byte[] tgtdbuser;

	private byte[] tgtdbpassword;

	/**
	 * Int and boolean fields start at 0 and false until set, and there is no way to mark them
	 * null.
	 */
	private int nextseqid;

	public static final int COMMITLEVEL_MAX_LENGTH = 1;
	private String commitlevel;
	private boolean commitlevelNull;

	private int siteid;

	private int listenerid;

	public static final int RELATEDORIG_MAX_LENGTH = 1024;
	private String relatedorig;

	public static final int REFWHILEACTIVE_MAX_LENGTH = 1;
	private String refwhileactive;

	public static final int DFTREPLTYPE_MAX_LENGTH = 1;
	private String dftrepltype;

	public static final int ISPERSISTENT_MAX_LENGTH = 1;
	private String ispersistent;

	private int persistentstatus;

	private int workload;

	private int mbcsState;

	private boolean ruleschanged;

	/**
	 * Enum fields start as null, have no null flag and their setters take null without an assert.
	 */
	private Temporaltype temporaltype;

	private Commstype commstype;

	private boolean minimizenetworkload;

	public int getTgtid()
	{
		return tgtid;
	}

	public void setTgtid(int tgtid)
	{
		this.tgtid = tgtid;
	}

	public String getTgtname()
	{
		return tgtname;
	}

	public void setTgtname(String tgtname)
	{
		// Asserts run only when the JVM is started with assertions enabled; otherwise a null
		// passes and is stored, and the object then holds a null in a field whose setter is meant
		// to reject it.
		assert tgtname != null;
		this.tgtname = tgtname;
	}

	public String getTgtsysdesc()
	{
		return tgtsysdesc;
	}

	public void setTgtsysdesc(String tgtsysdesc)
	{
		this.tgtsysdesc = tgtsysdesc;
		// The flag comes from the argument, so setTgtsysdesc(null) leaves the object in the same
		// state as setTgtsysdescNull().
		this.tgtsysdescNull = tgtsysdesc == null;
	}

	public boolean isTgtsysdescNull()
	{
		return tgtsysdescNull;
	}

	public void setTgtsysdescNull()
	{
		// The value is cleared as well as the flag set, so the getter returns null after this call
		// and the two stay consistent.
		this.tgtsysdesc = null;
		this.tgtsysdescNull = true;
	}

	public String getSrcsysid()
	{
		return srcsysid;
	}

	public void setSrcsysid(String srcsysid)
	{
		assert srcsysid != null;
		// Unlike the optional fields, there is no flag to query, so callers can only test
		// getSrcsysid() against null.
		this.srcsysid = srcsysid;
	}

	public String getSrcsysdesc()
	{
		return srcsysdesc;
	}

	public void setSrcsysdesc(String srcsysdesc)
	{
		assert srcsysdesc != null;
		this.srcsysdesc = srcsysdesc;
	}

	public String getRenamepending()
	{
		return renamepending;
	}

	public void setRenamepending(String renamepending)
	{
		this.renamepending = renamepending;
		this.renamependingNull = renamepending == null;
	}

	public boolean isRenamependingNull()
	{
		return renamependingNull;
	}

	public void setRenamependingNull()
	{
		this.renamepending = null;
		this.renamependingNull = true;
	}

	public String getOldsrcsysid()
	{
		return oldsrcsysid;
	}

	public void setOldsrcsysid(String oldsrcsysid)
	{
		this.oldsrcsysid = oldsrcsysid;
		this.oldsrcsysidNull = oldsrcsysid == null;
	}

	public boolean isOldsrcsysidNull()
	{
		return oldsrcsysidNull;
	}

	public void setOldsrcsysidNull()
	{
		this.oldsrcsysid = null;
		this.oldsrcsysidNull = true;
	}

	public String getOldsrcsysdesc()
	{
		return oldsrcsysdesc;
	}

	public void setOldsrcsysdesc(String oldsrcsysdesc)
	{
		this.oldsrcsysdesc = oldsrcsysdesc;
		this.oldsrcsysdescNull = oldsrcsysdesc == null;
	}

	public boolean isOldsrcsysdescNull()
	{
		return oldsrcsysdescNull;
	}

	public void setOldsrcsysdescNull()
	{
		this.oldsrcsysdesc = null;
		this.oldsrcsysdescNull = true;
	}

	public String getTgtsystype()
	{
		return tgtsystype;
	}

	public void setTgtsystype(String tgtsystype)
	{
		this.tgtsystype = tgtsystype;
		this.tgtsystypeNull = tgtsystype == null;
	}

	public boolean isTgtsystypeNull()
	{
		return tgtsystypeNull;
	}

	public void setTgtsystypeNull()
	{
		this.tgtsystype = null;
		this.tgtsystypeNull = true;
	}

	public String getTgtversion()
	{
		return tgtversion;
	}

	public void setTgtversion(String tgtversion)
	{
		this.tgtversion = tgtversion;
		this.tgtversionNull = tgtversion == null;
	}

	public boolean isTgtversionNull()
	{
		return tgtversionNull;
	}

	public void setTgtversionNull()
	{
		this.tgtversion = null;
		this.tgtversionNull = true;
	}

	public String getTgtdbtype()
	{
		return tgtdbtype;
	}

	public void setTgtdbtype(String tgtdbtype)
	{
		assert tgtdbtype != null;
		this.tgtdbtype = tgtdbtype;
	}

	public String getTgtdbinstance()
	{
		return tgtdbinstance;
	}

	public void setTgtdbinstance(String tgtdbinstance)
	{
		assert tgtdbinstance != null;
		this.tgtdbinstance = tgtdbinstance;
	}

	public byte[] getTgtdbuser()
	{
		return tgtdbuser;
	}

	public void setTgtdbuser(byte[] tgtdbuser)
	{
		assert tgtdbuser != null;
		// The array reference itself is kept, not a copy, so later writes into the caller's array
		// show up through getTgtdbuser().
		this.tgtdbuser = tgtdbuser;
	}

	public byte[] getTgtdbpassword()
	{
		// Returns the stored array itself; changing its bytes changes this object's value.
		return tgtdbpassword;
	}

	public void setTgtdbpassword(byte[] tgtdbpassword)
	{
		assert tgtdbpassword != null;
		this.tgtdbpassword = tgtdbpassword;
	}

	public int getNextseqid()
	{
		return nextseqid;
	}

	public void setNextseqid(int nextseqid)
	{
		this.nextseqid = nextseqid;
	}

	public String getCommitlevel()
	{
		return commitlevel;
	}

	public void setCommitlevel(String commitlevel)
	{
		this.commitlevel = commitlevel;
		// Same pairing as the other optional strings: a null argument sets commitlevelNull to
		// true, any other value sets it to false.
		this.commitlevelNull = commitlevel == null;
	}

	public boolean isCommitlevelNull()
	{
		return commitlevelNull;
	}

	public void setCommitlevelNull()
	{
		this.commitlevel = null;
		this.commitlevelNull = true;
	}

	public int getSiteid()
	{
		return siteid;
	}

	public void setSiteid(int siteid)
	{
		this.siteid = siteid;
	}

	public int getListenerid()
	{
		return listenerid;
	}

	public void setListenerid(int listenerid)
	{
		this.listenerid = listenerid;
	}

	public String getRelatedorig()
	{
		return relatedorig;
	}

	public void setRelatedorig(String relatedorig)
	{
		assert relatedorig != null;
		this.relatedorig = relatedorig;
	}

	public String getRefwhileactive()
	{
		return refwhileactive;
	}

	public void setRefwhileactive(String refwhileactive)
	{
		assert refwhileactive != null;
		this.refwhileactive = refwhileactive;
	}

	public String getDftrepltype()
	{
		return dftrepltype;
	}

	public void setDftrepltype(String dftrepltype)
	{
		assert dftrepltype != null;
		this.dftrepltype = dftrepltype;
	}

	public String getIspersistent()
	{
		return ispersistent;
	}

	public void setIspersistent(String ispersistent)
	{
		assert ispersistent != null;
		this.ispersistent = ispersistent;
	}

	public int getPersistentstatus()
	{
		return persistentstatus;
	}

	public void setPersistentstatus(int persistentstatus)
	{
		this.persistentstatus = persistentstatus;
	}

	public int getWorkload()
	{
		return workload;
	}

	public void setWorkload(int workload)
	{
		this.workload = workload;
	}

	public int getMbcsState()
	{
		return mbcsState;
	}

	public void setMbcsState(int mbcsState)
	{
		this.mbcsState = mbcsState;
	}

	/**
	 * The boolean getters here are named get, not is, which matters to any code that finds
	 * accessors by name.
	 */
	public boolean getRuleschanged()
	{
		return ruleschanged;
	}

	public void setRuleschanged(boolean ruleschanged)
	{
		this.ruleschanged = ruleschanged;
	}

	public static enum Temporaltype
	{
		/**
		 * The integer codes are 0, 1 and 2 and must stay unique, because fromValue returns the
		 * first constant whose code matches.
		 */
		NOT_SPECIFIED(0), SOURCE_HIST(1), TARGET_HISTORY(2);
		private final int value;

		Temporaltype(int value)
		{
			this.value = value;
		}

		/**
		 * Protected on an enum, so only code in this package and in TsTargets can reach the
		 * integer code.
		 */
		protected int getValue()
		{
			return this.value;
		}

		/**
		 * Scans values() in declaration order: fromValue(2) returns TARGET_HISTORY, while
		 * fromValue(3) matches nothing and throws a RuntimeException whose message is just "3".
		 */
		protected static Temporaltype fromValue(int value)
		{
			for (Temporaltype e : values())
			{
				if (e.getValue() == value)
				{
					return e;
				}
			}
			throw new RuntimeException(String.valueOf(value));
		}
	}

	public Temporaltype getTemporaltype()
	{
		return temporaltype;
	}

	public void setTemporaltype(Temporaltype temporaltype)
	{
		this.temporaltype = temporaltype;
	}

	public static enum Commstype
	{
		/**
		 * The order of declaration and the codes agree, but fromValue relies only on the codes, so
		 * reordering the constants does not change the mapping.
		 */
		TCPIP(0), JMS(1), REST(2);
		private final int value;

		Commstype(int value)
		{
			this.value = value;
		}

		protected int getValue()
		{
			return this.value;
		}

		/**
		 * Same linear lookup as Temporaltype: fromValue(1) returns JMS, and any code other than 0,
		 * 1 or 2 throws.
		 */
		protected static Commstype fromValue(int value)
		{
			for (Commstype e : values())
			{
				if (e.getValue() == value)
				{
					return e;
				}
			}
			throw new RuntimeException(String.valueOf(value));
		}
	}

	public Commstype getCommstype()
	{
		// Returns null if setCommstype was never called or was called with null.
		return commstype;
	}

	public void setCommstype(Commstype commstype)
	{
		this.commstype = commstype;
	}

	public boolean getMinimizenetworkload()
	{
		return minimizenetworkload;
	}

	/**
	 * Plain assignment with no checks; the field defaults to false on a new object.
	 */
	public void setMinimizenetworkload(boolean minimizenetworkload)
	{
		this.minimizenetworkload = minimizenetworkload;
	}
}
