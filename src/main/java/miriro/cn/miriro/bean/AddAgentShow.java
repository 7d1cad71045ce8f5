/*
 * Carries the add-agent form data: AddAgentShow wraps Data, which holds an agent count, an account
 * name and a list of Province name and id pairs, all read through getters.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * What the add-agent form shows: agents left, the account name to give and the provinces to pick.
 */
public class AddAgentShow extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * A count held as a string, so parse it before comparing it with zero.
         */
        private String agent_num;
        private String new_username;
        private List<Province> province;

        public String getAgent_num() {
            return agent_num;
        }

        public String getNew_username() {
            return new_username;
        }

        public List<Province> getProvince() {
            return province;
        }

        public static class Province {
            private String name;
            private String id;

            public String getName() {
                return name;
            }

            public String getId() {
                return id;
            }
        }
    }
}
