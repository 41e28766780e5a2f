package com.ixnefen.h3y.view.widget;

import android.widget.PopupWindow;

/**
 * PopupWindow 父类
 */
public class BasePopupWindow extends PopupWindow {
}
