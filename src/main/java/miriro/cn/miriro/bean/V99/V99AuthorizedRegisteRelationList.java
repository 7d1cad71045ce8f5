/*
 * Models a paged response with page and count strings and a list of per-user entries. Every value
 * is a string, so count and page need parsing before any arithmetic. getList returns an empty list
 * when the list was filled empty and null when it was never filled.
 */
package miriro.cn.miriro.bean.V99;

import java.util.List;

import miriro.cn.miriro.bean.BaseEntity;

public class V99AuthorizedRegisteRelationList extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String page;
        private String count;
        private List<list> list;

        public String getPage() {
            return page;
        }

        public String getCount() {
            return count;
        }

        public List<list> getList() {
            return list;
        }

        /**
         * Each entry carries username, truename, head_url, p_type, is_get and posttime exactly as
         * received, with no conversion. is_get is a string, not a boolean, so callers compare its
         * text.
         */
        public static class list {
            private String username;
            private String truename;
            private String head_url;
            private String p_type;
            private String is_get;
            private String posttime;

            public String getUsername() {
                return username;
            }

            public String getTruename() {
                return truename;
            }

            public String getHead_url() {
                return head_url;
            }

            public String getP_type() {
                return p_type;
            }

            public String getIs_get() {
                return is_get;
            }

            public String getPosttime() {
                return posttime;
            }
        }
    }
}
