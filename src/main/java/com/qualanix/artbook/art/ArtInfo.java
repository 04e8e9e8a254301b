/*
 * Holds the header values ArtLoader parses from an art file: per-layer point data keyed by layer
 * id, the checksum, and the offsets and sizes of the compressed archive and of an optional texture
 * within the loaded buffer.
 */
package com.qualanix.artbook.art;

import java.util.HashMap;
import java.util.Map;

public class ArtInfo
{

    public Map<Integer, PointProp> pointPropList;
    public byte[] md5Checksum;
    public int archiveUncompressedSize;
    public int archiveStart;
    public int archiveSize;
    public int textureStart;
    public int textureSize;

    public ArtInfo()
    {
        pointPropList = new HashMap<Integer, PointProp>();
        md5Checksum = null;
        archiveUncompressedSize = 0;
        archiveStart = 0;
        archiveSize = 0;
        // -1 marks that no texture was found; the image getters require textureStart >= 0 and
        // textureSize > 0.
        textureStart = -1;
        textureSize = 0;
    }
}
