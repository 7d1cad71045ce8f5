/*
 * Describes a promotion entry as a flat Serializable record: ids and names, start and end date
 * strings, goods image and name, three price strings, stock, sales and limit counts. It has
 * getters and setters and nothing else. Unlike the response beans in this package, it does not
 * extend BaseEntity and has no nested Data wrapper, so an instance stands alone.
 */
package miriro.cn.miriro.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class's members. Adding or
 * removing a field makes previously serialized Promotion objects fail with InvalidClassException.
 */
public class Promotion implements Serializable {

    public String getPro_est() {
        return pro_est;
    }

    public void setPro_est(String pro_est) {
        this.pro_est = pro_est;
    }

    public String getGoods_storage() {
        return goods_storage;
    }

    public void setGoods_storage(String goods_storage) {
        this.goods_storage = goods_storage;
    }

    public String getType_img() {
        return type_img;
    }

    public void setType_img(String type_img) {
        this.type_img = type_img;
    }

    public String getPromotion_price() {
        return promotion_price;
    }

    public void setPromotion_price(String promotion_price) {
        this.promotion_price = promotion_price;
    }

    /**
     * Field declarations are split between the top and bottom of the class. Java resolves fields
     * across the whole body, so moving one does not change behavior.
     */
    private String promotion_price;
    private  String type_img;
    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPro_id() {
        return pro_id;
    }

    public void setPro_id(String pro_id) {
        this.pro_id = pro_id;
    }

    private String pro_id;


    public String getLimit_num() {
        return limit_num;
    }

    public void setLimit_num(String limit_num) {
        this.limit_num = limit_num;
    }

    private String limit_num;
    /**
     * is_promotion is the sole int field. When unset it reads 0, so a missing value cannot be told
     * from an explicit zero, while the String fields read null.
     */
    private int is_promotion;
    private String promotion_desc;
    private String idx;
    private String pro_name;
    /**
     * pro_start_date and pro_end_date are plain strings. Testing whether a moment falls between
     * them requires parsing both, and nothing here ensures the start comes before the end.
     */
    private String pro_start_date;
    private String pro_end_date;
    private String pro_title;
    private String goods_image;
    private String goods_name;
    private String pro_type;
    /**
     * price, goods_price and promotion_price are independent strings. No relationship between
     * them, such as promotion_price being below goods_price, is checked here.
     */
    private String price;
    private String goods_price;
    private String sold_num;
    private String type_name;
    private String goods_storage;
 private String pro_est;

 public int getIs_promotion() {
  return is_promotion;
 }

 public void setIs_promotion(int is_promotion) {
  this.is_promotion = is_promotion;
 }

 public String getPromotion_desc() {
  return promotion_desc;
 }

 public void setPromotion_desc(String promotion_desc) {
  this.promotion_desc = promotion_desc;
 }



 public String getIdx() {
  return idx;
 }

 public void setIdx(String idx) {
  this.idx = idx;
 }

 public String getPro_name() {
  return pro_name;
 }

 public void setPro_name(String pro_name) {
  this.pro_name = pro_name;
 }

 public String getPro_start_date() {
  return pro_start_date;
 }

 public void setPro_start_date(String pro_start_date) {
  this.pro_start_date = pro_start_date;
 }

 public String getPro_end_date() {
  return pro_end_date;
 }

 public void setPro_end_date(String pro_end_date) {
  this.pro_end_date = pro_end_date;
 }

 public String getPro_title() {
  return pro_title;
 }

 public void setPro_title(String pro_title) {
  this.pro_title = pro_title;
 }

 public String getGoods_image() {
  return goods_image;
 }

 public void setGoods_image(String goods_image) {
  this.goods_image = goods_image;
 }

 public String getGoods_name() {
  return goods_name;
 }

 public void setGoods_name(String goods_name) {
  this.goods_name = goods_name;
 }

 public String getPro_type() {
  return pro_type;
 }

 public void setPro_type(String pro_type) {
  this.pro_type = pro_type;
 }

 public String getPrice() {
  return price;
 }

 public void setPrice(String price) {
  this.price = price;
 }

 public String getGoods_price() {
  return goods_price;
 }

 public void setGoods_price(String goods_price) {
  this.goods_price = goods_price;
 }

 public String getSold_num() {
  return sold_num;
 }

 public void setSold_num(String sold_num) {
  this.sold_num = sold_num;
 }

 public String getType_name() {
  return type_name;
 }

 public void setType_name(String type_name) {
  this.type_name = type_name;
 }
}
