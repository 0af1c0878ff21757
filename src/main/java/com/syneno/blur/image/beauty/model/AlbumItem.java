package com.syneno.blur.image.beauty.model;

/**
 * One MediaStore bucket: its name, its photo count and the path of its cover (newest) photo.
 */
public class AlbumItem {
    /**
     * The fields stay null, and the count stays 0, until the setters run.
     */
    private String coverPath;
    private String bucketName;
    private int count;

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getBucketName() {
        return bucketName;
    }

    /**
     * Same value as getBucketName.
     */
    public String getName() {
        return bucketName;
    }

    /**
     * The cover photo's file path.
     */
    public String getPath() {
        return coverPath;
    }
}
