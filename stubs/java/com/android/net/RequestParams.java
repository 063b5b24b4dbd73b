// Stand-in for the com.android toolkit's HTTP client (outside library, not served): the string and file parameters of a request.
package com.android.net;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, String> strings = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public void add(String key, String value) {
        strings.put(key, value);
    }

    public void add(String key, File file) {
        files.put(key, file);
    }

    public Map<String, String> getStrings() {
        return strings;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    // "k=v&k2=v2", for logging.
    public String getStringParams() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : strings.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
