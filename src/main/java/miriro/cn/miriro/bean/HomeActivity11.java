package miriro.cn.miriro.bean;

/**
 * An activity link from a web page, parsed from its JSON text.
 */
public class HomeActivity11 {
    private String utype;
    private String id;

    public String getUtype() {
        return utype;
    }

    public String getId() {
        return id;
    }
}
