/*
 * Carries one after-sales request: the outer class extends BaseEntity and wraps a single Data
 * object. Data holds the request's scalar details (return count, reason, return type, admin note,
 * check and post times, the return courier's name and number) plus a yxkd list of id and
 * transport-name pairs. Every scalar is a String, so times and counts arrive unparsed and unset
 * ones read as null. Nothing here validates or links the values; the class only stores and returns
 * them.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * 售后详情
 */
public class After extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String posttime;
        private String idx;
        private String backnum;
        private String admin_mark;
        /**
         * Both time fields are plain Strings, so no date format is enforced here; whoever reads
         * them must parse them and handle null or unexpected text.
         */
        private String check_time;
        private String num;
        private String order_info;
        /**
         * back_transport_name is a free String of its own; nothing in this class ties it to an
         * entry in yxkd, so keeping the two consistent is the caller's job.
         */
        private String back_transport_name;
        private String back_transport_num;
        private String back_type;
        private String reason;
        /**
         * getYxkd returns the same list reference that setYxkd stored, not a copy, so adding or
         * removing entries through the getter changes this object's contents. It is null until
         * set, so loops over it need a null check.
         */
        private List<Yxkd> yxkd;

        public List<Yxkd> getYxkd() {
            return yxkd;
        }

        public void setYxkd(List<Yxkd> yxkd) {
            this.yxkd = yxkd;
        }

        public String getAdmin_mark() {
            return admin_mark;
        }

        public void setAdmin_mark(String admin_mark) {
            this.admin_mark = admin_mark;
        }

        public String getBack_transport_name() {
            return back_transport_name;
        }

        public void setBack_transport_name(String back_transport_name) {
            this.back_transport_name = back_transport_name;
        }

        public String getBack_transport_num() {
            return back_transport_num;
        }

        public void setBack_transport_num(String back_transport_num) {
            this.back_transport_num = back_transport_num;
        }

        public String getCheck_time() {
            return check_time;
        }

        public void setCheck_time(String check_time) {
            this.check_time = check_time;
        }

        public String getIdx() {
            return idx;
        }

        public void setIdx(String idx) {
            this.idx = idx;
        }

        public String getBacknum() {
            return backnum;
        }

        public void setBacknum(String backnum) {
            this.backnum = backnum;
        }

        public String getBack_type() {
            return back_type;
        }

        public void setBack_type(String back_type) {
            this.back_type = back_type;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getOrder_info() {
            return order_info;
        }

        public void setOrder_info(String order_info) {
            this.order_info = order_info;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getPosttime() {
            return posttime;
        }

        public void setPosttime(String posttime) {
            this.posttime = posttime;
        }

        /**
         * Each entry pairs an id with a transport_name, both Strings with no check that either is
         * present; two entries may carry the same id, since a List keeps duplicates.
         */
        public static class Yxkd {
            private String id;
            private String transport_name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTransport_name() {
                return transport_name;
            }

            public void setTransport_name(String transport_name) {
                this.transport_name = transport_name;
            }
        }
    }
}
