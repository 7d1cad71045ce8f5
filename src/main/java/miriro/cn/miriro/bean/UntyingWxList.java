/*
 * Carries a response whose payload wraps a list of entries, each with status, reason, refuse and
 * posttime as strings. BaseEntity is extended with fields and getters only, and none of them is
 * assigned here.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class UntyingWxList extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<InfoBean> info;

        /**
         * Returns the field's own list, not a copy, so changes made through it alter this bean. It
         * is null when no list was filled in.
         */
        public List<InfoBean> getInfo() {
            return info;
        }

        public static class InfoBean {
            private String status;
            private String reason;
            private String refuse;
            private String posttime;

            public String getStatus() {
                return status;
            }

            public String getReason() {
                return reason;
            }

            public String getRefuse() {
                return refuse;
            }

            public String getPosttime() {
                return posttime;
            }
        }
    }
}
