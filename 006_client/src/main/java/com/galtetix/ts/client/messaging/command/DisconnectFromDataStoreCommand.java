/*
 * Disconnects a datastore in one of two ways. disconnect hands the datastore straight to the model
 * builder. disconnectFromDSandAS marks the datastore as disconnecting and enqueues its own request
 * that also asks to disconnect from the access server. requestCompleted forwards completions to
 * the model builder only while no such disconnect is pending. Completions that arrive while the
 * flag is set are not forwarded.
 */
package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelCommand;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;

public class DisconnectFromDataStoreCommand extends ModelCommand {

    /**
     * True from enqueueing the combined disconnect until its matching completion arrives. While it
     * is true, completions are withheld from the model builder.
     */
    private boolean accessServerDisconnectPending = false;
    private DataStore dataStore;

    private IProgressIndicator progress = null;

    /**
     * Bypasses the pending flag and progress reporting entirely.
     */
    public void disconnect(DataStore dataStore) {
        ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();
        modelBuilder.doDisconnectFromDataStore(dataStore);
    }

    public void disconnectFromDSandAS(DataStore dataStore) {

        this.dataStore = dataStore;

        PropertyMap properties = new PropertyMap();
        properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
        properties.put("REQUEST_DISCONNECT_FROM_ACCESS_SERVER", new Boolean(true));
        // The datastore is flagged as disconnecting before the request is queued.
        dataStore.setDisconnecting(true);

        Request request = new Request("REQUEST_DISCONNECT_FROM_DATASTORE", properties, dataStore, this);

        // Set before enqueueing, so the flag is already true whenever the matching completion is
        // handled.
        accessServerDisconnectPending = true;
        enqueueRequest(request);

        String dataStoreHandle = dataStore.getDataStoreHandle();
        if (progress != null) {
            String message = MessageFormat.format(Messages.DISCONNECT_FROM_DATASTORE_PROGRESS_MESSAGE_DISCONNECTING_DATASTORE, dataStoreHandle);
            progress.reportProgress(message);
        }
    }

    public void requestCompleted(Request request, PropertyMap results) {

        // Only a disconnect completion for the same datastore object clears the flag.
        if (request.getRequestObject() == dataStore) {
            if (request.getRequestType() == "REQUEST_DISCONNECT_FROM_DATASTORE") {
                // logic to block later completion tasks until access server disconnect is completed
                accessServerDisconnectPending = false;
            }
        }

        // Once the flag is clear, this completion and any later ones are forwarded, and the
        // datastore reference is dropped.
        if (!accessServerDisconnectPending) {
            dataStore = null;
            ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();
            modelBuilder.requestCompleted(request, results);
        }
    }

    /**
     * used for progress monitor to tell the monitor how many workunits this action has
     *
     * @return int the number of units of execution that this action does.
     */
    public static int getRequiredExecutionSteps() {
        return 1;
    }

    /**
     * Must be set before disconnectFromDSandAS for its progress message to appear.
     */
    public void setProgress(IProgressIndicator progressIndicator) {
        progress = progressIndicator;
    }


}
