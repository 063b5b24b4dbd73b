/*
 * Turns the version-check JSON into an XUpdate UpdateEntity and supplies the URL that the check is
 * sent to.
 */
package com.dorberel.xueyue.teacher.autoUpdate;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import org.json.JSONObject;

/**
 * 解析服务器返回的版本信息
 */
public class XUpdateServiceParser implements IUpdateParser {

    public static String getVersionCheckUrl() {
        return "http://server.example:50129/xy/appVersion/checkVersion";
    }

    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        JSONObject result = new JSONObject(json);
        // Any code other than "0" fails the parse, with the server's msg text as the exception
        // message.
        if (!"0".equals(result.optString("code"))) {
            throw new IllegalStateException(result.optString("msg"));
        }
        // data must be present because getJSONObject throws otherwise. The fields inside use opt
        // defaults, so a missing one becomes false, 0 or an empty string.
        JSONObject data = result.getJSONObject("data");
        UpdateEntity entity = new UpdateEntity()
                .setHasUpdate(data.optBoolean("hasUpdate"))
                .setVersionCode(data.optInt("versionCode"))
                .setVersionName(data.optString("versionName"))
                .setUpdateContent(data.optString("updateContent"));
        entity.getDownloadEntity()
                .setDownloadUrl(data.optString("downloadUrl"))
                .setMd5(data.optString("md5"))
                .setSize(data.optLong("size"));
        return entity;
    }
}
