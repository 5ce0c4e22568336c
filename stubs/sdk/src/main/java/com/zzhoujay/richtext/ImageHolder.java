package com.zzhoujay.richtext;

/**
 * Stand-in for RichText's image settings holder: only the scale type the callers name.
 */
public class ImageHolder {

    /** center_inside: an image wider than the text is shrunk to its width, keeping its shape. */
    public enum ScaleType {
        center_inside
    }
}
