/*
 * Mutable holder of share parameters, filled through setters before a share plugin reads them;
 * nothing here checks that the values fit the chosen type.
 */
package com.xiaomi.mgp.sdk.plugins.share;

import android.graphics.Bitmap;

/**
 * 分享参数。type 10010 为链接分享，10020 为图片分享。
 */
public class MiGameShareParams {
    /**
     * Selects link (10010) or photo (10020) sharing; the setter accepts any int.
     */
    private int type;
    private String title;
    private String content;
    /**
     * Web page address that a link share sends.
     */
    private String sourceUrl;
    private String imageName;
    private String imagePath;
    /**
     * Image that a photo share sends; WechatShare fails with 58002 at once when it is null.
     */
    private Bitmap bitmap;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        // Content and bitmap are left out, so the log line carries no image data.
        return "MiGameShareParams{type=" + type + ", title=" + title + ", sourceUrl=" + sourceUrl
                + ", imageName=" + imageName + ", imagePath=" + imagePath + "}";
    }
}
