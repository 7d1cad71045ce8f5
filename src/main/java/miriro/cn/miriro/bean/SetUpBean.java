/*
 * Holds one record of idx, username, truename, nickname, head_url and wx_code strings under a Data
 * object, exposed read-only.
 */
package miriro.cn.miriro.bean;

public class SetUpBean extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * No setter or constructor assigns these fields, so in this code they are filled only by
         * reflection or stay null.
         */
        private String idx;
        private String username;
        private String truename;
        private String nickname;
        private String head_url;
        private String wx_code;

        public String getIdx() {
            return idx;
        }

        public String getUsername() {
            return username;
        }

        public String getTruename() {
            return truename;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHead_url() {
            return head_url;
        }

        public String getWx_code() {
            return wx_code;
        }
    }
}
