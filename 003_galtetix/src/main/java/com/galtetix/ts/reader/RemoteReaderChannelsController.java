/*
 * Pairs a control channel thread and a data channel thread for one named channel set, and both are
 * created with this controller as their parent. start builds and launches both threads.
 * requestStop forwards the same severity and reason to the control thread first and then to the
 * data thread.
 */
package com.galtetix.ts.reader;

import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.scrapers.StopFailedException;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;

public class RemoteReaderChannelsController extends ChannelsController {

    private RemoteReaderControlChannelThread remoteReaderControlChannelThread;

    private RemoteReaderDataChannelThread    remoteReaderDataChannelThread;

    public RemoteReaderChannelsController(String name) {
        super(name);
    }

    @Override
    public void start(CommsConversation controlConversation, CommsConversation dataConversation) {
        remoteReaderControlChannelThread = new RemoteReaderControlChannelThread(controlConversation, this);
        remoteReaderDataChannelThread = new RemoteReaderDataChannelThread(dataConversation, this);

        remoteReaderControlChannelThread.start();
        remoteReaderDataChannelThread.start();
    }

    @Override
    public void requestStop(StopRequestSeverity stopRequestSeverity, StopRequestReason stopRequestReason) throws StopFailedException {
        // Requires start to have run, since both threads are null before it. A StopFailedException
        // from the control thread leaves the data thread unsignalled.
        remoteReaderControlChannelThread.requestStop(stopRequestSeverity, stopRequestReason);
        remoteReaderDataChannelThread.requestStop(stopRequestSeverity, stopRequestReason);
    }

    @Override
    public PipelineNode<Object, LogEntry> getNode() {
        return null;
    }
}
