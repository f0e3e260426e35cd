package com.galtetix.ts.client.messaging.common;

import com.ibm.icu.text.Collator;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.TimeZone;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Locale Support Utilities.
 * 
 * This utility class provides Locale sensitive methods for sorting strings and formatting dates.<br>
 * Utility methods are:
 * <ul>
 * <li><b>formatDate(date)</b> - Format the date.</li>
 * <li><b>formatDateTime(date)</b> - Format the date and time.</li>
 * <li><b>compare(string1,string2)</b> - Compare two strings.</li>
 * <li><b>compareToIgnoreCase(string1,string2)</b> - Compare without case sensitivity.</li>
 * <li><b>sort(List)</b> - Sort the list.</li>
 * <li><b>sort(List, LocaleComparator)</b> - Sort the list using the LocaleComparator provided.</li>
 * <li><b>sort(Object[])</b> - Sort the Object[] Array.</li>
 * <li><b>sort(Object[], LocaleComparator)</b> - Sort the Object[] Array using the LocaleComparator provided.</li>
 * 
 * <li>
 * Usage.<br>
 * <pre><code>
 * 
 * LocaleComparator sorter = new LocaleComparator() {
 * 
 * &nbsp;&nbsp;public int compare(Object obj1, Object obj2) {  
 * &nbsp;&nbsp;&nbsp;&nbsp;return LocaleUtilities.compare(obj1.toString(), obj2.toString());  
 * &nbsp;&nbsp;}  
 * 
 * };
 * 
 * Then use sorter to sort as follows:
 * 
 * List colors = new ArrayList();
 * colors.add("RED");
 * colors.add("BLUE");
 * colors.add("GREEN");
 * 
 * LocaleUtilities.sort(colors);                         // List sorted Alphabetically using default Locale
 * 
 * LocaleUtilities.sort(colors, Locale.GERMANY);         // List sorted Alphabetically using German Locale
 * 
 * LocaleUtilities.sort(colors, Locale.getDefault());    // List sorted Alphabetically using the default Locale
 * 
 * LocaleUtilities.sort(colors, sorter)                  // List sorted using custom sorter
 * 	</code></pre>
 * 
 * </li>
 * </ul>
 * 
 */  
public class LocaleUtilities {

	/**
	 * All methods are static, so an instance is never needed to call them.
	 */
	public LocaleUtilities() { }
	


	/**
	 * Sort List using default locale sort order.
	 * @param sortThis List of objects to sort.
	 */
	public static void sort(List sortThis){
		LocaleUtilities.sort(sortThis, Locale.getDefault());
	}
	
	/**
	 * Sort the List<br>
	 * For English locales this uses the Collections.sort(list) method.<br>
	 * For other locales the sort uses a Collator for that specific Locale.
	 * @param sortThis List to sort.
	 * @param loc Locale to use
	 */
	public static void sort(List sortThis, Locale loc) {
		Collator collator = null;
		// Any English locale, whatever its country, skips the Collator. Those sorts use natural
		// String order, which is case-sensitive code-point order, so "Zebra" sorts before "apple".
		if (!loc.getLanguage().equalsIgnoreCase("en")) {
			try {
				collator = Collator.getInstance(loc);
			} catch (Exception e) { /* just fall through with collator null*/ }
		}
		if (collator != null) { // need to sort by Locale rules
			// A new Collator and wrapper are made on every call. The wrapper is disposed only
			// after the sort has finished.
			StringCollator updateCollator = new StringCollator(collator);
			Collections.sort(sortThis, updateCollator);
			updateCollator.dispose();
		} else { // just sort with String sort 
			// Natural ordering needs mutually Comparable elements. A null element throws
			// NullPointerException here, while the Collator path converts elements with toString
			// and passes nulls on as null.
			Collections.sort(sortThis);
		}
	}
	
	/**
	 * Sort using a custom designed LocaleComparator.
	 * @param sortThis List of objects to sort.
	 * @param localeComparator Custom Locale comparator.
	 */
	public static void sort(List sortThis, LocaleComparator localeComparator) {
		Collections.sort(sortThis, localeComparator);
	}

	/**
	 * Sort Object[] using default locale sort order.
	 * @param sortThis List of objects to sort.
	 */
	public static void sort(Object[] sortThis){
		LocaleUtilities.sort(sortThis, Locale.getDefault());
	}
	
	/**
	 * Sort the Object[] List<br>
	 * For English locales this uses the Arrays.sort(obj) method.<br>
	 * For other locales the sort uses a Collator for that specific Locale.
	 * @param sortThis Object[] to sort.
	 * @param loc Locale to use
	 */
	public static void sort(Object[] sortThis, Locale loc){
		Collator collator = null;
		if (!loc.getLanguage().equalsIgnoreCase("en")) {
			try {
				collator = Collator.getInstance(loc);
			} catch (Exception e) { /* just fall through with collator null*/ }
		}
		if (collator != null) { // need to sort by Locale rules
			StringCollator updateCollator = new StringCollator(collator);
			Arrays.sort(sortThis, updateCollator);
			updateCollator.dispose();
		} else { // just sort with String sort 
			// Elements must be Comparable, as in the List version. A null element throws
			// NullPointerException.
			Arrays.sort(sortThis);
		}
	}
	
	/**
	 * Sort Object[] Array using a custom designed LocaleComparator.
	 * @param sortThis Object[] of objects to sort.
	 * @param localeComparator Custom Locale comparator.
	 */
	public static void sort(Object[] sortThis, LocaleComparator localeComparator){
		Arrays.sort(sortThis, localeComparator);
	}
	
	/**
	 * Sort Object[] Array between fromIndex and toIndex using a custom designed LocaleComparator.
	 * 
	 * @param sortThis Array of objects to sort.
	 * @param fromIndex Start Index.
	 * @param toIndex End Index.
	 * @param localeComparator Custom Locale comparator.
	 */
	public static void sort(Object[] sortThis, int fromIndex, int toIndex, LocaleComparator localeComparator){
		// toIndex is exclusive, so (arr, 1, 3, c) sorts only indexes 1 and 2. fromIndex greater
		// than toIndex throws IllegalArgumentException.
		Arrays.sort(sortThis, fromIndex, toIndex, localeComparator);
	}
		
	/**
	 * Compare two strings using default locale.
	 * @param str1
	 * @param str2
	 * 
	 * @return The comparator value, negative if less, positive if greater.
	 */
	public static int compare(String str1, String str2) {
		return compare(str1, str2, Locale.getDefault());
	}
	
	/**
	 * Compare two strings using Locale sensitive Collator.<br>
	 * This routine uses the same Locale sensitive checks as the sort method.
	 * 
	 * @param  str1
	 * @param  str2
	 * @param  loc Locale to use
	 * 
	 * @return The comparator value, negative if less, positive if greater.
	 */
	public static int compare(String str1, String str2, Locale loc) {
		Collator collator = null;
		// This is the same locale test the sort methods use, so compare matches the order they
		// produce.
		if (!loc.getLanguage().equalsIgnoreCase("en")) {
			try {
				collator = Collator.getInstance(loc);
			} catch (Exception e) { /* just fall through with collator null*/ }
		}
		if (collator != null){ // use Locale rules
			return collator.compare(str1, str2);
		} else { // just use basic String comparison
			// str1 must not be null here, or this throws NullPointerException.
			return str1.compareTo(str2);
		}
	}
	
	/**
	 * Compare two strings ignoring case and using default locale.
	 * @param str1
	 * @param str2
	 * 
	 * @return The comparator value, negative if less, positive if greater.
	 */
	public static int compareToIgnoreCase(String str1, String str2) {
		return compareToIgnoreCase(str1, str2, Locale.getDefault());
	}
	
	/**
	 * Compare two strings ignoring case
	 * 
	 * @param str1
	 * @param str2
	 * @param loc (Locale to use)
	 * @return The comparator value, negative if less, positive if greater.
	 */
	public static int compareToIgnoreCase(String str1, String str2, Locale loc){
		Collator collator = null;
		if (!loc.getLanguage().equalsIgnoreCase("en")) {
			try {
				collator = Collator.getInstance(loc);
			} catch (Exception e) { /* just fall through with collator null*/ }
		}
		// Non-English locales use the Collator at secondary strength, so case differences are
		// ignored there. Only English locales reach compareToIgnoreCase.
		if (collator != null) { // need to adhere to Locale rules
			collator.setStrength(Collator.SECONDARY);
			return collator.compare(str1, str2);
		} else { // just use basic String comparison
			return str1.compareToIgnoreCase(str2);
		}
	}
	
	/*
	 * private class used to support locale sensitive sorting
	 */
	private static class StringCollator implements Comparator {
		private Collator collator;
		
		public StringCollator(Collator localeCollator) {
			collator = localeCollator;
		}

		/*
		 * Method to compare Objects getting locale sensitive order
		 * This routine converts the object to a String but is only intended for Objects of type String
		 * Note: you should not make assumptions on the collation result of different Objects.
		 */
		public int compare(Object o1, Object o2) {
			String s1 = null;
			String s2 = null;
			// A null element stays null and reaches the Collator as null.
			if (o1 != null) {
				if (o1 instanceof String) {
					s1 = (String)o1;
				} else {
					s1 = o1.toString();
				}
			}
			if (o2 != null) {
				if (o2 instanceof String) {
					s2 = (String)o2;
				} else {
					s2 = o2.toString();
				}
			}
			return collator.compare(s1, s2);
		}

		/**
		 * Drops the Collator reference. Calling compare afterwards throws NullPointerException.
		 */
		public void dispose() {
			collator = null;
		}

	}

    /**
     * Format a date using the default FormatStyle and default Locale.  
     * 
     * @param date Date to format
     * 
     * @return Formatted Date.
     */
	public static String formatDate(Date date) {
		// A new formatter is made on each call, so no formatter state is shared between calls or
		// threads.
		DateFormat format = DateFormat.getDateInstance(DateFormat.DEFAULT, Locale.getDefault());
		return format.format(date);
	}

	/**
	 * Format a date formatted using default FormatStyle's and default Locale.  
	 * 
     * @param date Date to format.
     * 
     * @return Formatted Date and Time.
	 */
	public static String formatDateTime(Date date) {
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.getDefault());
		return format.format(date);
	}

	/**
	 * Format a date using the given FormatStyles, default Locale and default TimeZone.  
	 * 
     * @param dateFormat Date Format Style
     * @param timeFormat Time Format Style
     * @param date Date to format.
     * 
     * @return Formatted Date and Time.
	 */
	public static String formatDateTime(int dateFormat, int timeFormat, Date date) {
		DateFormat format = DateFormat.getDateTimeInstance(dateFormat, timeFormat, Locale.getDefault());
		format.setTimeZone(TimeZone.getDefault());
		return format.format(date);
	}

}
