/*
 * Holds the goods of an order that can be reviewed. Unlike the sibling beans, data is a list of
 * Data directly, with no wrapper object, so callers iterate getData() itself.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * The goods of an order that can be reviewed.
 */
public class Evaluate extends BaseEntity {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        /**
         * Both ids are kept as separate Strings, and nothing here checks that they agree.
         */
        private String order_id;
        private String order_info_id;
        private String goods_image;
        private String goods_name;
        private String goods_price;
        private String spec_info;
        private String goods_num;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_info_id() {
            return order_info_id;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getSpec_info() {
            return spec_info;
        }

        public String getGoods_num() {
            return goods_num;
        }
    }
}
