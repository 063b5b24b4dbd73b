// Stand-in for the xupdate app-update library (outside library, not served by any registry): update error.
package com.xuexiang.xupdate.entity;

public class UpdateError {

    public static final int CHECK_NET_REQUEST = 2000;
    public static final int CHECK_NO_WIFI = 2002;
    public static final int CHECK_NO_NEW_VERSION = 2004;
    public static final int CHECK_PARSE = 2006;

    private final int code;
    private final String msg;

    public UpdateError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "UpdateError{code=" + code + ", msg=" + msg + "}";
    }
}
