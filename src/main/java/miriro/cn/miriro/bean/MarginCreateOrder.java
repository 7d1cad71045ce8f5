/*
 * Wraps a margin order reply as one nested Data object holding four strings: union_num, money,
 * margin_money and allt_fee. setData stores the object and getData hands back the same reference.
 */
package miriro.cn.miriro.bean;

public class MarginCreateOrder extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Unlike Login.Data, this Data is static but not Serializable, so Java object streams reject
     * it. Its amounts stay as text and need parsing, for example with BigDecimal, before any
     * arithmetic.
     */
    public static class Data {

        private String union_num;
        private String money;
        private String margin_money;
        private String allt_fee;

        public String getUnion_num() {
            return union_num;
        }

        public void setUnion_num(String union_num) {
            this.union_num = union_num;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getMargin_money() {
            return margin_money;
        }

        public void setMargin_money(String margin_money) {
            this.margin_money = margin_money;
        }

        public String getAllt_fee() {
            return allt_fee;
        }

        public void setAllt_fee(String allt_fee) {
            this.allt_fee = allt_fee;
        }
    }
}
