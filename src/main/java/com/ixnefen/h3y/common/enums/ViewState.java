/*
 * Three view states: default, open and closed.
 */
package com.ixnefen.h3y.common.enums;

public enum ViewState {
    DEFAULT,
    OPEN,
    CLOSE
}
