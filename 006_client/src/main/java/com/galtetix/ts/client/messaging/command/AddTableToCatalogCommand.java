/*
 * Turns a list of source table descriptions into a catalog add request for a data store. When the
 * reply arrives, it republishes the results as a model notification about that data store.
 */
package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelCommand;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

import java.util.ArrayList;

/**
 * Command to add tables to the catalog
 */
public class AddTableToCatalogCommand extends ModelCommand {

	/**
	 * Each list entry must be a PropertyMap; an empty list sends an empty table array.
	 */
	public void doAddCatalogTable(DataStore dataStore, ArrayList list) {
		PropertyMap[] tableList = new PropertyMap[list.size()];

		for (int i = 0; i < list.size(); i++) {
			PropertyMap tableMap = (PropertyMap) list.get(i);
			PropertyMap prop = new PropertyMap();
			// Source keys are copied under catalog key names, so sourceDatabase becomes
			// catalogDatabase, sourceUser becomes catalogUserName and sourceTableName becomes
			// catalogTableName.
			prop.put("catalogDatabase", tableMap.get("sourceDatabase"));
			prop.put("catalogUserName", tableMap.get("sourceUser"));
			prop.put("catalogTableName", tableMap.get("sourceTableName"));
			tableList[i] = prop;
		}
		
		PropertyMap properties = new PropertyMap();
		properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
		properties.put("catalogAddTableList", tableList);
		Request request = new Request("REQUEST_CATALOG_ADD_TABLES", properties, dataStore, this);
		enqueueRequest(request);
	}

	@Override
	public void requestCompleted(Request request, PropertyMap results) {		
		String requestType = request.getRequestType();
		
		if (requestType == "REQUEST_CATALOG_ADD_TABLES") {
			ModelRoot modelRoot = ModelRoot.getInstance();
			// The request object is the data store given when the request was enqueued, so
			// listeners receive that data store together with the raw results.
			modelRoot.fireNotification(request.getRequestObject(), "NOTIFY_CATALOG_ADD_TABLES", results);		
		}			
	}

}
