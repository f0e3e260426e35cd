package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.reader.ReaderEnvironment;
import com.galtetix.ts.reader.messages.dataobjects.RemoteReaderId;
import com.galtetix.ts.util.TSUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Base Abstract class for log reading components which help create a pipeline of log reader nodes.
 */
public abstract class AbstractLogReaderComponent extends AbstractPipelineComponent<Object, LogEntry> {

    protected AbstractLogReaderComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) {
        super(controller, "READER STAGE", scope, DebugCategories.SCRAPE, controller.getPipelineStopRequestState());
    }

    /**
     * Allow component to create any pipeline tasks it wants.
     */
    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
        // The capacity of 1 is only an initial size. The delegates may return several readers.
        List<PipelineNode<?, ?>> result = new ArrayList<PipelineNode<?, ?>>(1);

        ReaderEnvironment readerEnvironment = null;
        Set<RemoteReaderId> configuredRemoteReaders = null;
        // In a remote reader process no reader environment is consulted, so
        // configuredRemoteReaders stays null and local reader nodes are created.
        if(!TSUtils.isRemoteReader()){
            //this is the local case
            readerEnvironment = ReaderEnvironment.getEnvironment();
            configuredRemoteReaders = readerEnvironment.getConfiguredRemoteReaders();
        }

        // Remote reader nodes are used only when at least one remote reader is configured. A null
        // or empty set falls back to local reading.
        if (null != configuredRemoteReaders && configuredRemoteReaders.size() > 0) {
            result.addAll(delegateCreateRemoteLogReaderNodes(configuredRemoteReaders));
        } else {
            result.addAll(delegateCreateLocalLogReaderNodes());
        }

        return result;
    }

    public abstract List<LogReader> delegateCreateLocalLogReaderNodes() throws CdcException, SQLException;

    public abstract List<LogReader> delegateCreateRemoteLogReaderNodes(Set<RemoteReaderId> remoteReaders) throws CdcException, SQLException;

    /**
     * Get the associated recursion prevention information for the mirror from the database table.
     * This is exposed as an API on the SE component because the reader might be running locally instead of in a remote
     * process.  This way, if the LogReader is running in the local process, the same API can be called directly, and
     * if it is running in an remote process, the remote process will make a call back to the source mirror process to
     * get the recursion prevention record managed by that mirror.
     *
     * @return the recursion prevention information for the mirror
     */
    @SuppressWarnings("unused")
    public final RecursionPreventionInfo getRecursionPreventionInfo() {
        return getSourceMirrorController().getRecursionPreventionInfo();
    }

    /**
     * Typesafe delegate that gets the mirror controller
     *
     * @return the mirror controller
     */
    public final SourceMirrorPipelineController getSourceMirrorController() {
        // The constructor only accepts a SourceMirrorPipelineController, and this cast relies on
        // that.
        return (SourceMirrorPipelineController)this.getPipelineController();
    }

}
