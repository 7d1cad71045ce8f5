/*
 * Holds a response that extends BaseEntity with one nested Data payload of account figures. Every
 * figure in Data is a String with a plain getter and setter, so any arithmetic on them needs the
 * caller to parse the text first, including blank or non-numeric text.
 */
package miriro.cn.miriro.bean;

public class FinanceCenter extends BaseEntity {

    /**
     * Null unless assigned. getData returns this exact reference, with no copy or default, so
     * changes made through it are shared.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested class, so a Data can be built without an enclosing FinanceCenter.
     */
    public static class Data {

        private String id;
        private String last_points;
        private String blance;
        private String margin_money;
        private String withdraw_chajia;//提现差价
        private String tcount;

        public String getMargin_money() {
            return margin_money;
        }

        public void setMargin_money(String margin_money) {
            this.margin_money = margin_money;
        }

        public String getWithdraw_chajia() {
            return withdraw_chajia;
        }

        public void setWithdraw_chajia(String withdraw_chajia) {
            this.withdraw_chajia = withdraw_chajia;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLast_points() {
            return last_points;
        }

        public void setLast_points(String last_points) {
            this.last_points = last_points;
        }

        public String getBlance() {
            return blance;
        }

        public void setBlance(String blance) {
            this.blance = blance;
        }

        public String getTcount() {
            return tcount;
        }

        public void setTcount(String tcount) {
            this.tcount = tcount;
        }
    }
}
