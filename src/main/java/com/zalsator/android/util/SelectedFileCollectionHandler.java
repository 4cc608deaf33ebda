package com.zalsator.android.util;

import com.zalsator.android.obj.FileObject;

import java.io.File;
import java.util.List;

/**
 * Fills {@link SelectedFileCollection} from the selected items, walking selected folders, and adds
 * up their size.
 */
public class SelectedFileCollectionHandler {

    private long totalCapacity;

    public void populate(List<FileObject> items) {
        SelectedFileCollection collection = SelectedFileCollection.getInstance();
        collection.clear();
        totalCapacity = 0;

        PropProvider propProvider = SettingsPropProvider.getInstance();
        boolean skipHidden = "0".equals(propProvider.getProp().getProperty("hidden_itms.show_flag", "0"));
        FileUtil fileUtil = new FileUtil();

        for (FileObject item : items) {
            if (!item.isSelected()) {
                continue;
            }
            File file = item.getFile();
            if (file.isDirectory()) {
                // the key keeps the path below the selected folder's parent, folder name included
                String parentPath = file.getParentFile().getAbsolutePath();
                for (File child : fileUtil.collectAllFilesInFolder(file, skipHidden)) {
                    collection.put(child.getAbsolutePath().substring(parentPath.length()), child);
                    totalCapacity += child.length();
                }
            } else if (file.isFile()) {
                collection.put(file.getName(), file);
                totalCapacity += file.length();
            }
        }
    }

    /**
     * @return the size in bytes of the files the last populate put in the collection
     */
    public long getTotalCapacity() {
        return totalCapacity;
    }
}
