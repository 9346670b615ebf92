/*
 * Serializable holder for one album folder, with its id, name, directory path and list of photos;
 * FolderAdapter reads one of these for each row it draws.
 */
package com.netease.pangu.ww.util.imagepicker;

import com.netease.pangu.ww.util.model.PhotoItem;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：照片文件夹的model
 */
public class ImageFolder implements Serializable{
    private int folderId;
    private String coverPath;
    private String folderName;
    private String dirPath;
    /**
     * The list is stored as given, not copied; FolderAdapter calls size() on it for the photo
     * count, so it must be non-null before the folder is shown.
     */
    private List<PhotoItem> images;

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public List<PhotoItem> getImages() {
        return images;
    }

    public void setImages(List<PhotoItem> images) {
        this.images = images;
    }
}
