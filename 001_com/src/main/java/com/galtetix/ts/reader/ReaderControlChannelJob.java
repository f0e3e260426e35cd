/*
 * Runs the control side of a remote log reader pipeline. startup takes the control conversation
 * from the channels controller, makes sure the remote engine is initialized, and starts the reader
 * at the source mirror's start bookmark. execute then waits until a real stop is requested and
 * sends an end request before closing the conversation. A property listener registered at
 * construction forwards each property change over that conversation while it is open, and it is
 * unregistered when the conversation closes. Any CdcException during startup or while ending is
 * traced and turned into an abort stop with a non-recoverable reason.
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

public class ReaderControlChannelJob extends AbstractPipelineJob {

    private CommsConversation commsConversation;
    private ReaderChannelsController readerChannelsController;
    private RemoteReader remoteReader;
    private OracleReaderSubscriptionStartUpInfo oracleReaderSubscriptionStartUpInfo;
    /**
     * Registered with TsProperties in the constructor and removed only by closeConversation, so it
     * stays active from construction until the job closes its conversation.
     */
    private final TsPropertyChangeListener propertyChangeListener;


    public ReaderControlChannelJob(RemoteReader remoteReader, 
    		OracleReaderSubscriptionStartUpInfo oracleReaderSubscriptionStartUpInfo, 
    		ReaderChannelsController parent) {
        super("Reader Control Channel - " + parent.getName());
        this.readerChannelsController = parent;
        this.remoteReader = remoteReader;
        this.oracleReaderSubscriptionStartUpInfo = oracleReaderSubscriptionStartUpInfo;
        
        propertyChangeListener = new TsPropertyChangeListener() {
			
			@Override
			public void propertyChanged(TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue, Object newValue)
					throws TsPropertyChangeVetoedException {
				// Both communication failures and failed remote responses become a veto, so the
				// property change is rejected when the remote reader could not accept it.
				try {
					propertyChangedRemoteReader(propertyDef, subscription, table, oldValue, newValue);
				} catch (CommsConversationException e) {
					throw new TsPropertyChangeVetoedException(e);
				} catch (CdcRemoteReaderException e) {
					throw new TsPropertyChangeVetoedException(e);
				}
			}
		};
		TsProperties.addChangeListener(propertyChangeListener);
    }
    	
	private void propertyChangedRemoteReader(TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue, Object newValue)
			throws TsPropertyChangeVetoedException, CommsConversationException, CdcRemoteReaderException {
		// Until startup has fetched the control conversation, or once it has been closed, there is
		// nothing to notify, so the change is accepted without being forwarded.
		if (commsConversation != null) {
			remoteReader.propertyChanged(commsConversation, propertyDef, subscription, table, oldValue, newValue);
		}
	}

	@Override
	public void execute() {
    	try {
	    	while (!getStopRequestState().isRealStopRequested()) {
	    		
	    	}
    	} catch (Throwable e) {
		    	try {
					// The same end-and-close sequence as the normal path runs here before the
					// original Throwable is rethrown, so the remote reader is told to end and the
					// listener is removed even when the wait fails.
					remoteReader.endReader(commsConversation, getStopRequestState());
				} catch (CdcException cdce) {
					Trace.traceAlways(cdce);
					getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
				} finally {
					closeConversation();
				}
    		throw e;
    	}
    	try {
			remoteReader.endReader(commsConversation, getStopRequestState());
		} catch (CdcException cdce) {
			Trace.traceAlways(cdce);
			getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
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
        	// Kept in a field because the property listener and execute both use it; a null
        	// conversation fails the necessity check before anything is sent.
        	commsConversation = readerChannelsController.getControlConversation();
        	Necessity.necessity(commsConversation != null);
        	// Returns at once when this RemoteReader has already completed initialization, so only
        	// the first successful startup pushes engine settings to the agent.
        	remoteReader.initializeEngine();
        	
        	// The journal bookmark at index 0 of the start bookmark becomes the reader's starting
        	// position; the new startup info is built from it and from the info given to the
        	// constructor.
        	JournalBookmark bookmark = getSourceMirrorController().getStartBookmark().getJournalBookmark(0);
        	oracleReaderSubscriptionStartUpInfo = new OracleReaderSubscriptionStartUpInfo(bookmark, oracleReaderSubscriptionStartUpInfo);
        	remoteReader.initializeReader(commsConversation, oracleReaderSubscriptionStartUpInfo );
        } catch (CdcException cdce) {
        	Trace.traceAlways(cdce);
        	getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);	
        }
    }
    
    private void closeConversation() {
    	TsProperties.removeChangeListener(propertyChangeListener);
    	if (null != commsConversation) {
    		commsConversation.close();
    		commsConversation = null;
    	}
	}
	
	
	private SourceMirrorPipelineController getSourceMirrorController() {
		// Assumes the node's controller is a SourceMirrorPipelineController; any other type fails
		// here with ClassCastException.
		return (SourceMirrorPipelineController) getPipelineNode().getPipelineComponent().getPipelineController();
	}
}
