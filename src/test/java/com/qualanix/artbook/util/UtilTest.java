/*
 * Robolectric tests of Util's helpers. unpackZip and copyFile run on files in a JUnit
 * TemporaryFolder that is made fresh for each test and deleted after it. abbreviateNumber is
 * checked around its unit steps. getTopActivityName is checked against an ActivityManager whose
 * app tasks are set through Robolectric's shadows.
 */
package com.qualanix.artbook.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.GDRPActivity;
import com.qualanix.artbook.MainMenuActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads a whole file as UTF-8 so its contents compare as a string.
     */
    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void unpackZipWritesEveryFileAndCountsOnlyFiles() throws Exception {
        File zip = tmp.newFile("pack.zip");
        // Closing the stream at the end of the try writes the zip's central directory, so the
        // archive is complete before unpackZip reads it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A directory entry has a trailing slash and no data; it is not counted, so the two
            // files give 2.
            out.putNextEntry(new ZipEntry("thumbDownload/"));
            out.putNextEntry(new ZipEntry("thumbDownload/c1.png"));
            out.write("one".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("data.txt"));
            out.write("two".getBytes(StandardCharsets.UTF_8));
        }
        File dest = tmp.newFolder("dest");

        assertEquals(2, Util.unpackZip(zip, dest));
        // Entries inside a folder are written to the same subfolder of dest.
        assertEquals("one", read(new File(dest, "thumbDownload/c1.png")));
        assertEquals("two", read(new File(dest, "data.txt")));
        // An archive that does not exist gives 0 rather than an exception.
        assertEquals(0, Util.unpackZip(new File(dest, "missing.zip"), dest));
    }

    @Test
    public void copyFileReplacesTheTargetAndFailsWithoutSource() throws Exception {
        File src = tmp.newFile("data.txt");
        Files.write(src.toPath(), "new".getBytes(StandardCharsets.UTF_8));
        File destDir = tmp.newFolder("user");
        // The old contents are longer than "new", so reading back exactly "new" shows the file was
        // replaced and not written over in place.
        Files.write(new File(destDir, "menu.txt").toPath(), "old, longer".getBytes(StandardCharsets.UTF_8));

        assertTrue(Util.copyFile(src.toString(), destDir.toString(), "menu.txt"));
        assertEquals("new", read(new File(destDir, "menu.txt")));
        // A source that does not exist gives false.
        assertFalse(Util.copyFile(new File(destDir, "none").toString(), destDir.toString(), "x"));
    }

    @Test
    public void abbreviateNumberTruncatesToOneDecimal() {
        // Values below 1000 stay as they are; at 1000 the suffix starts, with no ".0".
        assertEquals("999", Util.abbreviateNumber(999));
        assertEquals("1K", Util.abbreviateNumber(1000));
        // Digits after the first decimal are dropped: 1299 gives 1.2K, not 1.3K, and 999999 gives
        // 999.9K instead of rounding up to 1M.
        assertEquals("1.2K", Util.abbreviateNumber(1299));
        assertEquals("999.9K", Util.abbreviateNumber(999999));
        assertEquals("1M", Util.abbreviateNumber(1000000));
        // Integer.MAX_VALUE, 2,147,483,647, gives 2.1B.
        assertEquals("2.1B", Util.abbreviateNumber(Integer.MAX_VALUE));
    }

    @Test
    public void topActivityNameIsTheFullNameOfTheTasksTopActivity() {
        Context context = ArtbookAplication.getAppContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no app tasks, the name is null.
        assertNull(Util.getTopActivityName());

        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        // The base and top activities differ, so the result shows that the top one is the one
        // used.
        info.baseActivity = new ComponentName(context, GDRPActivity.class);
        info.topActivity = new ComponentName(context, MainMenuActivity.class);
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ((ShadowAppTask) Shadow.extract(task)).setTaskInfo(info);
        shadowOf(am).setAppTasks(Collections.singletonList(task));

        // The full class name, with its package, not the short name.
        assertEquals("com.qualanix.artbook.MainMenuActivity", Util.getTopActivityName());
    }
}
