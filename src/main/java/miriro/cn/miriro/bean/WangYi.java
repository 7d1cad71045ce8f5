/*
 * Models a paged goods response with page, corner_img and goods_res. The entries reuse
 * ClassifyGoods.Data.Goods, so this bean's entry shape follows that class and changes there apply
 * here too.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class WangYi extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String page;
        private String corner_img;
        private List<ClassifyGoods.Data.Goods> goods_res;

        public String getPage() {
            return page;
        }

        public String getCorner_img() {
            return corner_img;
        }

        public List<ClassifyGoods.Data.Goods> getGoods_res() {
            return goods_res;
        }
    }
}
