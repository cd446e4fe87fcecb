/*
 * Wraps one blocking HTTP GET made with Apache HttpClient. execute fetches the URL given to the
 * constructor and stores the body as a string, which getResponse then returns.
 */
package com.obmetra.globle.panaroma;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fetches one URL and keeps the body of the answer.
 */
public class RestClient {

    private final String url;
    private String response;

    public RestClient(String url) {
        this.url = url;
    }

    /**
     * Sends the request; GET (0) is the only method the app uses.
     */
    public void execute(int method) throws Exception {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        response = EntityUtils.toString(httpclient.execute(new HttpGet(url)).getEntity());
    }

    public String getResponse() {
        // Null until execute has finished without throwing.
        return response;
    }
}
