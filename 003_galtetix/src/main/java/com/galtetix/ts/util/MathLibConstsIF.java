/*
 * Int codes used with MathLib: ML_ADD and ML_SUBTRACT select its operation, and the remaining
 * constants name result codes.
 */
package com.galtetix.ts.util;

public interface MathLibConstsIF
{
    // Operation Requests
    int ML_ADD = 0;
    int ML_SUBTRACT = 1;

    // Return Codes
    int ML_OVERFLOW = 2;
    int ML_UNDERFLOW = 3;
    int ML_INVALID_OPERATION = 4;
    int ML_INTERNAL_ERROR = 5;
    int ML_INVALID_TYPE = 6;
}
