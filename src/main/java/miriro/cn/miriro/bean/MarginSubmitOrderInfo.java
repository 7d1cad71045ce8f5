/*
 * Carries an order-confirmation response grouped by warehouse: each WarehouseOrder lists goods and
 * transport options with a subtotal, warehouse name and note text, and Data adds a default
 * address, mw and is_default. The goods, transport and address types are borrowed from
 * SubmitOrder's nested classes, so changing those classes changes what this response can hold.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class MarginSubmitOrderInfo extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<WarehouseOrder> warehouse_order;
        private SubmitOrder.Data.Othinfo.Sendaddress address_default;
        private String mw;
        private String is_default;

        public List<WarehouseOrder> getWarehouse_order() {
            return warehouse_order;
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

        public static class WarehouseOrder {
            private List<SubmitOrder.Data.Lorder.GoodsArr> goods_arr;
            private List<SubmitOrder.Data.Lorder.Transport> transport;
            /**
             * sumpri is one warehouse's subtotal as text; no total across warehouses is computed
             * here.
             */
            private String sumpri;
            private String wname;
            private String txt;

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
        }
    }
}
