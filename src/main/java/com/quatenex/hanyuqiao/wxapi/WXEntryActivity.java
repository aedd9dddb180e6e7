/*
 * Receives WeChat responses through the Umeng callback activity. A successful response received
 * while ConstantUtils.WEIXIN_SHARE_STATE is 1 is read as a login authorization, and its code is
 * stored in ConstantUtils.WEIXIN_CODE. Cancelled, denied and unknown results show a short toast.
 */
package com.quatenex.hanyuqiao.wxapi;

import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.ToastUtil;

public class WXEntryActivity extends WXCallbackActivity {

    private String code ;
    @Override
    public void onReq(BaseReq baseReq){

    }
    @Override
	public void onResp(BaseResp resp) {
    	String result;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// State 1 marks a pending authorization, which is the only case where the cast to
			// SendAuth.Resp is made.
			if (ConstantUtils.WEIXIN_SHARE_STATE == 1) {
				SendAuth.Resp weixinResp = (SendAuth.Resp) resp;
				code = weixinResp.code;
				ConstantUtils.WEIXIN_CODE = code;
				Log.d("weixun", "@@@@@@@ code received");
				// Clearing the flag means a later successful response skips the cast and the code
				// store.
				ConstantUtils.WEIXIN_SHARE_STATE = 0;
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "取消";
			finish();
			ToastUtil.showShort(this, result);
			break;
		// Unlike the success and cancel cases, this case and the default case never call finish,
		// so the activity stays open.
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "错误";
			ToastUtil.showShort(this, result);
			break;
		default:
			result = "未知";
			ToastUtil.showShort(this, result);
			break;
		}
	}
}
