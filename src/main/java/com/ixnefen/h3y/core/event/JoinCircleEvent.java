/*
 * Pairs a CircleTypeDTO with a CCircleClassficationDTO. Both are set once in the constructor and
 * exposed only through getters, and either may be null because the constructor does not check
 * them.
 */
package com.ixnefen.h3y.core.event;

import com.ixnefen.h3y.data.web.dto.CCircleClassficationDTO;
import com.ixnefen.h3y.data.web.dto.CircleTypeDTO;

/**
 * 加入（或退出）圈圈事件：携带所属分类和圈圈
 */
public class JoinCircleEvent {

    private CircleTypeDTO from;
    private CCircleClassficationDTO classify;

    public JoinCircleEvent(CircleTypeDTO from, CCircleClassficationDTO classify) {
        this.from = from;
        this.classify = classify;
    }

    public CircleTypeDTO getFrom() {
        return from;
    }

    public CCircleClassficationDTO getClassify() {
        return classify;
    }
}
