/*
 * Holds a response whose free_list entries each carry ids, two order numbers, a goods name, a spec
 * name, an image reference and three status flags, all as text. Most fields are read through
 * getters only, but order_num and is_addorder also have setters, so code holding an entry can
 * change those two after it is built.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class ZeroOrder extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<FreeList> free_list;

        public List<FreeList> getFree_list() {
            return free_list;
        }

        public static class FreeList {
            private String xid;
            private String order_num;
            /**
             * Kept apart from order_num, so an entry holds both numbers at once.
             */
            private String free_order_num;
            private String goods_name;
            private String goods_spec_name;
            private String goods_image_index;
            private String is_addorder;
            private String is_ok;
            private String is_send;

            public String getXid() {
                return xid;
            }

            public String getOrder_num() {
                return order_num;
            }

            /**
             * Changes the entry in place, so any list holding this entry sees the new number.
             */
            public void setOrder_num(String order_num) {
                this.order_num = order_num;
            }

            public String getFree_order_num() {
                return free_order_num;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_spec_name() {
                return goods_spec_name;
            }

            public String getGoods_image_index() {
                return goods_image_index;
            }

            public String getIs_addorder() {
                return is_addorder;
            }

            public void setIs_addorder(String is_addorder) {
                this.is_addorder = is_addorder;
            }

            public String getIs_ok() {
                return is_ok;
            }

            public String getIs_send() {
                return is_send;
            }
        }
    }
}
