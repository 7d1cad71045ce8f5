/*
 * Carries one agent_num string in a nested Data object, the same shape as the ShareBean payload.
 */
package miriro.cn.miriro.bean;

public class ShareNum extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String agent_num;

        public String getAgent_num() {
            return agent_num;
        }
    }
}
