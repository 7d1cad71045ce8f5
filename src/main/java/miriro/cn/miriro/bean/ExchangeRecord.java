/*
 * Carries the points-exchange response: data wraps a cont list with one entry per exchange, giving
 * its number, time, amount and type name, all as text.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * The user's points exchanges.
 */
public class ExchangeRecord extends BaseEntity {
    /**
     * Nothing here assigns data, so it stays null until deserialization fills it; check it and
     * cont before iterating.
     */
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
            private String exchangenum;
            private String posttime;
            private String money;
            private String type_name;

            public String getExchangenum() {
                return exchangenum;
            }

            public String getPosttime() {
                return posttime;
            }

            public String getMoney() {
                return money;
            }

            public String getType_name() {
                return type_name;
            }
        }
    }
}
