/*
 * Carries a response with version_code, type and apk_url as strings. A caller comparing versions
 * must parse version_code itself, and all three stay null until filled.
 */
package miriro.cn.miriro.bean;

public class UpdataInfo extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String version_code;
        private String type;
        private String apk_url;

        public String getVersion_code() {
            return version_code;
        }

        public String getType() {
            return type;
        }

        public String getApk_url() {
            return apk_url;
        }
    }
}
