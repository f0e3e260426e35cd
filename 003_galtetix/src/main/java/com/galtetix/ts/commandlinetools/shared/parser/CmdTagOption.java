package com.galtetix.ts.commandlinetools.shared.parser;

import com.galtetix.ts.commandlinetools.shared.parser.jakarta.Option;

import java.util.List;

/**
 * Base class for a command-line tag that maps to one Option and one execution parameter name/value
 * pair.
 */
public abstract class CmdTagOption {

	private Option option = null;
	private String execParamName = null;
	private Object execParamValue = null;
	
	/**
	 * Constructor
	 * @param aOptionName used both for setting in Option and getting from text input file
	 * @param aDescription
	 * @param aNumOfArgs
	 * @param aExecParamName
	 * @param aExecParamValue
	 */
	protected CmdTagOption(String aOptionName, String aDescription, int aNumOfArgs, String aExecParamName, Object aExecParamValue) {
		
		// A positive aNumOfArgs gives exactly that many values. A negative one gives unlimited
		// values. Zero gives a switch with no values.
		boolean anyNumArgs = false;
		int numArgs = 0;
		
		/* Calculate Option Args parameters */
		if (aNumOfArgs > 0) {
			numArgs = aNumOfArgs;
			anyNumArgs = true;
		/* When the number of arguments is negative, it indicates
		 * that the actual number is unknown and any number of
		 * arguments is expected. */
		} else if (aNumOfArgs < 0) {
			numArgs = -2; // unlimited number of values
			anyNumArgs = true;
		}
		
		// No long name is set; the option is addressed only by aOptionName.
		option = new Option(aOptionName, null, anyNumArgs, aDescription);
		option.setArgs(numArgs);

		/* Initialize exec parameters */
		this.execParamName = aExecParamName;
		this.execParamValue = aExecParamValue;
	}
	
	/**
	 * Package-private so that only parser classes reach the underlying Option.
	 */
	Option getOption() {
		return option;
	}

	/**
	 * Returns actual name of the option (without '-')
	 * @return Name of the option
	 */
	public String getOptionName() {
		return option.getOpt();
	}
	
	/**
	 * @see ExecutionParameters addLongName, addSwitch, addString, addLong, addInt, addCmdTagOption
	 */
	public String getExecParamName() {
		return execParamName;

	}
	
	/**
	 * @see ExecutionParameters addLongName, addSwitch, addString, addLong, addInt, addCmdTagOption
	 */
	public Object getExecParamValue() {
		return execParamValue;
	}
	
	/*
	 *  Returns required buffer length for this option to fit in legacy buffer
	 */
	public abstract int getLegacyBufLen();
	
	
	/**
	 * @return true if option has arguments, false if not
	 */
	public abstract boolean hasArgs();

	/**
	 * Parses one parameter of the option line.
	 * Parsing is stateful; all previous parameters must be passed in.
	 * @param parm Parameter to parse
	 * @param preParsedArgsList All previous arguments as list, for correct preceding flags interpretation
	 * @return true if parsed parameter belongs to this object, false if not
	 */
	abstract boolean preParse (String parm, List<String> preParsedArgsList);

}
