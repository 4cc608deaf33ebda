package com.zalsator.android.obj;

import java.io.File;

/**
 * A file or folder shown in a list, with its selection state. Two objects of one file are equal.
 */
public class FileObject implements Selecting {

    private final File file;
    private boolean selected;
    private String fileExt;

    public FileObject(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FileObject && file.equals(((FileObject) other).file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }
}
