/*
 * Carries a response whose Data holds one hurl string, null until deserialization sets it.
 */
package miriro.cn.miriro.bean;

public class ModifyHead extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String hurl;

        public String getHurl() {
            return hurl;
        }
    }
}
