package miriro.cn.miriro.api;

import android.content.Context;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory for ApiClient's OkHttp client. No certificate is pinned: the TLS context uses the
 * platform's default key and trust managers, so the shop server's certificate is checked against
 * the system's trusted roots. Plain-http base URLs never use it.
 */
public class HttpsUtils {

    public static SSLSocketFactory getSslSocketFactory(Context context) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            throw new IllegalStateException(e);
        }
    }
}
