/*
 * A named group of main-menu images; the list starts empty rather than null.
 */
package com.qualanix.artbook.model;

import java.util.ArrayList;
import java.util.List;

public class MainMenuSections {
    public String name;
    public List<MainMenuImageInfo> imageList = new ArrayList<>();
}
