/*
 * Holds SKU attributes as strings (cid, idx, storeprice, hyprice, salenum, stock, goods_weight,
 * pionts, spec_img) plus a promotion_spec value of type Object. The accessors are plain except
 * getPromotion_spec, which returns that object converted to JSON text by Gson rather than the
 * object itself.
 */
package miriro.cn.miriro.bean;

import com.google.gson.Gson;

public class Skudata {
    /**
     * setPromotion_spec stores an object of whatever class, but this getter builds a new Gson on
     * every call and returns the String from toJson, typed as Object. A null field yields the text
     * "null", and a Map of goods_price to "1" yields {"goods_price":"1"}.
     */
    public Object getPromotion_spec() {
        return new Gson().toJson(promotion_spec);
    }

    public void setPromotion_spec(Object promotion_spec) {
        this.promotion_spec = promotion_spec;
    }

    /**
     * The field is typed Object so values of differing classes can be stored here. Gson serializes
     * it by its runtime class, so the JSON keys follow that class's field names or the map's keys.
     */
    private Object promotion_spec;

    /**
     * Promotion_spec is an inner, non-static class, so creating one requires an enclosing Skudata
     * instance, as in skudata.new Promotion_spec().
     */
    public class Promotion_spec{

        private String goods_price;
        private String hyprice;
        public String getHyprice() {
            return hyprice;
        }

        public void setHyprice(String hyprice) {
            this.hyprice = hyprice;
        }
        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }


    }
    private String cid;
    private String idx;
    private String storeprice;
    /**
     * hyprice exists both here and in Promotion_spec. The two are separate fields, and setting one
     * does not update the other.
     */
    private String hyprice;
    private String salenum;
    private String stock;
    private String goods_weight;
    private String pionts;
    private String spec_img;
    public void setCid(String cid) {
        this.cid = cid;
    }
    public String getCid() {
        return cid;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }
    public String getIdx() {
        return idx;
    }

    public void setStoreprice(String storeprice) {
        this.storeprice = storeprice;
    }
    public String getStoreprice() {
        return storeprice;
    }

    public void setHyprice(String hyprice) {
        this.hyprice = hyprice;
    }
    public String getHyprice() {
        return hyprice;
    }

    public void setSalenum(String salenum) {
        this.salenum = salenum;
    }
    public String getSalenum() {
        return salenum;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }
    public String getStock() {
        return stock;
    }

    public void setGoods_weight(String goods_weight) {
        this.goods_weight = goods_weight;
    }
    public String getGoods_weight() {
        return goods_weight;
    }

    public void setPionts(String pionts) {
        this.pionts = pionts;
    }
    public String getPionts() {
        return pionts;
    }

    public void setSpec_img(String spec_img) {
        this.spec_img = spec_img;
    }
    public String getSpec_img() {
        return spec_img;
    }

}
