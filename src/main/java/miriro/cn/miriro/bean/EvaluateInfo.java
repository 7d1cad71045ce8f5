/*
 * Holds a review to send for one order: order_id plus a list of reviewed items, each with its
 * text, info_id, points and a list of images given as cont and format strings.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * A review the app builds and sends as JSON text (ShopApi.submitEvaluate).
 */
public class EvaluateInfo {
    /**
     * No getters exist, so whatever turns this into JSON text reads the private fields directly; a
     * setter never called leaves its field null.
     */
    private String order_id;
    private List<Goods> goods;

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setGoods(List<Goods> goods) {
        this.goods = goods;
    }

    public static class Goods {
        private String content;
        private String info_id;
        private String points;
        private List<Img> img;

        public void setContent(String content) {
            this.content = content;
        }

        public void setInfo_id(String info_id) {
            this.info_id = info_id;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public void setImg(List<Img> img) {
            this.img = img;
        }
    }

    public static class Img {
        private String cont;
        private String format;

        public void setCont(String cont) {
            this.cont = cont;
        }

        public void setFormat(String format) {
            this.format = format;
        }
    }
}
