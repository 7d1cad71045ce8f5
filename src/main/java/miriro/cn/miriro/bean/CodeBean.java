package miriro.cn.miriro.bean;

/**
 * A verification code that was sent; data.code is the code itself, encode its encoded form.
 */
public class CodeBean extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String encode;
        private String code;

        public String getEncode() {
            return encode;
        }

        public String getCode() {
            return code;
        }
    }
}
