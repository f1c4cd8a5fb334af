// Stand-in for the Alipay mobile secure pay helpers' MobileSecurePayHelper.
package com.android.alipay;

import android.content.Context;

public class MobileSecurePayHelper {

	private final Context mContext;

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	/** The stand-in payer is always there to be asked (and always answers "cancelled"). */
	public boolean detectMobile_sp() {
		return true;
	}
}
