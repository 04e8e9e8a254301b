/*
 * Static helpers shared across the app: number and file-name formatting, saving and scaling
 * bitmaps, unzipping and copying files, device and locale details, a brief success overlay, and
 * opening the store listing. The helpers keep no state between calls. The file helpers that catch
 * IOException print the stack trace and report failure through their return value, while
 * saveBitmapFile lets the exception reach the caller.
 */
package com.qualanix.artbook.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.databinding.SuccessHudBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Util {

    /**
     * Holds the default locale's language and country codes, as filled in by getLangReg.
     */
    public static class LangReg {
        public String lang;
        public String reg;
    }

    /**
     * Milliseconds the success overlay stays on screen, used by successHUD.
     */
    static final int SUCCESS_HUD_DURATION_MS = 1000;

    public static int alertDialogResID() {
        return com.google.android.material.R.style.ThemeOverlay_MaterialComponents_Dialog_Alert;
    }

    /**
     * Fully qualified class name of the top activity of this app's most recent task, or null when
     * no task is known.
     */
    public static String getTopActivityName() {
        ActivityManager am = (ActivityManager) ArtbookAplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        // getAppTasks lists only this app's tasks, so another app's screen is never returned. A
        // null topActivity also gives null.
        if (tasks.isEmpty()) {
            return null;
        }
        ComponentName top = tasks.get(0).getTaskInfo().topActivity;
        return top == null ? null : top.getClassName();
    }

    /**
     * Counts of 1000 and more are shown with one decimal, truncated so a count is never
     * overstated: 999 gives "999", 1250 gives "1.2K", 1000 gives "1K", 2500000 gives "2.5M".
     */
    public static String abbreviateNumber(int number) {
        // Values below 1000, negatives included, are returned unchanged as plain digits.
        if (number < 1000) {
            return Integer.toString(number);
        }
        final String[] suffixes = {"K", "M", "B"};
        // The work is done in tenths of the current unit, so the single decimal comes from integer
        // arithmetic. 999999 gives 9999 tenths, read as "999.9K". 1000000 gives 10000 tenths,
        // which scales once to 10 and reads as "1M".
        long tenths = number / 100;
        int unit = 0;
        // Scaling stops at the last suffix. Integer.MAX_VALUE reaches 21 tenths of B and reads as
        // "2.1B".
        while (tenths >= 10000 && unit < suffixes.length - 1) {
            tenths /= 1000;
            unit++;
        }
        String result = Long.toString(tenths / 10);
        if (tenths % 10 != 0) {
            result += "." + (tenths % 10);
        }
        return result + suffixes[unit];
    }

    public static void saveBitmapFile(Bitmap bitmap, File file) throws IOException {
        // try-with-resources closes the stream even when compress throws. PNG is lossless, so the
        // quality of 100 has no effect on the output.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Lays the success_hud over the activity's content and removes it after a second.
     */
    public static void successHUD(Activity activity) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        // Inflating with attachToRoot true adds the overlay to content, and getRoot gives the view
        // that is later removed.
        final View hud = SuccessHudBinding.inflate(activity.getLayoutInflater(), content, true).getRoot();
        // The removal runs on the overlay's own message queue. Two calls stack two overlays, and
        // each is removed on its own timer.
        hud.postDelayed(() -> content.removeView(hud), SUCCESS_HUD_DURATION_MS);
    }

    public static float clamp(float value, float min, float max) {
        // The bounds are not checked against each other; when min is above max, the result is
        // always min.
        return Math.max(min, Math.min(max, value));
    }

    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getDeviceName() {
        // Avoids repeating the maker when the model name already starts with it. The match is
        // case-sensitive.
        if (Build.MODEL.startsWith(Build.MANUFACTURER)) {
            return Build.MODEL;
        }
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static LangReg getLangReg() {
        Locale locale = Locale.getDefault();
        LangReg langReg = new LangReg();
        langReg.lang = locale.getLanguage();
        langReg.reg = locale.getCountry();
        return langReg;
    }

    /**
     * "c12.png" gives "c12"; a name without a dot is returned as it is.
     */
    public static String removeFileExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // lastIndexOf keeps any earlier dots: "a.b.png" gives "a.b", and ".png" gives an empty
        // name.
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    public static boolean isMainThread() {
        // Compares the calling thread's looper with the main looper. A thread without a looper
        // gets null, so the result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Scales down to fit maxWidth x maxHeight, keeping the aspect ratio.
     */
    public static BitmapDrawable resize(Context context, BitmapDrawable drawable, int maxWidth, int maxHeight) {
        Bitmap bitmap = drawable.getBitmap();
        // The smaller ratio is used so both sides fit: 400 by 200 into 100 by 100 gives a scale of
        // 0.25 and a 100 by 50 result. A ratio above 1 enlarges small bitmaps as well.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, width, height, true));
    }

    /**
     * Unzips into destDir, keeping the entries' folders. Returns the number of files written;
     * on a read or write error it stops and returns the count so far.
     */
    public static int unpackZip(File zipFile, File destDir) {
        int count = 0;
        try (ZipInputStream zis = new ZipInputStream(Files.newInputStream(zipFile.toPath()))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Entry names may contain folders, which are resolved under destDir. A directory
                // entry only creates folders and is not counted.
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created for each file, since an archive need not list a
                // file's directory entry before the file itself.
                out.getParentFile().mkdirs();
                // Copies only the current entry's bytes and overwrites any existing file.
                Files.copy(zis, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                count++;
            }
        } catch (IOException e) {
            // A failure ends the loop, so the count covers only the files that were completely
            // written before it.
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Copies srcPath to destDir/destName, replacing any file there.
     */
    public static boolean copyFile(String srcPath, String destDir, String destName) {
        try {
            // A missing source, or a destination folder that does not exist, makes Files.copy
            // throw, so the method returns false.
            Files.copy(new File(srcPath).toPath(), new File(destDir, destName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The text after the last dot of the file name, or "" when there is none.
     */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // "photo.PNG" gives "PNG", since case is kept, and "archive.tar.gz" gives "gz".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Opens the store app on appId, or the store's web page when no store app is installed.
     */
    public static void goToPlayStore(Activity activity, String appId) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught. If no app can open the web address either,
            // this second startActivity throws to the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
        }
    }
}
