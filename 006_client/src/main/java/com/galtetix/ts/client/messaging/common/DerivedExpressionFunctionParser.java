package com.galtetix.ts.client.messaging.common;

public class DerivedExpressionFunctionParser {

	private String function = null;
	private String parameters = null;
	private String functionName = null;

	/**
	 * Constructs a new parser for the supplied derived expression function.
	 */
	public DerivedExpressionFunctionParser(String derivedExpressionFunction) {
		// An expression that is empty after trimming makes charAt throw.
		function = derivedExpressionFunction.trim();
		if (function.charAt(0) == DerivedExpressionParser.FUNCTION_IDENTIFIER) {
			int openingIndex = function.indexOf(DerivedExpressionParser.OPENING_BRACKET);
			int closingIndex = function.lastIndexOf(DerivedExpressionParser.CLOSING_BRACKET);
			// Needs at least one name character, and the last ')' after the '('. Otherwise the
			// name and parameters stay null and getParameter throws. "%F(a,b)" gives the name "F"
			// and the parameters "a,b".
			if (openingIndex > 1 && closingIndex > openingIndex) {
				functionName = function.substring(1,openingIndex);
				parameters = function.substring(openingIndex+1,closingIndex);
			}
		}
	}

	/**
	 * Gets the name portion of the derived expression function.
	 */
	public String getFunctionName() {
		return functionName;
	}

	/**
	 * Gets a parameter value at the index
	 * supplied. The first index is 1. A null
	 * value is returned if the index is
	 * higher than the number of parameters.
	 */
	public String getParameter(int parameterNumber) {
		String parameter = null;
		// Splits on every comma with no trimming, so " b" keeps its space. A number of 0 or less
		// returns null after the first piece.
		String parameterSubstring = new String(parameters);
		int parameterCount = 0;
		int index = -1;
		do {
			index = parameterSubstring.indexOf(DerivedExpressionParser.PARAMETER_DELIMITER);
			parameterCount++;
			String currentParameter = null;
			if (index == -1) {
				currentParameter = parameterSubstring;
				parameterSubstring = null;
			}
			else {
				currentParameter = parameterSubstring.substring(0,index);
				parameterSubstring = parameterSubstring.substring(index+1);
			}
			if (parameterNumber == parameterCount) {
				parameter = currentParameter;
				return parameter;
			}
			else if (parameterCount > parameterNumber) {
				parameterSubstring = null;
				return parameter;
			}
		}
		while (parameterSubstring != null);
		return parameter;
	}

	/**
	 * Replaces the name portion of the function.
	 */
	public void replaceFunctionName(String newFunctionName) {
		// The old name is used as a regular expression and the new one as a replacement string,
		// and only the first match is replaced.
		function = function.replaceFirst(functionName, newFunctionName);
	}

	/**
	 * Inserts the specified parameter between
	 * the opening bracket and the first function parameter.
	 */
	public void insertFirstParameter(String parameter) {
		int openingIndex = function.indexOf(DerivedExpressionParser.OPENING_BRACKET);
		StringBuffer modifyFunction = new StringBuffer(function);
		// "%F(a)" with "x" becomes "%F(x, a)".
		modifyFunction.insert(openingIndex+1, parameter + DerivedExpressionParser.PARAMETER_DELIMITER + " "); //$NON-NLS-1$
		function = modifyFunction.toString();
	}

	/**
	 * Returns the string representation.
	 */
	public String getFunction() {
		return function;
	}
}
