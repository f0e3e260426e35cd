/*
 * Holds one record of source-system settings as plain fields with getters and setters, to be
 * serialized and handled through MetadataPbTable. Most columns pair a value with a boolean null
 * flag: each setter keeps the two in step, and the matching setXNull method clears the value and
 * raises the flag. Integer and boolean columns cannot hold null, so nulling them resets the value
 * to 0 or false and only the flag tells the cases apart. Two nested enums map small integer codes
 * to constants and back. The MAX_LENGTH constants are declared here, but no method in this class
 * refers to them.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class TsSources extends MetadataPbTable implements Serializable  {

	/**
	 * A fixed id keeps serialized instances loadable after compatible field changes; changing it
	 * makes older serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Has no null flag, so it always reads as a number and defaults to 0 until set.
	 */
	private int srcid;

	public static final int SRCSYSID_MAX_LENGTH = 128;
	/**
	 * Has no null flag; it stays null on a fresh object until setSrcsysid is called.
	 */
	private String srcsysid;

	public static final int SRCSYSDESC_MAX_LENGTH = 50;
	private String srcsysdesc;
	/**
	 * Starts false even though srcsysdesc starts null, so on a fresh object isSrcsysdescNull
	 * reports false while getSrcsysdesc returns null. The other flags start the same way.
	 */
	private boolean srcsysdescNull;

	public static final int SERIALNUM_MAX_LENGTH = 50;
	private String serialnum;
	private boolean serialnumNull;

	public static final int SRCSYSTYPE_MAX_LENGTH = 18;
	private String srcsystype;
	private boolean srcsystypeNull;

	public static final int CALLBACKINFO_MAX_LENGTH = 255;
	private String callbackinfo;
	private boolean callbackinfoNull;

	public static final int CALLBACKTYPE_MAX_LENGTH = 18;
	private String callbacktype;
	private boolean callbacktypeNull;

	private int probthresh;
	/**
	 * The int itself can never be null, so this flag is the only way to tell a stored 0 from a
	 * missing value.
	 */
	private boolean probthreshNull;

	private int warnthresh;
	private boolean warnthreshNull;

	public static final int LATENCYIND_MAX_LENGTH = 1;
	private String latencyind;
	private boolean latencyindNull;

	private int dsthreshrows;
	private boolean dsthreshrowsNull;

	private int dsthreshseconds;
	private boolean dsthreshsecondsNull;

	private int dstruncclob;
	private boolean dstruncclobNull;

	private int dstruncblob;
	private boolean dstruncblobNull;

	/**
	 * Both this and its flag are primitives; a nulled value reads as false, the same as a stored
	 * false.
	 */
	private boolean dsrecordcount;
	private boolean dsrecordcountNull;

	public static final int EXITROUTINE_MAX_LENGTH = 255;
	private String exitroutine;
	private boolean exitroutineNull;

	public static final int EXITPARAMETER_MAX_LENGTH = 1024;
	private String exitparameter;
	private boolean exitparameterNull;

	/**
	 * Codes run 0, 1, 2, and an unset field is null rather than NOT_SPECIFIED.
	 */
	public enum Temporaltype {
		NOT_SPECIFIED(0),
		SOURCE_HIST(1),
		TARGET_HISTORY(2);

		private final int value;

		private Temporaltype(int value) { this.value = value; }
		/**
		 * Protected, so the code is reachable only from this package and subclasses, not from
		 * general callers.
		 */
		protected int getValue() { return this.value; }
		/**
		 * Scans all constants in declaration order for a matching code, for example fromValue(2)
		 * returns TARGET_HISTORY. A code with no constant, such as 5, throws a RuntimeException
		 * whose message is just "5".
		 */
		protected static Temporaltype fromValue(int x) {
			for (Temporaltype e : values()) {
				if (e.getValue() == x)
					return e;
			}
			throw new RuntimeException(String.valueOf(x));
		}
	};

	/**
	 * Has no null flag; the field is null until a value is set, and the setter accepts null.
	 */
	private Temporaltype temporaltype;

	public static final int TARGETDBNAME_MAX_LENGTH = 255;
	private String targetdbname;

	public enum Fastapplystrategy {
		/**
		 * The code -1 marks the absence of a strategy, which leaves 0 for the second constant.
		 */
		NO_STRATEGY(-1),
		NETEZZA_PARALLEL_APPLY(0);

		private final int value;

		private Fastapplystrategy(int value) { this.value = value; }
		protected int getValue() { return this.value; }
		/**
		 * Works like Temporaltype.fromValue: fromValue(-1) returns NO_STRATEGY, and any code other
		 * than -1 or 0 throws.
		 */
		protected static Fastapplystrategy fromValue(int x) {
			for (Fastapplystrategy e : values()) {
				if (e.getValue() == x)
					return e;
			}
			throw new RuntimeException(String.valueOf(x));
		}
	};

	private Fastapplystrategy fastapplystrategy;


	public int getSrcid() {
		return this.srcid;
	}

	public void setSrcid(int srcid) {
		this.srcid = srcid;
	}

	public String getSrcsysid() {
		return this.srcsysid;
	}

	public void setSrcsysid(String srcsysid) {
		// Enforced only when the JVM runs with assertions enabled; without them, a null is stored
		// silently.
		assert srcsysid != null;
		this.srcsysid = srcsysid;
	}




	public String getSrcsysdesc() {
		return this.srcsysdesc;
	}

	public void setSrcsysdesc(String srcsysdesc) {
		this.srcsysdesc = srcsysdesc;
		// The flag is derived from the argument, so passing null has the same effect as calling
		// setSrcsysdescNull.
		this.srcsysdescNull = (srcsysdesc == null);
	}

	public boolean isSrcsysdescNull() {
		return this.srcsysdescNull;
	}

	public void setSrcsysdescNull() {
		// Clears the value as well as raising the flag, so the getter and the flag never disagree
		// after this call.
		this.srcsysdesc = null;
		this.srcsysdescNull = true;
	}




	public String getSerialnum() {
		return this.serialnum;
	}

	public void setSerialnum(String serialnum) {
		this.serialnum = serialnum;
		this.serialnumNull = (serialnum == null);
	}

	public boolean isSerialnumNull() {
		return this.serialnumNull;
	}

	public void setSerialnumNull() {
		this.serialnum = null;
		this.serialnumNull = true;
	}




	public String getSrcsystype() {
		return this.srcsystype;
	}

	public void setSrcsystype(String srcsystype) {
		this.srcsystype = srcsystype;
		this.srcsystypeNull = (srcsystype == null);
	}

	public boolean isSrcsystypeNull() {
		return this.srcsystypeNull;
	}

	public void setSrcsystypeNull() {
		this.srcsystype = null;
		this.srcsystypeNull = true;
	}




	public String getCallbackinfo() {
		return this.callbackinfo;
	}

	public void setCallbackinfo(String callbackinfo) {
		this.callbackinfo = callbackinfo;
		this.callbackinfoNull = (callbackinfo == null);
	}

	public boolean isCallbackinfoNull() {
		return this.callbackinfoNull;
	}

	public void setCallbackinfoNull() {
		this.callbackinfo = null;
		this.callbackinfoNull = true;
	}




	public String getCallbacktype() {
		return this.callbacktype;
	}

	public void setCallbacktype(String callbacktype) {
		this.callbacktype = callbacktype;
		this.callbacktypeNull = (callbacktype == null);
	}

	public boolean isCallbacktypeNull() {
		return this.callbacktypeNull;
	}

	public void setCallbacktypeNull() {
		this.callbacktype = null;
		this.callbacktypeNull = true;
	}




	public int getProbthresh() {
		return this.probthresh;
	}

	public void setProbthresh(int probthresh) {
		this.probthresh = probthresh;
		// Any int, including 0, counts as present, so calling this setter always clears the null
		// flag.
		this.probthreshNull = false;
	}

	public boolean isProbthreshNull() {
		return this.probthreshNull;
	}

	public void setProbthreshNull() {
		// The value resets to 0, so callers must check isProbthreshNull before treating 0 as a
		// real threshold.
		this.probthresh = 0;
		this.probthreshNull = true;
	}




	public int getWarnthresh() {
		return this.warnthresh;
	}

	public void setWarnthresh(int warnthresh) {
		this.warnthresh = warnthresh;
		this.warnthreshNull = false;
	}

	public boolean isWarnthreshNull() {
		return this.warnthreshNull;
	}

	public void setWarnthreshNull() {
		this.warnthresh = 0;
		this.warnthreshNull = true;
	}




	public String getLatencyind() {
		return this.latencyind;
	}

	public void setLatencyind(String latencyind) {
		this.latencyind = latencyind;
		this.latencyindNull = (latencyind == null);
	}

	public boolean isLatencyindNull() {
		return this.latencyindNull;
	}

	public void setLatencyindNull() {
		this.latencyind = null;
		this.latencyindNull = true;
	}




	public int getDsthreshrows() {
		return this.dsthreshrows;
	}

	public void setDsthreshrows(int dsthreshrows) {
		this.dsthreshrows = dsthreshrows;
		// Same pattern as probthresh: a stored value clears the flag, and nulling it stores 0.
		this.dsthreshrowsNull = false;
	}

	public boolean isDsthreshrowsNull() {
		return this.dsthreshrowsNull;
	}

	public void setDsthreshrowsNull() {
		this.dsthreshrows = 0;
		this.dsthreshrowsNull = true;
	}




	public int getDsthreshseconds() {
		return this.dsthreshseconds;
	}

	public void setDsthreshseconds(int dsthreshseconds) {
		this.dsthreshseconds = dsthreshseconds;
		this.dsthreshsecondsNull = false;
	}

	public boolean isDsthreshsecondsNull() {
		return this.dsthreshsecondsNull;
	}

	public void setDsthreshsecondsNull() {
		this.dsthreshseconds = 0;
		this.dsthreshsecondsNull = true;
	}




	public int getDstruncclob() {
		return this.dstruncclob;
	}

	public void setDstruncclob(int dstruncclob) {
		this.dstruncclob = dstruncclob;
		// The flag is lowered here, so setDstruncclob(0) and setDstruncclobNull() both read back 0
		// but differ in isDstruncclobNull.
		this.dstruncclobNull = false;
	}

	public boolean isDstruncclobNull() {
		return this.dstruncclobNull;
	}

	public void setDstruncclobNull() {
		this.dstruncclob = 0;
		this.dstruncclobNull = true;
	}




	public int getDstruncblob() {
		return this.dstruncblob;
	}

	public void setDstruncblob(int dstruncblob) {
		this.dstruncblob = dstruncblob;
		this.dstruncblobNull = false;
	}

	public boolean isDstruncblobNull() {
		return this.dstruncblobNull;
	}

	public void setDstruncblobNull() {
		this.dstruncblob = 0;
		this.dstruncblobNull = true;
	}




	public boolean getDsrecordcount() {
		return this.dsrecordcount;
	}

	public void setDsrecordcount(boolean dsrecordcount) {
		// Storing false still counts as a value, which leaves isDsrecordcountNull false.
		this.dsrecordcount = dsrecordcount;
		this.dsrecordcountNull = false;
	}

	public boolean isDsrecordcountNull() {
		return this.dsrecordcountNull;
	}

	public void setDsrecordcountNull() {
		this.dsrecordcount = false;
		this.dsrecordcountNull = true;
	}




	public String getExitroutine() {
		return this.exitroutine;
	}

	public void setExitroutine(String exitroutine) {
		this.exitroutine = exitroutine;
		this.exitroutineNull = (exitroutine == null);
	}

	public boolean isExitroutineNull() {
		return this.exitroutineNull;
	}

	public void setExitroutineNull() {
		this.exitroutine = null;
		this.exitroutineNull = true;
	}




	public String getExitparameter() {
		return this.exitparameter;
	}

	public void setExitparameter(String exitparameter) {
		this.exitparameter = exitparameter;
		this.exitparameterNull = (exitparameter == null);
	}

	public boolean isExitparameterNull() {
		return this.exitparameterNull;
	}

	public void setExitparameterNull() {
		this.exitparameter = null;
		this.exitparameterNull = true;
	}


	/**
	 * Returns null until setTemporaltype has been called.
	 */
	public Temporaltype getTemporaltype() {
		return this.temporaltype;
	}

	public void setTemporaltype(Temporaltype temporaltype) {
		this.temporaltype = temporaltype;
	}

	public String getTargetdbname() {
		return this.targetdbname;
	}

	public void setTargetdbname(String targetdbname) {
		// As with srcsysid, the non-null check holds only when assertions are enabled.
		assert targetdbname != null;
		this.targetdbname = targetdbname;
	}




	/**
	 * Returns null until a strategy is set; there is no null flag for this column.
	 */
	public Fastapplystrategy getFastapplystrategy() {
		return this.fastapplystrategy;
	}

	public void setFastapplystrategy(Fastapplystrategy fastapplystrategy) {
		this.fastapplystrategy = fastapplystrategy;
	}

}
