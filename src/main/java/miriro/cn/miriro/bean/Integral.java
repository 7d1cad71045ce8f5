/*
 * Holds the user's remaining points as last_points, text inside a Data wrapper that stays null
 * until deserialization fills it.
 */
package miriro.cn.miriro.bean;

/**
 * The user's points.
 */
public class Integral extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String last_points;

        public String getLast_points() {
            return last_points;
        }
    }
}
