/*
 * Sends batches of JSON documents to a Cloudant database through the inherited HTTP post, wrapping
 * them as {"docs": [...]} for _bulk_docs or {"keys": [...]} for _all_docs. bulkPost measures the
 * UTF-8 size of each batch and, above the configured per-thread byte limit, splits it in half
 * recursively until it fits or is down to one document. Each request that is actually sent records
 * its element count in the statistics histogram when a monitor is present. A failed bulk post
 * writes its payload to a file in the user folder and raises DataStageApplyException.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.authentication.SimpleConfiguration;
import com.galtetix.ts.i18n.DataStageApplyException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.i18n.RetryExhaustedException;
import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.statistics.IidrHttpClientStatisticsMonitor;
import com.galtetix.ts.util.targetretry.RetryTaskMonitor;
import com.galtetix.ts.util.trace.Trace;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.PrivilegedActionException;

import javax.security.auth.login.LoginException;

import org.apache.commons.codec.EncoderException;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.ContentType;

public class CloudantHttpClient extends IidrHttpClient {
	
	private static final String BULK_DOCS = "_bulk_docs";
	private static final String DOCS = "docs";
	private static final String ALL_DOCS = "_all_docs";
	private static final String INCLUDE_DOCS = "?include_docs=true";
	private static final String KEYS = "keys";

	public CloudantHttpClient(String subName, String url, String user, String password, RetryTaskMonitor retryMonitor, IidrHttpClientStatisticsMonitor statisticsMonitor, TsDsConnectionInfo.WebHdfsAuthType authenticationMethod) {
		super(subName, url, retryMonitor, statisticsMonitor, authenticationMethod, new SimpleConfiguration(user, password), ContentType.APPLICATION_JSON);
	}
	
	/**
	 * Buckets by element count: 10 goes to 0_TO_10, 11 to 11_TO_100, 1001 to 1001_OR_MORE.
	 */
	private void incrementStatisticsHistograms (JsonArray payload){		
		if(iidrHttpClientStatisticsMonitor==null){
			return;
		}
		if (payload.size() > 1000) {
			iidrHttpClientStatisticsMonitor.incrementHttpBulkPostSize_1001_OR_MORE();
		} else if (payload.size() > 100) {
			iidrHttpClientStatisticsMonitor.incrementHttpBulkPostSize_101_TO_1000();
		} else if (payload.size() > 10) {
			iidrHttpClientStatisticsMonitor.incrementHttpBulkPostSize_11_TO_100();
		} else {
			iidrHttpClientStatisticsMonitor.incrementHttpBulkPostSize_0_TO_10();
		}		
	}

	public IidrHttpResponse bulkPost(JsonArray payload) throws DataStageApplyException, ClientProtocolException, IOException, EncoderException, LoginException, PrivilegedActionException, EnvironmentUserException, RetryExhaustedException {
		JsonObject docsArray = new JsonObject();
		docsArray.add(DOCS, payload);
		String payloadStr = getGson().toJson(docsArray);
		
		int maxNumBytes = TsProperties.getMaxNumOfBytesPerThreadToRest();
		
		int currentNumBytes = CharsetRegistry.getUtf8CharsetCharacteristics()
				.getEncodingConverter().convertToBytes(payloadStr).length;

		IidrHttpResponse response = null;
		
		// Splitting stops at a single document, so one document larger than the limit is still
		// posted whole.
		if (currentNumBytes > maxNumBytes && payload.size() > 1) {
			/* divide the payload into two pieces and recursively send each of them to cloudant */
			response = bulkPost(subset(payload, 0, payload.size() / 2));
			// With 5 documents the halves are [0,2) and [2,5); only the second half's response is
			// returned, since any failure in the first has already thrown.
			response = bulkPost(subset(payload, payload.size() / 2, payload.size()));
		} else {
			try {
				incrementStatisticsHistograms(payload);
				response = post(BULK_DOCS, payloadStr);
				
				handleResponse(response, payload, currentNumBytes);
				
			} catch (Exception e) {
				// Any failure here, including a rejected status from handleResponse, saves the
				// payload under a name built from the subscription name and a timestamp, and
				// traces the failure. A rejected status is rethrown; otherwise the size and
				// location are reported.
				UserFolder folder = new UserFolder("sub_" + getSubName() + "_payload_" + System.currentTimeMillis() + ".data");
				String payloadLocation = folder.getAbsolutePath();
				writePayloadToFile(payloadStr, currentNumBytes, payloadLocation);
				Trace.traceAlways(e);
				if (e instanceof DataStageApplyException) {
					throw (DataStageApplyException) e;
				}
				Object params[] = { currentNumBytes, payloadLocation };
				
				throw new DataStageApplyException(new LocalizableString(ResourceKey.Cloudant_PayloadTooLarge, params));			}
		}
		
		return response;
	}
	
	private void writePayloadToFile(String payload, int payloadSize, String payloadLocation){
		BufferedWriter payloadWriter = null;
		try {
			payloadWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(payloadLocation), Charsets.UTF8));
			payloadWriter.write(payload);
		} catch (IOException exception){
			Trace.traceAlways(exception);
		} finally {
			try {
				if(payloadWriter != null){
					payloadWriter.flush();
					payloadWriter.close();
				}
			} catch (IOException exception) {
				Trace.traceAlways(exception);
			}
		}
	}
	
	/**
	 * Copies elements from start inclusive to end exclusive into a new array.
	 */
	private JsonArray subset(JsonArray payload, int start, int end) {
		assert end > start : "unexpcted values for start " + start + " end " + end + " start has to be before end";
		
		JsonArray tmp = new JsonArray();
		
		for (int i = start; i < end; i++) {
			tmp.add(payload.get(i));
		}
		
		return tmp;
	}
	
	
	/**
	 * Only 201 Created and 202 Accepted count as success; any other status, including 200, throws
	 * with the subscription, byte size, URL, status line and error text.
	 */
	public void handleResponse(IidrHttpResponse response, JsonArray forPayload, int byteSize) throws DataStageApplyException{
		
		StatusLine rc = response.getStatusLine();	
		if ((HttpStatus.SC_CREATED != rc.getStatusCode()) && (HttpStatus.SC_ACCEPTED != rc.getStatusCode())) {
			String error = response.getErrorText();

			String subName = getSubName();
    		String url = getUrl();
    		Object args[] = {subName, Integer.toString(byteSize), url, rc.toString(), error };
			throw new DataStageApplyException(new LocalizableString(ResourceKey.Cloudant_PostResponse, args));
		}
	}
	
	/**
	 * The ids are counted in the same histogram as bulk posts; includeDocs appends the query so
	 * the stored documents are returned along with their keys.
	 */
	public IidrHttpResponse bulkGet(JsonArray ids, boolean includeDocs) throws IOException, EncoderException, LoginException, PrivilegedActionException, EnvironmentUserException, RetryExhaustedException {
			JsonObject keyArray = new JsonObject();
			keyArray.add(KEYS, ids);
			String urlOptions = ALL_DOCS;
			if (includeDocs) {
				urlOptions += INCLUDE_DOCS;
			}
			incrementStatisticsHistograms(ids);
			return(post(urlOptions, keyArray));
	}
}
