package com.ixnefen.h3y.view.compont.photopicker;

/**
 * One image of an ImageBucket's list.
 */
public class ImageItem {
}
