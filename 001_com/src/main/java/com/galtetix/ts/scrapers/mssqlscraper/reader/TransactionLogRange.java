package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

/**
 * A log file's span of positions. Ranges behave as intervals that exclude the first position and
 * include the last, so contiguous ranges share a boundary: one ends at P and the next starts at P.
 */
public interface TransactionLogRange
{
	/**
	 * Name of the file behind this range, used in error messages. It may throw when the name
	 * cannot be produced.
	 */
	String getFileName() throws EnvironmentUserException;

	/**
	 * Returns the first position in this TransactionLogRange.
	 * 
	 * @return Returns the first position in this TransactionLogRange.
	 */
	CurrentPosition getFirstPosition();

	/**
	 * Returns the last or latest position in this TransactionLogRange.
	 * 
	 * @return Returns the last or latest position in this TransactionLogRange.
	 */
	CurrentPosition getLastPosition();

	/**
	 * Returns true if this TransactionLogRange information wraps around the
	 * given position or when this UnitInfo is located directly before the given
	 * position. Otherwise false will be returned. If one of the conditions is
	 * true: COMPARISON1 || COMPARISON2 then one of the following conditions
	 * will be true:
	 * <ul>
	 * <li>(<code>unitInfo.getFirstPosition().isBefore(position)</code> &&
	 * <code>unitInfo.getLastPosition().isAfter(position)</code>) which means
	 * that the UnitInfo wraps around the position
	 * <li><code>unitInfo.getLastPosition().equals(position)</code> which means
	 * that UnitInfo is located directly before the given position.
	 * </ul>
	 * Example:
	 * <table border="1">
	 * <tr>
	 * <td>Description</td>
	 * <td>COMPARISON1<br>
	 * (unitInfo.getFirstPosition().isBefore(position) <code>&&</code> <br>
	 * unitInfo.getLastPosition().isAfter(position)), <br>
	 * i.e. does the UnitInfo wrap around the position</td>
	 * <td>COMPARISON2<br>
	 * (unitInfo.getLastPosition().equals(position)), <br>
	 * i.e. is the UnitInfo located directly before the position</td>
	 * <td>Resulting value (true means this method will return true)<br>
	 * (COMPARISON1 <code>||</code> COMPARISON2)</td>
	 * </tr>
	 * <tr>
	 * <td><code>unitInfo [10,20], position [0]</code></td>
	 * <td>false</td>
	 * <td>false</td>
	 * <td>false</td>
	 * </tr>
	 * <tr>
	 * <td><code>unitInfo [10,20], position [10]</code></td>
	 * <td>false</td>
	 * <td>false</td>
	 * <td>false</td>
	 * </tr>
	 * <tr>
	 * <td><code>unitInfo [10,20], position [10,1]</code></td>
	 * <td>true</td>
	 * <td>false</td>
	 * <td>true</td>
	 * </tr>
	 * <tr>
	 * <td><code>unitInfo [10,20], position [15]</code></td>
	 * <td>true</td>
	 * <td>false</td>
	 * <td>true</td>
	 * </tr>
	 * <tr>
	 * <td><code>unitInfo [10,20], position [15,1]</code></td>
	 * <td>true</td>
	 * <td>false</td>
	 * <td>true</td>
	 * </tr>
	 * <tr>
	 * <td><code>unitInfo [10,20], position [20]</code></td>
	 * <td>false</td>
	 * <td>true</td>
	 * <td>true</td>
	 * </tr>
	 * <tr>
	 * <td><code>unitInfo [10,20], position [20,1]</code></td>
	 * <td>false</td>
	 * <td>false</td>
	 * <td>false</td>
	 * </tr>
	 * </table>
	 * 
	 * @param position
	 *            Check if this <code>position</code> falls inside the range of
	 *            the <code>UnitInfo</code>.
	 * @return true if this <code>position</code> is inside the range of the
	 *         <code>UnitInfo</code>, <code>false</code> otherwise.
	 */
	boolean containsPosition(CurrentPosition position);
}
