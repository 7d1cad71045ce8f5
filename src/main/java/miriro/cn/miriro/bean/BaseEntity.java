package miriro.cn.miriro.bean;

import java.io.Serializable;

/**
 * Common part of every response: the status code and the server's message. Beans whose callers
 * read getCode()/getMessage() extend it and add their own data.
 */
public class BaseEntity implements Serializable {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
