/*
 * Carries one flat record under data with pid, pname, image, username, truename, money and
 * posttime, all strings with getters only. Nothing here assigns them, so each is null until filled
 * from outside, and money needs parsing before any arithmetic.
 */
package miriro.cn.miriro.bean.V99;

import miriro.cn.miriro.bean.BaseEntity;

public class v99PaySuccessInfoRU extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String pid;
        private String pname;
        private String image;
        private String username;
        private String truename;
        private String money;
        private String posttime;

        public String getPid() {
            return pid;
        }

        public String getPname() {
            return pname;
        }

        public String getImage() {
            return image;
        }

        public String getUsername() {
            return username;
        }

        public String getTruename() {
            return truename;
        }

        public String getMoney() {
            return money;
        }

        public String getPosttime() {
            return posttime;
        }
    }
}
