/*
 * Keeps a static registry of main-menu image entries keyed by name, so each name maps to one
 * shared object. Entries are added only through the two createIfNeeded overloads. The short
 * overload returns an existing entry untouched or creates one with default flags, while the long
 * overload overwrites an existing entry's settings. getItemNamed and getAllItems read the
 * registry, and getConfig turns one entry's settings into a compact text form.
 */
package com.qualanix.artbook.model;

import java.util.HashMap;
import java.util.Map;

public class MainMenuImageInfo {

    public String name;
    public boolean isFree;
    public boolean isFullScreen;
    public boolean isPreviewHidden;
    public ImageType type;
    public boolean isNew = false;
    public int nameInt = 0;
    public Integer bgColor = null;
    public Float progress = null;
    public int maximumHiddenSurfaceSize;

    /**
     * Shared by all lookups; getAllItems returns this map itself, so changes made through that map
     * alter the registry.
     */
    private static final Map<String, MainMenuImageInfo> mainMenuImageInfoMap = new HashMap<>();

    private MainMenuImageInfo(String name, boolean isFree, boolean isFullScreen, boolean isPreviewHidden, ImageType type, int maximumHiddenSurfaceSize) {
        this.name = name;
        this.isFree = isFree;
        this.isFullScreen = isFullScreen;
        this.isPreviewHidden = isPreviewHidden;
        this.type = type;
        // Only the first character is tested, so "12" gives 12, while a name with a leading digit
        // followed by other characters makes parseInt throw.
        if (Character.isDigit(name.charAt(0))) {
            this.nameInt = Integer.parseInt(this.name);
        } else {
            this.nameInt = 0;
        }
        this.maximumHiddenSurfaceSize = maximumHiddenSurfaceSize;
    }

    static MainMenuImageInfo createIfNeeded(String name, ImageType type) {
        MainMenuImageInfo existedImg = mainMenuImageInfoMap.get(name);
        if (existedImg != null) {
            return existedImg;
        } else {
            // A new entry defaults to free, not full screen, hidden preview and size 10.
            MainMenuImageInfo newInfo = new MainMenuImageInfo(name, true, false, true, type, 10);
            mainMenuImageInfoMap.put(name, newInfo);
            return newInfo;
        }
    }

    static MainMenuImageInfo createIfNeeded(String name, boolean isFree, boolean isFullScreen, boolean isPreviewHidden, ImageType type, int maximumHiddenSurfaceSize) {

        MainMenuImageInfo existedImg = mainMenuImageInfoMap.get(name);

        // An existing entry keeps its name, nameInt, isNew, bgColor and progress, and only the
        // five passed settings change.
        if (existedImg != null) {
            // Update the existing entry with the new data
            existedImg.isFree = isFree;
            existedImg.isFullScreen = isFullScreen;
            existedImg.isPreviewHidden = isPreviewHidden;
            existedImg.type = type;
            existedImg.maximumHiddenSurfaceSize = maximumHiddenSurfaceSize;
            return existedImg;
        } else {
            MainMenuImageInfo newInfo = new MainMenuImageInfo(name, isFree, isFullScreen, isPreviewHidden, type, maximumHiddenSurfaceSize);
            mainMenuImageInfoMap.put(name, newInfo);
            return newInfo;
        }
    }

    static Map<String, MainMenuImageInfo> getAllItems() {
        return mainMenuImageInfoMap;
    }

    public static MainMenuImageInfo getItemNamed(String imageName) {
        return mainMenuImageInfoMap.get(imageName);
    }

    /*
    Creates a String config describing this image's settings
     */
    public String getConfig() {
        // For example, a paid, full-screen entry named "7" with hidden preview and size 10 gives
        // "7+#?(10)", and a free entry with neither flag set gives "7(10)".
        String config = this.name;
        if (!this.isFree) {
            config += "+";
        }
        if (this.isFullScreen) {
            config += "#";
        }
        if (this.isPreviewHidden) {
            config += "?";
        }
        config += "("+maximumHiddenSurfaceSize+")";
        return config;
    }

}
