/*
 * Holds the user's favourite goods: the inherited status fields and a DataB whose cont list
 * carries one Cont per favourite. Each Cont keeps price, image, name, status and two ids, gid and
 * idx, all as Strings.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * The user's favourite goods.
 */
public class CollectionCenter extends BaseEntity {
    private DataB data;

    public DataB getData() {
        return data;
    }

    public static class DataB {
        private List<Cont> cont;

        public List<Cont> getCont() {
            return cont;
        }

        public static class Cont {
            private String goods_reg_price;
            private String goods_image;
            private String goods_name;
            private String status;
            /**
             * gid and idx are separate ids. This class neither links nor checks them, so callers
             * must use the one their request needs.
             */
            private String gid;
            private String idx;

            public String getGoods_reg_price() {
                return goods_reg_price;
            }

            public String getGoods_image() {
                return goods_image;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getStatus() {
                return status;
            }

            public String getGid() {
                return gid;
            }

            public String getIdx() {
                return idx;
            }
        }
    }
}
