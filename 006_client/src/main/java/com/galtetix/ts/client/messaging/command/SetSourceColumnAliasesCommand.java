package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelCommand;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

/**
 * Sends one source column alias request and relays its completion as a model notification. No
 * state is kept between the two.
 */
public class SetSourceColumnAliasesCommand extends ModelCommand {

	public SetSourceColumnAliasesCommand() {
		super();
	}

	/**
	 * The REQUEST_SET_SOURCE_COLUMN_ALIASES request to a datastore is sent to set the source column aliases for a table mapping.
	 * @param dataStore - The datastore object to send command.
	 * @param tableMapping - The propertyMap containing the properties for this operation.
	 */
	public void doSetSourceTableAliases(DataStore dataStore, PropertyMap tableMapping) {

		// The handle is written into the caller's map, so the passed tableMapping is changed in
		// place.
		tableMapping.put("dataStoreHandle", dataStore.getDataStoreHandle());

		// set source column aliases
		Request request = new Request("REQUEST_SET_SOURCE_COLUMN_ALIASES", tableMapping, dataStore, this);
		enqueueRequest(request);
	}

	/**
	 * Command request completed
	 * @param request The Request that has completed
	 * @param results The PropertyMap containing the results of request
	 */
	@Override
	public void requestCompleted(Request request, PropertyMap results) {
		String requestType =  request.getRequestType();
		if (requestType == "REQUEST_SET_SOURCE_COLUMN_ALIASES") {
			ModelRoot modelRoot = ModelRoot.getInstance();
			// This fires for success and failure alike, so listeners must check the status in
			// results.
			modelRoot.fireNotification(request.getRequestObject(), "NOTIFY_SET_SOURCE_COLUMN_ALIASES", results);
		}
	}
}
