/*
 * Holds a top-level agent_num and a move_list of MoveList records, each naming out_username and
 * into_username plus that entry's agent_num, type, posttime and mark.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class ShareOutIn extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<MoveList> move_list;
        /**
         * This top-level agent_num is stored apart from the per-entry values, and nothing here
         * sums move_list to produce it.
         */
        private String agent_num;

        public List<MoveList> getMove_list() {
            return move_list;
        }

        public String getAgent_num() {
            return agent_num;
        }

        public static class MoveList {
            private String out_username;
            private String into_username;
            private String agent_num;
            /**
             * type is free text, so branching on it must match the exact strings supplied.
             */
            private String type;
            private String posttime;
            private String mark;

            public String getOut_username() {
                return out_username;
            }

            public String getInto_username() {
                return into_username;
            }

            public String getAgent_num() {
                return agent_num;
            }

            public String getType() {
                return type;
            }

            public String getPosttime() {
                return posttime;
            }

            public String getMark() {
                return mark;
            }
        }
    }
}
