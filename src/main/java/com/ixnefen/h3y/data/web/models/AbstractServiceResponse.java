package com.ixnefen.h3y.data.web.models;

import com.google.gson.Gson;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * 抽象服务响应对象, 服务器返回 {"code":"…","msg":"…","data":…}
 */
public abstract class AbstractServiceResponse implements IServiceResponse {

    private transient String uuid;

    private String code;

    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * JSON 的解析类, 字段名即 JSON 的键
     */
    public abstract Class<? extends AbstractServiceResponse> getParseClz();

    /**
     * Reads the body as UTF-8 text and parses it into getParseClz(). A body that is not JSON throws
     * JsonSyntaxException; an empty body gives null.
     */
    @Override
    public IServiceResponse parseResult(HttpResponse httpResponse) throws IOException {
        String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        AbstractServiceResponse response = new Gson().fromJson(result, getParseClz());
        if (response != null) {
            response.setUuid(uuid);
        }
        return response;
    }
}
