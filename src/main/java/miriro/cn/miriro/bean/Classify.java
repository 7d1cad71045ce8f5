/*
 * Holds category display data as a list: the outer class extends BaseEntity, but its data field is
 * a List of Data rather than one wrapper object. Each Data is a top-level category with ten String
 * fields and a son list of Son entries; Son repeats those fields without a list of its own, so
 * nesting stops at two levels. The same shape appears in AllClassify, where the list sits one step
 * lower, at data.ctype.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * 分类展示
 */

public class Classify extends BaseEntity {

    /**
     * Because data is itself the list, getData() yields the categories directly; reading them
     * needs no intermediate object, and a null here means no list was set at all.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * A top-level category; the same fields as AllClassify.Data.Ctype, but a separate type, so
     * values from one need copying to be used as the other.
     */
    public static class Data {
        private String id;
        private String idx;
        private String nav_name;
        private String parentid;
        private String nav_icon;
        private String nav_img;
        /**
         * Ordering by this key needs a numeric parse: for "9" and "12" a String compare puts "12"
         * first, while the parsed values put 9 first.
         */
        private String nav_sort;
        private String nav_url;
        private String is_show;
        private String posttime;
        /**
         * The getter returns the same list that was set, so edits through it are shared; null
         * until set, so check it before looping over children.
         */
        private List<Son> son;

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

        public List<Son> getSon() {
            return son;
        }

        public void setSon(List<Son> son) {
            this.son = son;
        }

        /**
         * A child category with no son list, which caps the depth this class can represent at two.
         */
        public static class Son {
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
        }
    }
}
