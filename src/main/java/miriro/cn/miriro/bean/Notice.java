/*
 * Holds a notice's id and title as text, with no response wrapper around them.
 */
package miriro.cn.miriro.bean;

public class Notice {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
