/*
 * Checks that the progress and background colour ArtData writes through saveFillColors are what
 * ThumbInfo reads back. The first save has a background and three of four layers filled; the
 * second has no background and all four filled. The fourLayers buffer is also used by
 * ArtLoadingTest.
 */
package com.qualanix.artbook.game;

import com.qualanix.artbook.art.ArtLoader;
import com.qualanix.artbook.art.ThumbInfo;
import com.qualanix.artbook.model.ColoringImageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArtDataThumbInfoTest {
    /** An .art header with four labelled layers and no archive. */
    static ByteBuffer fourLayers() {
        // The buffer is 131 bytes: 1 + 2 + 16 header bytes, four ints, and 24 bytes for each of
        // the four layers. Everything is written in order, so flip leaves the whole capacity to
        // read.
        ByteBuffer b = ByteBuffer.allocate(1 + 2 + 16 + 16 + 4 * 24).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 2).put((byte) 'x').put((byte) 0).put(new byte[16]);
        // The fourth int, 4, equals the number of layer records that follow.
        b.putInt(0).putInt(0).putInt(0).putInt(4);
        for (int layer = 1; layer <= 4; layer++) {
            // Each record holds six 4-byte values. The colour of layer n is 0xFF000000 | n, so
            // 0xFF000001 to 0xFF000004, and the last value is n itself.
            b.putFloat(100 * layer).putFloat(100).putInt(20).putInt(400).putInt(0xFF000000 | layer).putInt(layer);
        }
        b.flip();
        return b;
    }

    @Test
    public void thumbInfoReadsTheProgressAndBackgroundThatArtDataSaves() throws Exception {
        // Statics outlive a Robolectric test; the manager must use this test's files folder.
        Field instance = ColoringImageManager.class.getDeclaredField("single_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ArtData art = new ArtData(ColoringImageManager.getInstance().getImageInfoFromImageID("c7"));
        art.artLoader = new ArtLoader(fourLayers());
        art.shapeList = new ArrayList<>();
        art.undoTable = new ArrayList<>(Arrays.asList(0, 1, 2));
        art.bgColor = 0xFF336699;
        // Before any save, createThumbInfo finds nothing and returns null.
        assertNull(ThumbInfo.createThumbInfo("c7", null));

        assertTrue(art.saveFillColors(null, false));
        ThumbInfo info = ThumbInfo.createThumbInfo("c7", ColoringImageManager.getInstance().getSaveDataFolder());
        // Three undoTable entries against four labelled layers give 3 / 4 = 0.75.
        assertEquals(0.75f, info.progress, 0f);
        assertEquals(Integer.valueOf(0xFF336699), info.bgColor);

        art.bgColor = null;
        art.undoTable.add(3);
        assertTrue(art.saveFillColors(null, false));
        // The same null folder that found nothing before the first save now yields the rewritten
        // info, with four of four entries giving 1 and no background.
        info = ThumbInfo.createThumbInfo("c7", null);
        assertEquals(1f, info.progress, 0f);
        assertNull(info.bgColor);
    }
}
