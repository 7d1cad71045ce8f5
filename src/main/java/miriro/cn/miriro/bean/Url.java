/*
 * Carries a response whose only payload is one url string, null until filled.
 */
package miriro.cn.miriro.bean;

public class Url extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
