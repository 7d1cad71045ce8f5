package miriro.cn.miriro.utils;

import java.math.BigDecimal;

/**
 * Float arithmetic done in decimal, so that prices such as 0.1 + 0.2 give 0.3 and not
 * 0.30000001.
 */
public class ArithUtils {

    public static float add(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.add(b2).floatValue();
    }

    public static float mul(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.multiply(b2).floatValue();
    }
}
