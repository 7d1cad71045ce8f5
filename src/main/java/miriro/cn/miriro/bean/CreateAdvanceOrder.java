package miriro.cn.miriro.bean;

/**
 * Answer to placing a presale order: its id.
 */
public class CreateAdvanceOrder extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String poid;

        public String getPoid() {
            return poid;
        }
    }
}
