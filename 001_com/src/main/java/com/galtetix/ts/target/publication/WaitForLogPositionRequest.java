package com.galtetix.ts.target.publication;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.target.TargetCommitPositionOperation;
import com.galtetix.ts.data.operation.target.TargetReportPositionOperation;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.custom.MsgWaitForLogPosition;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.trace.Trace;

import java.util.HashSet;

/**
 * Represents a waitforlogposition request for a particular subscription.
 */
public class WaitForLogPositionRequest {

	/**
	 * The unique requestId assigned to this waitforlogposition request.
	 */
	private int requestId;

	/**
	 * The log position being requested.
	 */
	private byte[] logPosition;

	/**
	 * true if the requested log position is unique, so that reaching an equal position satisfies the request.
	 */
	private boolean isUnique;

	/**
	 * The set of tables being waited on.
	 */
	private HashSet<DbTableName> tableSet;

	/**
	 * The return code indicating the current outcome of the request.
	 */
	private volatile MsgWaitForLogPosition.ReturnCodeEnum returnCode =
			MsgWaitForLogPosition.ReturnCodeEnum.UNKNOWN;

	/**
	 * Message associated with any errors.
	 */
	private String errorMessage = null;

	/**
	 * Constructs a WaitForLogPositionRequest.
	 * 
	 * @param requestId the desired request id.
	 * @param logPosition the log position to wait on.
	 * @param isUnique true if the requested log position is unique, so that reaching an equal position satisfies the
	 *        request.
	 * @param tableSet the set of tables for which the log position is to be checked for exceeding.
	 */
	public WaitForLogPositionRequest(int requestId, byte[] logPosition, boolean isUnique,
			HashSet<DbTableName> tableSet) {
		// The position array and table set are stored as given, not copied; the manager later
		// reads the table set for matching.
		this.requestId = requestId;
		this.logPosition = logPosition;
		this.isUnique = isUnique;
		this.tableSet = tableSet;
	}

	/**
	 * @return the unique requestId assigned to this waitforlogposition request.
	 */
	public int getRequestId() {
		return requestId;
	}

	/**
	 * @return the log position being requested.
	 */
	public byte[] getLogPosition() {
		return logPosition;
	}

	/**
	 * @return true if the requested log position is unique, so that reaching an equal position satisfies the request.
	 */
	public boolean isUnique() {
		return isUnique;
	}

	/**
	 * @return the set of tables being waited on.
	 */
	public HashSet<DbTableName> getTableSet() {
		return tableSet;
	}

	/**
	 * @return the return code indicating the current outcome of the request.
	 */
	public MsgWaitForLogPosition.ReturnCodeEnum getReturnCode() {
		return returnCode;
	}

	/**
	 * Set the return code indicating the outcome of the waitforlogposition request.
	 * 
	 * @param returnCode the return code value to be set.
	 */
	public void setReturnCode(MsgWaitForLogPosition.ReturnCodeEnum returnCode) {
		// The field is volatile, so the manager's unsynchronized reads see codes set by other
		// threads under this request's monitor.
		this.returnCode = returnCode;
	}

	/**
	 * @return the message associated with any errors.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Set the error message associated with any errors that occurred.
	 * 
	 * @param errorMessage the message associated with whatever error was encountered.
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Checks if the desired log position has been reached, or skipped.
	 * 
	 * @param currentLogPosition The log position to check the requested log position against.
	 * @param previousOperation The previously seen commit or report position operation, or null.
	 * @param currentOperation The current operation. This could be a commit or a report position operation, or null.
	 * @return true if the requested log position has been reached or skipped.
	 * @exception WaitForLogPositionException if the log positions cannot be compared.
	 */
	public boolean isRequiredLogPositionReached(byte[] currentLogPosition,
			TargetCommitPositionOperation previousOperation,
			TargetCommitPositionOperation currentOperation)
					throws WaitForLogPositionException {
		boolean result = false;

		boolean positionCameFromPreviousReportPosOp = false;
		boolean reportPosOpSkipped = false;
		if (currentOperation != null) {
			if (currentOperation instanceof TargetReportPositionOperation) {
				// A report position operation only counts when it follows another report position
				// operation; the position of the earlier one is then compared.
				if (previousOperation != null &&
						previousOperation instanceof TargetReportPositionOperation) {
					// The earlier report operation's position replaces the passed-in position,
					// which is ignored in this case.
					currentLogPosition = previousOperation.getLogPosition();
					positionCameFromPreviousReportPosOp = true;
				} else {
					// A report operation that does not follow another one never satisfies a
					// request. The next operation decides instead.
					return false;
				}
			} else if (previousOperation != null &&
					previousOperation instanceof TargetReportPositionOperation) {
				// a commit operation follows a report position operation
				reportPosOpSkipped = true;
			}
		}

		// This call can throw. On a length mismatch the request has already been set to ERROR and
		// notified.
		int comparePosition = compareLogPosition(currentLogPosition);

		// The request is reached once the current position is greater than the requested one,
		// or equal to it when the requested position is unique.
		if (comparePosition == -1) {
			result = true;
		} else if (comparePosition == 0) {
			// for a unique currentLogPosition, set result to true if equal
			if (isUnique) {
				result = true;
			} else {
				result = false;
			}
		} else {
			result = false;
		}

		if (result) {
			if (positionCameFromPreviousReportPosOp) {
				Trace.traceAlways("dmwaitforlogposition" + " satisfied by report position operation with position " +
						Utils.bytesToHexString(previousOperation.getLogPosition()) +
						" after seeing a 2nd report position operation with position " +
						Utils.bytesToHexString(currentOperation.getLogPosition()));
			} else if (reportPosOpSkipped) {
				Trace.traceAlways("dmwaitforlogposition" + " skipped report " +
						"position operation with position " +
						Utils.bytesToHexString(previousOperation.getLogPosition()) +
						" and was satisfied by the next report position/commit operation " +
						"which was a commit with position " +
						Utils.bytesToHexString(currentOperation.getLogPosition()));
			}
		}

		return result;
	}

	/**
	 * Compare the given position with the position for this request. If the lengths differ, the request is completed
	 * with an ERROR return code and its waiter is notified.
	 * 
	 * @param otherLogPosition the other log position to compare with.
	 * @return -1, 0, 1 if this logPosition is less than, equal to, or greater than the specified otherLogPosition.
	 * @throws WaitForLogPositionException Thrown if the two log positions have different lengths.
	 */
	public int compareLogPosition(byte[] otherLogPosition) throws WaitForLogPositionException {
		int result = 0;

		if (logPosition == null) {
			throw new NecessityException("WaitForLogPosition user specified log position is null");
		}

		if (otherLogPosition == null) {
			throw new NecessityException(
					"Log position obtained from latest commit or report " +
							"position operation is null");
		}

		// The same array reference is equal without scanning the bytes.
		if (logPosition == otherLogPosition) {
			// nothing to compare
			return 0;
		}

		int thisLength = logPosition.length;
		int otherLength = otherLogPosition.length;

		// Log positions of different lengths cannot be compared; report this to the user.
		if (thisLength != otherLength) {
			String errorMsg =
					"Log position specified by the user in the WaitForLogPosition" +
							" utility has a length of " +
							thisLength + " which is not equal to the length of " + otherLength +
							" for the log position obtained from the latest commit or report" +
							" position operation. ";
			Trace.traceAlways(errorMsg);
			LocalizableString localizableString = new LocalizableString(
					ResourceKey.WaitForLogPositionException_Message, errorMsg);
			String localizedString = localizableString.getLocalizedString();
			// The monitor is held because notify requires it, and it keeps the code and message
			// consistent for the woken waiter. The non-UNKNOWN code then makes the manager drop
			// the request.
			synchronized (this) {
				returnCode = MsgWaitForLogPosition.ReturnCodeEnum.ERROR;
				errorMessage = localizedString;
				notify();
			}
			throw new WaitForLogPositionException(localizableString);
		}

		// Now start comparing. Same length, so they'll both exhaust at the same
		// iteration.
		for (int i = 0; i < thisLength; i++) {
			// Unsigned compare; the first differing byte decides. Example: {01, FF} against {02,
			// 00} gives -1.
			int thisValue = logPosition[i] & 0xFF;
			int otherValue = otherLogPosition[i] & 0xFF;
			if (thisValue > otherValue) {
				result = 1;
				break;
			} else if (thisValue < otherValue) {
				result = -1;
				break;
			}
			// only if they are equal do we move on to the next byte in the
			// bytewise sequence
		}

		return result;
	}
}
