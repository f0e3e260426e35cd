/*
 * Sends GET, PUT, POST and DELETE requests to one base URL through an Apache HttpClient, adding
 * Basic or Kerberos Negotiate authorization and counting calls in an optional statistics monitor.
 * The constructor normalizes the URL and calls init, which builds the client with timeouts from
 * TsProperties and, for Kerberos, a KerberosAuthenticator bound to that URL. Each request method
 * builds a request, calls addAuth, bumps a counter, runs it through execute inside a RetryTask,
 * and turns the reply into an IidrHttpResponse with handleResponse, closing the response in a
 * finally block. The shared httpClient field is rebuilt by reinitializeClient.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.authentication.KerberosAuthenticator;
import com.galtetix.ts.authentication.KerberosConfiguration;
import com.galtetix.ts.authentication.SimpleConfiguration;
import com.galtetix.ts.i18n.RetryExhaustedException;
import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.EncodingConverter;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.statistics.IidrHttpClientStatisticsMonitor;
import com.galtetix.ts.target.publication.statistics.IidrStatisticsMonitor;
import com.galtetix.ts.util.targetretry.RetryTask;
import com.galtetix.ts.util.targetretry.RetryTaskMonitor;
import com.galtetix.ts.util.trace.Trace;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.Closeable;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivilegedActionException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginException;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContextBuilder;
import org.apache.http.conn.ssl.TrustSelfSignedStrategy;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Implements Closeable so the connections held by the underlying client can be released through
 * close().
 */
public class IidrHttpClient implements Closeable {
    /**
     * Replaced on every init, and the Callable in execute reads this field when it runs, so a
     * request made after reinitializeClient uses the new client.
     */
    private CloseableHttpClient httpClient = null;
    private Gson gson = null;
    private final String subName;
    private final String url;
    private final RetryTaskMonitor retryMonitor;
    /**
     * The exception types handed to every RetryTask built in execute: connect timeouts, socket
     * timeouts and RetryExhaustedException.
     */
    public static final List<Class<? extends Exception>> retryCatchList =
            Collections.unmodifiableList(Arrays.asList(new Class[] {
                    ConnectTimeoutException.class, SocketTimeoutException.class, RetryExhaustedException.class}));
    private final TsDsConnectionInfo.WebHdfsAuthType authType;
    private final Configuration loginConfiguration;
    protected final IidrHttpClientStatisticsMonitor iidrHttpClientStatisticsMonitor;
    protected final IidrStatisticsMonitor iidrStatisticsMonitor;
    private KerberosAuthenticator kerberosAuthenticator;
    /**
     * Read once when the object is built, so reinitializeClient keeps this choice while it
     * re-reads the timeout property.
     */
    private boolean trustSelfSignedSslCertificate = TsProperties.getTrustSelfSignedSslCertificate();
    private final ContentType contentType;
    public IidrHttpClient(String subName, String url, RetryTaskMonitor retryMonitor,
            IidrStatisticsMonitor statisticsMonitor, TsDsConnectionInfo.WebHdfsAuthType authenticationMethod,
            Configuration loginConfiguration, ContentType contentType) {
        // The monitor must be null or an IidrHttpClientStatisticsMonitor, otherwise this cast
        // throws ClassCastException; null turns off all counters below.
        this.iidrHttpClientStatisticsMonitor = (IidrHttpClientStatisticsMonitor) statisticsMonitor;
        this.iidrStatisticsMonitor = statisticsMonitor;
        // serializeNulls makes members holding JSON null appear in request bodies instead of being
        // dropped.
        this.gson = new GsonBuilder().serializeNulls().create();
        if (!url.endsWith("/")) {
            url += "/";
        }
        this.subName = subName;
        this.url = url;
        this.retryMonitor = retryMonitor;
        this.loginConfiguration = loginConfiguration;
        this.authType = authenticationMethod;
        this.contentType = contentType;
        // Called last because init reads url, authType and loginConfiguration, which must already
        // be assigned.
        init();
    }

    private CloseableHttpClient createTrustSelfSignedCertHttpClient()
            throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        // Set customer database timeout in milliseconds
        int timeout = TsProperties.getCustomerDatabaseConnectionTimeout() * 1000;

        RequestConfig.Builder requestBuilder = RequestConfig.custom();
        requestBuilder = requestBuilder.setConnectTimeout(timeout);
        requestBuilder = requestBuilder.setConnectionRequestTimeout(timeout);
        requestBuilder = requestBuilder.setSocketTimeout(timeout);

        SSLContextBuilder builder = new SSLContextBuilder();
        // A null key store means the JVM default trust store is used, and TrustSelfSignedStrategy
        // additionally accepts any certificate chain of length one.
        builder.loadTrustMaterial(null, new TrustSelfSignedStrategy());
        // The hostname is still checked against the server certificate even when the certificate
        // itself is self-signed.
        SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(builder.build(),
                SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        HttpClientBuilder clientBuilder = HttpClients.custom().setSSLSocketFactory(sslsf);

        clientBuilder.setDefaultRequestConfig(requestBuilder.build());
        return clientBuilder.build();
    }

    /**
     * Reinitialize the client object. This is useful to use the latest properties without restarting the
     * scraper/applier
     *
     * @return null
     * @throws IOException
     */
    public Void reinitializeClient() throws IOException {
        // Closing first releases the old client's connections before init replaces the field with
        // a new client.
        close();
        init();
        return null;
    }

    private void init() {
        if (trustSelfSignedSslCertificate) {
            try {
                this.httpClient = createTrustSelfSignedCertHttpClient();
            } catch (KeyManagementException e) {
                Trace.traceAlways(e);
            } catch (NoSuchAlgorithmException e) {
                Trace.traceAlways(e);
            } catch (KeyStoreException e) {
                Trace.traceAlways(e);
            }
        } else {
            // Set customer database timeout in milliseconds
            int timeout = TsProperties.getCustomerDatabaseConnectionTimeout() * 1000;

            RequestConfig.Builder requestBuilder = RequestConfig.custom();
            requestBuilder = requestBuilder.setConnectTimeout(timeout);
            requestBuilder = requestBuilder.setConnectionRequestTimeout(timeout);
            requestBuilder = requestBuilder.setSocketTimeout(timeout);

            HttpClientBuilder builder = HttpClientBuilder.create();
            builder.setDefaultRequestConfig(requestBuilder.build());
            this.httpClient = builder.build();
        }
        // A new KerberosAuthenticator is made on every init, so reinitializing drops any token the
        // old one held; loginConfiguration must then be a KerberosConfiguration.
        if (authType == TsDsConnectionInfo.WebHdfsAuthType.AUTH_KERBEROS) {
            KerberosConfiguration kerberosConfiguration = (KerberosConfiguration) loginConfiguration;
            this.kerberosAuthenticator = new KerberosAuthenticator(url, kerberosConfiguration);
        }
    }

    private void addAuth(HttpRequest req) throws LoginException, PrivilegedActionException {
        // Every request needs a login configuration, whatever the auth type, so a null one fails
        // on the first request rather than at construction.
        if (loginConfiguration == null) {
            throw new AssertionError("Login configuration not set");
        }
        switch (authType) {
            case AUTH_SIMPLE:
                SimpleConfiguration simpleConfiguration = (SimpleConfiguration) loginConfiguration;
                // For user "u" and password "p" this builds "u:p", whose UTF-8 bytes encode in
                // Base64 to "dTpw", giving the header "Basic dTpw".
                String userPwd = simpleConfiguration.getUser() + ":" + simpleConfiguration.getPassword();
                EncodingConverter encodingConverter = CharsetRegistry.getUtf8CharsetCharacteristics().
                    getEncodingConverter();
                byte[] userPwdBytes = encodingConverter.convertToBytes(userPwd);
                byte[] encodeBase64 = Base64.encodeBase64(userPwdBytes);
                String encodedUserPass = encodingConverter.convertToString(encodeBase64);
                req.setHeader("Authorization", "Basic " + encodedUserPass);
                break;
            case AUTH_KERBEROS:
                // The token is fetched lazily: authenticate runs only when no token is cached yet,
                // and later requests reuse the cached one.
                String encodedToken = kerberosAuthenticator.getEncodedToken();
                if (encodedToken == null) {
                    kerberosAuthenticator.authenticate();
                    encodedToken = kerberosAuthenticator.getEncodedToken();
                }
                req.addHeader("Authorization", "Negotiate " + encodedToken);
                break;
            // Any other auth type sends the request with no Authorization header.
            default:
                break;
        }
    }

    @Override
    public void close() throws IOException {
        if (httpClient != null) {
            httpClient.close();
        }
    }

    public IidrHttpResponse delete(String urlOptions, String payload)
            throws IOException, EncoderException, LoginException, PrivilegedActionException,
            EnvironmentUserException, RetryExhaustedException {
        IidrHttpResponse result = null;
        String completeUrl = url;
        // Null options send the request to the base URL alone.
        if (urlOptions != null) {
            completeUrl += urlOptions;
        }

        HttpDelete httpDelete = new HttpDelete(completeUrl);
        // Authorization is attached before execute, so a Kerberos login failure surfaces here and
        // no request is sent or counted.
        addAuth(httpDelete);

        CloseableHttpResponse response = null;

        try {
            // Counted once per call before executing, so failed calls count too and retries inside
            // RetryTask do not add to the count.
            if (iidrHttpClientStatisticsMonitor != null) {
                iidrHttpClientStatisticsMonitor.incrementHttpDelete();
            }
            response = execute(httpDelete);
            result = handleResponse(response);
        } finally {
            // Runs even when execute or handleResponse throws; response stays null when execute
            // itself failed.
            closeResponse(response);
        }

        return result;
    }

    private void closeResponse(CloseableHttpResponse response) throws IOException {
        if (response != null) {
            response.close();
        }
    }

    public IidrHttpResponse put() throws IOException, EncoderException, LoginException,
            PrivilegedActionException, EnvironmentUserException, RetryExhaustedException {
        // Delegates through put(JsonObject) to put(String, JsonObject); Gson writes a null
        // JsonObject as the text null, so a body is still sent.
        return put(null);
    }

    public IidrHttpResponse put(JsonObject payload) throws IOException, EncoderException, LoginException,
            PrivilegedActionException, EnvironmentUserException, RetryExhaustedException {
        return put(null, payload);
    }

    public IidrHttpResponse put(String urlOptions, JsonObject payload) throws IOException,
            EncoderException, LoginException, PrivilegedActionException, EnvironmentUserException,
            RetryExhaustedException {
        // Serializes the JSON object to text and reuses the String overload, which applies the
        // base URL and contentType.
        return put(urlOptions, gson.toJson(payload));
    }

    public IidrHttpResponse putWithCompleteUrl(String url, byte[] payload) throws IOException,
            EncoderException, LoginException, PrivilegedActionException, EnvironmentUserException,
            RetryExhaustedException {
        IidrHttpResponse result = null;
        // The url parameter is used as given; the base URL is not prepended here.
        HttpPut httpPut = new HttpPut(url);
        addAuth(httpPut);
        if (payload != null) {
            ByteArrayEntity byteArrayEntity = new ByteArrayEntity(payload, contentType);
            // Chunked transfer encoding streams the bytes without a Content-Length header.
            byteArrayEntity.setChunked(true);
            httpPut.setEntity(byteArrayEntity);
        }
        CloseableHttpResponse response = null;
        try {
            if (iidrHttpClientStatisticsMonitor != null) {
                iidrHttpClientStatisticsMonitor.incrementHttpPut();
            }
            response = execute(httpPut);
            result = handleResponse(response);
        } finally {
            closeResponse(response);
        }
        return result;

    }

    public IidrHttpResponse postWithCompleteUrl(String url, byte[] payload) throws IOException,
            EncoderException, LoginException, PrivilegedActionException, EnvironmentUserException,
            RetryExhaustedException {
        IidrHttpResponse result = null;
        // Like putWithCompleteUrl but as a POST: the given URL is used verbatim and the byte body
        // is sent chunked.
        HttpPost httpPost = new HttpPost(url);
        addAuth(httpPost);
        if (payload != null) {
            ByteArrayEntity byteArrayEntity = new ByteArrayEntity(payload, contentType);
            byteArrayEntity.setChunked(true);
            httpPost.setEntity(byteArrayEntity);
        }
        CloseableHttpResponse response = null;
        try {
            if (iidrHttpClientStatisticsMonitor != null) {
                iidrHttpClientStatisticsMonitor.incrementHttpPost();
            }
            response = execute(httpPost);
            result = handleResponse(response);
        } finally {
            closeResponse(response);
        }
        return result;

    }

    public IidrHttpResponse put(String urlOptions, String payload) throws IOException,
            EncoderException, LoginException, PrivilegedActionException, EnvironmentUserException,
            RetryExhaustedException {
        IidrHttpResponse result = null;
        String completeUrl = url;
        if (urlOptions != null) {
            completeUrl += urlOptions;
        }
        HttpPut httpPut = new HttpPut(completeUrl);
        addAuth(httpPut);
        if (payload != null) {
            // A StringEntity has a known length, so unlike the byte-array methods this body
            // carries a Content-Length.
            HttpEntity stringEntity = new StringEntity(payload, contentType);
            httpPut.setEntity(stringEntity);
        }
        CloseableHttpResponse response = null;
        try {
            if (iidrHttpClientStatisticsMonitor != null) {
                iidrHttpClientStatisticsMonitor.incrementHttpPut();
            }
            response = execute(httpPut);
            result = handleResponse(response);
        } finally {
            closeResponse(response);
        }
        return result;
    }

    public Gson getGson() {
        return gson;
    }

    public String getUrl() {
        return url;
    }

    public String getSubName() {
        return subName;
    }

    public IidrHttpResponse put(String urlOptions, byte[] payload) throws IOException,
            EncoderException, LoginException, PrivilegedActionException, EnvironmentUserException,
            RetryExhaustedException {
        IidrHttpResponse result = null;
        String completeUrl = url;
        if (urlOptions != null) {
            completeUrl += urlOptions;
        }
        // Prepends the base URL and reuses putWithCompleteUrl, so the bytes go out chunked.
        result = putWithCompleteUrl(completeUrl, payload);
        return result;
    }

    public IidrHttpResponse get(String urlOptions) throws IOException, EncoderException,
            LoginException, PrivilegedActionException, EnvironmentUserException,
            RetryExhaustedException {
        IidrHttpResponse result = null;
        String completeUrl = url;
        if (urlOptions != null) {
            completeUrl += urlOptions;
        }

        HttpGet httpGet = new HttpGet(completeUrl);
        addAuth(httpGet);

        CloseableHttpResponse response = null;
        try {
            if (iidrHttpClientStatisticsMonitor != null) {
                iidrHttpClientStatisticsMonitor.incrementHttpGet();
            }
            response = execute(httpGet);
            result = handleResponse(response);
        } finally {
            closeResponse(response);
        }

        return result;

    }

    public IidrHttpResponse post(String urlOptions, JsonObject payload) throws IOException,
            EncoderException, LoginException, PrivilegedActionException, EnvironmentUserException,
            RetryExhaustedException {
        return post(urlOptions, gson.toJson(payload));
    }

    public IidrHttpResponse post(String urlOptions, String payload) throws IOException,
            EncoderException, LoginException, PrivilegedActionException, EnvironmentUserException,
            RetryExhaustedException {
        IidrHttpResponse result = null;
        String completeUrl = url;
        if (urlOptions != null) {
            completeUrl += urlOptions;
        }

        HttpPost httpPost = new HttpPost(completeUrl);
        addAuth(httpPost);
        if (payload != null) {
            HttpEntity stringEntity = new StringEntity(payload, contentType);
            httpPost.setEntity(stringEntity);
        }
        CloseableHttpResponse response = null;

        try {
            if (iidrHttpClientStatisticsMonitor != null) {
                iidrHttpClientStatisticsMonitor.incrementHttpPost();
            }
            // Only the execute step is timed, so the figure includes any retries but not reading
            // the response body.
            long startTime = System.currentTimeMillis();
            response = execute(httpPost);
            long endTime = System.currentTimeMillis();
            // E.g. start 1000 and end 1250 add 250 ms to the POST total.
            long diffTime = endTime - startTime;
            if (iidrHttpClientStatisticsMonitor != null) {
                iidrHttpClientStatisticsMonitor.incrementTotalTimeInHttpPost(diffTime);
            }

            result = handleResponse(response);

        } finally {
            closeResponse(response);
        }

        return result;
    }

    private IidrHttpResponse handleResponse(CloseableHttpResponse response) throws IOException {
        HttpEntity entity = null;
        IidrHttpResponse result;

        try {
            // The whole body is read into a string before the response is closed by the caller; a
            // missing entity yields a null body string.
            entity = response.getEntity();
            String str = null;
            if (entity != null) {
                str = EntityUtils.toString(entity);
            }

            result = new IidrHttpResponse(str, response);
        } finally {
            if (entity != null) {
                // Consuming the entity in finally drains the stream even if building the result
                // failed, letting the connection go back for reuse.
                EntityUtils.consume(entity);
            }
        }

        return result;
    }

    private CloseableHttpResponse execute(final HttpUriRequest request) throws RetryExhaustedException {
        // Wraps the single execute call so RetryTask can invoke it again on retryable failures.
        Callable<CloseableHttpResponse> createFileTask = new Callable<CloseableHttpResponse>() {
            @Override
            public CloseableHttpResponse call() throws Exception {
                return httpClient.execute(request);
            }
        };

        // A new RetryTask is built per request, sharing retryMonitor and subName across all
        // requests of this client.
        RetryTask<CloseableHttpResponse> retryTask = new RetryTask<CloseableHttpResponse>(
                createFileTask, retryCatchList, null, null, retryMonitor, subName);
        CloseableHttpResponse response = null;
        try {
            response = retryTask.call();
        } catch (RetryExhaustedException e) {
            Trace.traceAlways(e);
            throw e;
        } catch (Exception e) {
            Trace.traceAlways(e);
            throw new RetryExhaustedException(e);
        }
        return response;
    }
}
