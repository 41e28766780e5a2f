/*
 * Sends one request through Apache HttpClient, choosing GET or POST from the request's method, and
 * turns the HTTP response into a new instance of the given response class. A POST body is a UTF-8
 * URL-encoded form, or multipart when the request has upload files. A GET appends the encoded
 * params to the URL. The request being built is stored in mHttpPost or mHttpGet and executed right
 * after in the same call. Failures are printed, and the call returns null.
 */
package com.ixnefen.h3y.data.web;

import com.google.gson.Gson;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.data.web.enums.HttpMethod;
import com.ixnefen.h3y.data.web.models.IServiceRequest;
import com.ixnefen.h3y.data.web.models.IServiceResponse;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 实现具体的网络请求逻辑。
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HttpEngine<Req extends IServiceRequest, Res extends IServiceResponse> {

    private static final String TAG = HttpEngine.class.getSimpleName();

    private HttpClient mHttpClient;
    private HttpPost mHttpPost;
    private HttpGet mHttpGet;

    public HttpEngine() {
        // 初始化 HttpClient
        BasicHttpParams httpParams = new BasicHttpParams();
        // Both limits are in milliseconds: 30 s to connect and 30 s without data while reading.
        // Running out of either throws an IOException, which the handlers print before returning
        // null.
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        mHttpClient = new DefaultHttpClient(httpParams);
    }

    public Res syncRequest(Req request, Class<Res> resClass) {
        Res res = null;

        L.d(TAG,
                "Request UUID: " + request.getUuid() + "\n" + "Request URL: " + request.getURL() + "\n"
                        + "Request Method: " + request.getMethod() + "\n" + "Request Header: " + new Gson().toJson(request.getHeaders()) + "\n"
                        + "Request getUploadFiles: " + new Gson().toJson(request.getUploadFiles()) + "\n" + "Request Params: "
                        + new Gson().toJson(request.getParams()));

        // Only GET and POST are handled. Any other method, including null, sends nothing and
        // returns null.
        if (HttpMethod.GET == request.getMethod()) {
            res = handleGETRequest(request, resClass);
        } else if (HttpMethod.POST == request.getMethod()) {
            res = handlePOSTRequest(request, resClass);
        }
        return res;
    }

    private Res handlePOSTRequest(Req request, Class<Res> resClass) {
        // 初始化 POST 请求
        initPostReq(request);

        // 执行请求并解析返回结果
        Res response = null;
        // Unlike the GET path, only these checked exceptions are caught, so an unchecked exception
        // from execute or parseResult reaches the caller.
        try {
            HttpResponse httpResponse = mHttpClient.execute(mHttpPost);
            Res instance;
            try {
                // resClass needs an accessible no-argument constructor. Without one the exception
                // is printed and null is returned, even though the request has already been sent.
                instance = resClass.newInstance();
                instance.setUuid(request.getUuid());
                response = (Res) instance.parseResult(httpResponse);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 初始化 POST 请求
     *
     * @param request 抽象请求对象
     */
    private void initPostReq(Req request) {
        // Each call builds a new HttpPost, so headers and body from an earlier request never carry
        // over.
        mHttpPost = new HttpPost(request.getURL());

        // 设置请求头部
        Map<String, String> headersMap = request.getHeaders();
        addHeader(mHttpPost, headersMap);

        // 设置请求参数
        if (request.existUploadFiles()) {
            Map<String, String> uploadFilesMap = request.getUploadFiles();
            Map<String, String> paramsMap = request.getParams();
            // When files are present the whole body, params included, goes as multipart. The form
            // encoding in addParams is used only when there are no files.
            addFiles(paramsMap, uploadFilesMap);
        } else {
            Map<String, String> paramsMap = request.getParams();
            addParams(paramsMap);
        }
    }

    private void addHeader(HttpRequestBase req, Map<String, String> headersMap) {
        // A null map leaves the request with no custom headers.
        if (headersMap == null) {
            return;
        }
        Iterator<Map.Entry<String, String>> iterator = headersMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            req.addHeader(entry.getKey(), entry.getValue());
        }
    }

    private void addParams(Map<String, String> paramsMap) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A null map still produces an empty form entity, so the POST always carries a body.
        if (paramsMap != null) {
            Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        try {
            HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
            mHttpPost.setEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void addFiles(Map<String, String> paramsMap, Map<String, String> uploadFilesMap) {
        // The same boundary goes into both the header and the builder. If the two differed, the
        // server could not split the parts.
        String boundary = "-------------" + System.currentTimeMillis();
        // Any Content-type header copied from the request's header map is dropped first, so only
        // the multipart type is sent.
        mHttpPost.removeHeaders("Content-type");
        mHttpPost.setHeader("Content-type", "multipart/form-data; boundary=" + boundary);
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE); // 设置浏览器兼容模式
        builder.setBoundary(boundary);
        // add params
        if (paramsMap != null) {
            Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // Each plain parameter becomes a text part labelled application/json in UTF-8,
                // whatever its content.
                builder.addPart(entry.getKey(),
                        new StringBody(entry.getValue(), ContentType.APPLICATION_JSON.withCharset("UTF-8")));
            }
        }
        // add files
        if (uploadFilesMap != null) {
            Iterator<Map.Entry<String, String>> iterator = uploadFilesMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String filePath = entry.getValue();
                // Null or empty paths are skipped. A non-empty path is wrapped without checking
                // that the file exists, so a missing file shows up as an IOException when execute
                // writes the body.
                if (!StringUtils.isEmpty(filePath)) {
                    ContentBody cbFile = new FileBody(new File(filePath));
                    builder.addPart(key, cbFile);
                }
            }
        }
        // build multipart entity
        mHttpPost.setEntity(builder.build());
    }

    private Res handleGETRequest(Req request, Class<Res> resClass) {
        // 初始化 GET 请求
        initGetReq(request);
        // 执行 GET 请求
        Res response = null;
        // Any exception here, whether from sending, instantiating or parsing, is printed, and null
        // is returned.
        try {
            HttpResponse httpResponse = mHttpClient.execute(mHttpGet);
            Res instance = resClass.newInstance();
            instance.setUuid(request.getUuid());
            response = (Res) instance.parseResult(httpResponse);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 初始化 GET 请求
     *
     * @param request 抽象请求对象
     */
    private void initGetReq(Req request) {
        Map<String, String> paramsMap = request.getParams();
        String params = spliceGetURL(paramsMap);
        // Every pair starts with "&", and keys and values are URL-encoded as UTF-8. For example,
        // {a=1} gives URL + "&a=1", so the URL is expected to already contain "?".
        String getUrl = request.getURL() + params;
        mHttpGet = new HttpGet(getUrl);

        Map<String, String> headersMap = request.getHeaders();
        addHeader(mHttpGet, headersMap);
    }

    private String spliceGetURL(Map<String, String> paramsMap) {
        String params = "";

        if (paramsMap != null) {
            Iterator<Map.Entry<String, String>> it = paramsMap.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry pairs = it.next();
                // A null key or value is written as the text "null", and URLEncoder turns a space
                // into "+". For example, {q=a b} yields "&q=a+b", with pairs in the map's
                // iteration order.
                params += "&";
                try {
                    params += URLEncoder.encode(String.valueOf(pairs.getKey()), "UTF-8") + "="
                            + URLEncoder.encode(String.valueOf(pairs.getValue()), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return params;
    }

    public HttpClient getHttpClient() {
        return mHttpClient;
    }

    // A client set here replaces the one with the 30-second limits, and later requests use its
    // settings instead.
    public void setHttpClient(HttpClient httpClient) {
        this.mHttpClient = httpClient;
    }

    // Returns the POST built by the latest POST call, or null before the first one.
    public HttpPost getHttpPost() {
        return mHttpPost;
    }

    // The next POST replaces this field in initPostReq, so a request set here is never the one
    // sent.
    public void setHttpPost(HttpPost httpPost) {
        this.mHttpPost = httpPost;
    }

    public HttpGet getHttpGet() {
        return mHttpGet;
    }

    // The next GET replaces this field in initGetReq, so a request set here is never the one sent.
    public void setHttpGet(HttpGet httpGet) {
        this.mHttpGet = httpGet;
    }
}
