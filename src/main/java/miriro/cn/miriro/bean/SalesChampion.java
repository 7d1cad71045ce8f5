/*
 * Holds a three-level tree in which Data has a txt string and a list of GsGres goods, and each
 * goods item has its own list of Gold entries with username, nickname and num. Reading a name
 * means walking getData, then getGs_gres, then getGold, and any level may be null because nothing
 * here assigns a default.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class SalesChampion extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<GsGres> gs_gres;
        private String txt;

        public List<GsGres> getGs_gres() {
            return gs_gres;
        }

        public String getTxt() {
            return txt;
        }

        public static class GsGres {
            private String goods_name;
            private String goods_image;
            private String champion_bonus;
            /**
             * Each goods item owns its own Gold list, which is returned as stored with no copy or
             * null guard.
             */
            private List<Gold> gold;

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_image() {
                return goods_image;
            }

            public String getChampion_bonus() {
                return champion_bonus;
            }

            public List<Gold> getGold() {
                return gold;
            }

            public static class Gold {
                private String username;
                private String nickname;
                private String num;

                public String getUsername() {
                    return username;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getNum() {
                    return num;
                }
            }
        }
    }
}
