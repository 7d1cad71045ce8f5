/*
 * Carries the home-page response in one Data object: a member summary, popup text, banners,
 * notices, promotions, a hot-goods list, four product sections sharing the Good shape, and a
 * corner image. Ban and Shop sit at the top level because every Good section reuses them, pairing
 * a product list with an image list. Popout is built separately from the popout string, so it
 * stays tied to Data only through matching key names. Nothing here assigns any field, so every
 * getter returns null until deserialization fills it.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * The home page. popout is JSON text (the two characters "" when there is none) that the screen
 * parses into Popout.
 */
public class HomeBean extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * One image of a section's ban list; only its image address is kept.
     */
    public static class Ban {
        private String image;

        public String getImage() {
            return image;
        }
    }

    /**
     * A product in a section; price and the flag-like status, is_freepost, c_type and is_away are
     * all text, so callers compare or parse strings and must handle null.
     */
    public static class Shop {
        private String goods_image;
        private String goods_name;
        private String price;
        private String status;
        private String id;
        private String is_freepost;
        private String c_type;
        private String is_away;

        public String getGoods_image() {
            return goods_image;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getPrice() {
            return price;
        }

        public String getStatus() {
            return status;
        }

        public String getId() {
            return id;
        }

        public String getIs_freepost() {
            return is_freepost;
        }

        public String getC_type() {
            return c_type;
        }

        public String getIs_away() {
            return is_away;
        }
    }

    public static class Data {
        private Member member;
        /**
         * Kept as raw text rather than a Popout object, because the screen parses it on its own
         * into the Popout shape below.
         */
        private String popout;
        private String deleven;
        private List<Banner> banner;
        private Yuepro yuepro;
        private List<Notice> notice;
        private List<NewPromotion> newpromotion;
        private List<GoodHot> good_hot;
        /**
         * good_self, good_yx, good_tj and good_new share the Good type, so code written against
         * Good handles any of the four sections; each may be null when the response omits it.
         */
        private Good good_self;
        private Good good_yx;
        private Good good_tj;
        private Good good_new;
        private String corner_img;

        public Member getMember() {
            return member;
        }

        public String getPopout() {
            return popout;
        }

        public String getDeleven() {
            return deleven;
        }

        public List<Banner> getBanner() {
            return banner;
        }

        public Yuepro getYuepro() {
            return yuepro;
        }

        public List<Notice> getNotice() {
            return notice;
        }

        public List<NewPromotion> getNewpromotion() {
            return newpromotion;
        }

        public List<GoodHot> getGood_hot() {
            return good_hot;
        }

        public Good getGood_self() {
            return good_self;
        }

        public Good getGood_yx() {
            return good_yx;
        }

        public Good getGood_tj() {
            return good_tj;
        }

        public Good getGood_new() {
            return good_new;
        }

        public String getCorner_img() {
            return corner_img;
        }

        /**
         * cart and is_vnn are text, so any numeric or flag use needs parsing or a string
         * comparison, and parsing fails on null or non-digits.
         */
        public static class Member {
            private String cart;
            private String is_vnn;

            public String getCart() {
                return cart;
            }

            public String getIs_vnn() {
                return is_vnn;
            }
        }

        /**
         * Nothing here interprets infotype or url; they pass through as text beside the image.
         */
        public static class Banner {
            private String image;
            private String infotype;
            private String url;

            public String getImage() {
                return image;
            }

            public String getInfotype() {
                return infotype;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class Yuepro {
            private String cover_image;

            public String getCover_image() {
                return cover_image;
            }
        }

        /**
         * The shop and ban lists are filled independently, so their lengths need not match and an
         * index into one says nothing about the other.
         */
        public static class Good {
            private List<Shop> shop;
            private List<Ban> ban;

            public List<Shop> getShop() {
                return shop;
            }

            public List<Ban> getBan() {
                return ban;
            }
        }

        /**
         * Like Shop but without is_freepost, c_type and is_away, so the two types are not
         * interchangeable even though both describe a product.
         */
        public static class GoodHot {
            private String goods_image;
            private String price;
            private String goods_name;
            private String status;
            private String id;

            public String getGoods_image() {
                return goods_image;
            }

            public String getPrice() {
                return price;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getStatus() {
                return status;
            }

            public String getId() {
                return id;
            }
        }

        /**
         * start_date, end_date and is_conduct are text with no date parsing or range check here,
         * so whether a promotion is current is left to the caller.
         */
        public static class NewPromotion {
            private String is_conduct;
            private List<Goods> goods;
            private String start_date;
            private String end_date;
            private String name;
            private String notice;

            public String getIs_conduct() {
                return is_conduct;
            }

            public List<Goods> getGoods() {
                return goods;
            }

            public String getStart_date() {
                return start_date;
            }

            public String getEnd_date() {
                return end_date;
            }

            public String getName() {
                return name;
            }

            public String getNotice() {
                return notice;
            }

            /**
             * Carries both price and goods_price, and goods_storage beside sold_num, all as
             * strings; this class picks neither price, so the screen decides which one to show.
             */
            public static class Goods {
                private String pro_title;
                private String goods_name;
                private String goods_image;
                private String price;
                private String idx;
                private String goods_storage;
                private String goods_price;
                private String sold_num;

                public String getPro_title() {
                    return pro_title;
                }

                public String getGoods_name() {
                    return goods_name;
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

                public String getGoods_price() {
                    return goods_price;
                }

                public String getSold_num() {
                    return sold_num;
                }
            }
        }

        /**
         * Filled from the popout string rather than from the outer response, so limit_level, image
         * and url arrive only if that text holds those keys.
         */
        public static class Popout {
            private String limit_level;
            private String image;
            private String url;

            public String getLimit_level() {
                return limit_level;
            }

            public String getImage() {
                return image;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
