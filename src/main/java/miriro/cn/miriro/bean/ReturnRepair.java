/*
 * Holds one page string and a list of Cont records, each describing a goods item through backnum,
 * back_type, is_complete, prices, image, spec_info and idx strings.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class ReturnRepair extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * page is a string, so paging logic must parse it before incrementing or comparing it.
         */
        private String page;
        private List<Cont> cont;

        public String getPage() {
            return page;
        }

        public List<Cont> getCont() {
            return cont;
        }

        public static class Cont {
            private String backnum;
            private String back_type;
            /**
             * is_complete is text rather than a boolean, so checks must compare against the exact
             * string values the source sends.
             */
            private String is_complete;
            /**
             * sum_price and goods_price are separate strings; nothing here derives one from the
             * other or checks that they agree.
             */
            private String sum_price;
            private String goods_image;
            private String goods_name;
            private String goods_price;
            private String spec_info;
            private String idx;

            public String getBacknum() {
                return backnum;
            }

            public String getBack_type() {
                return back_type;
            }

            public String getIs_complete() {
                return is_complete;
            }

            public String getSum_price() {
                return sum_price;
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

            public String getIdx() {
                return idx;
            }
        }
    }
}
