/*
 * Models a nested order summary in which Data holds a list of Lorder groups, an Othinfo with the
 * send address, a list of TickeNew entries, a Vcoupon_info, a Trade_goods and several plain
 * strings. Each Lorder collects its goods lines, trade goods, transport entries, gift structures
 * and a sumpri string. Readers walk downward through getters from getData, and any object or list
 * along the way may be null because nothing here assigns or defaults them. Every amount and count
 * is a string, so totals need parsing. Several nested types are shared: Gift reuses
 * Gift_group.GiftGinfo, and SubmitOrderAdvance reuses Othinfo.Sendaddress.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class SubmitOrder extends BaseEntity {

    /**
     * No code here assigns this field, so getData returns null until something fills it
     * reflectively.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Returned as the stored list, so changes a caller makes show up in every later read.
         */
        private List<Lorder> lorder;
        private Othinfo othinfo;
        private String mw;
        /**
         * is_default is text, not a boolean, so tests must compare against the exact string the
         * source sends.
         */
        private String is_default;
        private List<TickeNew> ticke_new;
        private String del_content;
        private Vcoupon_info vcoupon_info;
        private String vmoney_info;
        private Trade_goods trade_goods;
        /**
         * pay_flag is text, so branching on it needs an exact string comparison.
         */
        private String pay_flag;

        public List<Lorder> getLorder() {
            return lorder;
        }

        public Othinfo getOthinfo() {
            return othinfo;
        }

        public String getMw() {
            return mw;
        }

        public String getIs_default() {
            return is_default;
        }

        public List<TickeNew> getTicke_new() {
            return ticke_new;
        }

        public String getDel_content() {
            return del_content;
        }

        public Vcoupon_info getVcoupon_info() {
            return vcoupon_info;
        }

        public String getVmoney_info() {
            return vmoney_info;
        }

        public Trade_goods getTrade_goods() {
            return trade_goods;
        }

        public String getPay_flag() {
            return pay_flag;
        }

        /**
         * One group of the order with its own lines, transport entries, gifts and sumpri; nothing
         * here recomputes sumpri from goods_arr, so the two are read independently.
         */
        public static class Lorder {
            /**
             * goods_arr lines carry cid and cart_id, while goods_tradearr lines carry mtg_id and
             * spec_goods_storage; the two lists use different element types and are read
             * separately.
             */
            private List<GoodsArr> goods_arr;
            private List<Goods_tradearr> goods_tradearr;
            /**
             * Each Transport entry has its own tfee string, which must be parsed before any
             * addition.
             */
            private List<Transport> transport;
            private String sumpri;
            /**
             * Three gift lists use distinct element types, Gift_group, Gift11 and Gift, where Gift
             * reuses Gift_group.GiftGinfo for its items.
             */
            private List<Gift_group> gift_group;
            private List<Gift11> gift11;
            private String wname;
            private String txt;
            private List<Gift> gift;

            public List<GoodsArr> getGoods_arr() {
                return goods_arr;
            }

            public List<Goods_tradearr> getGoods_tradearr() {
                return goods_tradearr;
            }

            public List<Transport> getTransport() {
                return transport;
            }

            public String getSumpri() {
                return sumpri;
            }

            public List<Gift_group> getGift_group() {
                return gift_group;
            }

            public List<Gift11> getGift11() {
                return gift11;
            }

            public String getWname() {
                return wname;
            }

            public String getTxt() {
                return txt;
            }

            public List<Gift> getGift() {
                return gift;
            }

            /**
             * One goods line keyed by cid and cart_id, with goods_price and now_price both kept as
             * strings.
             */
            public static class GoodsArr {
                private String cid;
                private String cart_id;
                private String goods_name;
                private String goods_image;
                private String goods_price;
                /**
                 * now_price is kept separate from goods_price, and any difference between them is
                 * not computed here.
                 */
                private String now_price;
                private String spec_info;
                /**
                 * goods_num and storage are both strings, so comparing a quantity with storage
                 * needs parsing; for example "10".compareTo("9") is negative even though 10
                 * exceeds 9.
                 */
                private String goods_num;
                private String storage;

                public String getCid() {
                    return cid;
                }

                public String getCart_id() {
                    return cart_id;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public String getGoods_image() {
                    return goods_image;
                }

                public String getGoods_price() {
                    return goods_price;
                }

                public String getNow_price() {
                    return now_price;
                }

                public String getSpec_info() {
                    return spec_info;
                }

                public String getGoods_num() {
                    return goods_num;
                }

                public String getStorage() {
                    return storage;
                }
            }

            /**
             * Parallel to GoodsArr but keyed by mtg_id, with spec_goods_storage in place of
             * storage and no now_price or cart_id.
             */
            public static class Goods_tradearr {
                private String mtg_id;
                private String goods_name;
                private String goods_image;
                private String goods_price;
                private String spec_info;
                private String goods_num;
                private String spec_goods_storage;

                public String getMtg_id() {
                    return mtg_id;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public String getGoods_image() {
                    return goods_image;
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

                public String getSpec_goods_storage() {
                    return spec_goods_storage;
                }
            }

            /**
             * Each entry pairs tid and tname with a tfee string and a genre string.
             */
            public static class Transport {
                private String tid;
                private String tname;
                private String tfee;
                private String genre;

                public String getTid() {
                    return tid;
                }

                public String getTname() {
                    return tname;
                }

                public String getTfee() {
                    return tfee;
                }

                public String getGenre() {
                    return genre;
                }
            }

            /**
             * A titled group identified by g_group_id and flagged by the is_default string, with a
             * gift_ginfo list of Gift_group.GiftGinfo items.
             */
            public static class Gift_group {
                private String g_group_id;
                private String group_title;
                private String goods_name;
                private String is_default;
                private List<GiftGinfo> gift_ginfo;

                public String getG_group_id() {
                    return g_group_id;
                }

                public String getGroup_title() {
                    return group_title;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public String getIs_default() {
                    return is_default;
                }

                public List<GiftGinfo> getGift_ginfo() {
                    return gift_ginfo;
                }

                /**
                 * This GiftGinfo carries price, gift_count and storage_type, unlike
                 * Gift11.GiftGinfo, which carries number; Gift also uses this type, so changing it
                 * alters both Gift_group and Gift.
                 */
                public static class GiftGinfo {
                    private String goods_name;
                    private String goods_image;
                    private String goods_spec_name;
                    private String goods_price;
                    /**
                     * price sits beside goods_price; both are strings, and neither is derived from
                     * the other here.
                     */
                    private String price;
                    private String gift_count;
                    private String storage_type;

                    public String getGoods_name() {
                        return goods_name;
                    }

                    public String getGoods_image() {
                        return goods_image;
                    }

                    public String getGoods_spec_name() {
                        return goods_spec_name;
                    }

                    public String getGoods_price() {
                        return goods_price;
                    }

                    public String getPrice() {
                        return price;
                    }

                    public String getGift_count() {
                        return gift_count;
                    }

                    public String getStorage_type() {
                        return storage_type;
                    }
                }
            }

            /**
             * A group identified by pgg_id, with goods_group_number and its own list whose item
             * type is Gift11.GiftGinfo, not Gift_group.GiftGinfo.
             */
            public static class Gift11 {
                private String pgg_id;
                private String group_title;
                private String goods_group_number;
                private List<GiftGinfo> gift_ginfo;

                public String getPgg_id() {
                    return pgg_id;
                }

                public String getGroup_title() {
                    return group_title;
                }

                public String getGoods_group_number() {
                    return goods_group_number;
                }

                public List<GiftGinfo> getGift_ginfo() {
                    return gift_ginfo;
                }

                /**
                 * Shares its name with Gift_group.GiftGinfo but is a different class, so outside
                 * references must qualify it; it has number where the other has price, gift_count
                 * and storage_type.
                 */
                public static class GiftGinfo {
                    private String goods_name;
                    private String goods_image;
                    private String goods_spec_name;
                    private String goods_price;
                    private String number;

                    public String getGoods_name() {
                        return goods_name;
                    }

                    public String getGoods_image() {
                        return goods_image;
                    }

                    public String getGoods_spec_name() {
                        return goods_spec_name;
                    }

                    public String getGoods_price() {
                        return goods_price;
                    }

                    public String getNumber() {
                        return number;
                    }
                }
            }

            /**
             * Holds goods_name and a list typed as Gift_group.GiftGinfo, so its items share that
             * class's fields.
             */
            public static class Gift {
                private String goods_name;
                private List<Gift_group.GiftGinfo> gift_ginfo;

                public String getGoods_name() {
                    return goods_name;
                }

                public List<Gift_group.GiftGinfo> getGift_ginfo() {
                    return gift_ginfo;
                }
            }
        }

        /**
         * Pairs the Sendaddress object with a tradepric string.
         */
        public static class Othinfo {
            private Sendaddress sendaddress;
            private String tradepric;

            public Sendaddress getSendaddress() {
                return sendaddress;
            }

            public String getTradepric() {
                return tradepric;
            }

            /**
             * Also used by SubmitOrderAdvance.Data as member_address, so adding, removing or
             * renaming a field here changes both beans.
             */
            public static class Sendaddress {
                private String true_name;
                private String tel;
                private String province_name;
                private String city_name;
                /**
                 * The address parts from province_name down to town_name and address are separate
                 * strings, with no combined form stored here.
                 */
                private String country_name;
                private String town_name;
                private String address;
                private String txt;

                public String getTrue_name() {
                    return true_name;
                }

                public String getTel() {
                    return tel;
                }

                public String getProvince_name() {
                    return province_name;
                }

                public String getCity_name() {
                    return city_name;
                }

                public String getCountry_name() {
                    return country_name;
                }

                public String getTown_name() {
                    return town_name;
                }

                public String getAddress() {
                    return address;
                }

                public String getTxt() {
                    return txt;
                }
            }
        }

        /**
         * One entry with idx, ticket_name, ticket_type, money, zk_money and is_superposition, all
         * held as strings.
         */
        public static class TickeNew {
            private String idx;
            private String ticket_name;
            private String ticket_type;
            /**
             * money and zk_money are independent strings, so any amount combining them must parse
             * both and first check either for null.
             */
            private String money;
            private String zk_money;
            /**
             * is_superposition is text, not a boolean, so tests need an exact string comparison.
             */
            private String is_superposition;

            public String getIdx() {
                return idx;
            }

            public String getTicket_name() {
                return ticket_name;
            }

            public String getTicket_type() {
                return ticket_type;
            }

            public String getMoney() {
                return money;
            }

            public String getZk_money() {
                return zk_money;
            }

            public String getIs_superposition() {
                return is_superposition;
            }
        }

        /**
         * Holds vm_coupon and couponprice strings as one object referenced by Data.vcoupon_info.
         */
        public static class Vcoupon_info {
            private String vm_coupon;
            private String couponprice;

            public String getVm_coupon() {
                return vm_coupon;
            }

            public String getCouponprice() {
                return couponprice;
            }
        }

        public static class Vmoney_info {
            private String can_use;
            private String money;

            public String getCan_use() {
                return can_use;
            }

            public String getMoney() {
                return money;
            }
        }

        /**
         * Combines one Trade_info header with a list of TradeGoodsList items.
         */
        public static class Trade_goods {
            private Trade_info trade_info;
            private List<TradeGoodsList> trade_goods_list;

            public Trade_info getTrade_info() {
                return trade_info;
            }

            public List<TradeGoodsList> getTrade_goods_list() {
                return trade_goods_list;
            }

            public static class Trade_info {
                private String id;
                /**
                 * limit_level is the only list of plain strings here, so checking a level against
                 * it needs a contains test on exact text.
                 */
                private List<String> limit_level;
                private String price;
                /**
                 * count and bought are both strings, so any arithmetic between them parses each
                 * first; for example, Integer.parseInt on "5" and "2" yields 5 and 2, whose
                 * difference is 3, while a non-numeric value throws NumberFormatException.
                 */
                private String count;
                private String bought;
                private String mark;

                public String getId() {
                    return id;
                }

                public List<String> getLimit_level() {
                    return limit_level;
                }

                public String getPrice() {
                    return price;
                }

                public String getCount() {
                    return count;
                }

                public String getBought() {
                    return bought;
                }

                public String getMark() {
                    return mark;
                }
            }

            /**
             * One item with id, goods_name, goods_image, spec_name and price; it uses spec_name
             * where other goods lines use spec_info.
             */
            public static class TradeGoodsList {
                private String id;
                private String goods_name;
                private String goods_image;
                private String spec_name;
                private String price;

                public String getId() {
                    return id;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public String getGoods_image() {
                    return goods_image;
                }

                public String getSpec_name() {
                    return spec_name;
                }

                public String getPrice() {
                    return price;
                }
            }
        }
    }
}
