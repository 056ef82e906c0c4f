/*
 * Describes one picture entry: original and thumbnail URLs, a local path, an optional in-memory
 * Bitmap, a description and a stationId, all independent of each other and null until set. The
 * constructor marks each new instance as PICTURE, so ADD applies only after an explicit
 * setPictureType call.
 */
package com.weldelix.beans;

import android.graphics.Bitmap;

/**
 * 图片bean
 *
 */
public class PictureBean {
    private PictureType pictureType;//类型
    private String stationId;

    public PictureType getPictureType() {
        return pictureType;
    }

    public void setPictureType(PictureType pictureType) {
        this.pictureType = pictureType;
    }

    public PictureBean() {
        pictureType = PictureType.PICTURE;
    }

    private String originalImgUrl;//原图片URL
    private String thumbnailUrl;//缩略图URL

    /**
     * Holding the Bitmap keeps its pixel memory reachable for as long as this bean is referenced.
     */
    private Bitmap mBitmap;
    private String description;//描述
    private String path;//本地图片路径

    public String getOriginalImgUrl() {
        return originalImgUrl;
    }

    public void setOriginalImgUrl(String originalImgUrl) {
        this.originalImgUrl = originalImgUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }


    /**
     * With only PICTURE and ADD defined, a switch on pictureType needs just these two cases.
     */
    public enum PictureType {
        PICTURE,
        ADD
    }

}
