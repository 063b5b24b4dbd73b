// Stand-in for the com.android toolkit's HTTP client (outside library, not served): the request URL and the answer body.
package com.android.net;

public class HttpResponse {

    private final String url;
    private final String body;

    public HttpResponse(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public String body() {
        return body;
    }

    public String url() {
        return url;
    }
}
