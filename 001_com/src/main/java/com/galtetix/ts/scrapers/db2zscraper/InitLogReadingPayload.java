/*
 * Builds the JSON that starts log reading. It takes the handle's JSON and adds the start position
 * as a string and a filter array with one dbid/psid pair per object id in scope.
 */
package com.galtetix.ts.scrapers.db2zscraper;

import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.db2zscraper.logformat.Db2zObjectIdConverter;
import com.galtetix.ts.scrapers.db2zscraper.storedproc.Handle;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;

public class InitLogReadingPayload {
	
	private final HashSet<ObjectId> objectIds;
	private final CurrentPosition startPosition;
	private final Handle handle;

	public InitLogReadingPayload(HashSet<ObjectId> objectIds, CurrentPosition startPosition, Handle handle) {
		this.objectIds = objectIds;
		this.startPosition = startPosition;
		this.handle = handle;
	}

	public JsonObject toJson() {
		final Db2zObjectIdConverter converter = new Db2zObjectIdConverter();
		final JsonArray objectIdArray = new JsonArray();

		for (ObjectId tableObjectId : objectIds) {
			// Only dbid and psid are written and obid is dropped. There is no deduplication, so
			// two object ids that differ only in obid give two identical filter entries. An empty
			// set gives an empty filter array.
			Db2zObjectIdComponents components = converter.toComponents(tableObjectId.getObjectId());
			JsonObject objectIdJson = new JsonObject();
			objectIdJson.addProperty("dbid", components.getDbid());
			objectIdJson.addProperty("psid", components.getPsid());
			objectIdArray.add(objectIdJson);
		}
		
		JsonObject initializeJson = handle.toJson();
		initializeJson.addProperty("startPosition", BookmarkByteHandler.bytesToString(startPosition.getBytes()));
		initializeJson.add("filter", objectIdArray);
		
		return initializeJson;
	}

}
