/*
 * Sample user exit that requires at least one argument, requires all arguments to be Number
 * values, prints each argument's class and value, and returns their sum plus one as an Integer.
 */
package com.galtetix.ts.derivedexpressionmanager;

public class DEUserExitSample implements DEUserExitIF {
	public DEUserExitSample() {
	}
	
	/**
	 * Each value is truncated by intValue before it is added, so 1.9 and 2 give 1 + 2 + 1 = 4; the
	 * int sum can overflow without an error.
	 */
	private Integer sumAndBump(Number[] aobjList) {
		int sum=0;
		for (int i=0; i<aobjList.length; i++) 
			sum = sum + aobjList[i].intValue();
		return new Integer(sum+1);
	}
	
	public Object invoke(Object[] aobjList)
	throws UserExitInvalidArgumentException, UserExitInvokeException {
		if (aobjList.length < 1) {
			throw new UserExitInvalidArgumentException("DEUserExitSample: insufficient number of arguments, expect at least 1.");
		}
		Number[] numArgs = new Number[aobjList.length];
		for (int i=0; i<aobjList.length; i++) {
			// A null argument throws NullPointerException here, before the Number check can run.
			System.out.println("parameter " + i + ": " + aobjList[i].getClass().getName() + "=" + aobjList[i]);
			if (aobjList[i] instanceof Number) {
				numArgs[i] = (Number) aobjList[i];
			} else {
				throw new UserExitInvalidArgumentException("DEUserExitSample: expect arguments of \"Number\" type (Integer, Long, Double, etc.).");
			}
		}

		Integer result = sumAndBump(numArgs);
		
		System.out.println("result=" + result + "\n----------------");
		return result;
	}

}
