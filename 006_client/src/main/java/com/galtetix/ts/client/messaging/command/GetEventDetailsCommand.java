/*
 * Fetches the details of one event through the model builder. The caller sets the datastore,
 * object and datastore type bytes, subscription, event time and id, then calls run. run formats
 * the event time as an 8-digit date string and a 6-digit time string in the default time zone,
 * then sends the request. requestCompleted answers the listener given at construction, but only
 * for an event-details completion whose request object is the configured subscription.
 */
package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelCommand;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.Subscription;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GetEventDetailsCommand extends ModelCommand implements ModelConstants {

    private DataStore dataStore;
    private byte objectType;
    private byte datastoreType;
    private Subscription subscription;
    private Date eventDateTime;
    private long eventId;

    public GetEventDetailsCommand(ICommandListener client) {
        super(client);
    }

    /**
     * eventDateTime must be set before run, since both formatters read it.
     */
    public void run() {
        ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
        String eventDate = dateFormatter.format(eventDateTime);
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HHmmss");
        String eventTime = timeFormatter.format(eventDateTime);
        modelBuilder.doGetEventDetails(dataStore, objectType,datastoreType,subscription,eventDate,eventTime,eventId, this);
    }

    @Override
    public void requestCompleted(Request request, PropertyMap results) {
        // On a match, the listener gets true and the raw results map, whatever the results
        // contain.
        if (request.getRequestType() == "REQUEST_GET_EVENT_DETAILS"
                && request.getRequestObject() == subscription) {
            client.done(true, results);
        }

    }

    public void setObjectType(byte objectType) {
        this.objectType = objectType;
    }

    public void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public void setDatastoreType(byte datastoreType) {
        this.datastoreType = datastoreType;
    }    
    
    public void setEventDateTime(Date eventDateTime) {
        this.eventDateTime = eventDateTime;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

}
