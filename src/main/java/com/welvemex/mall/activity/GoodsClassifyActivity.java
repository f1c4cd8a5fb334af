package com.welvemex.mall.activity;

/**
 * The goods category chosen in MallVariety, handed back to the mall grid (MallActivity).
 * MallVariety sets STATE to 1 when it opens and home_type_id to the category the user taps;
 * MALLGoodsActivity sets STATE to 0. MallActivity reloads its grid when it comes back with
 * STATE 1 and a new home_type_id.
 */
public class GoodsClassifyActivity {

	/** 1: returning from the category screen */
	public static int STATE = 0;

	/** the chosen category (first or second level type id); null or "" = all goods */
	public static String home_type_id;
}
