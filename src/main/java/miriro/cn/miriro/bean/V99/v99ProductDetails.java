/*
 * Carries one record with id, typestr, p_type, content, is_click and is_receive strings. is_click
 * and is_receive are text rather than booleans, so callers test them by string comparison, after a
 * null check, since unfilled fields stay null.
 */
package miriro.cn.miriro.bean.V99;

import miriro.cn.miriro.bean.BaseEntity;

public class v99ProductDetails extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String typestr;
        private String p_type;
        private String content;
        private String is_click;
        private String is_receive;

        public String getId() {
            return id;
        }

        public String getTypestr() {
            return typestr;
        }

        public String getP_type() {
            return p_type;
        }

        public String getContent() {
            return content;
        }

        public String getIs_click() {
            return is_click;
        }

        public String getIs_receive() {
            return is_receive;
        }
    }
}
