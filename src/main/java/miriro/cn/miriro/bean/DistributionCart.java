/*
 * Models the distribution shopping cart: the outer class extends BaseEntity and wraps a Data
 * object holding cart-wide String values (a cart count, distribution and agency amounts, three
 * totals, a corner image) and a cart_info list of CartInfo line items. Each CartInfo carries ids,
 * name, two prices, a check flag, a disable flag, stock and stock status, points, image, spec text
 * and quantity, all as Strings. No method computes a total from the lines, so the totals are only
 * what was last set, and changing a line's quantity or check flag leaves them stale until they are
 * set again.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * 分销的购物车
 */

public class DistributionCart extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String corner_img;
        /**
         * The cart count is text; turning it into a badge number needs a parse, and a null count
         * must be handled separately from "0".
         */
        private String discartsum;
        private String distribution_money;
        private String agency_money;
        /**
         * total_dmoney and total_amoney sit alongside distribution_money and agency_money as
         * separate fields; nothing here derives one pair from the other, so each must be set on
         * its own.
         */
        private String total_dmoney;
        private String total_amoney;
        /**
         * Stored, not computed: summing the lines after an edit is up to the caller, e.g. lines at
         * price "12.50" with goods_num "3" and "4.00" with "2" give 37.5 + 8 = 45.5.
         */
        private String total_money;
        /**
         * getCart_info returns the list that was set, not a copy, so removing a line through it
         * changes this cart object; null until set.
         */
        private List<CartInfo> cart_info;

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

        public String getTotal_dmoney() {
            return total_dmoney;
        }

        public void setTotal_dmoney(String total_dmoney) {
            this.total_dmoney = total_dmoney;
        }

        public String getTotal_amoney() {
            return total_amoney;
        }

        public void setTotal_amoney(String total_amoney) {
            this.total_amoney = total_amoney;
        }

        public String getCorner_img() {
            return corner_img;
        }

        public void setCorner_img(String corner_img) {
            this.corner_img = corner_img;
        }

        public String getTotal_money() {
            return total_money;
        }

        public void setTotal_money(String total_money) {
            this.total_money = total_money;
        }

        public String getDiscartsum() {
            return discartsum;
        }

        public void setDiscartsum(String discartsum) {
            this.discartsum = discartsum;
        }

        public List<CartInfo> getCart_info() {
            return cart_info;
        }

        public void setCart_info(List<CartInfo> cart_info) {
            this.cart_info = cart_info;
        }

        /**
         * One cart line; every field is a String, so prices and quantities must be parsed before
         * arithmetic, and a null in any of them fails that parse.
         */
        public static class CartInfo {
            private String cart_id;
            private String goods_id;
            private String name;
            /**
             * price and goods_reg_price are independent values; neither setter touches the other,
             * and no rule here says which one the totals use.
             */
            private String price;
            private String goods_reg_price;
            /**
             * is_check and disable are separate flags; setting one never changes the other or any
             * total.
             */
            private String is_check;
            private String disable;
            /**
             * stockStatus is not recomputed from stock: setting stock to "0" leaves stockStatus as
             * it was, so both must be updated together.
             */
            private String stockStatus;
            private String is_singles;
            private String stock;// 商品库存
            private String score;
            private String goods_image;
            private String spec_str;
            /**
             * The quantity is a String, so checking it against stock means parsing both: "5"
             * ordered against "3" in stock becomes 5 > 3.
             */
            private String goods_num;

            public String getGoods_reg_price() {
                return goods_reg_price;
            }

            public void setGoods_reg_price(String goods_reg_price) {
                this.goods_reg_price = goods_reg_price;
            }

            public String getCart_id() {
                return cart_id;
            }

            public void setCart_id(String cart_id) {
                this.cart_id = cart_id;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getGoods_num() {
                return goods_num;
            }

            public void setGoods_num(String goods_num) {
                this.goods_num = goods_num;
            }

            public String getGoods_image() {
                return goods_image;
            }

            public void setGoods_image(String goods_image) {
                this.goods_image = goods_image;
            }

            public String getStockStatus() {
                return stockStatus;
            }

            public void setStockStatus(String stockStatus) {
                this.stockStatus = stockStatus;
            }

            public String getStock() {
                return stock;
            }

            public void setStock(String stock) {
                this.stock = stock;
            }

            public String getSpec_str() {
                return spec_str;
            }

            public void setSpec_str(String spec_str) {
                this.spec_str = spec_str;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getIs_check() {
                return is_check;
            }

            public void setIs_check(String is_check) {
                this.is_check = is_check;
            }

            public String getDisable() {
                return disable;
            }

            public void setDisable(String disable) {
                this.disable = disable;
            }

            public String getIs_singles() {
                return is_singles;
            }

            public void setIs_singles(String is_singles) {
                this.is_singles = is_singles;
            }
        }
    }
}
