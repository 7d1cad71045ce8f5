package miriro.cn.miriro.api;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;


/**
 * OkHttp application interceptor that adds the configured headers and parameters to every request
 * sent through the client.
 */
public class ParamInterceptor implements Interceptor {
    // Map for all URL query params that need to be added
    Map<String, String> queryParams = new HashMap<String, String>();
    // Map for all params added to a form body, or to the URL when the request is no form post
    Map<String, String> formParams = new HashMap<String, String>();
    // Map for all simple headers that needs to be added
    Map<String, String> headers = new HashMap<String, String>();
    // List for all 'non-parsed' header strings - ex. key:value, or cookie:123456 that needs to be added
    List<String> rawHeaders = new ArrayList<String>();

    /**
     * Instances are created only through Builder.
     */
    private ParamInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder();

        // add() appends, so a header already on the request is kept and the new value is added
        // alongside it.
        Headers.Builder builder = original.headers().newBuilder();

        // Append headers to request builder
        if (headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        // Append raw headers to request builder
        if (rawHeaders.size() > 0) {
            for (String header : rawHeaders) {
                builder.add(header);
            }
        }

        // Attach headers to request
        requestBuilder.headers(builder.build());

        // Append query parameters to url
        if (queryParams.size() > 0) {
            applyQueryParams(original, requestBuilder, queryParams);
        }
        // Only a POST whose body is x-www-form-urlencoded gets formParams in its body. Every other
        // request, including JSON or multipart POSTs, gets them as URL query parameters.
        if (isFormPost(original)) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            if (formParams.size() > 0) {
                for (Map.Entry<String, String> entry : formParams.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
            }
            FormBody body1 = formBuilder.build();
            // The original body is kept and the extra fields are appended: "a=1" becomes
            // "a=1&app_id=1&version=2.0". An empty or missing body gets no leading "&". Field
            // order follows HashMap iteration and is not fixed.
            String param1 = bodyToString(original.body());
            param1 += (param1.length() > 0 ? "&" : "") + bodyToString(body1);
            // The rebuilt body replaces the original and always carries this form content type
            // with UTF-8.
            requestBuilder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), param1));


        } else {
            applyQueryParams(original, requestBuilder, formParams);
        }

        Request request = requestBuilder.build();

        Response response = chain.proceed(request);

        return response;
    }

    /**
     * 是否是表单Post请求
     *
     * @param request 请求
     * @return true:表单Post请求
     */
    private boolean isFormPost(Request request) {
        boolean isFormPost = false;
        if (request != null) {
            if (TextUtils.equals(request.method(), "POST")) {
                RequestBody body = request.body();
                if (body != null) {
                    MediaType mediaType = body.contentType();
                    if (mediaType != null) {
                        if (TextUtils.equals(mediaType.subtype(), "x-www-form-urlencoded")) {
                            isFormPost = true;
                        }
                    }
                }
            }
        }
        return isFormPost;
    }

    /**
     * Receive a requestBuilder and a map of query parameters and
     * attach all the params together and replace the requests's url.
     *
     * @param original           - original request
     * @param requestBuilder     - request builder that needs to be changed
     * @param paramsMap     - query param map
     */
    private void applyQueryParams(Request original, Request.Builder requestBuilder, Map<String, String> paramsMap) {
        // Get request HttpUrl
        HttpUrl.Builder urlBuilder = original.url().newBuilder();
        // Each call starts from the original URL, so its result replaces any URL set earlier on
        // the builder.
        if (paramsMap.size() > 0) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        requestBuilder.url(urlBuilder.build());
    }

    /**
     * A null body gives "", so the caller's length check adds no separator.
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    public static class Builder {
        ParamInterceptor interceptor = new ParamInterceptor();

        /**
         * Every call returns the same instance, and build() hands out that instance. Params added
         * after build() therefore still affect it.
         */
        public ParamInterceptor.Builder addParam(String key, String val) {
            interceptor.formParams.put(key, val);
            return this;
        }

        public ParamInterceptor build() {
            return interceptor;
        }
    }
}
