/*
 * Models the full category listing: the outer class extends BaseEntity and wraps a Data object
 * whose ctype list holds top-level categories. Each Ctype has ten String fields (id, parent id,
 * name, icon, image, sort key, link, show flag, post time) and a son list of Son children. Son
 * repeats those ten fields but has no son list of its own, so the tree this class can hold is at
 * most two levels deep. The fields match those of Classify.Data, but there the list is the outer
 * data field itself.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * 全部分类
 */
public class AllClassify extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * getCtype hands back the stored list itself, so sorting or filtering it in place reorders
         * the categories for every later reader of this object; null until setCtype runs.
         */
        private List<Ctype> ctype;

        public List<Ctype> getCtype() {
            return ctype;
        }

        public void setCtype(List<Ctype> ctype) {
            this.ctype = ctype;
        }

        /**
         * One top-level category; its ten scalar fields are identical in name and type to Son's,
         * yet the two are unrelated classes, so a Ctype cannot be placed in a son list without
         * copying each field across.
         */
        public static class Ctype {
            private String id;
            private String idx;
            private String nav_name;
            /**
             * id and parentid are Strings, so matching a child to its parent must use equals; ==
             * compares references and can be false for two equal values such as "12" and "12".
             */
            private String parentid;
            private String nav_icon;
            private String nav_img;
            /**
             * The sort key is a String, so a plain String sort orders "10" before "2"; parse it to
             * a number before ordering, and decide what to do when it is null or not numeric.
             */
            private String nav_sort;
            private String nav_url;
            /**
             * The show flag is stored as text with no parsing, so code that filters on it compares
             * strings with equals and must treat null as a separate case.
             */
            private String is_show;
            private String posttime;
            /**
             * Null until setSon runs, so iterating getSon() for a category without children throws
             * unless checked; the getter returns the stored reference, not a copy.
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
             * A second-level category; it has no son field, so any deeper level in the incoming
             * data has nowhere to go and cannot be represented by this type.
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
}
