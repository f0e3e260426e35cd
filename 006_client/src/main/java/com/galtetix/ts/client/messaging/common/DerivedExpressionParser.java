package com.galtetix.ts.client.messaging.common;

import java.util.ArrayList;

public class DerivedExpressionParser {

	public static final char FUNCTION_IDENTIFIER = '%';
	public static final char OPENING_BRACKET = '(';
	public static final char CLOSING_BRACKET = ')';
	public static final char PARAMETER_DELIMITER = ',';

	private String expression = null;

	/**
	 * Constructs a parser for the supplied derived
	 * expression.
	 */
	public DerivedExpressionParser(String derivedExpression) {
		expression = derivedExpression.trim();
	}

	/**
	 * Sets the derived expression.
	 */
	public void setExpression(String derivedExpression) {
		expression = derivedExpression.trim();
	}

	/**
	 * Retrieves all of the functions in the expression.
	 * A function is listed before the functions nested in its
	 * parameters, which come before any functions following it.
	 */
	public ArrayList retrieveAllFunctions() {

		ArrayList expressions = new ArrayList();

		int index = expression.indexOf(FUNCTION_IDENTIFIER);
		if (index != -1) {
			// The search starts at the '%', so a '(' before it is not taken.
			int startIndex = expression.indexOf(OPENING_BRACKET, index);
			int substringOffset = startIndex + 1;
			String restOfExpression = expression.substring(substringOffset);

			// Find the matching closing bracket.
			int endIndex = findEndIndex(restOfExpression);
			endIndex = endIndex + substringOffset;

			// When findEndIndex returns -1, endIndex equals startIndex, so nothing is added.
			if (endIndex > startIndex) {
				// Found a function.
				String function = expression.substring(index, endIndex+1);
				String functionParameters = expression.substring(startIndex + 1, endIndex);
				restOfExpression = expression.substring(endIndex + 1);

				expressions.add(function);
				// The parameters are parsed first and then the rest of the expression. "%A(%B(x))
				// %C(y)" gives "%A(%B(x))", "%B(x)", "%C(y)".
				DerivedExpressionParser parser = new DerivedExpressionParser(functionParameters);
				ArrayList subList = parser.retrieveAllFunctions();
				int size = subList.size();
				for (int i = 0; i < size; i++) {
					expressions.add(subList.get(i));
				}
				parser.setExpression(restOfExpression);
				subList = parser.retrieveAllFunctions();
				size = subList.size();
				for (int i = 0; i < size; i++) {
					expressions.add(subList.get(i));
				}
			}
		}

		return expressions;
	}

	/**
	 * Finds the index of the closing
	 * bracket, while also accounting for
	 * nested brackets.
	 */
	private int findEndIndex(String expression) {
		// The input starts just after an opening bracket. While the next '(' comes before the
		// current ')', both move on to their next occurrence. For "%B(x))" this returns 5.
		int endIndex = expression.indexOf(CLOSING_BRACKET);
		int startIndex = expression.indexOf(OPENING_BRACKET);
		boolean more = false;
		if ((startIndex != -1) && (endIndex != -1)) {
			more = true;
		}
		while ((endIndex > startIndex) && (more)) {
			int startOffset = startIndex + 1;
			int endOffset = endIndex + 1;
			int tempStartIndex = expression.substring(startOffset).indexOf(OPENING_BRACKET);
			int tempEndIndex = expression.substring(endOffset).indexOf(CLOSING_BRACKET);
			startIndex = startOffset + tempStartIndex;
			endIndex = endOffset + tempEndIndex;

			more = false;
			if ((tempStartIndex != -1) && (tempEndIndex != -1)) {
				more = true;
			}

		}
		return endIndex;
	}

	/**
	 * Replaces all occurrences of the old string
	 * with the new string in the function.
	 */
	public void replaceStringInFunction(String oldString, String newString) {
		// This is a literal replacement of every occurrence across the whole expression.
		expression = expression.replace(oldString, newString);
	}

    /**
	 * Returns the string representation.
	 */
	public String getExpression() {
		return expression;
	}
}
