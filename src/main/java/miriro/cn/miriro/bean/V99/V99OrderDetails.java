/*
 * Carries one order's details as fifteen flat strings under data, from id and order_num through
 * consignee, tel and address_info to export_name and export_num. Nothing is nested or listed, so
 * each field is read directly. is_status and server_change stay raw text, so any mapping to a
 * display value or number happens in callers.
 */
package miriro.cn.miriro.bean.V99;

import miriro.cn.miriro.bean.BaseEntity;

public class V99OrderDetails extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Shares order_num, pname, pspec, pimage, server_change and is_status with
     * V99OrderManagement.Data.list under the same names, but it is a separate type. Turning a list
     * entry into this needs copying field by field.
     */
    public static class Data {
        private String id;
        private String order_num;
        private String pay_num;
        private String consignee;
        private String tel;
        private String address_info;
        private String pname;
        private String pspec;
        private String pimage;
        private String tname;
        private String server_change;
        private String is_status;
        private String posttime;
        private String export_name;
        private String export_num;

        public String getId() {
            return id;
        }

        public String getOrder_num() {
            return order_num;
        }

        public String getPay_num() {
            return pay_num;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getTel() {
            return tel;
        }

        public String getAddress_info() {
            return address_info;
        }

        public String getPname() {
            return pname;
        }

        public String getPspec() {
            return pspec;
        }

        public String getPimage() {
            return pimage;
        }

        public String getTname() {
            return tname;
        }

        public String getServer_change() {
            return server_change;
        }

        public String getIs_status() {
            return is_status;
        }

        public String getPosttime() {
            return posttime;
        }

        public String getExport_name() {
            return export_name;
        }

        public String getExport_num() {
            return export_num;
        }
    }
}
