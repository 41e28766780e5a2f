/*
 * Holds one private recording duration field, with no methods to read or set it.
 */
package com.ixnefen.h3y.common.configer;

public class MediaConfiger {

    private long recDuration;

}
