/*
 * Holds the details of a single draw ticket under data, all as Strings: win flag, user name, real
 * name, purchase time, ticket code and avatar URL. Unlike most sibling beans, data is one object,
 * not a list, and it is null until filled from outside.
 */
package miriro.cn.miriro.bean;

/**
 * A draw ticket of the user.
 */
public class Cart extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String is_win;
        private String username;
        private String truename;
        private String buytime;
        private String ticket_psd;
        private String head_url;

        public String getIs_win() {
            return is_win;
        }

        public String getUsername() {
            return username;
        }

        public String getTruename() {
            return truename;
        }

        public String getBuytime() {
            return buytime;
        }

        public String getTicket_psd() {
            return ticket_psd;
        }

        public String getHead_url() {
            return head_url;
        }
    }
}
