/*
 * Adds or subtracts two BigDecimals, chosen by an ML_ADD or ML_SUBTRACT code, and treats a null
 * operand as zero. One overload writes the result into outParams[0] while holding the MathLib
 * class lock. The other returns the result and takes no lock.
 */
package com.galtetix.ts.util;

import java.math.BigDecimal;

// Synchronized version of MathLib wrappers

public class MathLib implements MathLibConstsIF
{
    public synchronized static void mlDoMath(BigDecimal operand1, int operation, java.math.BigDecimal operand2, Object[] outParams)
    {
        // These checks run only with assertions enabled; without them a null or empty outParams
        // throws when written, and an unknown operation leaves outParams[0] untouched.
        assert (null != outParams): "Invalid output parameter passed to mlDoMath()";
        assert (0 != outParams.length): "Invalid output parameter passed to mlDoMath()";
        assert (ML_SUBTRACT == operation || ML_ADD == operation): "Invalid operation type passed to mlDoMath()";

        // Simulate MathLib - if either side is null, pretend the value is zero
        if (operand1 == null)
        {
            // new BigDecimal(0.0) is zero with scale 0, so for example null plus 1.50 gives 1.50
            // and keeps the scale of operand2.
            operand1 = (new BigDecimal(0.0));
        }
        if (operand2 == null)
        {
            operand2 = (new BigDecimal(0));
        }

        switch (operation)
        {
        case ML_ADD:
            outParams[0] = operand1.add(operand2);
            break;
        case ML_SUBTRACT:
            outParams[0] = operand1.subtract(operand2);
            break;
        }
    }

    public static BigDecimal mlDoMath(BigDecimal operand1, int operation, BigDecimal operand2)
    {
        java.math.BigDecimal result = null;

        assert (ML_SUBTRACT == operation || ML_ADD == operation): "Invalid operation type passed to mlDoMath()";

        // Simulate MathLib - if either side is null, pretend the value is zero
        if (operand1 == null)
        {
            operand1 = java.math.BigDecimal.ZERO;
        }
        if (operand2 == null)
        {
            operand2 = java.math.BigDecimal.ZERO;
        }

        switch (operation)
        {
        case ML_ADD:
            result = operand1.add(operand2);
            break;
        case ML_SUBTRACT:
            result = operand1.subtract(operand2);
            break;
        }

        // With assertions disabled, an unknown operation code returns null.
        return result;
    }
}
