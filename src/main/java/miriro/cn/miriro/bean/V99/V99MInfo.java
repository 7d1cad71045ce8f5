/*
 * Carries username, level_name, recommend, tipstxt and a list of txt strings. getTxt hands back
 * the stored list itself, so edits through it change this bean, and it is null when no list was
 * filled.
 */
package miriro.cn.miriro.bean.V99;

import java.util.List;

import miriro.cn.miriro.bean.BaseEntity;

public class V99MInfo extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String username;
        private String level_name;
        private String recommend;
        private String tipstxt;
        private List<String> txt;

        public String getUsername() {
            return username;
        }

        public String getLevel_name() {
            return level_name;
        }

        public String getRecommend() {
            return recommend;
        }

        public String getTipstxt() {
            return tipstxt;
        }

        public List<String> getTxt() {
            return txt;
        }
    }
}
