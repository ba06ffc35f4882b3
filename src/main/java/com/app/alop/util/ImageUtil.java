/*
 * Builds a full image URL by putting a fixed host prefix before the given path.
 */
package com.app.alop.util;

public class ImageUtil {

    public static String getFullLinkImage(String apart) {
        return "http://app.example" + apart;
    }
}
