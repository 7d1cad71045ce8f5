/*
 * Carries a cart response: Data holds cart_info, one CartInfo per line, plus corner_img and
 * cartsum as text. CartInfo is the only part with setters, so a line can be changed after parsing
 * while Data stays read-only through getters. Quantities and prices are strings throughout and are
 * never parsed in this class.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class MarginCart extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<CartInfo> cart_info;
        private String corner_img;
        /**
         * cartsum is not derived from cart_info here, so after a line is edited through its
         * setters it can disagree with the lines until a new response replaces the object.
         */
        private String cartsum;

        public List<CartInfo> getCart_info() {
            return cart_info;
        }

        public String getCorner_img() {
            return corner_img;
        }

        public String getCartsum() {
            return cartsum;
        }

        /**
         * price and goods_num are strings, so a line total needs both parsed first; with price
         * "12.50" and goods_num "3" the caller gets 37.50, and a null in either makes parsing
         * fail.
         */
        public static class CartInfo {
            private String goods_num;
            private String price;
            private String cart_id;
            /**
             * No check ties goods_num to storage or stockStatus; setGoods_num accepts any string,
             * including one above storage or one that is not a number.
             */
            private String storage;
            private String stockStatus;
            private String goods_image;
            private String goods_name;
            private String spec_info;
            private String goods_id;
            private String is_singles;

            public String getGoods_num() {
                return goods_num;
            }

            /**
             * Changing goods_num alters only this object; nothing here recalculates cartsum or
             * notifies anything else.
             */
            public void setGoods_num(String goods_num) {
                this.goods_num = goods_num;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getCart_id() {
                return cart_id;
            }

            public void setCart_id(String cart_id) {
                this.cart_id = cart_id;
            }

            public String getStorage() {
                return storage;
            }

            public void setStorage(String storage) {
                this.storage = storage;
            }

            public String getStockStatus() {
                return stockStatus;
            }

            public void setStockStatus(String stockStatus) {
                this.stockStatus = stockStatus;
            }

            public String getGoods_image() {
                return goods_image;
            }

            public void setGoods_image(String goods_image) {
                this.goods_image = goods_image;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getSpec_info() {
                return spec_info;
            }

            public void setSpec_info(String spec_info) {
                this.spec_info = spec_info;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public void setIs_singles(String is_singles) {
                this.is_singles = is_singles;
            }
        }
    }
}
