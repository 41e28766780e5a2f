/*
 * A response model whose data groups three parts: the user's circles, one home classification and
 * a list of activity entries. getData returns the nested CircleListData object itself, whose
 * public fields callers read directly.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.ActiveDTO;
import com.ixnefen.h3y.data.web.dto.CCircleClassficationDTO;
import com.ixnefen.h3y.data.web.dto.CCircleDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.util.List;

public class CircleListRes extends AbstractServiceResponse {
    private CircleListData data;

    public CircleListData getData() {
        return data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return CircleListRes.class;
    }

    /**
     * This is a non-static inner class, so every instance holds a reference to an enclosing
     * CircleListRes and cannot be created without one.
     */
    public class CircleListData {
        public List<CCircleDTO> info;//我的圈子
        public CCircleClassficationDTO home;//首页
        public List<ActiveDTO> activity;//活动图片
    }
}
