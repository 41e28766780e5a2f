/*
 * Single callback that reports, as a boolean, whether the data is empty.
 */
package com.ixnefen.h3y.view.adapter;

public interface DataChangeListener {
    void isDataEmpty(boolean isEmpty);
}
