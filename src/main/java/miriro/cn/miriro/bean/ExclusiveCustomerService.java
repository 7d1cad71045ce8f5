/*
 * Carries the user's own service contact as one Data object holding head_url, truename, bind_tel
 * and wx_code as text; each getter returns null until deserialization sets it.
 */
package miriro.cn.miriro.bean;

/**
 * The user's own service contact.
 */
public class ExclusiveCustomerService extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String head_url;
        private String truename;
        private String bind_tel;
        private String wx_code;

        public String getHead_url() {
            return head_url;
        }

        public String getTruename() {
            return truename;
        }

        public String getBind_tel() {
            return bind_tel;
        }

        public String getWx_code() {
            return wx_code;
        }
    }
}
