/*
 * Carries the feedback list: data wraps a cont list, one entry per message with type, time, title,
 * content and is_reply, each kept as text.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * The user's feedback and whether it was answered.
 */
public class FeedBackList extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Cont> cont;

        public List<Cont> getCont() {
            return cont;
        }

        public static class Cont {
            private String type;
            private String posttime;
            private String title;
            private String content;
            /**
             * is_reply is a string, not a boolean, so callers test it by comparing text, and a
             * missing value arrives as null.
             */
            private String is_reply;

            public String getType() {
                return type;
            }

            public String getPosttime() {
                return posttime;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getIs_reply() {
                return is_reply;
            }
        }
    }
}
