/*
 * Callback contract: implementers receive a UserEO through excute, while cancle carries no data.
 */
package com.ixnefen.h3y.view.widget;

import com.ixnefen.h3y.data.db.eo.UserEO;

/**
 * 消息列表自定义输入键盘, 选择图标监听事件
 */
public abstract interface ChattingIconSelecterListener {

    public abstract void excute(UserEO user);

    public abstract void cancle();

}
