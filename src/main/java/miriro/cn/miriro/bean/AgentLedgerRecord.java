/*
 * Holds one page of an agent's ledger entries: the inherited status fields plus a Data whose list
 * holds ListB rows with type, money, mark and post time, all as Strings. No field is assigned
 * here, so each getter returns null until the object is filled from outside.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * A page of the agent's ledger entries.
 */
public class AgentLedgerRecord extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ListB> list;

        public List<ListB> getList() {
            return list;
        }

        public static class ListB {
            private String type;
            private String money;
            private String mark;
            private String posttime;

            public String getType() {
                return type;
            }

            public String getMoney() {
                return money;
            }

            public String getMark() {
                return mark;
            }

            public String getPosttime() {
                return posttime;
            }
        }
    }
}
