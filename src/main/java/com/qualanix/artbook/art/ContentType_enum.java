/*
 * Lists the trailer content types of an art file; ArtLoader maps the stored int to these by
 * ordinal, so the order of the constants matters, and only the texture type is acted on.
 */
package com.qualanix.artbook.art;

public enum ContentType_enum {
    ContentTypeUninitialized,
    ContentTypeTexture,
    ContentTypeMD5Digest
}
