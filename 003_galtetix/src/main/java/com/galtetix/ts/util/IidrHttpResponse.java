/*
 * Holds the body of one HTTP response as a string, together with the response object it came from,
 * and reads the status line and headers from that object, returning null when there is no
 * response.
 */
package com.galtetix.ts.util;

import org.apache.http.Header;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * Class for keeping results from an http call.
 *
 */
public class IidrHttpResponse
{
    private final String entity;
    private final CloseableHttpResponse response;

    protected IidrHttpResponse(String entity, CloseableHttpResponse response)
    {
        this.entity = entity;
        this.response = response;
    }

    public CloseableHttpResponse getResponse()
    {
        return response;
    }

    public String getEntity()
    {
        return entity;
    }

    /**
     * Header names must match exactly, case included; the value of the first match is returned, or
     * null if none matches.
     */
    public String getHeader(String headerName)
    {
        if (response == null)
        {
            return null;
        }
        Header[] headers = response.getAllHeaders();
        for (Header header : headers)
        {
            if (header.getName().equals(headerName))
            {
                return header.getValue();
            }
        }
        return null;
    }

    public StatusLine getStatusLine()
    {
        if (response == null)
        {
            return null;
        }
        return response.getStatusLine();
    }

    public String getErrorText()
    {
        // Example output: a newline, "HTTP/1.1 404 Not Found", another newline, then the body; a
        // null status line or body prints as "null".
        return "\n" + getStatusLine() + "\n" + entity;
    }
}
