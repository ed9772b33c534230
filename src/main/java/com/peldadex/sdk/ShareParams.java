/*
 * Mutable holder for the four share values (title, content, source URL and source name) that a
 * share call reads. It does no validation, so any field may stay null until set, and the same
 * object can be changed and reused between calls.
 */
package com.peldadex.sdk;

/**
 * 分享参数。图片分享时 sourceUrl 为图片路径，sourceName 为图片名。
 */
public class ShareParams {

    private String title;
    private String content;
    private String sourceUrl;
    private String sourceName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
