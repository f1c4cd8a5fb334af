package com.welvemex.mall.activity;

import com.welvemex.common.util.StringUtils;

/**
 * 商品分类: the goods of the category chosen in MallVariety, in the mall's grid. MallVariety sets
 * STATE to 1 when it opens and home_type_id to the category the user taps; MALLGoodsActivity sets
 * STATE to 0. This screen starts with home_type_id and, back from MallVariety with STATE 1 and a
 * new category, shows that one.
 */
public class GoodsClassifyActivity extends MallActivity {

	/** 1: returning from the category screen */
	public static int STATE = 0;

	/** the chosen category (first or second level type id, "0" = all); null = none chosen */
	public static String home_type_id;

	@Override
	protected String startType() {
		return StringUtils.nullStrToEmpty(home_type_id);
	}

	@Override
	protected void onCategoryChosen(String chosen) {
		if (chosen.length() > 0 && !chosen.equals(typeId)) {
			reload(chosen);
		}
	}
}
