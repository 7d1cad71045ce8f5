/*
 * Models a paged response whose list pairs a day string with a money string. SList is only the
 * entry type, and neither value is parsed here.
 */
package miriro.cn.miriro.bean.V99;

import java.util.List;

import miriro.cn.miriro.bean.BaseEntity;

public class V99Journal extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String page;
        private List<SList> list;

        public String getPage() {
            return page;
        }

        public List<SList> getList() {
            return list;
        }

        /**
         * Entries keep day and money exactly as received, so sorting or totals need parsing by the
         * caller.
         */
        public static class SList {
            private String day;
            private String money;

            public String getDay() {
                return day;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
