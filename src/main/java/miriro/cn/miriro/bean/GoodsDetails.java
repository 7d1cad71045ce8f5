/*
 * Models a goods detail response as a BaseEntity subclass whose single Data payload holds item
 * text fields, lists of spec names, images, SKU entries and gift groups, plus several values typed
 * only as Object. Most members are plain getters and setters that return what was stored. The
 * getters for the Object fields instead serialize the stored value with a new Gson instance and
 * return JSON text, so reading one yields a String even though the declared type is Object.
 * Further static nested classes give flat shapes for presell and promotion specs, popularity info,
 * presell goods info, gift items and promotion info, each with its own accessors.
 */
package miriro.cn.miriro.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class GoodsDetails extends BaseEntity {


    /**
     * Null until assigned. getData and setData pass the reference through unchanged, so every
     * caller that reads it shares one Data instance.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * List fields keep the reference they were given. getSpec_name, getSkudata and the other list
     * getters return that same list, so changes made through a returned list show up in this Data.
     * Values such as goods_price, goods_num and is_collect are kept as String, so numeric or
     * yes/no use needs parsing by the caller, who also has to handle null and blank text.
     */
    public static class Data {

        private String goods_image;
        private String points;
        private String salenum;
        private String goods_name;
        private String goods_price;
        private String status;
        private String goods_storage;
        private String goods_weight;
        private String weight_type;
        private String member_price;
        private String is_collect;
        private String goods_no;
        private String goods_serial;
        private String idx;
        private String goods_num;
        /**
         * Declared as Object so any JSON shape can be stored here. getPro_info is the only getter
         * in Data that inspects the value before deciding whether to serialize it.
         */
        private Object pro_info;
        /**
         * Each SpecName has its own cid and name and a nested list of Cont entries, so the specs
         * form a two-level tree.
         */
        private List<SpecName> spec_name;
        private List<String> goods_body_mob;
        private List<String> small_img;
        /**
         * Data's own least_num, max_num, idx, act_price and actsprice have same-named counterparts
         * inside each Skudata. The two sets are stored separately, and nothing here keeps them in
         * step.
         */
        private List<Skudata> skudata;
        private String is_freepost;
        /**
         * actsprice and act_price are separate fields with nearly identical names. Each has its
         * own accessor pair, so a write to one is never seen when reading the other.
         */
        private String actsprice;
        private String least_num;
        private String max_num;
        private String act_price;
        private String show_act_txt;
        private String show_act_price;
        private String vr_url;
        /**
         * Independent of goods_body_mob: that one is a List of String, this one a single String,
         * and neither accessor touches the other.
         */
        private String goods_body_mobhtml;
        private String yqtxt;
        private String est_str;
        /**
         * Held untyped. getPopu_info turns it into JSON text on every call rather than handing
         * back this object.
         */
        private Object popu_info;
        /**
         * A typed list, unlike popu_info and presell_ginfo, so getGift returns the stored list
         * with no JSON conversion.
         */
        private List<Gift> gift;
        /**
         * Held untyped like popu_info and read back through getPresell_ginfo as JSON text.
         */
        private Object presell_ginfo;

        // Returned as a JSON string of the raw value
        public Object getPopu_info() {
            // A new Gson instance is built on each call. The result is a String typed as Object,
            // so callers must cast it or call toString. When popu_info is null, Gson gives back
            // the text null rather than a null reference.
            return new Gson().toJson(popu_info);
        }

        public void setPopu_info(Object popu_info) {
            // Stores the raw value; the JSON conversion waits until the getter runs. A mutable
            // object passed here and changed later will therefore show those changes in the next
            // getPopu_info result.
            this.popu_info = popu_info;
        }

        public Object getPresell_ginfo() {
            // Works the same way as getPopu_info: a fresh Gson, a JSON String returned as Object,
            // and the text null when presell_ginfo is unset. For example, a stored map with key
            // title and String value A comes back as the text {"title":"A"}.
            return new Gson().toJson(presell_ginfo);
        }

        public void setPresell_ginfo(Object presell_ginfo) {
            this.presell_ginfo = presell_ginfo;
        }

        public List<Gift> getGift() {
            // Returns the stored list itself rather than a copy, and null when no gift list was
            // set.
            return gift;
        }

        public void setGift(List<Gift> gift) {
            this.gift = gift;
        }

        public String getYqtxt() {
            return yqtxt;
        }

        public void setYqtxt(String yqtxt) {
            this.yqtxt = yqtxt;
        }

        public String getActsprice() {
            return actsprice;
        }

        public void setActsprice(String actsprice) {
            this.actsprice = actsprice;
        }

        public String getEst_str() {
            return est_str;
        }

        public void setEst_str(String est_str) {
            this.est_str = est_str;
        }

        public String getIs_freepost() {
            return is_freepost;
        }

        public void setIs_freepost(String is_freepost) {
            this.is_freepost = is_freepost;
        }

        public String getAct_price() {
            return act_price;
        }

        public void setAct_price(String act_price) {
            this.act_price = act_price;
        }

        public String getShow_act_txt() {
            return show_act_txt;
        }

        public void setShow_act_txt(String show_act_txt) {
            this.show_act_txt = show_act_txt;
        }

        public String getShow_act_price() {
            return show_act_price;
        }

        public void setShow_act_price(String show_act_price) {
            this.show_act_price = show_act_price;
        }

        public String getLeast_num() {
            return least_num;
        }

        public void setLeast_num(String least_num) {
            this.least_num = least_num;
        }

        public String getMax_num() {
            return max_num;
        }

        public void setMax_num(String max_num) {
            this.max_num = max_num;
        }

        public String getVr_url() {
            return vr_url;
        }

        public void setVr_url(String vr_url) {
            this.vr_url = vr_url;
        }

        public String getGoods_body_mobhtml() {
            return goods_body_mobhtml;
        }

        public void setGoods_body_mobhtml(String goods_body_mobhtml) {
            this.goods_body_mobhtml = goods_body_mobhtml;
        }

        public String getIdx() {
            return idx;
        }

        public void setIdx(String idx) {
            this.idx = idx;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public void setGoods_image(String goods_image) {
            this.goods_image = goods_image;
        }

        public String getPoints() {
            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public String getSalenum() {
            return salenum;
        }

        public void setSalenum(String salenum) {
            this.salenum = salenum;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getGoods_storage() {
            return goods_storage;
        }

        public void setGoods_storage(String goods_storage) {
            this.goods_storage = goods_storage;
        }

        public String getGoods_weight() {
            return goods_weight;
        }

        public void setGoods_weight(String goods_weight) {
            this.goods_weight = goods_weight;
        }

        public String getWeight_type() {
            return weight_type;
        }

        public void setWeight_type(String weight_type) {
            this.weight_type = weight_type;
        }

        public String getMember_price() {
            return member_price;
        }

        public void setMember_price(String member_price) {
            this.member_price = member_price;
        }

        public String getIs_collect() {
            return is_collect;
        }

        public void setIs_collect(String is_collect) {
            this.is_collect = is_collect;
        }

        public String getGoods_no() {
            return goods_no;
        }

        public void setGoods_no(String goods_no) {
            this.goods_no = goods_no;
        }

        public String getGoods_serial() {
            return goods_serial;
        }

        public void setGoods_serial(String goods_serial) {
            this.goods_serial = goods_serial;
        }

        // The quoted empty string is passed through as is, anything else becomes JSON
        public Object getPro_info() {
            // equals compares against a String literal, so only a stored String consisting of
            // exactly two double-quote characters is returned unchanged, as a String. Any other
            // value is serialized with a new Gson. A String abc becomes the five-character text
            // "abc" with quotes added, and a map with key k and value v becomes {"k":"v"}. So the
            // caller gets raw text in the one case and JSON text in all others.
            return !pro_info.equals("\"\"") ? new Gson().toJson(pro_info) : pro_info;
        }

        public void setPro_info(Object pro_info) {
            // Keeps whatever object is passed. The getter, not this setter, decides between
            // passing the value through and serializing it.
            this.pro_info = pro_info;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(String goods_num) {
            this.goods_num = goods_num;
        }

        public List<SpecName> getSpec_name() {
            return spec_name;
        }

        public void setSpec_name(List<SpecName> spec_name) {
            this.spec_name = spec_name;
        }

        public List<String> getGoods_body_mob() {
            return goods_body_mob;
        }

        public void setGoods_body_mob(List<String> goods_body_mob) {
            this.goods_body_mob = goods_body_mob;
        }

        public List<String> getSmall_img() {
            return small_img;
        }

        public void setSmall_img(List<String> small_img) {
            this.small_img = small_img;
        }

        public List<Skudata> getSkudata() {
            // Returns the same list held in this Data, or null when nothing was set, so callers
            // iterating it need a null check.
            return skudata;
        }

        public void setSkudata(List<Skudata> skudata) {
            this.skudata = skudata;
        }


        /**
         * Static nested, so instances exist without an enclosing Data. Its cont field is a List of
         * Cont, while Cont has a String field of the same name.
         */
        public static class SpecName {

            private String cid;
            private String name;
            private List<Cont> cont;

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<Cont> getCont() {
                return cont;
            }

            public void setCont(List<Cont> cont) {
                this.cont = cont;
            }

            /**
             * Leaf of the spec tree: two String fields and nothing nested. Cont.getCont returns
             * text, while SpecName.getCont returns the list.
             */
            public static class Cont {

                private String cid;
                private String cont;

                public String getCid() {
                    return cid;
                }

                public void setCid(String cid) {
                    this.cid = cid;
                }

                public String getCont() {
                    return cont;
                }

                public void setCont(String cont) {
                    this.cont = cont;
                }
            }
        }

        /**
         * Implements Serializable, so Java serialization writes every field. The two Object fields
         * must then hold serializable values for that to succeed.
         */
        public static class Skudata implements Serializable {

            private String least_num;
            private String max_num;
            private String idx;
            private String storeprice;
            private String hyprice;
            private String salenum;
            private String stock;
            private String pionts;
            private String spec_img;
            private String act_price;
            private String goods_weight;
            private String actsprice;

            private String sest_str;
            private String cid;
            /**
             * promotion_spec and presell_spec are public, so code can read the raw stored object
             * directly. getPromotion_spec and getPresell_spec instead return JSON text of the same
             * value, so the two routes give different types.
             */
            public Object promotion_spec;
            public Object presell_spec;

            public Object getPresell_spec() {
                // Serializes presell_spec with a new Gson on each call. An unset value comes back
                // as the text null, and the result is a String despite the Object return type.
                return new Gson().toJson(presell_spec);
            }

            public void setPresell_spec(Object presell_spec) {
                this.presell_spec = presell_spec;
            }

            public String getActsprice() {
                return actsprice;
            }

            public void setActsprice(String actsprice) {
                this.actsprice = actsprice;
            }

            public String getSest_str() {
                return sest_str;
            }

            public void setSest_str(String sest_str) {
                this.sest_str = sest_str;
            }

            public String getAct_price() {
                return act_price;
            }

            public void setAct_price(String act_price) {
                this.act_price = act_price;
            }

            public String getLeast_num() {
                return least_num;
            }

            public void setLeast_num(String least_num) {
                this.least_num = least_num;
            }

            public String getMax_num() {
                return max_num;
            }

            public void setMax_num(String max_num) {
                this.max_num = max_num;
            }

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public String getIdx() {
                return idx;
            }

            public void setIdx(String idx) {
                this.idx = idx;
            }

            public String getStoreprice() {
                return storeprice;
            }

            public void setStoreprice(String storeprice) {
                this.storeprice = storeprice;
            }

            public String getHyprice() {
                return hyprice;
            }

            public void setHyprice(String hyprice) {
                this.hyprice = hyprice;
            }

            public String getSalenum() {
                return salenum;
            }

            public void setSalenum(String salenum) {
                this.salenum = salenum;
            }

            public String getStock() {
                return stock;
            }

            public void setStock(String stock) {
                this.stock = stock;
            }

            public String getGoods_weight() {
                return goods_weight;
            }

            public void setGoods_weight(String goods_weight) {
                this.goods_weight = goods_weight;
            }

            public String getPionts() {
                return pionts;
            }

            public void setPionts(String pionts) {
                this.pionts = pionts;
            }

            public String getSpec_img() {
                return spec_img;
            }

            public void setSpec_img(String spec_img) {
                this.spec_img = spec_img;
            }

            public Object getPromotion_spec() {
                // Same as getPresell_spec, applied to promotion_spec: JSON text comes out, while
                // the raw value goes in through setPromotion_spec or the public field.
                return new Gson().toJson(promotion_spec);
            }

            public void setPromotion_spec(Object promotion_spec) {
                this.promotion_spec = promotion_spec;
            }

            /**
             * Flat, Serializable record of presell spec values. All fields are String, with one
             * getter and setter each and no checks. Skudata keeps presell_spec as Object rather
             * than this type.
             */
            public static class PresellSpec implements Serializable {

                private String pg_id;
                private String spec_id;
                private String offset_price;
                private String storage;
                private String is_limit_num;
                private String limit_num;
                private String sale_num;
                private String presell_reg_price;
                private String presell_discount_price;
                private String deposit;
                private String member_price;
                private String pgs_id;

                public String getPgs_id() {
                    return pgs_id;
                }

                public void setPgs_id(String pgs_id) {
                    this.pgs_id = pgs_id;
                }

                public String getPg_id() {
                    return pg_id;
                }

                public void setPg_id(String pg_id) {
                    this.pg_id = pg_id;
                }

                public String getSpec_id() {
                    return spec_id;
                }

                public void setSpec_id(String spec_id) {
                    this.spec_id = spec_id;
                }

                public String getOffset_price() {
                    return offset_price;
                }

                public void setOffset_price(String offset_price) {
                    this.offset_price = offset_price;
                }

                public String getStorage() {
                    return storage;
                }

                public void setStorage(String storage) {
                    this.storage = storage;
                }

                public String getIs_limit_num() {
                    return is_limit_num;
                }

                public void setIs_limit_num(String is_limit_num) {
                    this.is_limit_num = is_limit_num;
                }

                public String getLimit_num() {
                    return limit_num;
                }

                public void setLimit_num(String limit_num) {
                    this.limit_num = limit_num;
                }

                public String getSale_num() {
                    return sale_num;
                }

                public void setSale_num(String sale_num) {
                    this.sale_num = sale_num;
                }

                public String getPresell_reg_price() {
                    return presell_reg_price;
                }

                public void setPresell_reg_price(String presell_reg_price) {
                    this.presell_reg_price = presell_reg_price;
                }

                public String getPresell_discount_price() {
                    return presell_discount_price;
                }

                public void setPresell_discount_price(String presell_discount_price) {
                    this.presell_discount_price = presell_discount_price;
                }

                public String getDeposit() {
                    return deposit;
                }

                public void setDeposit(String deposit) {
                    this.deposit = deposit;
                }

                public String getMember_price() {
                    return member_price;
                }

                public void setMember_price(String member_price) {
                    this.member_price = member_price;
                }
            }

            /**
             * Three String fields with accessors. Like PresellSpec it is Serializable, and Skudata
             * stores promotion_spec as Object, not as this type.
             */
            public static class PromotionSpec implements Serializable {

                private String hyprice;
                private String goods_price;
                private String prosest_str;

                public String getProsest_str() {
                    return prosest_str;
                }

                public void setProsest_str(String prosest_str) {
                    this.prosest_str = prosest_str;
                }

                public String getHyprice() {
                    return hyprice;
                }

                public void setHyprice(String hyprice) {
                    this.hyprice = hyprice;
                }

                public String getGoods_price() {
                    return goods_price;
                }

                public void setGoods_price(String goods_price) {
                    this.goods_price = goods_price;
                }
            }
        }

        /**
         * Serializable record of four String fields. start_date and end_date are plain text, so
         * there is no date parsing or ordering check here. Data keeps popu_info as Object rather
         * than this type.
         */
        public static class Popu_info implements Serializable {

            private String popularity_points;
            private String start_date;
            private String end_date;
            private String desc;

            public String getPopularity_points() {
                return popularity_points;
            }

            public void setPopularity_points(String popularity_points) {
                this.popularity_points = popularity_points;
            }

            public String getStart_date() {
                return start_date;
            }

            public void setStart_date(String start_date) {
                this.start_date = start_date;
            }

            public String getEnd_date() {
                return end_date;
            }

            public void setEnd_date(String end_date) {
                this.end_date = end_date;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }

        /**
         * Seventeen String fields, each with one getter and setter. Dates and prices are stored as
         * text, and no relation between them is enforced; for instance, pay_start_date is never
         * compared with start_date or end_date.
         */
        public static class Presell_ginfo implements Serializable {

            private String pg_id;
            private String title;
            private String subheading;
            private String rule;
            private String start_date;
            private String end_date;
            private String pay_start_date;
            private String pay_end_date;
            private String market_price;
            private String presell_reg_price;
            private String presell_discount_price;
            private String deposit;
            private String offset_price;
            private String sale_num;
            private String storage;
            private String type;
            private String member_price;

            public String getPg_id() {
                return pg_id;
            }

            public void setPg_id(String pg_id) {
                this.pg_id = pg_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSubheading() {
                return subheading;
            }

            public void setSubheading(String subheading) {
                this.subheading = subheading;
            }

            public String getRule() {
                return rule;
            }

            public void setRule(String rule) {
                this.rule = rule;
            }

            public String getStart_date() {
                return start_date;
            }

            public void setStart_date(String start_date) {
                this.start_date = start_date;
            }

            public String getEnd_date() {
                return end_date;
            }

            public void setEnd_date(String end_date) {
                this.end_date = end_date;
            }

            public String getPay_start_date() {
                return pay_start_date;
            }

            public void setPay_start_date(String pay_start_date) {
                this.pay_start_date = pay_start_date;
            }

            public String getPay_end_date() {
                return pay_end_date;
            }

            public void setPay_end_date(String pay_end_date) {
                this.pay_end_date = pay_end_date;
            }

            public String getMarket_price() {
                return market_price;
            }

            public void setMarket_price(String market_price) {
                this.market_price = market_price;
            }

            public String getPresell_reg_price() {
                return presell_reg_price;
            }

            public void setPresell_reg_price(String presell_reg_price) {
                this.presell_reg_price = presell_reg_price;
            }

            public String getPresell_discount_price() {
                return presell_discount_price;
            }

            public void setPresell_discount_price(String presell_discount_price) {
                this.presell_discount_price = presell_discount_price;
            }

            public String getDeposit() {
                return deposit;
            }

            public void setDeposit(String deposit) {
                this.deposit = deposit;
            }

            public String getOffset_price() {
                return offset_price;
            }

            public void setOffset_price(String offset_price) {
                this.offset_price = offset_price;
            }

            public String getSale_num() {
                return sale_num;
            }

            public void setSale_num(String sale_num) {
                this.sale_num = sale_num;
            }

            public String getStorage() {
                return storage;
            }

            public void setStorage(String storage) {
                this.storage = storage;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getMember_price() {
                return member_price;
            }

            public void setMember_price(String member_price) {
                this.member_price = member_price;
            }
        }

        /**
         * Serializable gift group. start_date and end_date are kept as text, and gift_ginfo nests
         * one GiftGinfo per listed item.
         */
        public static class Gift implements Serializable {

            private String g_group_id;
            private String gift_type;
            private String notice;
            private String buy_number;
            private String gg_id;
            private String start_date;
            private String end_date;
            /**
             * Set and returned by reference. Null unless assigned, so callers should check before
             * iterating.
             */
            private List<GiftGinfo> gift_ginfo;
            private String group_title;
            private String title;

            public String getGroup_title() {
                return group_title;
            }

            public void setGroup_title(String group_title) {
                this.group_title = group_title;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getStart_date() {
                return start_date;
            }

            public void setStart_date(String start_date) {
                this.start_date = start_date;
            }

            public String getEnd_date() {
                return end_date;
            }

            public void setEnd_date(String end_date) {
                this.end_date = end_date;
            }

            public String getGg_id() {
                return gg_id;
            }

            public void setGg_id(String gg_id) {
                this.gg_id = gg_id;
            }

            public String getNotice() {
                return notice;
            }

            public void setNotice(String notice) {
                this.notice = notice;
            }

            public String getBuy_number() {
                return buy_number;
            }

            public void setBuy_number(String buy_number) {
                this.buy_number = buy_number;
            }

            public String getGift_type() {
                return gift_type;
            }

            public void setGift_type(String gift_type) {
                this.gift_type = gift_type;
            }

            public String getG_group_id() {
                return g_group_id;
            }

            public void setG_group_id(String g_group_id) {
                this.g_group_id = g_group_id;
            }

            public List<GiftGinfo> getGift_ginfo() {
                return gift_ginfo;
            }

            public void setGift_ginfo(List<GiftGinfo> gift_ginfo) {
                this.gift_ginfo = gift_ginfo;
            }

            /**
             * Fifteen String fields with accessors and no logic. Several names, such as
             * goods_price and member_price, also appear in other classes in this file, but no
             * value is copied between them here.
             */
            public static class GiftGinfo {

                private String id;
                private String gift_gid;
                private String goods_id;
                private String spec_id;
                private String gift_num;
                private String type;
                private String status;
                private String posttime;
                /**
                 * Same name as Gift.g_group_id, but nothing in this file checks that an item's
                 * value matches the Gift whose list holds it.
                 */
                private String g_group_id;
                private String goods_name;
                private String goods_tips;
                private String goods_image;
                private String goods_spec_name;
                private String goods_price;
                private String member_price;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getGift_gid() {
                    return gift_gid;
                }

                public void setGift_gid(String gift_gid) {
                    this.gift_gid = gift_gid;
                }

                public String getGoods_id() {
                    return goods_id;
                }

                public void setGoods_id(String goods_id) {
                    this.goods_id = goods_id;
                }

                public String getSpec_id() {
                    return spec_id;
                }

                public void setSpec_id(String spec_id) {
                    this.spec_id = spec_id;
                }

                public String getGift_num() {
                    return gift_num;
                }

                public void setGift_num(String gift_num) {
                    this.gift_num = gift_num;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public String getPosttime() {
                    return posttime;
                }

                public void setPosttime(String posttime) {
                    this.posttime = posttime;
                }

                public String getG_group_id() {
                    return g_group_id;
                }

                public void setG_group_id(String g_group_id) {
                    this.g_group_id = g_group_id;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public void setGoods_name(String goods_name) {
                    this.goods_name = goods_name;
                }

                public String getGoods_tips() {
                    return goods_tips;
                }

                public void setGoods_tips(String goods_tips) {
                    this.goods_tips = goods_tips;
                }

                public String getGoods_image() {
                    return goods_image;
                }

                public void setGoods_image(String goods_image) {
                    this.goods_image = goods_image;
                }

                public String getGoods_spec_name() {
                    return goods_spec_name;
                }

                public void setGoods_spec_name(String goods_spec_name) {
                    this.goods_spec_name = goods_spec_name;
                }

                public String getGoods_price() {
                    return goods_price;
                }

                public void setGoods_price(String goods_price) {
                    this.goods_price = goods_price;
                }

                public String getMember_price() {
                    return member_price;
                }

                public void setMember_price(String member_price) {
                    this.member_price = member_price;
                }
            }
        }

        /**
         * Serializable. Unlike the other nested classes it mixes int fields with String ones. Data
         * keeps pro_info as Object rather than this type.
         */
        public static class Proinfo implements Serializable {

            private String pro_gid;
            private String pro_title;
            private String pro_type;
            private String limit_num;
            private String goods_price;
            private String promotion_price;
            private String pro_id;
            private String desc;
            private String pro_est;
            /**
             * A primitive int, so it reads 0 when never set instead of null, and it cannot hold a
             * value beyond Integer.MAX_VALUE. The String fields around it default to null.
             */
            private int buy_prosum;
            /**
             * Also a primitive int defaulting to 0, so a 0 from getIs_promotion cannot be told
             * apart from an unset value.
             */
            private int is_promotion;

            public String getPro_est() {
                return pro_est;
            }

            public void setPro_est(String pro_est) {
                this.pro_est = pro_est;
            }

            public int getBuy_prosum() {
                return buy_prosum;
            }

            public void setBuy_prosum(int buy_prosum) {
                this.buy_prosum = buy_prosum;
            }

            public String getPro_gid() {
                return pro_gid;
            }

            public void setPro_gid(String pro_gid) {
                this.pro_gid = pro_gid;
            }

            public String getPro_title() {
                return pro_title;
            }

            public void setPro_title(String pro_title) {
                this.pro_title = pro_title;
            }

            public String getPro_type() {
                return pro_type;
            }

            public void setPro_type(String pro_type) {
                this.pro_type = pro_type;
            }

            public String getLimit_num() {
                return limit_num;
            }

            public void setLimit_num(String limit_num) {
                this.limit_num = limit_num;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public void setGoods_price(String goods_price) {
                this.goods_price = goods_price;
            }

            public String getPro_id() {
                return pro_id;
            }

            public void setPro_id(String pro_id) {
                this.pro_id = pro_id;
            }

            public String getPromotion_price() {
                return promotion_price;
            }

            public void setPromotion_price(String promotion_price) {
                this.promotion_price = promotion_price;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public int getIs_promotion() {
                return is_promotion;
            }

            public void setIs_promotion(int is_promotion) {
                this.is_promotion = is_promotion;
            }
        }
    }
}
