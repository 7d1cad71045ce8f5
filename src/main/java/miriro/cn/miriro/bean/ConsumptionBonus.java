/*
 * Holds the bonus draws linked to purchases: the inherited status fields and a Data with a gs_gres
 * list and a txt String. Each GsGres row keeps a bonus flag, bonus amount, user name, ticket code
 * and goods image, all as Strings.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * Bonus draws from purchases.
 */
public class ConsumptionBonus extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<GsGres> gs_gres;
        private String txt;

        public List<GsGres> getGs_gres() {
            return gs_gres;
        }

        public String getTxt() {
            return txt;
        }

        public static class GsGres {
            /**
             * Kept as text. Whether bonus is meaningful for a row is left to the caller to decide
             * from this flag.
             */
            private String is_bonus;
            private String bonus;
            private String username;
            private String ticket_psd;
            private String goods_image;

            public String getIs_bonus() {
                return is_bonus;
            }

            public String getBonus() {
                return bonus;
            }

            public String getUsername() {
                return username;
            }

            public String getTicket_psd() {
                return ticket_psd;
            }

            public String getGoods_image() {
                return goods_image;
            }
        }
    }
}
