/*
 * A response model carrying a single CProfilesDTO in data, exposed read-only through getData.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.CProfilesDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

public class ProfilesRes extends AbstractServiceResponse {
    private CProfilesDTO data;

    public CProfilesDTO getData() {
        return data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return ProfilesRes.class;
    }
}
