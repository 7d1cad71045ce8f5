/*
 * Holds the single cart line returned after its quantity changes, as one flat Data object rather
 * than a list. It carries more than CartBean.Goods, including spec_str, goods_reg_price, storage
 * and is_singles, all as Strings with no setters.
 */
package miriro.cn.miriro.bean;

/**
 * A cart line after its quantity was changed.
 */
public class EditCartNum extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The quantity after the change, as text. A caller updating a CartBean line can pass it
         * straight to setGoods_num without parsing.
         */
        private String goods_num;
        private String cart_id;
        private String goods_id;
        private String spec_str;
        private String goods_image;
        private String price;
        private String stockStatus;
        private String goods_reg_price;
        private String goods_name;
        private String spec_info;
        /**
         * storage and stockStatus are both raw Strings, and this class does not compare goods_num
         * against storage.
         */
        private String storage;
        private String is_singles;

        public String getGoods_num() {
            return goods_num;
        }

        public String getCart_id() {
            return cart_id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getSpec_str() {
            return spec_str;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public String getPrice() {
            return price;
        }

        public String getStockStatus() {
            return stockStatus;
        }

        public String getGoods_reg_price() {
            return goods_reg_price;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getSpec_info() {
            return spec_info;
        }

        public String getStorage() {
            return storage;
        }

        public String getIs_singles() {
            return is_singles;
        }
    }
}
