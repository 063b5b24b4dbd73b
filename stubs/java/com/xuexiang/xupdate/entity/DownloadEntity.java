// Stand-in for the xupdate app-update library (outside library, not served by any registry): download info.
package com.xuexiang.xupdate.entity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class DownloadEntity {

    private String downloadUrl;
    private String md5;
    private long size; // KB

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public DownloadEntity setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public String getMd5() {
        return md5;
    }

    public DownloadEntity setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public long getSize() {
        return size;
    }

    public DownloadEntity setSize(long size) {
        this.size = size;
        return this;
    }

    // 文件的MD5与服务器给出的一致时为true
    public boolean isApkFileValid(File file) {
        if (md5 == null || file == null || !file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(md5.trim());
        } catch (Exception e) {
            return false;
        }
    }
}
