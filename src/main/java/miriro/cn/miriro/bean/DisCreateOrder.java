/*
 * Holds the result of placing a distribution order: the outer class extends BaseEntity and wraps a
 * Data object with a union number, a total, a distribution amount and an agency amount.
 */
package miriro.cn.miriro.bean;

/**
 * 分销下单结果
 */
public class DisCreateOrder extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String union_num;
        /**
         * Unlike the String amounts beside it, money is a primitive double, so an object that
         * never had it set reads 0.0 rather than null, and a missing total cannot be told apart
         * from a zero one.
         */
        private double money;
        private String distribution_money;
        private String agency_money;

        public String getUnion_num() {
            return union_num;
        }

        public void setUnion_num(String union_num) {
            this.union_num = union_num;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public String getDistribution_money() {
            return distribution_money;
        }

        public void setDistribution_money(String distribution_money) {
            this.distribution_money = distribution_money;
        }

        public String getAgency_money() {
            return agency_money;
        }

        public void setAgency_money(String agency_money) {
            this.agency_money = agency_money;
        }
    }
}
