/*
 * Connects the replication engine's user exit interface to a platform-specific native API object.
 * init picks MssqlUserExitApi, OracleUserExitApi or OracleUserExitApiV5 from the running product
 * and the configured version. It then parses the wrapper parameter, subscribes the publisher to
 * the enabled events and initializes the native wrapper. Each incoming event, plus the fixed codes
 * sent from init and finish, goes through processNativeReplicationEvent. That method fills the
 * API's shared buffers and calls the matching native entry. The API object is only created in
 * init, so init must run before any event or finish call.
 */
package com.galtetix.ts.target.publication.userexit.wrappers;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.InternalUserExitException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.UserExitProxy;
import com.galtetix.ts.target.publication.userexit.ReplicationEventIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.UserExitIF;

import java.io.UnsupportedEncodingException;

public abstract class UserExitWrapper implements UserExitIF {


	/**
	 * Read by every event check and subscription, and handed to the API constructor in init.
	 */
	protected UserExitParametersIF		userExitParametersIF;

	private UserExitApi					userExitApi;
	private UserExitProxy				userExitProxy;

	/**
	 * Called from init with the publisher's parameter string, after the API object is created and
	 * before events are subscribed.
	 */
	public abstract void parseParameter(String parameter) throws UserExitWrapperParseException;

	/**
	 * Passed to the API's initializeWrapper during init.
	 */
	public abstract int getUserExitWrapperType();

	/**
	 * Supplies the native function name stored in the API before each enabled event is dispatched.
	 */
	public abstract String getUserExitEntryPoint(int replicationEvent);
	
	/* (non-Javadoc)
	 * @see com.galtetix.ts.target.publication.userexit.UserExitIF#init(com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF)
	 */
	@Override
	public void init(ReplicationEventPublisherIF p_Publisher) throws UserExitException {
		try {
			// All Java User Exits will defer processing to Native Wrapper
			userExitProxy = (UserExitProxy) p_Publisher;

			// Any product other than the four listed cases fails init with "platform not
			// supported".
			switch (TransformationServerProduct.getProduct()) {
				case TransformationServerProduct.TSMSSQL : {
					userExitApi = new MssqlUserExitApi(userExitProxy, userExitParametersIF);
					break;
				}
				case TransformationServerProduct.TSORACLE_TRIGGER :
				case TransformationServerProduct.TSSYBASE :
				case TransformationServerProduct.TSORACLE_REDO : {
					// Only "V4" and "V5" are accepted; any other value stops init with an
					// exception.
					String userExitVersion = TsProperties.getOraSybCUserExitVersion();
					// Here select the user exit path in terms of oracle user exit API version.
					if (userExitVersion.equals("V4")) {
						userExitApi = new OracleUserExitApi(userExitProxy, userExitParametersIF);
					} else if (userExitVersion.equals("V5")) {
						userExitApi = new OracleUserExitApiV5(userExitProxy, userExitParametersIF);
					} else {
						throw new UserExitException("oracle user exit version not supported");
					}
					break;
				}
				default:
					throw new UserExitException("platform not supported");
			}

			// Parsing must come before subscribing, because subscribeToEvents decides each
			// subscription through isEventEnabled on the parameters.
			parseParameter(p_Publisher.getParameter());
			subscribeToEvents();
			userExitApi.initializeWrapper(getUserExitWrapperType());
			// The fixed code is only sent to the native side if the parameters enable it, as for
			// any other event.
			processNativeReplicationEvent(128);
		} catch (UserExitWrapperParseException e) {
			throw new InternalUserExitException(e);
		} catch (UnsupportedEncodingException e) {
			throw new InternalUserExitException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.galtetix.ts.target.publication.userexit.UserExitIF#finish()
	 */
	@Override
	public void finish() throws UserExitException {
		try {
			// Sends the closing event code before the native wrapper is torn down, while the API
			// buffers are still valid.
			processNativeReplicationEvent(8388608);
			userExitApi.finishWrapper();
		} catch (UnsupportedEncodingException e) {
			throw new InternalUserExitException(e);
		} catch (UserExitException e) {
			// The rethrown exception keeps only the message, not the original exception object.
			throw new UserExitException(e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see com.galtetix.ts.target.publication.userexit.UserExitIF#processReplicationEvent(com.galtetix.ts.target.publication.userexit.ReplicationEventIF)
	 */
	@Override
	public boolean processReplicationEvent(ReplicationEventIF p_Event) throws UserExitException {
		try {
			processNativeReplicationEvent(p_Event.getEventType());			
		} catch (UnsupportedEncodingException e) {
			throw new InternalUserExitException(e);
		}
		// Always true; failures are reported only by exceptions.
		return true;
	}

	public UserExitApi getUserExitApi() {
		return userExitApi;
	}

	private void processNativeReplicationEvent(int userExitReplicationEvent) throws UserExitException, UnsupportedEncodingException {
		// A disabled event returns at once and leaves the API buffers unchanged.
		if (!userExitParametersIF.isEventEnabled(userExitReplicationEvent)) {
			return;
		}
		// Starts nonzero so that a native code matched by no case below counts as success and
		// raises no exception.
		int nativeExecutionResult = 1;
		// Set user exit function name
		userExitApi.setUserExitFunctionName(getUserExitEntryPoint(userExitReplicationEvent));

		// Prepare common parameters
		userExitApi.setCommonParameters();

		int nativeReplicationEvent = NativeUserExitReplicationEvents.fromJavaReplicationEvent(userExitReplicationEvent);

		// Only codes 3 to 8 load the row-level event parameters before the call; startup, truncate
		// and refresh calls rely on the common parameters alone.
		switch (nativeReplicationEvent) {
			case 11 :
			case 12 :
				nativeExecutionResult = userExitApi.callStartupEvent(nativeReplicationEvent);
				break;
			case 1 :
			case 2 : {
				nativeExecutionResult = userExitApi.callTruncateEvent(nativeReplicationEvent);
				break;
			}
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 7 :
			case 8 :
				userExitApi.setReplicationEventParameters(nativeReplicationEvent);
				nativeExecutionResult = userExitApi.callReplicationEvent(nativeReplicationEvent);
				break;
			case 9 :
			case 10 : {
				nativeExecutionResult = userExitApi.callRefreshEvent(nativeReplicationEvent);
				break;
			}
		}

		// a native result of 0 signals a failure in the user exit
		if (nativeExecutionResult == 0) {
			// The message is read from the API's error buffer, which the native call is expected
			// to fill.
			throw new UserExitException(userExitApi.getErrorMessage());
		}
	}

	private void subscribeToEvent(int replicationEvent) {
		if (userExitParametersIF.isEventEnabled(replicationEvent)) {
			userExitProxy.subscribeEvent(replicationEvent);
		}
	}

	/**
	 * Clears every subscription first so that only the enabled events among the twelve below stay
	 * subscribed, even when init runs again.
	 */
	private void subscribeToEvents() {
		// unsubscribe from all events handled below
		userExitProxy.unsubscribeEvent(ReplicationEventTypes.ALL_EVENTS);

		subscribeToEvent(ReplicationEventTypes.BEFORE_STARTUP_EVENT);
		subscribeToEvent(ReplicationEventTypes.AFTER_STARTUP_EVENT);

		subscribeToEvent(ReplicationEventTypes.BEFORE_TRUNCATE_EVENT);
		subscribeToEvent(ReplicationEventTypes.AFTER_TRUNCATE_EVENT);

		subscribeToEvent(ReplicationEventTypes.BEFORE_REFRESH_EVENT);
		subscribeToEvent(ReplicationEventTypes.AFTER_REFRESH_EVENT);

		subscribeToEvent(ReplicationEventTypes.BEFORE_INSERT_EVENT);
		subscribeToEvent(ReplicationEventTypes.AFTER_INSERT_EVENT);

		subscribeToEvent(ReplicationEventTypes.BEFORE_UPDATE_EVENT);
		subscribeToEvent(ReplicationEventTypes.AFTER_UPDATE_EVENT);
		subscribeToEvent(ReplicationEventTypes.BEFORE_DELETE_EVENT);
		subscribeToEvent(ReplicationEventTypes.AFTER_DELETE_EVENT);
	}
}
