/*
 * Wraps a list of Province entries under a nested Data object, each entry pairing a cityname with
 * a cityid string.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class Provinces extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Province> province;

        public List<Province> getProvince() {
            return province;
        }

        public static class Province {
            private String cityname;
            /**
             * Kept as text, so any numeric comparison on it needs explicit parsing first.
             */
            private String cityid;

            public String getCityname() {
                return cityname;
            }

            public String getCityid() {
                return cityid;
            }
        }
    }
}
