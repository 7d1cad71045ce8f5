/*
 * Carries popsum and epopsum strings and a validlist of orders, each with order_num, buyer,
 * buyername, valid and posttime. The bean never relates popsum to the list, so any count taken
 * from validlist is the caller's work. valid is text, not a boolean.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class ValidOrder extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String popsum;
        private String epopsum;
        private List<Validlist> validlist;

        public String getPopsum() {
            return popsum;
        }

        public String getEpopsum() {
            return epopsum;
        }

        /**
         * Returns the stored list itself; it is null when validlist was never filled.
         */
        public List<Validlist> getValidlist() {
            return validlist;
        }

        public static class Validlist {
            private String order_num;
            private String buyer;
            private String buyername;
            private String valid;
            private String posttime;

            public String getOrder_num() {
                return order_num;
            }

            public String getBuyer() {
                return buyer;
            }

            public String getBuyername() {
                return buyername;
            }

            public String getValid() {
                return valid;
            }

            public String getPosttime() {
                return posttime;
            }
        }
    }
}
