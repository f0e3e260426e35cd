/*
 * Pipeline job that drives the control conversation of a remote reader. The constructor registers
 * a property-change listener that forwards changes to the remote reader over this conversation and
 * turns communication or reader failures into a veto. startup gets the control conversation and
 * initializes the engine. It then builds new startup info from the first journal bookmark of the
 * source mirror controller's start bookmark and sends it to the reader. execute waits for a real
 * stop, ends the reader, closes the conversation and unregisters the listener. Any CdcException
 * along the way is traced and recorded as a non-recoverable abort stop.
 */
package com.galtetix.ts.reader;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.CdcRemoteReaderException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.dataobjects.OracleReaderSubscriptionStartUpInfo;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.trace.Trace;

/**
 * This class is responsible for starting Oracle Reader on source remote agent.
 * 
 */
public class ReaderControlChannelJob extends AbstractPipelineJob {

	private CommsConversation commsConversation;
	private ReaderChannelsController readerChannelsController;
	private RemoteReader remoteReader;
	private OracleReaderSubscriptionStartUpInfo oracleReaderSubscriptionStartUpInfo;
	/**
	 * Kept in a final field so closeConversation removes the exact instance that was registered.
	 */
	private final TsPropertyChangeListener propertyChangeListener;
	
	/**
	 * Construct a ReaderControlChannelJob.
	 *
	 */
	public ReaderControlChannelJob(RemoteReader remoteReader, OracleReaderSubscriptionStartUpInfo oracleReaderSubscriptionStartUpInfo, ReaderChannelsController parent) {
		super("Reader Control Channel - " + parent.getName());
		readerChannelsController = parent;
		this.remoteReader = remoteReader;
		this.oracleReaderSubscriptionStartUpInfo = oracleReaderSubscriptionStartUpInfo;
		// The listener is registered at construction, before startup sets the conversation, so
		// changes that arrive that early are dropped by the null check in
		// propertyChangedRemoteReader.
		propertyChangeListener = new TsPropertyChangeListener() {
			@Override
			public void propertyChanged(TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue, Object newValue) throws TsPropertyChangeVetoedException {
				try {
					ReaderControlChannelJob.this.propertyChangedRemoteReader(propertyDef, subscription, table, oldValue, newValue);
				} catch (CommsConversationException ce) {
					// Both checked failures are rethrown as a veto, so the property change is
					// reported as rejected to whoever fired it.
					throw new TsPropertyChangeVetoedException(ce);
				} catch (CdcRemoteReaderException cre) {
					throw new TsPropertyChangeVetoedException(cre);
				}
			}

		};
		TsProperties.addChangeListener(propertyChangeListener);
	}
	
	private void propertyChangedRemoteReader(TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue, Object newValue)
			throws TsPropertyChangeVetoedException, CommsConversationException, CdcRemoteReaderException {
		// Before startup sets the conversation, or once it is closed, changes are ignored rather
		// than forwarded.
		if (commsConversation != null) {
			remoteReader.propertyChanged(commsConversation, propertyDef, subscription, table, oldValue, newValue);
		}
	}
	
	
	
	/**
	 * Execute in separate Thread, then return no value
	 */
	@Override
	public void execute() {
		try {
			// The empty body polls the stop state with no pause; the shutdown work starts only
			// once a real stop is reported.
			while (!getStopRequestState().isRealStopRequested()) {
				
			}
		} catch (Throwable e) {

			// If anything is thrown from the loop, the job still tries to end the reader and close
			// the conversation before it rethrows the original throwable.
			try {
				remoteReader.endReader(commsConversation, this.getStopRequestState());
			} catch (CdcException cdce) {
				Trace.traceAlways(cdce);
				getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
			} finally {

				closeConversation();
			}
			// The try block throws no checked exceptions, so Java's precise rethrow allows this
			// Throwable to escape a method that declares no exceptions.
			throw e;
		}

		try {
			// Normal shutdown path: the remote reader is ended with this job's stop state, and the
			// finally block closes the conversation on success and on failure.
			remoteReader.endReader(commsConversation, this.getStopRequestState());
			
		} catch (CdcException cdce) {
			Trace.traceAlways(cdce);
			getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
			// The finally block still runs after this return, so the conversation is closed and
			// the listener removed.
			return;
		} finally {
			closeConversation();
		}

	}

	@Override
	public PipelineNode<?, ?> getPipelineNode() {
		return readerChannelsController.getNode();
	}
	
	@Override
	public void startup() {
		try {
			this.commsConversation = readerChannelsController.getControlConversation();
			// Fails startup through Necessity if the controller returned no conversation.
			Necessity.sourceNecessity(commsConversation != null);
			
			this.remoteReader.initializeEngine();
			
			// Only the bookmark at index 0 of the start bookmark is sent to the reader.
			JournalBookmark bookmark = getSourceMirrorController().getStartBookmark().getJournalBookmark(0);
			// The field is replaced by new info built from the bookmark and the previous info, and
			// the new info is what initializeReader receives.
			oracleReaderSubscriptionStartUpInfo = new OracleReaderSubscriptionStartUpInfo(bookmark, oracleReaderSubscriptionStartUpInfo);
		
			remoteReader.initializeReader(commsConversation, oracleReaderSubscriptionStartUpInfo);
		} catch (CdcException cdce) {
			Trace.traceAlways(cdce);
			getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
		}
	}

	/**
	 * The listener is removed before the close, so no more property changes are forwarded. Setting
	 * the field to null makes later property changes and repeated closes do nothing.
	 */
	private void closeConversation() {
		TsProperties.removeChangeListener(propertyChangeListener);
		if (null != this.commsConversation) {
			this.commsConversation.close();
			this.commsConversation = null;
		}
	}
	
	private SourceMirrorPipelineController getSourceMirrorController() {
		// The cast requires the node's pipeline controller to be a SourceMirrorPipelineController;
		// any other controller throws ClassCastException.
		return (SourceMirrorPipelineController) getPipelineNode().getPipelineComponent().getPipelineController();
	}
	
}
