/*
 * Sends a security policy update for the access server and reports the outcome to the client
 * listener only after the policy has been reloaded. The constructor takes the first entry of the
 * model's access server list. updateChanges enqueues the set request with that server as the
 * request object. requestCompleted either reports failure at once or registers this command as a
 * model listener and asks the model builder to reload the policy. modelChanged then unregisters
 * and calls client.done with success or with the failure info.
 */
package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.model.AccessServer;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelChangeListener;
import com.galtetix.ts.client.model.ModelCommand;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelList;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

/**
 * Command to handle updating of the Access Server security policy.
 */
public class AccessSecurityPolicyCommand extends ModelCommand implements ModelChangeListener {
    /**
     * Stays null when the model has no access server list or the list is empty.
     */
    private AccessServer accessServer = null;

    public AccessSecurityPolicyCommand(ICommandListener client) {
        super(client);

        ModelList accessServerList = ModelRoot.getInstance().getAccessServerList();
        if (accessServerList != null && !accessServerList.isEmpty()) {
            // There should only ever be one.
            accessServer = (AccessServer) accessServerList.get(0);
        }
    }

    /**
     * Triggers the update of the Access Server request
     *
     * @param policyProperties
     */
    public void updateChanges(PropertyMap policyProperties) {
        Request request = null;

        request = new Request("REQUEST_SET_ACCESS_SECURITY_POLICY", policyProperties, accessServer, this);

        enqueueRequest(request);
    }

    @Override
	public void requestCompleted(Request request, PropertyMap results) {
        // Only replies whose request object is this command's server are handled.
        if (request.getRequestObject() == accessServer) {
            // This update also requires a refresh of the policy
            if (results.isSuccess()) {
                ModelRoot modelRoot = ModelRoot.getInstance();
                // Registering before the reload starts lets the loaded notification reach
                // modelChanged.
                modelRoot.registerNotification(this);
                modelRoot.getModelBuilder().doGetAccessSecurityPolicy();
            } else {
                client.done(false, request.getProperties());
            }
        }
    }

    @Override
	public void modelChanged(ModelChangeEvent event) {
        Object data = event.getData();
        String eventNotificationType = event.getNotificationType();

        if ((data instanceof AccessServer) && eventNotificationType.equals("NOTIFY_ACCESS_SECURITY_POLICY_LOADED")) {
            // Unregistering here means later policy loads do not report completion again.
            ModelRoot.getInstance().unregisterNotification(this);

            // Notify that the process is done
            if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
                client.done(true, null);
            } else {
                PropertyMap map = new PropertyMap();
                map.put("RESULT_INFO", event.getRequestFailure().getInfo());

                client.done(false, map);
            }

        }
    }

    @Override
	public void stateChanged(ModelChangeEvent event) {
    }
}
