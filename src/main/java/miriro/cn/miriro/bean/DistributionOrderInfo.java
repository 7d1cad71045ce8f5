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
        private AddressDefault address_default;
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

        public AddressDefault getAddress_default() {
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

        public static class AddressDefault {
            private String true_name;
            private String tel;
            private String province_name;
            private String city_name;
            private String country_name;
            private String town_name;
            private String address;
            private String txt;

            public String getTrue_name() {
                return true_name;
            }

            public String getTel() {
                return tel;
            }

            public String getProvince_name() {
                return province_name;
            }

            public String getCity_name() {
                return city_name;
            }

            public String getCountry_name() {
                return country_name;
            }

            public String getTown_name() {
                return town_name;
            }

            public String getAddress() {
                return address;
            }

            public String getTxt() {
                return txt;
            }
        }

        public static class WarehouseOrder {
            private List<SubmitOrder.Data.Lorder.GoodsArr> goods_arr;
            private List<SubmitOrder.Data.Lorder.Transport> transport;
            private String sumpri;
            private String wname;
            private String txt;
            private String ftxt;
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
