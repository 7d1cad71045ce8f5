/*
 * Carries a money-record response: data wraps list, each Listbean giving type, money, desc and
 * posttime as text.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class MarginMoneyRecord extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Listbean> list;

        public List<Listbean> getList() {
            return list;
        }

        public static class Listbean {
            /**
             * type and money are separate strings and nothing here combines or interprets them; a
             * caller parsing money must handle null.
             */
            private String type;
            private String money;
            private String desc;
            private String posttime;

            public String getType() {
                return type;
            }

            public String getMoney() {
                return money;
            }

            public String getDesc() {
                return desc;
            }

            public String getPosttime() {
                return posttime;
            }
        }
    }
}
