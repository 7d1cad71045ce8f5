/*
 * Holds help content as a two-level list: data is a list of sections, each with a title and an
 * info list of entries holding a title and content.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * Help sections and their questions.
 */
public class Help extends BaseEntity {
    /**
     * Here data is the list itself, not a wrapper object holding one, so getData() yields the
     * sections directly.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String title;
        private List<Info> info;

        public String getTitle() {
            return title;
        }

        public List<Info> getInfo() {
            return info;
        }

        public static class Info {
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
