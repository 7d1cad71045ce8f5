package miriro.cn.miriro.bean;

import java.util.List;

public class MarginSubmitOrderInfo extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<WarehouseOrder> warehouse_order;
        private AddressDefault address_default;
        private String mw;
        private String is_default;

        public List<WarehouseOrder> getWarehouse_order() {
            return warehouse_order;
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

        public static class WarehouseOrder {
            private List<SubmitOrder.Data.Lorder.GoodsArr> goods_arr;
            private List<SubmitOrder.Data.Lorder.Transport> transport;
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
    }
}
