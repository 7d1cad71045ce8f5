/*
 * Carries the deepest payload in this package: truename, vmoney, a province list, one Project
 * object and a server_change list, with Province, Project, NewspecArr and ServerChange as nested
 * types. V99GrantInfo also uses Province, so editing it changes that bean too. vmoney is a plain
 * string here. getProject returns null when no project object was filled, so reading its fields
 * needs a null check.
 */
package miriro.cn.miriro.bean.V99;

import java.util.List;

import miriro.cn.miriro.bean.BaseEntity;

public class v99ReceiveInfo extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String truename;
        private String vmoney;
        private List<Province> province;
        private Project project;
        private List<ServerChange> server_change;

        public String getTruename() {
            return truename;
        }

        public String getVmoney() {
            return vmoney;
        }

        public List<Province> getProvince() {
            return province;
        }

        public Project getProject() {
            return project;
        }

        public List<ServerChange> getServer_change() {
            return server_change;
        }

        /**
         * V99GrantInfo.Data's province list uses this class directly, so its fields must suit both
         * responses.
         */
        public static class Province {
            private String idx;
            private String name;

            public String getIdx() {
                return idx;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * A single object, not a list; its newspec_arr list holds the spec entries, each with idx,
         * spec_name and storage strings.
         */
        public static class Project {
            private String name;
            private String p_type;
            private String money;
            private String number;
            private String tips;
            private String image;
            private List<NewspecArr> newspec_arr;

            public String getName() {
                return name;
            }

            public String getP_type() {
                return p_type;
            }

            public String getMoney() {
                return money;
            }

            public String getNumber() {
                return number;
            }

            public String getTips() {
                return tips;
            }

            public String getImage() {
                return image;
            }

            public List<NewspecArr> getNewspec_arr() {
                return newspec_arr;
            }

            /**
             * Has the same fields as V99GrantInfo.Data.Spec but is a different class, so lists of
             * the two are not assignable to each other.
             */
            public static class NewspecArr {
                private String idx;
                private String spec_name;
                private String storage;

                public String getIdx() {
                    return idx;
                }

                public String getSpec_name() {
                    return spec_name;
                }

                public String getStorage() {
                    return storage;
                }
            }
        }

        /**
         * Each entry pairs area_id and top_area_id with a price, all strings. Matching by area_id
         * compares text, and price must be parsed before arithmetic.
         */
        public static class ServerChange {
            private String area_id;
            private String top_area_id;
            private String price;

            public String getArea_id() {
                return area_id;
            }

            public String getTop_area_id() {
                return top_area_id;
            }

            public String getPrice() {
                return price;
            }
        }

        public static class Vmoney {
            private String can_use;
            private String money;

            public String getCan_use() {
                return can_use;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
