/*
 * Holds the server response for a zero-price order: an order number, a post time and a message
 * text, all kept as Strings inside a nested data block.
 */
package miriro.cn.miriro.bean;

public class ZeroOrderSuccess extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Has plain accessors only. posttime stays a raw String, so any date handling is left to the
     * caller.
     */
    public static class Data{
        private String free_order_num;
        private String posttime;
        private String text;

        public String getFree_order_num() {
            return free_order_num;
        }

        public void setFree_order_num(String free_order_num) {
            this.free_order_num = free_order_num;
        }

        public String getPosttime() {
            return posttime;
        }

        public void setPosttime(String posttime) {
            this.posttime = posttime;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
