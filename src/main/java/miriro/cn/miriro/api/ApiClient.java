/*
 * Builds and holds the single Retrofit service used for ShopApi calls. init assembles an OkHttp
 * client with a parameter interceptor, an optional logging interceptor, timeouts and custom TLS
 * settings. It also configures Gson so String fields go through StringAdapterFactory, then wires
 * both into Retrofit with the custom ConverterFactory and the RxJava2 call adapter. Callers go
 * through getInstance().getApiService(). All state lives in static fields, so any further call to
 * init replaces the client and service for later callers.
 */
package miriro.cn.miriro.api;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import miriro.cn.miriro.AppConfig;
import miriro.cn.miriro.base.MyApplication;
import miriro.cn.miriro.utils.JsonFormatter;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.VersionUtils;

public class ApiClient {
    private static ApiClient INSTANCE;
    private static Retrofit retrofit;
    private static ParamInterceptor paramInterceptor;
    private static ShopApi apiService;

    private ApiClient() {
        init();
    }

    /**
     * Lazy creation is synchronized. The constructor runs init, so the first call to getInstance
     * builds the whole network stack.
     */
    public synchronized static ApiClient getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ApiClient();
        }
        return INSTANCE;
    }

    public static void init() {
        //OkHttp日志拦截器
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            private StringBuilder logBuilder = new StringBuilder();

            @Override
            public void log(String message) {
                // A POST request line starts a new log entry and discards the text collected for
                // the previous request.
                if (message.startsWith("--> POST")) {
                    logBuilder.setLength(0);
                }
                // A line is treated as JSON if it starts with a byte-order mark and "{" and ends
                // with "}", or is wrapped in "[" and "]". Such lines are unescaped and
                // pretty-printed before being buffered.
                if ((message.startsWith("\ufeff{") && message.endsWith("}")) ||
                        message.startsWith("[") && message.endsWith("]")) {
                    message = JsonFormatter.formatJson(JsonFormatter.unescapeUnicode(message));
                }
                logBuilder.append(message.concat("\n"));
                // The collected request and response text is written out as one long log entry
                // only when the end-of-response marker arrives.
                if (message.startsWith("<-- END HTTP")) {
                    Logger.logLong("ohhttp", logBuilder.toString());
                }
            }
        });
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        // The addParam values go into formParams. ParamInterceptor therefore appends app_id and
        // version to form POST bodies, and adds them as URL query parameters on every other
        // request.
        paramInterceptor = new ParamInterceptor.Builder()
                .addParam("app_id", "1")
                .addParam("version", VersionUtils.getVersionName(MyApplication.getAppContext()))
                .build();

        //OkHttpClient
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The parameter interceptor is added before the logging interceptor. As a result, the
        // logged requests already contain the added parameters.
        builder.addInterceptor(paramInterceptor);
        if (AppConfig.debugMode) {
            builder.addInterceptor(logging);
        }
        // Connection attempts time out after 15 seconds; reads and writes time out after 20
        // seconds.
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        builder.sslSocketFactory(HttpsUtils.getSslSocketFactory(MyApplication.getAppContext()));
        builder.hostnameVerifier(new FixedHostnameVerifier());

        OkHttpClient client = builder.build();

        // The exclusion strategy skips no field or class. The registered factory routes String
        // values through StringTypeAdapter, so a JSON null arrives as an empty string.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return false;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }

                })
                .registerTypeAdapterFactory(new StringAdapterFactory())
                .create();

        // The base URL comes from AppConfig. Request and response bodies go through
        // ConverterFactory, and service methods may return RxJava2 types.
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.httpsApiBaseUrl)
                // 注册gson转换器
                .addConverterFactory(ConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
        apiService = retrofit.create(ShopApi.class);
    }

    /**
     * Rebuilds the stack whenever the static service is still null.
     */
    public ShopApi getApiService() {
        if (null == apiService) {
            init();
        }
        return apiService;
    }


    // 证书按实际请求的主机名校验
    private static class FixedHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Delegates to the platform's default verifier, so the certificate is checked against
            // the host name actually requested.
            HostnameVerifier hv =
                    HttpsURLConnection.getDefaultHostnameVerifier();
            return hv.verify(hostname, session);
        }
    }
}
