package miriro.cn.miriro.bean.V99;

import java.util.List;

import miriro.cn.miriro.bean.BaseEntity;

public class V99UpgradeInfo extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String name;
        private String p_type;
        private String money;
        private String number;
        private String image;
        private List<String> txt;
        private List<v99ReceiveInfo.Data.Province> province;
        private List<Spec> spec;

        public String getName() {
            return name;
        }

        public String getP_type() {
            return p_type;
        }

        public String getMoney() {
            return money;
        }

        public String getNumber() {
            return number;
        }

        public String getImage() {
            return image;
        }

        public List<String> getTxt() {
            return txt;
        }

        public List<v99ReceiveInfo.Data.Province> getProvince() {
            return province;
        }

        public List<Spec> getSpec() {
            return spec;
        }

        public static class Spec {
            private String idx;
            private String spec_name;
            private String storage;

            public String getIdx() {
                return idx;
            }

            public String getSpec_name() {
                return spec_name;
            }

            public String getStorage() {
                return storage;
            }
        }
    }
}
