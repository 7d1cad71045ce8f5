/*
 * Models the address-list answer: Address wraps Data, which holds a list of Cont entries. Each
 * entry is a full delivery address with names and ids for four region levels plus a default flag.
 * Only Cont implements Serializable, so a single entry can be passed on as a serialized object,
 * but the whole Address cannot.
 */
package miriro.cn.miriro.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's delivery addresses. An address entry is Serializable, as it is passed to the edit
 * screen.
 */
public class Address extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Cont> cont;

        public List<Cont> getCont() {
            return cont;
        }

        /**
         * Every field is a String, so the entry serializes with no extra work; adding a field of a
         * non-serializable type would make serialization fail.
         */
        public static class Cont implements Serializable {
            private String true_name;
            private String tel;
            private String address;
            private String province_name;
            private String city_name;
            private String country_name;
            private String town_name;
            /**
             * These id fields run parallel to the name fields above, one pair per level from
             * province down to town.
             */
            private String province_id;
            private String city_id;
            private String country_id;
            private String town_id;
            private String idx;
            private String is_default;

            public String getTrue_name() {
                return true_name;
            }

            public String getTel() {
                return tel;
            }

            public String getAddress() {
                return address;
            }

            public String getProvince_name() {
                return province_name;
            }

            public String getCity_name() {
                return city_name;
            }

            public String getCountry_name() {
                return country_name;
            }

            public String getTown_name() {
                return town_name;
            }

            public String getProvince_id() {
                return province_id;
            }

            public String getCity_id() {
                return city_id;
            }

            public String getCountry_id() {
                return country_id;
            }

            public String getTown_id() {
                return town_id;
            }

            public String getIdx() {
                return idx;
            }

            public String getIs_default() {
                return is_default;
            }

            /**
             * This is the only setter in the nested classes, so is_default is the one field that
             * outside code can change on an entry once it is loaded.
             */
            public void setIs_default(String is_default) {
                this.is_default = is_default;
            }
        }
    }
}
