/*
 * Unlike Matisse, which also has video types.
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for Matisse (see Matisse): the image types the picker lists.
 */
public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), BMP("image/bmp"), GIF("image/gif"), WEBP("image/webp");

    final String type;

    MimeType(String type) {
        this.type = type;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.allOf(MimeType.class);
    }
}
