/*
 * Holds the shopping cart's lines: the inherited status fields and a Data whose goods list carries
 * one Goods per line. Unlike the read-only sibling beans, Goods exposes setters, so a screen can
 * change a line in place after loading. Changes stay in this object, and nothing here sends them
 * anywhere.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * The shopping cart's goods. The screen also edits the lines it holds, hence the setters.
 */
public class CartBean extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Goods> goods;

        /**
         * Returns the list itself, not a copy, so a caller that removes or reorders lines changes
         * what every holder of this Data sees.
         */
        public List<Goods> getGoods() {
            return goods;
        }

        public static class Goods {
            private String goods_num;
            private String price;
            private String cart_id;
            private String stockStatus;
            private String goods_image;
            private String goods_name;
            private String spec_info;
            private String goods_id;

            /**
             * The quantity stays a String. Code that adds or subtracts must parse it and write the
             * result back with setGoods_num.
             */
            public String getGoods_num() {
                return goods_num;
            }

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

            /**
             * goods_name is the only Goods field without a setter, so a line's name can't be
             * changed through this class.
             */
            public String getGoods_name() {
                return goods_name;
            }

            public String getSpec_info() {
                return spec_info;
            }

            public void setSpec_info(String spec_info) {
                this.spec_info = spec_info;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }
        }
    }
}
