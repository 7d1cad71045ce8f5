/*
 * Does float arithmetic in BigDecimal over each value's shortest decimal text; addition and
 * subtraction are truncated to two decimals.
 */
package miriro.cn.miriro.utils;

import java.math.BigDecimal;

public class PreciseMath {
    /**
     * 提供精确加法计算的add方法
     *   value1 被加数
     *   value2 加数
     *   加法结果
     */
    public static float add2(float value1 , float value2){
        BigDecimal b1 = new BigDecimal(Float.toString(value1));
        BigDecimal b2 = new BigDecimal(Float.toString(value2));
        // ROUND_DOWN truncates toward zero. For example, 1.0f + 0.006f gives 1.006, which becomes
        // 1.00, and the result is then converted to the nearest float.
        return b1.add(b2).setScale(2, BigDecimal.ROUND_DOWN).floatValue();
    }

    /**
     * 提供精确减法运算的subtract方法
     *   value1 被减数
     *   value2 减数
     *   减法结果
     */
    public static float subtract2(float value1 , float value2){
        BigDecimal b1 = new BigDecimal(Float.toString(value1));
        BigDecimal b2 = new BigDecimal(Float.toString(value2));
        // Truncates the same way, for example 1.0f - 0.333f = 0.667 becomes 0.66, and -0.667
        // becomes -0.66.
        return (float) b1.subtract(b2).setScale(2, BigDecimal.ROUND_DOWN).floatValue();
    }

    /**
     * 提供精确乘法运算的multiply方法
     *   value1 被乘数
     *   value2 乘数
     *   乘法结果
     */
    public static float multiply2(float value1 , float value2){
        BigDecimal b1 = new BigDecimal(Float.toString(value1));
        BigDecimal b2 = new BigDecimal(Float.toString(value2));
        // Unlike addition and subtraction, the product is not rounded to two decimals.
        float f = (float)b1.multiply(b2).floatValue();
        return f;
    }
}
