/*
 * Wraps a server response whose data is a list of province entries, reusing the Province type
 * nested in v99ReceiveInfo.Data.
 */
package miriro.cn.miriro.bean.V99;

import java.util.List;

import miriro.cn.miriro.bean.BaseEntity;

public class v99AreaInfo extends BaseEntity{

    private List<v99ReceiveInfo.Data.Province> data;

    public List<v99ReceiveInfo.Data.Province> getData() {
        return data;
    }

    public void setData(List<v99ReceiveInfo.Data.Province> data) {
        this.data = data;
    }
}
