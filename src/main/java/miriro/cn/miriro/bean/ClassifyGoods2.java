/*
 * Describes one page of goods listed under a category: the outer class extends BaseEntity and
 * wraps a Data object with an nc_id, a corner image, a page value and a goods_res list. Each
 * GoodsRes is one product row with twenty String fields covering ids, name, images, two prices,
 * points, sales count, status, store and several flags. Nothing here parses or cross-checks those
 * values; they are stored and returned as given, and unset ones read as null.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class ClassifyGoods2 extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String nc_id;
        private String corner_img;
        /**
         * getGoods_res returns the stored list, not a copy, so appending a further page to it
         * changes this object; null until set.
         */
        private List<GoodsRes> goods_res;
        /**
         * The page number is a String, so moving to the next page means parsing first: "3" becomes
         * 3, plus 1 gives 4. A null or non-numeric value fails at that parse.
         */
        private String page;

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getNc_id() {
            return nc_id;
        }

        public void setNc_id(String nc_id) {
            this.nc_id = nc_id;
        }

        public String getCorner_img() {
            return corner_img;
        }

        public void setCorner_img(String corner_img) {
            this.corner_img = corner_img;
        }

        public List<GoodsRes> getGoods_res() {
            return goods_res;
        }

        public void setGoods_res(List<GoodsRes> goods_res) {
            this.goods_res = goods_res;
        }

        /**
         * One product row; all twenty fields are Strings, so numeric values such as prices, points
         * and sales counts need parsing before any comparison or sum.
         */
        public static class GoodsRes {
            /**
             * xid and id are two separate identifiers held side by side; nothing in this class
             * relates one to the other or picks which one a caller should use.
             */
            private String xid;
            private String id;
            /**
             * goods_image_index and goods_image are distinct image fields with no rule here
             * choosing between them; a caller that shows one must decide what to do when it is
             * null.
             */
            private String goods_image_index;
            private String goods_name;
            /**
             * The check_ and is_ fields (check_trade, check_singles, is_singles, is_away,
             * is_freepost, is_gift) are independent Strings; setting one never updates another,
             * and tests on them need equals rather than ==.
             */
            private String check_trade;
            private String is_singles;
            private String is_away;
            private String c_type;
            private String is_freepost;
            /**
             * goods_price and price are stored separately and neither is derived from the other;
             * if they must agree, the caller sets both.
             */
            private String goods_price;
            private String price;
            private String points;
            private String salenum;
            private String goods_image;
            private String status;
            private String check_singles;
            private String store_id;
            private String proname;
            private String prog_title;
            private String is_gift;

            public String getIs_gift() {
                return is_gift;
            }

            public void setIs_gift(String is_gift) {
                this.is_gift = is_gift;
            }

            public String getSalenum() {
                return salenum;
            }

            public void setSalenum(String salenum) {
                this.salenum = salenum;
            }

            public String getStore_id() {
                return store_id;
            }

            public void setStore_id(String store_id) {
                this.store_id = store_id;
            }

            public String getC_type() {
                return c_type;
            }

            public void setC_type(String c_type) {
                this.c_type = c_type;
            }

            public String getIs_away() {
                return is_away;
            }

            public void setIs_away(String is_away) {
                this.is_away = is_away;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getIs_singles() {
                return is_singles;
            }

            public void setIs_singles(String is_singles) {
                this.is_singles = is_singles;
            }

            public String getIs_freepost() {
                return is_freepost;
            }

            public void setIs_freepost(String is_freepost) {
                this.is_freepost = is_freepost;
            }

            public String getGoods_image_index() {
                return goods_image_index;
            }

            public void setGoods_image_index(String goods_image_index) {
                this.goods_image_index = goods_image_index;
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

            public String getGoods_price() {
                return goods_price;
            }

            public void setGoods_price(String goods_price) {
                this.goods_price = goods_price;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getXid() {
                return xid;
            }

            public void setXid(String xid) {
                this.xid = xid;
            }

            public String getCheck_singles() {
                return check_singles;
            }

            public void setCheck_singles(String check_singles) {
                this.check_singles = check_singles;
            }

            public String getCheck_trade() {
                return check_trade;
            }

            public void setCheck_trade(String check_trade) {
                this.check_trade = check_trade;
            }

            public String getProg_title() {
                return prog_title;
            }

            public void setProg_title(String prog_title) {
                this.prog_title = prog_title;
            }

            public String getProname() {
                return proname;
            }

            public void setProname(String proname) {
                this.proname = proname;
            }
        }
    }
}
