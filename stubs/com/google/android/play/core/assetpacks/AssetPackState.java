// Stand-in for Play Asset Delivery's state of one pack.
package com.google.android.play.core.assetpacks;

/**
 * Holds one pack's name, status, byte counts and error code; toString omits the byte counts.
 */
public class AssetPackState {
    private final String name;
    private final int status;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;
    private final int errorCode;

    public AssetPackState(String name, int status, long bytesDownloaded, long totalBytesToDownload, int errorCode) {
        this.name = name;
        this.status = status;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.errorCode = errorCode;
    }

    public String name() { return name; }
    public int status() { return status; }
    public long bytesDownloaded() { return bytesDownloaded; }
    public long totalBytesToDownload() { return totalBytesToDownload; }
    public int errorCode() { return errorCode; }

    @Override
    public String toString() {
        return "AssetPackState{name=" + name + ", status=" + status + ", errorCode=" + errorCode + "}";
    }
}
