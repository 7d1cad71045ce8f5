package miriro.cn.miriro.bean;

/**
 * The price difference the user may withdraw.
 */
public class ChaJiaBean extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String chajia;

        public String getChajia() {
            return chajia;
        }
    }
}
