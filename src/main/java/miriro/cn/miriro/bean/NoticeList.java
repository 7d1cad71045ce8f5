/*
 * Carries notices grouped by category: Data holds notice_list of categories, each with cate_name
 * and its own notice_list of id and title pairs.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class NoticeList extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<NoticeListX> notice_list;

        public List<NoticeListX> getNotice_list() {
            return notice_list;
        }

        public static class NoticeListX {
            private String cate_name;
            /**
             * Shares the name notice_list with the outer field but holds NoticeListBean items, so
             * the two levels differ only by element type.
             */
            private List<NoticeListBean> notice_list;

            public String getCate_name() {
                return cate_name;
            }

            public List<NoticeListBean> getNotice_list() {
                return notice_list;
            }

            public static class NoticeListBean {
                private String id;
                private String title;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
