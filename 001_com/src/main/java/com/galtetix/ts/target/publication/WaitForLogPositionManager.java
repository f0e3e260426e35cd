package com.galtetix.ts.target.publication;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.data.operation.target.TargetCommitPositionOperation;
import com.galtetix.ts.data.operation.target.TargetReportPositionOperation;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.custom.MsgWaitForLogPosition;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.trace.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * This class manages a queue of all active WaitForLogPositionRequests.
 */
public class WaitForLogPositionManager {

	/**
	 * Unique id to be assigned to the next request.
	 */
	private int requestId;

	/**
	 * HashMap of waitforlogposition requests.
	 */
	private HashMap<Integer, WaitForLogPositionRequest> requestHashMap;

	/**
	 * Queue to hold incoming waitforlogposition requests.
	 */
	private ArrayBlockingQueue<WaitForLogPositionRequest> requestQueue;

	/**
	 * LinkedList used to sort waitforlogposition requests.
	 */
	private LinkedList<WaitForLogPositionRequest> requestList;

	/**
	 * Null when the one-argument constructor is used. isAllTablesActive dereferences it, so
	 * addRequest needs a proxy unless the subscription is already stopped.
	 */
	private TargetPublisherProxy targetPublisherProxy = null;

	/**
	 * A String identifying the Subscription for tracing purposes.
	 */
	private String subName;

	/**
	 * flag indicating that subscription is stopping.
	 */
	private boolean subStopped = false;

	/**
	 * This flag is set to true once we see a waitforlogposition request with an input position that is unique.
	 */
	private boolean requestPositionsAreUnique = false;

	/**
	 * The most recently observed commit or report position operation. Its log position is used to perform assertions
	 * and when checking whether requests have been reached.
	 */
	private TargetCommitPositionOperation previousOperation = null;


	/**
	 * Constructor.
	 * 
	 * @param subName
	 *        Subscription name.
	 */
	public WaitForLogPositionManager(String subName, TargetPublisherProxy targetPublisherProxy) {
		requestHashMap = new HashMap<Integer, WaitForLogPositionRequest>();
		// Holds at most 100 requests waiting to be merged. While it is full, addRequest keeps
		// retrying in one-second offers until checkForNewRequests drains it.
		requestQueue = new ArrayBlockingQueue<WaitForLogPositionRequest>(100);
		requestList = new LinkedList<WaitForLogPositionRequest>();
		this.subName = subName;
		this.targetPublisherProxy = targetPublisherProxy;

	}

	public WaitForLogPositionManager(String subName) {
		this(subName, null);
	}

	/**
	 * @return the subscription name.
	 */
	public String getSubName() {
		return subName;
	}

	/**
	 * Set the subscription name.
	 * 
	 * @param subName the subscription name.
	 */
	public void setSubName(String subName) {
		this.subName = subName;
	}

	/**
	 * @return the number of requests currently in the requestHashMap.
	 */
	public int getRequestHashMapSize() {
		return requestHashMap.size();
	}

	/**
	 * @return the number of requests currently in the requestList.
	 */
	public int getRequestListSize() {
		return requestList.size();
	}

	/**
	 * Assign a unique requestId to a waitforlogposition request.
	 * 
	 * @return the next request id; wraps around to 0 after Integer.MAX_VALUE.
	 */
	synchronized public int getNextRequestId() {
		// Wraps to 0 after Integer.MAX_VALUE, so ids repeat after 2^31 requests. A reused id still
		// in requestHashMap would have its entry replaced by put in addRequest.
		if (requestId < Integer.MAX_VALUE) {
			requestId++;
		} else {
			requestId = 0;
		}
		return requestId;
	}

	/**
	 * @return true if all the tables in the given request are in an active state.
	 */
	private boolean isAllTablesActive(WaitForLogPositionRequest request) {

		HashSet<DbTableName> tableSet = request.getTableSet();
		for (DbTableName sourceDbTableName : tableSet) {
			String schemaName = sourceDbTableName.getSchemaName();
			String tableName = sourceDbTableName.getTableName();


			// The schema name is the starting value; the proxy maps it to the target table path.
			String tablePath = schemaName;
			// Resolve the corresponding table path from the target schema.
			tablePath = targetPublisherProxy.getTablePath(tablePath);

			TargetMappingContext mappingContext =
					targetPublisherProxy.getMappingContextIfExists(tablePath, tableName);
			// If there is no mapping context, the table's state is assumed unchanged.
			if (mappingContext != null) {
				boolean tableActive = mappingContext.isTableActive();
				if (!tableActive) {
					request.setReturnCode(
							MsgWaitForLogPosition.ReturnCodeEnum.TABLE_NOT_ACTIVE);
					String errorMsg = "Table " + tableName + " is not active.";
					LocalizableString localizableString = new LocalizableString(
							ResourceKey.WaitForLogPositionException_Message,
							errorMsg);
					String localizedString = localizableString.getLocalizedString();
					request.setErrorMessage(localizedString);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Adds a request to the queue.
	 * 
	 * @param request the waitforlogposition request specifying the log position to be waited on.
	 */
	public void addRequest(WaitForLogPositionRequest request) {

		boolean requestAdded = false;
		int requestId = request.getRequestId();
		// add the request to the requestHashMap.
		synchronized (this) {
			// Checked under the same lock subscriptionStopped holds. A request is therefore either
			// rejected here or already in requestHashMap when subscriptionStopped marks the map.
			if (subStopped) {
				request.setReturnCode(MsgWaitForLogPosition.ReturnCodeEnum.SUB_NOT_MIRRORING);
				String errorMsg = "Subscription " + subName + " is no longer mirroring.";
				LocalizableString localizableString = new LocalizableString(
						ResourceKey.WaitForLogPositionException_Message,
						errorMsg);
				String localizedString = localizableString.getLocalizedString();
				request.setErrorMessage(localizedString);
			} else {
				// if any tables are not in active state, the request is not added to the queue.
				if (isAllTablesActive(request)) {
					// The map is guarded by this object's lock and is what subscriptionStopped and
					// tableStateChange scan. requestList is never accessed under that lock.
					requestHashMap.put(requestId, request);
					requestAdded = true;
				}
			}
		}
		// add the request to the requestQueue.
		if (requestAdded) {
			boolean putInQueue = false;
			// The loop ends only once the request is queued or the subscription stops. An
			// interrupt does not end the wait; the offer is simply retried.
			while (!putInQueue && !subStopped) {
				try {
					// The one-second timeout lets the loop recheck subStopped. If the subscription
					// stops first, the request is never queued. It stays in requestHashMap, where
					// subscriptionStopped has already marked it.
					putInQueue = requestQueue.offer(request, 1000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					// remain within while loop
				}
			}
		}
	}

	/**
	 * Remove a waitforlogposition request from the requestHashMap.
	 * 
	 * @param requestId the requestId of the request to be removed.
	 * @return the removed request, or null if there was no request with the given id.
	 */
	synchronized public WaitForLogPositionRequest removeRequest(int requestId) {
		return requestHashMap.remove(requestId);
	}

	/**
	 * Marks the subscription as stopped and sets the return code of all requests currently in requestHashMap to
	 * SUB_NOT_MIRRORING, notifying their waiters.
	 */
	synchronized public void subscriptionStopped() {
		// Each request's monitor is held so that notify is legal and its waiter sees both the code
		// and the message. Entries stay in the map.
		for (WaitForLogPositionRequest request : requestHashMap.values()) {
			synchronized (request) {
				request.setReturnCode(MsgWaitForLogPosition.ReturnCodeEnum.SUB_NOT_MIRRORING);
				String errorMsg = "Subscription " + subName + " is no longer mirroring.";
				LocalizableString localizableString = new LocalizableString(
						ResourceKey.WaitForLogPositionException_Message, errorMsg);
				String localizedString = localizableString.getLocalizedString();
				request.setErrorMessage(localizedString);
				request.notify();
			}
		}
		// Set after marking. Later addRequest calls then reject under the same lock, and any
		// pending offer loop in addRequest ends.
		subStopped = true;
	}

	/**
	 * Table deactivate - set return code of requests containing table being deactivated to TABLE_NOT_ACTIVE.
	 *
	 * @param tableName the table whose state changed.
	 */
	synchronized public void tableStateChange(DbTableName tableName) {
		// An explicit iterator lets matching requests be removed from the map during the scan.
		Iterator<WaitForLogPositionRequest> iterator = requestHashMap.values().iterator();
		while (iterator.hasNext()) {
			WaitForLogPositionRequest request = iterator.next();
			if (request.getTableSet().contains(tableName)) {
				synchronized (request) {
					// if the request has already completed then this will be a noop.
					if (request.getReturnCode() != MsgWaitForLogPosition.ReturnCodeEnum.SUCCESS) {
						request.setReturnCode(MsgWaitForLogPosition.ReturnCodeEnum.TABLE_NOT_ACTIVE);
						String errorMsg = "Table " + tableName + " is no longer active.";
						LocalizableString localizableString = new LocalizableString(
								ResourceKey.WaitForLogPositionException_Message, errorMsg);
						String localizedString = localizableString.getLocalizedString();
						request.setErrorMessage(localizedString);
						request.notify();
					}
				}
				// Removed from the map whether or not the request had already succeeded. It stays
				// in requestList until a later pass sees its non-UNKNOWN code and drops it.
				iterator.remove();
			}
		}
	}

	/**
	 * Same as the two-argument overload without a current operation.
	 *
	 * @return true if the first pending request's log position has been reached by the given position.
	 * @param commitOpLogPosition The log position to be checked against the log positions of the requests currently in
	 *        queue.
	 */
	public boolean isValidRequestExceeded(byte[] commitOpLogPosition) {
		return isValidRequestExceeded(commitOpLogPosition, null);
	}

	/**
	 * Moves newly queued requests into the sorted list and checks the first pending request against the given
	 * position. Records the given operation as the previous operation if it is not null.
	 * 
	 * @return true if the first pending request's log position has been reached by the given position.
	 * @param commitOpLogPosition The log position to be checked against the log positions of the requests currently in
	 *        queue.
	 * @param commitPositionOperation The current operation being compared to.
	 */
	public boolean isValidRequestExceeded(byte[] commitOpLogPosition,
			TargetCommitPositionOperation commitPositionOperation) {

		boolean requestExceeded = false;

		// Queued requests are merged into the sorted list first, so they take part in this check.
		checkForNewRequests();

		if (requestList.size() > 0) {
			Iterator<WaitForLogPositionRequest> iterator = requestList.iterator();
			while (iterator.hasNext()) {

				WaitForLogPositionRequest request = iterator.next();
				// Once set, this flag is never cleared. It makes ensureLogPositionIntegrity report
				// equal consecutive positions. Only requests scanned up to the break can set it.
				if (request.isUnique()) {
					requestPositionsAreUnique = true;
				}
				// Requests completed elsewhere (stopped, table inactive, length error) are dropped
				// here.
				if (request.getReturnCode() != MsgWaitForLogPosition.ReturnCodeEnum.UNKNOWN) {
					iterator.remove();
				} else {
					try {
						requestExceeded = request.isRequiredLogPositionReached(commitOpLogPosition,
								previousOperation, commitPositionOperation);
						// The list is kept in ascending position order, so only the earliest
						// pending request decides the result.
						break;
					} catch (WaitForLogPositionException we) {
						// We already logged the exception in this case, but we need to correctly manage the
						// iterator we're using, and remove this request from requestList:
						iterator.remove();
						// We need to also remove the request from its other 'data structure':
						int requestId = request.getRequestId();
						removeRequest(requestId);
					}
				}
			}
		}

		// A null operation leaves previousOperation unchanged. The one-argument overload therefore
		// does not affect report-position pairing.
		if (commitPositionOperation != null) {
			previousOperation = commitPositionOperation;
		}

		return requestExceeded;
	}

	/**
	 * Transfer all new queued requests requests to the LinkedList.
	 */
	private void checkForNewRequests() {

		WaitForLogPositionRequest newLogPositionRequest = null;
		int compareResult = 0;

		// Transfer all new queued requests requests to the LinkedList
		while (requestQueue.size() > 0) {
			newLogPositionRequest = requestQueue.poll();

			// Requests completed before they reached the list are discarded without being sorted
			// in.
			if (newLogPositionRequest.getReturnCode() != MsgWaitForLogPosition.ReturnCodeEnum.UNKNOWN) {
				// If we are here then there was some error, and there is nothing we can do for this request
				// so skip it
				continue;
			}

			boolean requestNeedsToBeAdded = true;
			if (requestList.size() == 0) {
				requestList.add(newLogPositionRequest);
			} else {
				Iterator<WaitForLogPositionRequest> iterator = requestList.iterator();
				requestNeedsToBeAdded = true;
				// listIndex is not advanced when the iterator removes a completed entry. It
				// therefore stays the index of the current entry in the shortened list.
				int listIndex = 0;
				while (iterator.hasNext() && requestNeedsToBeAdded) {
					WaitForLogPositionRequest existingRequest = iterator.next();
					if (existingRequest.getReturnCode() != MsgWaitForLogPosition.ReturnCodeEnum.UNKNOWN) {
						// request has been completed - remove it from the list.
						iterator.remove();
					} else {
						try {
							compareResult =
									newLogPositionRequest.compareLogPosition(existingRequest.getLogPosition());
						} catch (WaitForLogPositionException we) {
							// We already logged the exception in this case, so we only need to
							// ensure that the request gets removed.
							requestNeedsToBeAdded = false;
							// We need to also remove the request from its other 'data structure':
							int requestId = newLogPositionRequest.getRequestId();
							// The request was never added to requestList; dropping it from the map
							// is all that is left.
							removeRequest(requestId);
							break;
						}

						// The new request is inserted before the first pending request with a
						// larger position. On a tie it moves past, so equal positions keep arrival
						// order. Example: list [05, 09]; a new 07 goes to index 1, a new 09 goes
						// after the existing 09.
						if (compareResult == -1) { // this log position is smaller than
							// the log position in the request being examined
							requestList.add(listIndex, newLogPositionRequest); // index starts at 0
							requestNeedsToBeAdded = false;
						} else {
							listIndex++;
						}
					}
				}
				// now check if a new request needs to be added at the end of the list
				if (requestNeedsToBeAdded) {
					requestList.addLast(newLogPositionRequest);
				}
			}
		}
	}

	/**
	 * Same as the two-argument overload without a current operation.
	 *
	 * @param commitOpLogPosition The log position to be used when evaluating whether any waitforlogposition requests in
	 *        queue have now been exceeded.
	 */
	public void processRequestsExceeded(byte[] commitOpLogPosition) {
		processRequestsExceeded(commitOpLogPosition, null);
	}

	/**
	 * Marks every request at the front of the sorted list whose position has been reached as successful and notifies
	 * its waiter.
	 * 
	 * @param commitOpLogPosition The log position to be used when evaluating whether any waitforlogposition requests in
	 *        queue have now been exceeded.
	 * @param commitPositionOperation The current operation being compared to.
	 */
	public void processRequestsExceeded(byte[] commitOpLogPosition,
			TargetCommitPositionOperation commitPositionOperation) {

		// Starts true so the loop is entered; after that, each pending request decides whether the
		// scan continues.
		boolean requestExceeded = true;

		Iterator<WaitForLogPositionRequest> iterator = requestList.iterator();
		while (iterator.hasNext() && requestExceeded) {
			WaitForLogPositionRequest request = iterator.next();
			if (request.getReturnCode() != MsgWaitForLogPosition.ReturnCodeEnum.UNKNOWN) {
				// request has been completed - remove it from the list
				iterator.remove();
			} else {
				// Reset first, so an exception leaves it false and the scan stops at this request.
				requestExceeded = false; // required so we can distinguish
				// whether or not the position has
				// genuinely been exceeded or we ran into some error while
				// processing the requests.
				try {
					requestExceeded = request.isRequiredLogPositionReached(commitOpLogPosition,
							previousOperation, commitPositionOperation);
				} catch (WaitForLogPositionException we) {
					// We already logged the exception in this case, but we need to correctly manage the
					// iterator we're using, and remove this request from requestList:
					iterator.remove();
					// We need to also remove the request from its other 'data structure':
					int requestId = request.getRequestId();
					removeRequest(requestId);
				}

				if (requestExceeded) {
					// Position has been exceeded, so now remove the request
					// from the list.
					boolean requestSucceeded = false;
					// Ok only notify on the request if it is still active (i.e. return code is
					// unknown)
					synchronized (request) {
						// Rechecked under the request's monitor because tableStateChange or
						// subscriptionStopped may have set a code meanwhile. SUCCESS only ever
						// replaces UNKNOWN.
						if (request.getReturnCode() == MsgWaitForLogPosition.ReturnCodeEnum.UNKNOWN) {
							request.setReturnCode(MsgWaitForLogPosition.ReturnCodeEnum.SUCCESS);
							Trace.traceAlways("dmwaitforlogposition waited for position " + Utils.bytesToHexString(request.getLogPosition())
							        + " successfully reached at position " + Utils.bytesToHexString(commitOpLogPosition));
							request.notify();
							requestSucceeded = true;
						}
					}

					// Now remove the request from the list
					iterator.remove();
					// We need to also remove the request from its other 'data structure', but only if
					// we successfully notified on it! This ensures that it won't get removed unless
					// we successfully set the return code, field and notified.
					if (requestSucceeded) {
						int requestId = request.getRequestId();
						removeRequest(requestId);
					}
				}
			}
		}
	}

	/**
	 * Integrity check of the log position against the previous operation.
	 * 
	 * @param currentOperation the operation that we've encountered whilst processing the input queue.
	 */
	public void ensureLogPositionIntegrity(TargetCommitPositionOperation currentOperation) {

		// Perform assertions and mark this operation as being the last successfully applied
		// one whose position we are interested in here.
		if (previousOperation != null) {
			boolean isReportPositionOp = false;
			if (currentOperation instanceof TargetReportPositionOperation) {
				Trace.traceAlways(((TargetReportPositionOperation)currentOperation).toString());
				isReportPositionOp = true;
			}
			byte curLogPosition[] = currentOperation.getLogPosition();
			int compareResult = 0;
			byte prevLogPosition[] = previousOperation.getLogPosition();
			// Bytes compare as unsigned, so 0x80 ranks above 0x7F. The loop runs over the previous
			// position's length, so the current position must be at least that long.
			for (int i = 0; i < prevLogPosition.length; i++) {
				int prevValue = prevLogPosition[i] & 0xFF;
				int curValue = curLogPosition[i] & 0xFF;
				if (prevValue > curValue) {
					compareResult = 1;
					break;
				} else if (prevValue < curValue) {
					compareResult = -1;
					break;
				}
			}
			// compareResult is 1 if the log position went backwards
			if (compareResult == 1) {
				String errorString2 = "Current operation: " + currentOperation.toString();
				Trace.traceAlways(errorString2);
				String errorString3 = "Previous operation: " + previousOperation.toString();
				Trace.traceAlways(errorString3);
				String errorString = "Assumption violated. Log position has gone backwards. " +
						"Current log position of " + Utils.bytesToHexString(curLogPosition) + " " +
						"is less than the previous log position of " + Utils.bytesToHexString(prevLogPosition);

				Assumption.logTargetAssumption(
						false,
						new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }),
						subName);
			} else if (compareResult == 0) {
				// Equal consecutive positions are accepted for report position operations, and for
				// any operation until a unique request has been seen.
				if (requestPositionsAreUnique && !isReportPositionOp) {
					String errorString2 = "Current operation: " + currentOperation.toString();
					Trace.traceAlways(errorString2);
					String errorString3 = "Previous operation: " + previousOperation.toString();
					Trace.traceAlways(errorString3);
					String errorString = "Assumption violated. " +
							"Current operation and previous operation log positions are equal even " +
							"though they are supposed to be unique. ";

					Assumption.logTargetAssumption(
							false,
							new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }),
							subName);
				}
			}
		}

		// Recorded even after a violation, so the next check compares against this operation.
		previousOperation = currentOperation;
	}
}
