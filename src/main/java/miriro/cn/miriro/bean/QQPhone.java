/*
 * Wraps one nested Data object of four contact strings: aftersale_qq, presale_qq, safeqq and
 * safephone. They are set and read through plain accessors with no checks.
 */
package miriro.cn.miriro.bean;

public class QQPhone extends BaseEntity{
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is static and not Serializable. safeqq and safephone are declared next to their
     * accessors, which has no effect because field position does not matter in Java.
     */
    public static class Data {
        private String aftersale_qq;
        private String presale_qq;

        public String getSafeqq() {
            return safeqq;
        }

        public void setSafeqq(String safeqq) {
            this.safeqq = safeqq;
        }

        private String safeqq;

        public String getSafephone() {
            return safephone;
        }

        public void setSafephone(String safephone) {
            this.safephone = safephone;
        }

        private String safephone;

        public String getAftersale_qq() {
            return aftersale_qq;
        }

        public void setAftersale_qq(String aftersale_qq) {
            this.aftersale_qq = aftersale_qq;
        }

        public String getPresale_qq() {
            return presale_qq;
        }

        public void setPresale_qq(String presale_qq) {
            this.presale_qq = presale_qq;
        }
    }
}
