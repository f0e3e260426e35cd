/*
 * Checks that DerivedExpressionFunctionParser splits "%GETCOL(%TRIM(A), S.T)" into the function
 * name and its parameters, keeping the nested call's brackets inside the first parameter.
 */
package com.galtetix.ts.client.messaging.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DerivedExpressionFunctionParserTest {

    @Test
    void parametersRunToTheClosingBracketOfTheFunctionItself() {
        DerivedExpressionFunctionParser parser = new DerivedExpressionFunctionParser("%GETCOL(%TRIM(A), S.T)");
        assertEquals("GETCOL", parser.getFunctionName());
        // Parameters are numbered from 1, and the comma inside the outer brackets ends the first
        // parameter after "%TRIM(A)".
        assertEquals("%TRIM(A)", parser.getParameter(1));
        // The space after the comma stays part of the second parameter.
        assertEquals(" S.T", parser.getParameter(2));
    }
}
