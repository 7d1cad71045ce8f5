/*
 * Carries one notice's detail: Data holds title, posttime and content as text, each null until
 * deserialization sets it.
 */
package miriro.cn.miriro.bean;

public class NoticeDetails extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String title;
        private String posttime;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getPosttime() {
            return posttime;
        }

        public String getContent() {
            return content;
        }
    }
}
