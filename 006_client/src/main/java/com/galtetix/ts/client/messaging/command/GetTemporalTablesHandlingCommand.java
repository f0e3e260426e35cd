/*
 * Reads a subscription's temporal tables handling setting. executeCommand sends the request
 * through the model builder. On success, requestCompleted copies the returned type into the
 * subscription's properties and tells the listener, passing a map of the subscription and the
 * request type.
 */
package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelCommand;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.Subscription;

public class GetTemporalTablesHandlingCommand extends ModelCommand implements ModelConstants {

    private Subscription subscription;

    public GetTemporalTablesHandlingCommand(Subscription subscription, ICommandListener commandListener) {
        super(commandListener);
        this.subscription = subscription;
    }

    public void executeCommand() {
        ModelRoot modelRoot = ModelRoot.getInstance();
        ModelBuilder modelBuilder = modelRoot.getModelBuilder();
        modelBuilder.doGetSubscriptionTemporalTablesHandling(subscription, this);
    }

    public void requestCompleted(Request request, PropertyMap results) {

        // Only temporal-handling completions are considered. The failure branch does not check
        // which subscription the request was for.
        if (request.getRequestType().equals("REQUEST_GET_TEMPORAL_HANDLING_TYPE")) {
            if (results.isSuccess()) {
                // If this subscription
                if (request.getRequestObject() == subscription) {

                    // The type is read from the request's own properties, not from results, and
                    // stored under the same key on the subscription.
                    Byte type = (Byte) request.getProperties().get("temporalTablesHandleType");
                    subscription.getProperties().put("temporalTablesHandleType", type);

                    // Send command completion notification with the subscription and request type
                    PropertyMap map = new PropertyMap();
                    map.put("REQUEST_ONJECT", subscription);
                    map.put("REQUEST_TYPE", request.getRequestType());
                    client.done(true, map);
                }
            } else {
                // On failure the listener receives the results map unchanged.
                client.done(false, results);
            }
        }
    }
}
