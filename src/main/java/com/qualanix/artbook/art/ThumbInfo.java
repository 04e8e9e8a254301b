/*
 * Decodes the ten-byte header of one saved picture into a nullable progress and background colour.
 * createThumbInfo picks the folder and reads the whole file. It rejects anything shorter than
 * TS_FILE_SIZE, then reads the fields in order through a ByteBuffer. The format byte is consumed,
 * but its value is never checked.
 */
package com.qualanix.artbook.art;

import com.qualanix.artbook.model.ColoringImageManager;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Progress and background colour of a saved picture, read from the save/<id>.ts file that ArtData
 * writes: u8 format 1, u8 background flag, i32 background colour, f32 progress, little-endian.
 */
public class ThumbInfo {
    /**
     * 1 + 1 + 4 + 4 = 10 bytes. Longer files pass, and their extra bytes are ignored.
     */
    static final int TS_FILE_SIZE = 1 + 1 + 4 + 4;

    public Float progress;
    /**
     * Null when the flag says no background colour was stored.
     */
    public Integer bgColor;

    /**
     * saveFolder null means the manager's save folder; the manager passes its own while it is
     * being built. Returns null when the file is missing, short or unreadable.
     */
    public static ThumbInfo createThumbInfo(String id, File saveFolder) {
        File folder = saveFolder != null ? saveFolder : ColoringImageManager.getInstance().getSaveDataFolder();
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(new File(folder, id + ".ts").toPath());
        } catch (IOException e) {
            return null;
        }
        if (bytes.length < TS_FILE_SIZE) {
            return null;
        }
        ByteBuffer data = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        data.get(); // format
        boolean hasBgColor = data.get() != 0;
        // The colour is always read, even when the flag is clear, so progress always comes from
        // offset 6.
        int bgColor = data.getInt();
        ThumbInfo info = new ThumbInfo();
        info.bgColor = hasBgColor ? bgColor : null;
        info.progress = data.getFloat();
        return info;
    }
}
