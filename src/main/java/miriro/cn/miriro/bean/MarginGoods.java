/*
 * Carries a goods listing: Data holds goods_list, a corner_img and nav_res. Each GoodsList item
 * has its own buy_price and storage plus a spec_info list whose SpecInfo entries repeat a
 * buy_price and storage and add least_num and max_num. nav_res is a tree: each NavResBean holds
 * son entries, and each son holds brands. Everything is read-only text behind getters, null until
 * deserialization fills it.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class MarginGoods extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<GoodsList> goods_list;
        private String corner_img;
        private List<NavResBean> nav_res;

        public List<GoodsList> getGoods_list() {
            return goods_list;
        }

        public String getCorner_img() {
            return corner_img;
        }

        public List<NavResBean> getNav_res() {
            return nav_res;
        }

        /**
         * Price and storage exist both on the item and on each spec; nothing here chooses between
         * the two levels or checks that they match.
         */
        public static class GoodsList {
            private List<SpecInfo> spec_info;
            private String goods_storage;
            private String buy_price;
            private String idx;
            private String goods_image;
            private String goods_name;

            public List<SpecInfo> getSpec_info() {
                return spec_info;
            }

            public String getGoods_storage() {
                return goods_storage;
            }

            public String getBuy_price() {
                return buy_price;
            }

            public String getIdx() {
                return idx;
            }

            public String getGoods_image() {
                return goods_image;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public static class SpecInfo {
                private String spec_namestr;
                private String spec_id;
                private String buy_price;
                /**
                 * least_num, max_num and spec_goods_storage are text with no parsing or range
                 * check here; comparing them needs Integer parsing, which throws on null or
                 * non-digits.
                 */
                private String least_num;
                private String max_num;
                private String spec_goods_storage;

                public String getSpec_namestr() {
                    return spec_namestr;
                }

                public String getSpec_id() {
                    return spec_id;
                }

                public String getBuy_price() {
                    return buy_price;
                }

                public String getLeast_num() {
                    return least_num;
                }

                public String getMax_num() {
                    return max_num;
                }

                public String getSpec_goods_storage() {
                    return spec_goods_storage;
                }
            }
        }

        /**
         * Top of a two-level tree: a NavResBean groups son entries, each of which carries its own
         * brand list.
         */
        public static class NavResBean {
            private List<SonBean> son;

            public List<SonBean> getSon() {
                return son;
            }

            public static class SonBean {
                private String idx;
                private List<BrandBeanX> brand;
                /**
                 * parentid is plain text; the son list already nests entries, and nothing here
                 * resolves parentid against another entry's idx.
                 */
                private String parentid;
                private String nav_name;

                public String getIdx() {
                    return idx;
                }

                public List<BrandBeanX> getBrand() {
                    return brand;
                }

                public String getParentid() {
                    return parentid;
                }

                public String getNav_name() {
                    return nav_name;
                }

                /**
                 * A brand's idx is separate from its son's idx; both are strings, so lookups by id
                 * compare text.
                 */
                public static class BrandBeanX {
                    private String idx;
                    private String brand_name;

                    public String getIdx() {
                        return idx;
                    }

                    public String getBrand_name() {
                        return brand_name;
                    }
                }
            }
        }
    }
}
