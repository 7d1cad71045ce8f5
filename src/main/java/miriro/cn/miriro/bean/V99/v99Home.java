/*
 * Models a paged home response with a page string and two lists, project_res and advertise_res,
 * that share the ProjectRes entry type. Because both lists use one type, a change to ProjectRes
 * alters the shape of both. A method taking List<ProjectRes> accepts either list.
 */
package miriro.cn.miriro.bean.V99;

import java.util.List;

import miriro.cn.miriro.bean.BaseEntity;

public class v99Home extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String page;
        private List<ProjectRes> project_res;
        private List<ProjectRes> advertise_res;

        public String getPage() {
            return page;
        }

        public List<ProjectRes> getProject_res() {
            return project_res;
        }

        public List<ProjectRes> getAdvertise_res() {
            return advertise_res;
        }

        /**
         * Each entry keeps idx, app_goods_id, name, title, price, money, image and conver_image as
         * raw strings. price and money are separate fields, and neither is parsed here.
         */
        public static class ProjectRes {
            private String idx;
            private String app_goods_id;
            private String name;
            private String title;
            private String price;
            private String money;
            private String image;
            private String conver_image;

            public String getIdx() {
                return idx;
            }

            public String getApp_goods_id() {
                return app_goods_id;
            }

            public String getName() {
                return name;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getMoney() {
                return money;
            }

            public String getImage() {
                return image;
            }

            public String getConver_image() {
                return conver_image;
            }
        }
    }
}
