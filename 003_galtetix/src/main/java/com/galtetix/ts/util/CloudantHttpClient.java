/*
 * Sends JSON batches to a document database's bulk endpoints through the IidrHttpClient base.
 * bulkPost wraps the array as {"docs": [...]} and posts it to _bulk_docs; bulkGet wraps the ids as
 * {"keys": [...]} and posts to _all_docs, adding include_docs=true when asked. Both record the
 * array size in a size histogram before calling post.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.authentication.SimpleConfiguration;
import com.galtetix.ts.i18n.RetryExhaustedException;
import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;
import com.galtetix.ts.target.publication.statistics.IidrHttpClientStatisticsMonitor;
import com.galtetix.ts.util.targetretry.RetryTaskMonitor;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.PrivilegedActionException;

import javax.security.auth.login.LoginException;

import org.apache.commons.codec.EncoderException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.ContentType;

public class CloudantHttpClient extends IidrHttpClient
{
	private static final String BULK_DOCS = "_bulk_docs";
	private static final String DOCS = "docs";	
	private static final String ALL_DOCS = "_all_docs";	
	private static final String INCLUDE_DOCS = "?include_docs=true";
	private static final String KEYS = "keys";
	
	public CloudantHttpClient(String subName, String url, String user, String password, RetryTaskMonitor retryMonitor, IidrHttpClientStatisticsMonitor statisticsMonitor, TsDsConnectionInfo.WebHdfsAuthType authenticationMethod)
	{
		// The user and password go into a SimpleConfiguration and the content type is fixed to
		// JSON; the other arguments pass to the base unchanged.
		super(subName, url, retryMonitor, statisticsMonitor, authenticationMethod, new SimpleConfiguration(user, password), ContentType.APPLICATION_JSON);
	}
	
	/**
	 * Counts the payload size in the matching bulk size bucket of the statistics monitor.
	 */
	private void incrementStatisticsHistograms(JsonArray payload)
	{
		// Statistics are optional: with no monitor the method returns without counting.
		if (iidrHttpClientStatisticsMonitor == null)
			return;
		// Buckets by element count: 10 goes to 0_TO_10, 11 to 11_TO_100, 1000 to 101_TO_1000 and
		// 1001 to 1001_OR_MORE; an empty array counts as 0_TO_10.
		if (payload.size() > 1000)
			iidrHttpClientStatisticsMonitor.incrementHttpBulkPostSize_1001_OR_MORE();
		else if (payload.size() > 100)
			iidrHttpClientStatisticsMonitor.incrementHttpBulkPostSize_101_TO_1000();
		else if (payload.size() > 10)
			iidrHttpClientStatisticsMonitor.incrementHttpBulkPostSize_11_TO_100();
		else
			iidrHttpClientStatisticsMonitor.incrementHttpBulkPostSize_0_TO_10();
	}
	
	public IidrHttpResponse bulkPost(JsonArray payload) throws ClientProtocolException, IOException, EncoderException, LoginException, PrivilegedActionException, EnvironmentUserException, RetryExhaustedException
	{
		JsonObject docsArray = new JsonObject();
		docsArray.add(DOCS, payload);
		// Counted before the request is sent, so a post that later fails is still counted.
		incrementStatisticsHistograms(payload);
		return post(BULK_DOCS, docsArray);
	}
	
	public IidrHttpResponse bulkGet(JsonArray ids, boolean includeDocs) throws IOException, EncoderException, LoginException, PrivilegedActionException, EnvironmentUserException, RetryExhaustedException
	{
		JsonObject keyArray = new JsonObject();
		keyArray.add(KEYS, ids);
		String urlOptions = ALL_DOCS;
		// The query string is appended to the path, giving "_all_docs?include_docs=true" when
		// documents are wanted.
		if (includeDocs)
			urlOptions += INCLUDE_DOCS;
		// Reads use the same bulk-post histogram, so its buckets mix get and post requests.
		incrementStatisticsHistograms(ids);
		return post(urlOptions, keyArray);
	}	
}
