/*
 * Carries tracking for an order: data is a list of parcels, each with export_name, export_num and
 * an export_data list of steps holding a time and a context text.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * Parcels of an order and their tracking steps.
 */
public class Logistics extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String export_name;
        private String export_num;
        /**
         * Steps keep the order the response lists them in; nothing here sorts them, and time is
         * text, so sorting it would compare strings.
         */
        private List<ExportDataBean> export_data;

        public String getExport_name() {
            return export_name;
        }

        public String getExport_num() {
            return export_num;
        }

        public List<ExportDataBean> getExport_data() {
            return export_data;
        }

        public static class ExportDataBean {
            private String time;
            private String context;

            public String getTime() {
                return time;
            }

            public String getContext() {
                return context;
            }
        }
    }
}
