/*
 * Holds one purchasable combination per Spec, with one SpecValue per attribute in attribute order;
 * SkuSpecAdapter reads the values by attribute index and compares their cont text with the button
 * labels.
 */
package miriro.cn.miriro.ui.dialog;

import java.util.List;

public class SkuSpecData {
    public static class Spec {

        private List<SpecValue> values;

        public List<SpecValue> getValues() {
            return values;
        }

        public void setValues(List<SpecValue> values) {
            this.values = values;
        }

        public static class SpecValue {
            private String cid;
            private String cont;
            public void setCid(String cid) {
                this.cid = cid;
            }
            public String getCont() {
                return cont;
            }
            public void setCont(String cont) {
                this.cont = cont;
            }

        }
    }
}
