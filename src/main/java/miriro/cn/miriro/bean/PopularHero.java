/*
 * Holds a Data object with a list of Info entries and a txt string, where each entry gives
 * username, truename, num and head_url as strings.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class PopularHero extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Returned as the stored reference with no copy or null check, so callers must handle a
         * null or empty list before iterating.
         */
        private List<Info> info;
        private String txt;

        public List<Info> getInfo() {
            return info;
        }

        public String getTxt() {
            return txt;
        }

        public static class Info {
            private String username;
            private String truename;
            private String num;
            private String head_url;

            public String getUsername() {
                return username;
            }

            public String getTruename() {
                return truename;
            }

            public String getNum() {
                return num;
            }

            public String getHead_url() {
                return head_url;
            }
        }
    }
}
