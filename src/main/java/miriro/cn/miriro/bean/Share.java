/*
 * Holds img, url and title strings in a Data object; getData returns null if the payload was never
 * set.
 */
package miriro.cn.miriro.bean;

public class Share extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String img;
        private String url;
        private String title;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
