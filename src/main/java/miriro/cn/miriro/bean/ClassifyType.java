/*
 * Models a category list with the same outer shape as AllClassify: the outer class extends
 * BaseEntity and wraps Data, whose ctype list holds Ctype entries with ten String fields. The
 * difference is the child list, which is typed as ClassifyGoods.Data.CateSon instead of a nested
 * class here. That ties this bean to ClassifyGoods: any change to that nested type changes what
 * the son list accepts and returns.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class ClassifyType extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * The list reference is stored and returned as is, so edits made through getCtype are
         * visible to every holder of this object.
         */
        private List<Ctype> ctype;

        public List<Ctype> getCtype() {
            return ctype;
        }

        public void setCtype(List<Ctype> ctype) {
            this.ctype = ctype;
        }

        /**
         * Its ten scalar fields match AllClassify.Data.Ctype by name and type, but the classes are
         * unrelated, so a list of one cannot be assigned to the other's field.
         */
        public static class Ctype {
            private String id;
            private String idx;
            private String nav_name;
            private String parentid;
            private String nav_icon;
            private String nav_img;
            private String nav_sort;
            private String nav_url;
            private String is_show;
            private String posttime;
            /**
             * Children use the ClassifyGoods.Data.CateSon type, so objects built for that bean can
             * be placed here directly, with no copying; null until setSon runs.
             */
            private List<ClassifyGoods.Data.CateSon> son;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNav_name() {
                return nav_name;
            }

            public void setNav_name(String nav_name) {
                this.nav_name = nav_name;
            }

            public String getParentid() {
                return parentid;
            }

            public void setParentid(String parentid) {
                this.parentid = parentid;
            }

            public String getNav_icon() {
                return nav_icon;
            }

            public void setNav_icon(String nav_icon) {
                this.nav_icon = nav_icon;
            }

            public String getNav_img() {
                return nav_img;
            }

            public void setNav_img(String nav_img) {
                this.nav_img = nav_img;
            }

            public String getNav_sort() {
                return nav_sort;
            }

            public void setNav_sort(String nav_sort) {
                this.nav_sort = nav_sort;
            }

            public String getNav_url() {
                return nav_url;
            }

            public void setNav_url(String nav_url) {
                this.nav_url = nav_url;
            }

            public String getIs_show() {
                return is_show;
            }

            public void setIs_show(String is_show) {
                this.is_show = is_show;
            }

            public String getPosttime() {
                return posttime;
            }

            public void setPosttime(String posttime) {
                this.posttime = posttime;
            }

            public String getIdx() {
                return idx;
            }

            public void setIdx(String idx) {
                this.idx = idx;
            }

            public List<ClassifyGoods.Data.CateSon> getSon() {
                return son;
            }

            public void setSon(List<ClassifyGoods.Data.CateSon> son) {
                this.son = son;
            }

        }
    }
}
