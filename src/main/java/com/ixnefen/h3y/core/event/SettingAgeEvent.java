/*
 * Carries the chosen birth date as a Calendar; every receiver gets the same mutable instance.
 */
package com.ixnefen.h3y.core.event;

import java.util.Calendar;

/**
 * 设置年龄事件：携带选定的出生日期
 */
public class SettingAgeEvent {

    private Calendar bornDate;

    public SettingAgeEvent(Calendar bornDate) {
        this.bornDate = bornDate;
    }

    public Calendar getBornDate() {
        return bornDate;
    }
}
