/*
 * Immutable snapshot of download progress that pairs byte counts with ready-made display strings.
 */
package com.EldaLio.net.model;

/**
 * 下载进度：总大小与已下载大小（字节数及显示文字）
 */
public class DownloadProgress {

    private String totalText;
    private String currentText;
    private long total;
    private long current;

    public DownloadProgress(String totalText, String currentText, long total, long current) {
        this.totalText = totalText;
        this.currentText = currentText;
        this.total = total;
        this.current = current;
    }

    /**
     * Text-only form: total and current stay 0, so getMax and getProgress both return 0.
     */
    public DownloadProgress(String totalText, String currentText) {
        this.totalText = totalText;
        this.currentText = currentText;
    }

    public String getTotalText() {
        return totalText;
    }

    public String getCurrentText() {
        return currentText;
    }

    /**
     * Narrowed to int, so the value is exact only up to 2147483647 bytes.
     */
    public int getMax() {
        return (int) total;
    }

    public int getProgress() {
        return (int) current;
    }
}
