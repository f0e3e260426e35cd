package com.galtetix.ts.util;

/**
 * Interface for native classes that support handling of 24:00:00 time points.
 */
public interface Hour24Interface
{
	/**
	 * Checks if the time point represents 12:00 AM (Midnight) as 24:00:00, according to 24-hour clock.
	 * 
	 * @return <code>true</code> if the time point should be displayed as 24:00:00 rather than 00:00:00.<br>
	 *         <code>false</code> otherwise.
	 */
	public boolean isHour24Present();

	/**
	 * Explicitly sets whether the time point represents 12:00 AM (Midnight) as 24:00:00, according to 24-hour clock.
	 * 
	 * @param isHour24Represented
	 *            <code>true</code> sets to display as 24:00:00 rather than 00:00:00<br>
	 *            <code>false</code> sets <code>12:00 AM</code> to be represented in the standard Java 00:00:00 way.
	 */
	public void setHour24Presence(boolean isHour24Represented);

	/**
	 * Should the time point represent 12:00 AM (Midnight), according to 24-hour clock, when exported.
	 * 
	 * @return <code>true</code> if the time point should be displayed/exported as 24:00:00 rather than 00:00:00<br>
	 *         <code>false</code> otherwise.
	 */
	public boolean isHour24ToBeRepresented();

	/**
	 * Explicitly sets whether the time point should represent 12:00 AM (Midnight), according to 24-hour clock, when
	 * exported.
	 * 
	 * @param isHour24ToBeRepresented
	 *            <code>true</code> allows the time to be displayed/exported as 24:00:00 rather than 00:00:00<br>
	 *            <code>false</code> sets <code>12:00 AM</code> to be represented in the standard Java 00:00:00 way when
	 *            exported.
	 * 
	 */
	public void setHour24ToBeRepresented(boolean isHour24ToBeRepresented);

}
