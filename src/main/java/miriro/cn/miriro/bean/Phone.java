/*
 * Holds one tel string inside a nested Data object, read only through getters.
 */
package miriro.cn.miriro.bean;

public class Phone extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String tel;

        public String getTel() {
            return tel;
        }
    }
}
