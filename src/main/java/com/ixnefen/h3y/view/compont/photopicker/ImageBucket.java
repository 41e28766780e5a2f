/*
 * Holds one named group of image items with a separate count that starts at zero.
 */
package com.ixnefen.h3y.view.compont.photopicker;

import java.util.List;

public class ImageBucket {

    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
    
}
