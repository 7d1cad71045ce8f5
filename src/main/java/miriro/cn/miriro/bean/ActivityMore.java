/*
 * Models a promotion-page answer: ActivityMore wraps Data, which holds banner images, a list of
 * promotions, a pid string and a list of goods. Each nested class has private fields with getters
 * and no setters, so values come from whatever fills those fields. Each list or string stays null
 * if it is not filled.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * A promotion page: its banners, the promotions (prolist) and the goods of the chosen one
 * (progoods).
 */
public class ActivityMore extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<BannerList> banner_list;
        private List<Progoods> progoods;
        /**
         * Held as text like every other scalar here, so parse it before any arithmetic or numeric
         * comparison.
         */
        private String pid;
        private List<Prolist> prolist;

        public List<BannerList> getBanner_list() {
            return banner_list;
        }

        public List<Progoods> getProgoods() {
            return progoods;
        }

        public String getPid() {
            return pid;
        }

        public List<Prolist> getProlist() {
            return prolist;
        }

        public static class BannerList {
            private String image;

            public String getImage() {
                return image;
            }
        }

        public static class Progoods {
            private String goods_name;
            private String pro_title;
            private String goods_image;
            /**
             * Price and storage are strings, so callers parse them before doing arithmetic; a
             * blank or non-numeric value makes a number parse throw.
             */
            private String price;
            private String idx;
            private String goods_storage;

            public String getGoods_name() {
                return goods_name;
            }

            public String getPro_title() {
                return pro_title;
            }

            public String getGoods_image() {
                return goods_image;
            }

            public String getPrice() {
                return price;
            }

            public String getIdx() {
                return idx;
            }

            public String getGoods_storage() {
                return goods_storage;
            }
        }

        public static class Prolist {
            private String idx;
            private String id;
            private String is_conduct;
            /**
             * Start and end dates are plain strings, not date types, so any ordering or countdown
             * must parse them first.
             */
            private String start_date;
            private String end_date;
            /**
             * A list of notice lines that stays null rather than empty when not filled, so guard
             * before iterating.
             */
            private List<String> notice_arr;
            private String name;

            public String getIdx() {
                return idx;
            }

            public String getId() {
                return id;
            }

            public String getIs_conduct() {
                return is_conduct;
            }

            public String getStart_date() {
                return start_date;
            }

            public String getEnd_date() {
                return end_date;
            }

            public List<String> getNotice_arr() {
                return notice_arr;
            }

            public String getName() {
                return name;
            }
        }
    }
}
