/*
 * Describes one page of goods for the distribution section: the outer class extends BaseEntity and
 * wraps a Data object. Data holds a page value, filter values (brand, keyword, nav id), a corner
 * image, a cart count and distribution and agency amounts, all Strings, plus second_nav and
 * goods_list lists. Both lists reuse nested types from ClassifyGoods.Data, so this bean's shape
 * changes whenever those types change.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class DistributionGoods extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * The page is a String, so paging forward needs a parse: "1" becomes 1, then 2 for the
         * next request.
         */
        private String page;
        private String corner_img;
        private String discartsum;
        private String distribution_money;
        private String agency_money;
        /**
         * The filter values are plain Strings kept as set; none is checked or combined with
         * another here, and any of them may be null.
         */
        private String brand_id;
        private String keyword;
        private String nav_id;
        /**
         * second_nav holds ClassifyGoods.Data.CateSon entries, the same type ClassifyType uses for
         * its son list, so entries built for one can be used in the other without copying.
         */
        private List<ClassifyGoods.Data.CateSon> second_nav;
        /**
         * goods_list uses ClassifyGoods.Data.Goods, not the GoodsRes rows of ClassifyGoods2; the
         * getter returns the stored list itself, null until set.
         */
        private List<ClassifyGoods.Data.Goods> goods_list;

        public String getAgency_money() {
            return agency_money;
        }

        public void setAgency_money(String agency_money) {
            this.agency_money = agency_money;
        }

        public String getCorner_img() {
            return corner_img;
        }

        public void setCorner_img(String corner_img) {
            this.corner_img = corner_img;
        }

        public String getDistribution_money() {
            return distribution_money;
        }

        public void setDistribution_money(String distribution_money) {
            this.distribution_money = distribution_money;
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getDiscartsum() {
            return discartsum;
        }

        public void setDiscartsum(String discartsum) {
            this.discartsum = discartsum;
        }

        public String getBrand_id() {
            return brand_id;
        }

        public void setBrand_id(String brand_id) {
            this.brand_id = brand_id;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getNav_id() {
            return nav_id;
        }

        public void setNav_id(String nav_id) {
            this.nav_id = nav_id;
        }

        public List<ClassifyGoods.Data.CateSon> getSecond_nav() {
            return second_nav;
        }

        public void setSecond_nav(List<ClassifyGoods.Data.CateSon> second_nav) {
            this.second_nav = second_nav;
        }

        public List<ClassifyGoods.Data.Goods> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<ClassifyGoods.Data.Goods> goods_list) {
            this.goods_list = goods_list;
        }

    }
}
