/*
 * Holds a product detail response: an id, a title, a name, current and original price, tips, a
 * count, a purchase limit, a list of small image strings and a spec table. Specs nest as groups
 * (SpecArr), each with a name and a list of options (Cont) holding one option name. Every scalar
 * is kept as a String, and nothing in the class assigns a field, so values come only from whatever
 * builds the object.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class ZeroGoodDetails extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String xid;
        private String title;
        private String goods_name;
        private String goods_price;
        private String original_price;
        private String tips;
        private String count;
        private String limit_num;
        private List<String> small_img;
        /**
         * spec_open is a String flag, not a boolean, so compare its text rather than treating it
         * as true or false.
         */
        private String spec_open;
        private List<SpecArr> spec_arr;

        public String getXid() {
            return xid;
        }

        public String getTitle() {
            return title;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public String getTips() {
            return tips;
        }

        public String getCount() {
            return count;
        }

        public String getLimit_num() {
            return limit_num;
        }

        public List<String> getSmall_img() {
            return small_img;
        }

        public String getSpec_open() {
            return spec_open;
        }

        public List<SpecArr> getSpec_arr() {
            return spec_arr;
        }

        /**
         * One spec group: cname names the group and cont lists its choices.
         */
        public static class SpecArr {
            private String cname;
            private List<Cont> cont;

            public String getCname() {
                return cname;
            }

            public List<Cont> getCont() {
                return cont;
            }

            public static class Cont {
                private String gsname;

                public String getGsname() {
                    return gsname;
                }
            }
        }
    }
}
