package miriro.cn.miriro;

// App配置文件
public class AppConfig {

    // 应用调试模式
    public static Boolean debugMode = true;

    // HTTP接口
    public static String appApiBaseUrl = "http://app.store.example/Api/";

    // HTTPS接口
    public static String httpsApiBaseUrl = "https://api.store.example/api/";
}
