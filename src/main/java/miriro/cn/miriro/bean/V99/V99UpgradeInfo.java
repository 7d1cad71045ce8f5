package miriro.cn.miriro.bean.V99;

/**
 * The answer of GetV99UpgradeInfo: the same shape as V99GrantInfo's.
 */
public class V99UpgradeInfo extends V99GrantInfo {
}
