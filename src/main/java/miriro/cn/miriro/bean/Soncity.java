/*
 * Unlike the sibling beans, data here is a list of Data entries directly, each holding cityname
 * and cityid strings.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class Soncity extends BaseEntity {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String cityname;
        private String cityid;

        public String getCityname() {
            return cityname;
        }

        public String getCityid() {
            return cityid;
        }
    }
}
