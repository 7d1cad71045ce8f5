/*
 * Holds a count string and a list of Memberlist entries, each with head_url, level, nickname, idx
 * and posttime strings.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class Recommend extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * count is a separate string, and nothing here ties it to the size of memberlist, so code
         * showing totals should not assume the two match.
         */
        private String count;
        private List<Memberlist> memberlist;

        public String getCount() {
            return count;
        }

        public List<Memberlist> getMemberlist() {
            return memberlist;
        }

        public static class Memberlist {
            private String head_url;
            /**
             * level is text, so ordering members by it needs parsing first.
             */
            private String level;
            private String nickname;
            private String idx;
            private String posttime;

            public String getHead_url() {
                return head_url;
            }

            public String getLevel() {
                return level;
            }

            public String getNickname() {
                return nickname;
            }

            public String getIdx() {
                return idx;
            }

            public String getPosttime() {
                return posttime;
            }
        }
    }
}
