/*
 * Holds what is shown before a distribution order is placed: the goods grouped by warehouse, the
 * default address, a corner image and several money and flag Strings. It reuses the nested
 * Sendaddress, GoodsArr and Transport types from SubmitOrder rather than declaring its own, so a
 * change to those types also changes the shape of this bean's fields. No field is assigned here.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * What the distribution order screen shows before the order is placed.
 */
public class DistributionOrderInfo extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<WarehouseOrder> warehouse_order;
        private String corner_img;
        /**
         * Typed as SubmitOrder's address class. It is null when no value was filled, so callers
         * must check it before reading it.
         */
        private SubmitOrder.Data.Othinfo.Sendaddress address_default;
        private String mw;
        private String is_default;
        private String distribution_money;
        private String agency_money;

        public List<WarehouseOrder> getWarehouse_order() {
            return warehouse_order;
        }

        public String getCorner_img() {
            return corner_img;
        }

        public SubmitOrder.Data.Othinfo.Sendaddress getAddress_default() {
            return address_default;
        }

        public String getMw() {
            return mw;
        }

        public String getIs_default() {
            return is_default;
        }

        public String getDistribution_money() {
            return distribution_money;
        }

        public String getAgency_money() {
            return agency_money;
        }

        /**
         * One warehouse's share of the order: its goods and transport options, a subtotal, a name
         * and two texts.
         */
        public static class WarehouseOrder {
            private List<SubmitOrder.Data.Lorder.GoodsArr> goods_arr;
            private List<SubmitOrder.Data.Lorder.Transport> transport;
            private String sumpri;
            private String wname;
            private String txt;
            private String ftxt;
            /**
             * The only int here, so an unfilled value reads 0 rather than null. The other money
             * values are Strings.
             */
            private int free_tfee;

            public List<SubmitOrder.Data.Lorder.GoodsArr> getGoods_arr() {
                return goods_arr;
            }

            public List<SubmitOrder.Data.Lorder.Transport> getTransport() {
                return transport;
            }

            public String getSumpri() {
                return sumpri;
            }

            public String getWname() {
                return wname;
            }

            public String getTxt() {
                return txt;
            }

            public String getFtxt() {
                return ftxt;
            }

            public int getFree_tfee() {
                return free_tfee;
            }
        }
    }
}
