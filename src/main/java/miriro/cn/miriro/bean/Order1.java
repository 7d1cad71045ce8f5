/*
 * Carries a response with three lists res, res1 and res2 of the same Res shape, username, nickname
 * and sort_num, plus a txt string.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class Order1 extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Res> res;
        private List<Res> res1;
        private List<Res> res2;
        private String txt;

        public List<Res> getRes() {
            return res;
        }

        public List<Res> getRes1() {
            return res1;
        }

        public List<Res> getRes2() {
            return res2;
        }

        public String getTxt() {
            return txt;
        }

        public static class Res {
            private String username;
            private String nickname;
            /**
             * sort_num is text, so ordering by it as a string puts "10" before "9"; parse it
             * before sorting numerically.
             */
            private String sort_num;

            public String getUsername() {
                return username;
            }

            public String getNickname() {
                return nickname;
            }

            public String getSort_num() {
                return sort_num;
            }
        }
    }
}
