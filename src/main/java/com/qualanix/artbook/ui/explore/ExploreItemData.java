/*
 * Holds one explore row, made of a title, a subtitle and the images it lists, and compares rows by
 * content rather than identity.
 */
package com.qualanix.artbook.ui.explore;

import com.qualanix.artbook.model.MainMenuImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ExploreItemData {
    public final String title;
    public final String subtitle;
    public List<MainMenuImageInfo> mValues;

    ExploreItemData(String title, String subtitle, List<MainMenuImageInfo> mValues) {
        this.title = title;
        this.subtitle = subtitle;
        this.mValues = mValues;
    }

    /**
     * True only when titles and subtitles match and both image lists are non-null with the same
     * names in order; two null lists compare unequal.
     */
    public boolean contentEquals(ExploreItemData other) {
        return (Objects.equals(title, other.title) &&
                Objects.equals(subtitle, other.subtitle) &&
                (mValues != null) && (other.mValues != null) &&
                this.getItemStringList().equals(other.getItemStringList()));
    }

    public ArrayList<String> getItemStringList() {
        ArrayList<String> mValueNames = new ArrayList<>();

        // Null values give an empty list.
        if (mValues != null) {
            for (MainMenuImageInfo info: mValues) {
                mValueNames.add(info.name);
            }
        }

        return mValueNames;
    }
}
