/*
 * Models a paged response: page as a string plus a list of entries with pid, pname and image. Only
 * getters are defined, so every value comes from outside.
 */
package miriro.cn.miriro.bean.V99;

import java.util.List;

import miriro.cn.miriro.bean.BaseEntity;

public class V99AuthorizedRegisteList extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String page;
        private List<list> list;

        public String getPage() {
            return page;
        }

        public List<list> getList() {
            return list;
        }

        /**
         * A lowercase class named list that differs from java.util.List only by case, so
         * List<list> means a java.util.List of these entries.
         */
        public static class list {
            private String pid;
            private String pname;
            private String image;

            public String getPid() {
                return pid;
            }

            public String getPname() {
                return pname;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
