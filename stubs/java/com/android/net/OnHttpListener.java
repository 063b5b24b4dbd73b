// Stand-in for the com.android toolkit's HTTP client (outside library, not served): receives the answer of a request.
package com.android.net;

public interface OnHttpListener {

    void onHttpSucceed(HttpResponse response);

    void onHttpFailure(HttpResponse response);
}
