/*
 * Carries level, first_recommend and recommend strings under data. There are no setters, so the
 * fields are filled only from outside and read through the getters; each is null until then.
 */
package miriro.cn.miriro.bean;

public class UpgradeInfo extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String level;
        private String first_recommend;
        private String recommend;

        public String getLevel() {
            return level;
        }

        public String getFirst_recommend() {
            return first_recommend;
        }

        public String getRecommend() {
            return recommend;
        }
    }
}
