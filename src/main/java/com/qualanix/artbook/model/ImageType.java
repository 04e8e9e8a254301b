/*
 * Enumerates the image categories a MainMenuImageInfo entry stores in its type field.
 */
package com.qualanix.artbook.model;

public enum ImageType {
    Color,
    Poly,
    Pixel,
    Suprise,
    Black,
    Textured,
    Oil,
    Mistery,
    Popart,
    Unsupported

}
