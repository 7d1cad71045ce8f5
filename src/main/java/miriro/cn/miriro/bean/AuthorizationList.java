/*
 * Holds the accounts listed under the user's authorisations: the inherited status fields and a
 * Data whose impower_info list carries one ImpowerInfo per account. Every account field is a
 * String, including flags and ids. None is assigned in these classes, so all getters return null
 * until the object is filled from outside.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * The accounts authorised by the user.
 */
public class AuthorizationList extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ImpowerInfo> impower_info;

        public List<ImpowerInfo> getImpower_info() {
            return impower_info;
        }

        public static class ImpowerInfo {
            private String username;
            private String level_name;
            private String nickname;
            private String first_recommend;
            private String posttime;
            private String status;
            /**
             * A String, not a boolean. Callers compare its text themselves, and a null value
             * matches no flag.
             */
            private String is_lock;
            /**
             * mid and idx are both kept as opaque Strings and are never compared or validated
             * here.
             */
            private String mid;
            private String idx;

            public String getUsername() {
                return username;
            }

            public String getLevel_name() {
                return level_name;
            }

            public String getNickname() {
                return nickname;
            }

            public String getFirst_recommend() {
                return first_recommend;
            }

            public String getPosttime() {
                return posttime;
            }

            public String getStatus() {
                return status;
            }

            public String getIs_lock() {
                return is_lock;
            }

            public String getMid() {
                return mid;
            }

            public String getIdx() {
                return idx;
            }
        }
    }
}
