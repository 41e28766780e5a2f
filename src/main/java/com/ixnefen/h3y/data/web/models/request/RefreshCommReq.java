/*
 * Builds the pull-down refresh for the student circle with optional filters; LoadCommReq extends
 * it and adds a paging id to the same map.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.google.gson.Gson;
import com.ixnefen.h3y.common.enums.GenderType;
import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 学生圈下拉刷新请求对象; 年龄范围和星座以 JSON 数组发送, 未筛选的项为空
 */
public class RefreshCommReq extends AbstractServiceRequest {

    private String uid;
    /**
     * An age range such as {18, 22} is sent as the JSON text [18,22].
     */
    private int[] ageScope;
    private GenderType genderType;
    private String[] constellation;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAgeScope(int[] ageScope) {
        this.ageScope = ageScope;
    }

    public void setGenderType(GenderType genderType) {
        this.genderType = genderType;
    }

    public void setConstellation(String[] constellation) {
        this.constellation = constellation;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_STUDENT_STUDENT_TOP_REFRESH_DATA;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("UID", uid);
        // The null check runs before Gson, so each filter left null is put under its key as a null
        // value rather than as the JSON text null.
        params.put("AgeScope", ageScope == null ? null : new Gson().toJson(ageScope));
        // The gender is sent as its numeric code in decimal text, not as the enum name.
        params.put("Sex", genderType == null ? null : String.valueOf(genderType.getCode()));
        params.put("Constellation", constellation == null ? null : new Gson().toJson(constellation));
        return params;
    }
}
