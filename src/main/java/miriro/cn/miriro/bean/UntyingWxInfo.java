/*
 * Carries a response whose payload is a user record (username, type) with a nested Bindinfo object
 * holding status and refuse. Only private fields and getters are added to BaseEntity, and nothing
 * here assigns them, so each stays null until filled from outside.
 */
package miriro.cn.miriro.bean;

public class UntyingWxInfo extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String username;
        private String type;
        private Bindinfo bindinfo;

        public String getUsername() {
            return username;
        }

        public String getType() {
            return type;
        }

        public Bindinfo getBindinfo() {
            return bindinfo;
        }

        /**
         * Nested one level below DataBean, so getBindinfo returns null when no binding object was
         * filled. Check it before reading status or refuse.
         */
        public static class Bindinfo {
            private String status;
            private String refuse;

            public String getStatus() {
                return status;
            }

            public String getRefuse() {
                return refuse;
            }
        }
    }
}
