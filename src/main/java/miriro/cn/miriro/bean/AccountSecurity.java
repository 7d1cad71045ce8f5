/*
 * Holds the account-security answer as nested data holders: AccountSecurity wraps Data, which
 * wraps a list of Cont entries whose four string fields are read through getters and never set by
 * this code.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * Security settings of the account: bound phone, e-mail, question and pay password, in the first
 * cont entry.
 */
public class AccountSecurity extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Stays null if nothing fills it and may be empty, so check both before reading the first
         * entry.
         */
        private List<Cont> cont;

        public List<Cont> getCont() {
            return cont;
        }

        public static class Cont {
            private String bind_tel;
            private String bind_email;
            private String question;
            private String pay_password;

            public String getBind_tel() {
                return bind_tel;
            }

            public String getBind_email() {
                return bind_email;
            }

            public String getQuestion() {
                return question;
            }

            public String getPay_password() {
                return pay_password;
            }
        }
    }
}
