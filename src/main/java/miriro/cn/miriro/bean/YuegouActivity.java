/*
 * Holds one server response whose data block carries a page value, a pid, a list of promotion
 * entries borrowed from ActivityMore, and a list of promoted goods. The class adds only this data
 * field to what BaseEntity supplies. Every value inside is kept as a String, so prices, stock and
 * sold counts arrive unparsed. Nothing here validates or fills in defaults.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class YuegouActivity extends BaseEntity{
    /**
     * Stays null until setData is called, so a caller reading getData must handle a response that
     * lacked the block.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Groups the paging values with the two goods lists. Both lists are stored by reference
     * exactly as passed to the setters, so later changes to a caller's list show through the
     * getters.
     */
    public static class Data{
        private String page;
        private String pid;
        /**
         * Reuses the Prolist type nested in ActivityMore.Data instead of declaring its own, so any
         * change to that class also changes the shape of this payload.
         */
        private java.util.List<ActivityMore.Data.Prolist> prolist;
        private List<Progoods> progoods;

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public java.util.List<ActivityMore.Data.Prolist> getProlist() {
            return prolist;
        }

        public void setProlist(java.util.List<ActivityMore.Data.Prolist> prolist) {
            this.prolist = prolist;
        }

        public List<Progoods> getProgoods() {
            return progoods;
        }

        public void setProgoods(List<Progoods> progoods) {
            this.progoods = progoods;
        }

        /**
         * One promoted goods entry made of ten String fields with plain getters and setters. A
         * value that was never set stays null.
         */
        public static class Progoods{

            private String pro_title;
            private String progoods_image;
            private String goods_image;//商品信息的图片
            private String goods_name;//商品名
            private String goods_storage;//商品库存
            private String pro_type;//促销类型
            /**
             * price and goods_price are independent strings, and no relation between them is
             * enforced here. Comparing or summing them means parsing first, which throws on a null
             * or non-numeric value.
             */
            private String price;
            private String goods_price;
            /**
             * sold_num and idx also arrive as text, so a count or position must be parsed before
             * it is used as a number.
             */
            private String sold_num;
            private String idx;

            public String getPro_title() {
                return pro_title;
            }

            public void setPro_title(String pro_title) {
                this.pro_title = pro_title;
            }

            public String getProgoods_image() {
                return progoods_image;
            }

            public void setProgoods_image(String progoods_image) {
                this.progoods_image = progoods_image;
            }

            public String getGoods_image() {
                return goods_image;
            }

            public void setGoods_image(String goods_image) {
                this.goods_image = goods_image;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getGoods_storage() {
                return goods_storage;
            }

            public void setGoods_storage(String goods_storage) {
                this.goods_storage = goods_storage;
            }

            public String getPro_type() {
                return pro_type;
            }

            public void setPro_type(String pro_type) {
                this.pro_type = pro_type;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public void setGoods_price(String goods_price) {
                this.goods_price = goods_price;
            }

            public String getSold_num() {
                return sold_num;
            }

            public void setSold_num(String sold_num) {
                this.sold_num = sold_num;
            }

            public String getIdx() {
                return idx;
            }

            public void setIdx(String idx) {
                this.idx = idx;
            }
        }



    }
}
