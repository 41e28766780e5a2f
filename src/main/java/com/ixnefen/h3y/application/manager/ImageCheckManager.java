package com.ixnefen.h3y.application.manager;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds the checked image list and the selection cap in one shared instance, so every screen that
 * calls getImageCheckManager sees the same selection.
 */
public class ImageCheckManager {
    private static ImageCheckManager imageCheckManagerInstance;
    private List<String> hasCheckImaList = new LinkedList<>();
    private int maxSelectCount=0;

    private ImageCheckManager() {
    }

    public static ImageCheckManager getImageCheckManager() {
        synchronized (ImageCheckManager.class) {
            if (imageCheckManagerInstance == null) {
                imageCheckManagerInstance = new ImageCheckManager();
            }
        }
        return imageCheckManagerInstance;
    }


    /**
     * A non-null list is stored by reference, so later add and remove calls change the caller's
     * own list. Null starts a new empty list, leaving the list held before to its owner.
     */
    public void setHasCheckImaList(List<String> hasSelectImaList,int maxSelectCount) {
        if (hasSelectImaList != null) {
            this.hasCheckImaList = hasSelectImaList;
        } else {
            hasCheckImaList = new LinkedList<>();
        }
        this.maxSelectCount=maxSelectCount;
    }


    /**
     * Null items are ignored. Duplicates are kept, and there is no check against maxSelectCount
     * here.
     */
    public void addCheckImage(String item) {
        if (item != null) {
            hasCheckImaList.add(item);
        }
    }

    /**
     * List.remove(Object) drops only the first matching entry.
     */
    public void removeCheckImage(String item) {
        if (isContains(item)) {
            hasCheckImaList.remove(item);
        }
    }

    public boolean isContains(String item) {
        return hasCheckImaList.contains(item);
    }

    public int getMaxSelectCount(){
        return maxSelectCount;
    }

    public List<String> getHasCheckImaList(){
        return hasCheckImaList;
    }

}
