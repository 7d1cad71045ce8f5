/*
 * Carries a response whose Data holds one id as text; getData() is null until deserialization
 * fills it.
 */
package miriro.cn.miriro.bean;

public class MemberId extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String id;

        public String getId() {
            return id;
        }
    }
}
