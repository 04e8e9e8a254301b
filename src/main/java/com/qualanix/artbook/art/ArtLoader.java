/*
 * Parses an art file held in a little-endian ByteBuffer as soon as the loader is constructed and
 * exposes the result through loadInfo. The header is read in a fixed order: a type byte of 2 or 3,
 * a zero-terminated identifier, a 16-byte checksum, the uncompressed size, archive start and
 * archive size, a layer count and 24-byte layer records. Type 3 files may add a typed trailer
 * after the archive that locates an embedded image. Later calls copy the stored ranges back out of
 * the buffer to decode a Bitmap or to unmask and inflate the archive into SVG text.
 */
package com.qualanix.artbook.art;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.InflaterInputStream;

public class ArtLoader {

    public static final float TEXTURE_SIZE = 4096.0f;
    public static final int CC_MD5_DIGEST_LENGTH = 16;

    /**
     * Parsing uses absolute indices tracked by _bufferPos; only the getters below move the
     * buffer's own position.
     */
    ByteBuffer data;

    int _bufferPos;
    int _bufferSize;
    /**
     * Set true only when the header and archive bounds pass; getSVGString refuses to run
     * otherwise.
     */
    boolean _loadedOK;


    public ArtInfo loadInfo;

    public ArtLoader(ByteBuffer buffer)
    {
        _bufferPos = 0;
        _bufferSize = 0;
        _loadedOK = false;
        this.data = buffer;
        // Set before any read, because all multi-byte values in the file are little-endian.
        data.order(ByteOrder.LITTLE_ENDIAN);
        // Absolute reads treat index 0 as the start of the file.
        _bufferSize = buffer.remaining();

        _extractArtFile();
    }



    /**
     * Inflates zlib-format data one byte at a time until end of stream; the inflater is closed in
     * finally even if reading fails.
     */
    private byte[] decompress(byte[] data) throws java.io.IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
        InflaterInputStream inIn = new InflaterInputStream(byteIn);

        int i;
        try {
            while ((i = inIn.read()) != -1) {
                output.write(i);
            }
        } finally {
            inIn.close();
        }
        byteIn.close();
        output.close();

        return output.toByteArray();
    }

    /**
     * Copies a stream into a byte array in 1024-byte chunks until read returns -1; the stream is
     * left open.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n = 0;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    /**
     * Every early return leaves _loadedOK false; loadInfo may still be partly filled if the
     * failure comes after the checksum.
     */
    void _extractArtFile()
    {
        _bufferPos = 0;
        _loadedOK = false;

        if (!hasBytes(1))
            return;

        byte fileType = readChar();
        if ((fileType != 2) && (fileType != 3))
            return;

        // Null-terminated file identifier
        String fileID = "";
        char c = 0;
        boolean b = false;
        // Reads one byte per loop until a zero byte; running out of data first aborts the load.
        do {
            if (!hasBytes(1))
                return;
            // Masking with 0xff maps bytes above 127 to chars 128 to 255 instead of large values.
            c = (char)(readChar() & 0xff);
            if (c > 0)
                fileID = fileID + c;
            else
                b = true;
        } while (!b);


        // Checks room for the 16-byte checksum plus the four int32 values read next: uncompressed
        // size, archive start, archive size and layer count.
        if (!hasBytes(ArtLoader.CC_MD5_DIGEST_LENGTH + 16))
            return;

        loadInfo = new ArtInfo();
        loadInfo.md5Checksum = readMD5();
        loadInfo.archiveUncompressedSize = readInt32();
        loadInfo.archiveStart = readInt32();
        loadInfo.archiveSize = readInt32();

        int uselayers = readInt32();
        // Each layer is 24 bytes (two floats and four int32s), so the count is capped by the
        // remaining bytes divided by 24; for example, 100 bytes left allow at most 4 layers.
        if (uselayers < 0 || uselayers > (_bufferSize - _bufferPos) / 24)
            return;
        for (int i = 0; i < uselayers; i++) {
            PointProp pointProp = new PointProp();
            pointProp.pos = new PointF(readFloat32(),readFloat32());
            pointProp.radius = readInt32();
            pointProp.pixelCount = readInt32();
            pointProp.color = readInt32();
            // Stored ids are one higher than the map key; a repeated id replaces the earlier
            // entry.
            pointProp.layerId = readInt32() - 1;
            loadInfo.pointPropList.put(pointProp.layerId, pointProp);
        }

        System.out.println("fileID: " + fileID.toString());

        // Written as subtractions so a large start plus size cannot overflow int.
        if (loadInfo.archiveStart < 0 || loadInfo.archiveSize < 0
                || loadInfo.archiveStart > _bufferSize
                || loadInfo.archiveSize > _bufferSize - loadInfo.archiveStart)
            return;

        if (fileType == 3)
        {

            // The trailer begins right after the archive bytes.
            _bufferPos = loadInfo.archiveStart + loadInfo.archiveSize;
            if (hasBytes(4))
            {

                int contentTypeInt = readInt32();
                ContentType_enum[] contentTypes = ContentType_enum.values();
                // The int is used as an enum ordinal; values outside the enum are ignored and the
                // file still counts as loaded.
                if (contentTypeInt >= 0 && contentTypeInt < contentTypes.length)
                {
                    ContentType_enum contentType = contentTypes[contentTypeInt];

                    switch (contentType)
                    {
                        case ContentTypeTexture:
                            if (hasBytes(4))
                            {
                                int textureSize = readInt32();
                                if (hasBytes(textureSize))
                                {
                                    loadInfo.textureSize = textureSize;
                                    // The image bytes start right after the size field; if the
                                    // size exceeds the remaining data, the texture stays unset.
                                    loadInfo.textureStart = _bufferPos;
                                }
                            }
                            break;
                    }
                }
            }
        }

        // Reached even when a type 3 trailer is missing or unrecognised.
        _loadedOK = true;
    }

    private boolean hasBytes(int count)
    {
        // Compares count with the remaining bytes instead of adding it to _bufferPos, so a huge
        // count cannot wrap around.
        return count >= 0 && _bufferPos >= 0 && _bufferPos <= _bufferSize
                && count <= _bufferSize - _bufferPos;
    }

    byte readChar()
    {
        byte value = data.get(_bufferPos);
        _bufferPos += 1;
        return value;
    }

    int readInt32()
    {
        int value = data.getInt(_bufferPos);
        _bufferPos += 4;
        return value;
    }

    float readFloat32()
    {
        float value = data.getFloat(_bufferPos);
        _bufferPos += 4;
        return value;
    }

    byte[] readMD5()
    {
        // Needs an array-backed buffer, since it copies from the backing array directly.
        byte[] md5 = Arrays.copyOfRange(data.array(), _bufferPos, _bufferPos + ArtLoader.CC_MD5_DIGEST_LENGTH);
        _bufferPos += ArtLoader.CC_MD5_DIGEST_LENGTH;
        return md5;
    }

    /**
     * Returns null when no texture was located; otherwise copies the texture bytes out, leaving
     * the buffer's position at the texture end, and wraps them in a drawable.
     */
    public BitmapDrawable getDrawableImage(Context context)
    {
        if (loadInfo != null && loadInfo.textureSize > 0 && loadInfo.textureStart >= 0)
        {

            int o = loadInfo.textureStart;
            byte[] imageData = new byte[loadInfo.textureSize];

            ((Buffer) data).position(o);
            data.get(imageData, 0, loadInfo.textureSize);

            ByteArrayInputStream inputStream = new ByteArrayInputStream(imageData);

            return new BitmapDrawable(context.getResources(), inputStream);
        }

        return null;
    }

    Bitmap getImage()
    {
        if (loadInfo != null && loadInfo.textureSize > 0 && loadInfo.textureStart >= 0)
        {

            int o = loadInfo.textureStart;
            int si = loadInfo.textureSize;
            byte[] imageData = new byte[loadInfo.textureSize];

            ((Buffer) data).position(o);
            data.get(imageData, 0, loadInfo.textureSize);

            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            // Requests a mutable bitmap so callers can draw into it.
            bmpFactoryOptions.inMutable = true;

            return BitmapFactory.decodeByteArray(imageData, 0, si, bmpFactoryOptions);
        }

        return null;
    }

    /**
     * Returns null unless parsing succeeded; the copy also moves the buffer's position to the end
     * of the archive.
     */
    public String getSVGString() throws IOException {
        if (isDataLoaded() && loadInfo != null)
        {
            byte[] data = new byte[loadInfo.archiveSize];

            int so = loadInfo.archiveStart;
            int ss = loadInfo.archiveSize;

            ((Buffer) this.data).position(so);
            this.data.get(data, 0, loadInfo.archiveSize);

            // Archive bytes are XOR-masked with 0x7b
            for (int i = 0; i < ss; i++)
                data[i] = (byte)(data[i] ^ (byte)0x7b);

            // zlib-compressed SVG text
            byte[] svgData = decompress(data);
            // Decoded with the platform default charset.
            return new String(svgData);
        }

        return null;
    }

    boolean isDataLoaded()
    {
        return _loadedOK;
    }
}
