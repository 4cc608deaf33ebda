package com.zalsator.android.adapter.util;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.zalsator.android.obj.FileObject;

/**
 * Holds the view components of a category grid item and the {@link FileObject} it shows.
 */
public class CategoryItemViewHolder {

    //position in the grid layout
    private int position;
    private FileObject fileObject;
    private CheckBox checkBox;
    private ImageView imageView;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public FileObject getFileObject() {
        return fileObject;
    }

    public void setFileObject(FileObject fileObject) {
        this.fileObject = fileObject;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
