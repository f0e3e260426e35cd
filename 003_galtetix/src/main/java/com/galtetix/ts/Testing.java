/*
 * Holds a product name set by test code: each setter stores one fixed name in shared static state,
 * isTesting reports whether any has been set, and getTestProduct returns it.
 */
package com.galtetix.ts;

public class Testing
{
	public static boolean isTesting() {
		return getTestingProduct() != null;
	}

	/**
	 * Static and never cleared here, so once a setter runs isTesting stays true for the rest of
	 * the JVM, and the last setter called decides the value.
	 */
	private static String product;
	//For testing only
	private static String getTestingProduct()
	{
		return product;
	}

	public static String getTestProduct()
	{
		return getTestingProduct();
	}

	public static void sql92()
	{
		product = "SQL92";
	}

	public static void netezzaCdc()
	{
		product = "NETEZZA_CDC";
	}

	public static void informix()
	{
		product = "INFORMIX";
	}

	public static void datastage()
	{
		product = "DS";
	}

	public static void sybase()
	{
		product = "SYBASE";
	}

	public static void oracleRedo()
	{
		product = "ORAREDO";
	}

	public static void oracleTriger()
	{
		product = "ORATRIG";
	}

	public static void udb()
	{
		product = "UDB";
	}

	public static void teradata()
	{
		product = "TD";
	}

	public static void mssql()
	{
		product = "MSSQL";
	}

	public static void pointbase()
	{
		product = "PB";
	}

	public static void eventServer()
	{
		product = "ES";
	}
}
