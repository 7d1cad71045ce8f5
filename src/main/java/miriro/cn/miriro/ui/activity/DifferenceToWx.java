/*
 * Reuses the balance withdrawal screen and changes only its title and the request it sends, so the
 * withdrawal goes to WeChat.
 */
package miriro.cn.miriro.ui.activity;

import io.reactivex.Observable;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.widget.CustomTitleBar;

/**
 * 功能：提现差价至微信
 */

public class DifferenceToWx extends DifferenceToBalance {

    @Override
    public void initViews() {
        // The parent's setup runs first, so the title set next is the one left on the bar.
        super.initViews();
        ((CustomTitleBar) findViewById(R.id.customtitlebar)).setTilteCenter("提现到微信");
    }

    @Override
    protected Observable<BaseEntity> withdrawRequest(String memberId, String price, String code) {
        return ApiClient.getInstance().getApiService().withdrawDifferenceToWx(memberId, price, code);
    }
}
