/*
 * Holds a category's goods page together with the filters shown beside it: top-level brands,
 * sub-categories each with their own brand list, the goods rows, a page value and a corner image.
 * Brand is used both directly under Data and inside each CateSon, so a change to Brand affects
 * both lists. No field is assigned in these classes, so each getter returns null until the object
 * is filled from outside.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * Goods of a category, with the brands and sub-categories to filter by.
 */
public class ClassifyGoods extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Brand> brand;
        private List<CateSon> cate_son;
        /**
         * A String, so paging code must parse it and handle null or non-numeric text.
         */
        private String page;
        private List<Goods> goods;
        /**
         * A single image string for the whole page, not one per goods row.
         */
        private String corner_img;

        public List<Brand> getBrand() {
            return brand;
        }

        public List<CateSon> getCate_son() {
            return cate_son;
        }

        public String getPage() {
            return page;
        }

        public List<Goods> getGoods() {
            return goods;
        }

        public String getCorner_img() {
            return corner_img;
        }

        /**
         * Shared by Data.brand and CateSon.brand. id and brand_name are Strings with no checks.
         */
        public static class Brand {
            private String id;
            private String brand_name;

            public String getId() {
                return id;
            }

            public String getBrand_name() {
                return brand_name;
            }
        }

        /**
         * A sub-category with its id, nav_name and its own brand list, held separately from
         * Data.brand.
         */
        public static class CateSon {
            private List<Brand> brand;
            private String id;
            private String nav_name;

            public List<Brand> getBrand() {
                return brand;
            }

            public String getId() {
                return id;
            }

            public String getNav_name() {
                return nav_name;
            }
        }

        /**
         * One goods row. Prices, stock and flags are all Strings, and several fields look alike
         * (goods_price, normal_price and price; image and goods_image). Callers must pick the
         * field they mean, because this class does not pick one.
         */
        public static class Goods {
            private String storage;
            private String goods_price;
            private String normal_price;
            private String goods_name;
            private String spec_info;
            private String image;
            private String id;
            private String spec_id;
            private String prog_title;
            /**
             * Flags such as is_freepost, status and is_away are raw text, and no values are
             * defined or checked here.
             */
            private String is_freepost;
            private String status;
            private String goods_image;
            private String price;
            private String c_type;
            private String is_away;

            public String getStorage() {
                return storage;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public String getNormal_price() {
                return normal_price;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getSpec_info() {
                return spec_info;
            }

            public String getImage() {
                return image;
            }

            public String getId() {
                return id;
            }

            public String getSpec_id() {
                return spec_id;
            }

            public String getProg_title() {
                return prog_title;
            }

            public String getIs_freepost() {
                return is_freepost;
            }

            public String getStatus() {
                return status;
            }

            public String getGoods_image() {
                return goods_image;
            }

            public String getPrice() {
                return price;
            }

            public String getC_type() {
                return c_type;
            }

            public String getIs_away() {
                return is_away;
            }
        }
    }
}
