/*
 * Models a paged response with a page string and a list of Info entries, each holding pid, pname
 * and image. V99AuthorizedRegisteList's entries carry the same three fields, yet the types are
 * separate and not assignable to each other.
 */
package miriro.cn.miriro.bean.V99;

import java.util.List;

import miriro.cn.miriro.bean.BaseEntity;

public class V99ReceiveList extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String page;
        private List<Info> info;

        public String getPage() {
            return page;
        }

        public List<Info> getInfo() {
            return info;
        }

        public static class Info {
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
