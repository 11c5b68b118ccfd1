/*
 * Serializable holder for one image's id, thumbnail and full paths, its selection flag and a
 * nullable last-modified time that FileComparator sorts on.
 */
package com.velritix.linghangeducation.personalpics;

import java.io.Serializable;

public class NewImageItem implements Serializable{
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
    public Long lastModified;
    public Long getLastModified() {
        return lastModified;
    }
    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }
    private String time;
}
