package miriro.cn.miriro.bean;

/**
 * The signed order string handed to the Alipay SDK.
 */
public class AliPayInfo extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String str;

        public String getStr() {
            return str;
        }
    }
}
