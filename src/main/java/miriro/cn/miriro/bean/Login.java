/*
 * Holds a user account record as a plain data object: the outer Login wraps one nested Data object
 * and inherits the rest of its members from BaseEntity. Data groups profile text, contact
 * bindings, counters and money values as strings, each with a getter and a setter. No method here
 * computes or validates anything, so callers fill the object and then read it back as stored.
 * Login and Data both implement Serializable, so a filled record can go through Java object
 * streams.
 */
package miriro.cn.miriro.bean;

import java.io.Serializable;

/**
 * Login declares no serialVersionUID, so the JVM derives one from this class's shape. Adding,
 * removing or retyping a member here changes that id, and older serialized Login objects then fail
 * to deserialize with InvalidClassException.
 */
public class Login extends BaseEntity implements Serializable {

    /**
     * This field is null until setData is called. getData returns this same reference, so edits
     * made through it show up in this Login.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a static nested class, so it can be built and serialized without an enclosing Login.
     * Its explicit serialVersionUID keeps the stream id fixed while fields are added or removed;
     * fields missing from an older stream read as null.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = -382786458916826923L;
        private String idx;
        private String head_url;
        /**
         * level, blance and last_points are held as text, not numbers, so arithmetic or comparison
         * needs the caller to parse them first. Integer.parseInt(null) or a non-numeric string
         * throws NumberFormatException.
         */
        private String level;
        private String blance;
        private String last_points;
        private String nickname;
        private String truename;
        private String pay_password;
        private String bind_tel;
        private String bind_email;
        private String question;
        private String token;
        /**
         * pay_count, get_count, all_count and back_count are independent strings. Nothing here
         * keeps all_count in step with the others, so a caller that changes one has to adjust the
         * rest itself.
         */
        private String pay_count;
        private String get_count;
        private String all_count;
        private String back_count;
        private String level_name;
        private String favorits_count;
        /**
         * margin_money, distribution_money and agency_money are text as well. new
         * BigDecimal("0.10") keeps the value exactly as 0.10, whereas a double cannot represent
         * 0.1 exactly, so sums built from doubles can drift.
         */
        private String margin_money;
        private String service_show;
        private String valid_count;
        private String can_distribution;
        private String distribution_money;
        private String agency_money;
        private String cart_num;
        private String member_id;
        /**
         * is_vnn, can_distribution and service_show are strings rather than booleans, so their
         * meaning depends on the text a caller compares against. An absent value reads as null,
         * not false; calling equals on a constant avoids a NullPointerException.
         */
        private String is_vnn;

        public String getIs_vnn() {
            return is_vnn;
        }

        public void setIs_vnn(String is_vnn) {
            this.is_vnn = is_vnn;
        }

        /**
         * This static accessor returns the stream id constant and plays no part in serialization.
         * Java object streams look the id up through the private static final field named
         * serialVersionUID.
         */
        public static long getSerialVersionUID() {
            return serialVersionUID;
        }

        public String getMargin_money() {
            return margin_money;
        }

        public void setMargin_money(String margin_money) {
            this.margin_money = margin_money;
        }

        public String getService_show() {
            return service_show;
        }

        public void setService_show(String service_show) {
            this.service_show = service_show;
        }

        public String getValid_count() {
            return valid_count;
        }

        public void setValid_count(String valid_count) {
            this.valid_count = valid_count;
        }

        public String getCan_distribution() {
            return can_distribution;
        }

        public void setCan_distribution(String can_distribution) {
            this.can_distribution = can_distribution;
        }

        public String getDistribution_money() {
            return distribution_money;
        }

        public void setDistribution_money(String distribution_money) {
            this.distribution_money = distribution_money;
        }

        public String getAgency_money() {
            return agency_money;
        }

        public void setAgency_money(String agency_money) {
            this.agency_money = agency_money;
        }

        public String getCart_num() {
            return cart_num;
        }

        public void setCart_num(String cart_num) {
            this.cart_num = cart_num;
        }

        public String getIdx() {
            return idx;
        }

        public void setIdx(String idx) {
            this.idx = idx;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * Declaring username after its accessors changes nothing, because fields are visible
         * across the whole class body. Data's explicit serialVersionUID also keeps the stream id
         * independent of member layout.
         */
        private String username;

        public String getHead_url() {
            return head_url;
        }

        public void setHead_url(String head_url) {
            this.head_url = head_url;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getBlance() {
            return blance;
        }

        public void setBlance(String blance) {
            this.blance = blance;
        }

        public String getLast_points() {
            return last_points;
        }

        public void setLast_points(String last_points) {
            this.last_points = last_points;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getTruename() {
            return truename;
        }

        public void setTruename(String truename) {
            this.truename = truename;
        }

        public String getPay_password() {
            return pay_password;
        }

        public void setPay_password(String pay_password) {
            this.pay_password = pay_password;
        }

        public String getBind_tel() {
            return bind_tel;
        }

        public void setBind_tel(String bind_tel) {
            this.bind_tel = bind_tel;
        }

        public String getBind_email() {
            return bind_email;
        }

        public void setBind_email(String bind_email) {
            this.bind_email = bind_email;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getPay_count() {
            return pay_count;
        }

        public void setPay_count(String pay_count) {
            this.pay_count = pay_count;
        }

        public String getGet_count() {
            return get_count;
        }

        public void setGet_count(String get_count) {
            this.get_count = get_count;
        }

        public String getAll_count() {
            return all_count;
        }

        public void setAll_count(String all_count) {
            this.all_count = all_count;
        }

        public String getBack_count() {
            return back_count;
        }

        public void setBack_count(String back_count) {
            this.back_count = back_count;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

        public String getFavorits_count() {
            return favorits_count;
        }

        public void setFavorits_count(String favorits_count) {
            this.favorits_count = favorits_count;
        }

        public String getMember_id() {
            return member_id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }
    }
}
