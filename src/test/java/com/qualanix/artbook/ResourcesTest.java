/*
 * Pins one generated member of each resource kind in R, and one styleable index, to fixed values,
 * so a change in how these values are assigned fails here rather than going unnoticed.
 */
package com.qualanix.artbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void generatedIdsKeepTheCommittedValues() {
        assertEquals(0x7f010094, R.attr.borderColor);
        assertEquals(0x7f010317, R.attr.maxZoom);
        assertEquals(0x7f050005, R.bool.isTablet);
        assertEquals(0x7f06003b, R.color.black);
        assertEquals(0x7f070052, R.dimen.activity_horizontal_margin);
        assertEquals(0x7f08014f, R.drawable.logo2);
        assertEquals(0x7f090000, R.font.artbook);
        assertEquals(0x7f0a0000, R.fraction.premium_width);
        assertEquals(0x7f0b034d, R.id.upgradeButton);
        assertEquals(0x7f0e001d, R.layout.activity_gdrp);
        assertEquals(0x7f0f0000, R.menu.bottom_nav_menu);
        assertEquals(0x7f100000, R.mipmap.ic_launcher);
        assertEquals(0x7f110000, R.navigation.mobile_navigation);
        assertEquals(0x7f14005b, R.string.app_name);
        assertEquals(0x7f150249, R.style.Theme_Artbook);
        assertEquals(0x7f170000, R.xml.file_paths);
        // RoundedCornerLayout_radiusPercent is an index into the RoundedCornerLayout array, and
        // slot 3 of that array must hold the radiusPercent attribute.
        assertEquals(3, R.styleable.RoundedCornerLayout_radiusPercent);
        assertEquals(R.attr.radiusPercent, R.styleable.RoundedCornerLayout[3]);
    }
}
