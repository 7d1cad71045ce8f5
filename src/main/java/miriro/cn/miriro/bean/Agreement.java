/*
 * Wraps a response whose data carries one content String; getContent() is null until the field is
 * filled from outside.
 */
package miriro.cn.miriro.bean;

/**
 * An agreement's HTML content.
 */
public class Agreement extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
