/*
 * A response model wrapping a list of CircleTypeDTO entries in data. getData returns that same
 * list object, so changes made through it show up in this response.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.CircleTypeDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.util.List;

public class CircleACircleRes extends AbstractServiceResponse{
    private List<CircleTypeDTO> data;

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return CircleACircleRes.class;
    }

    public List<CircleTypeDTO> getData() {
        return data;
    }
}
