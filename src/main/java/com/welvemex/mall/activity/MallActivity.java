package com.welvemex.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.Urls;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.mall.adapter.MallAdapter;
import com.welvemex.mall.bean.MallBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 商城: a grid of goods (act=goods&op=list), one page at a time as the grid is scrolled to its
 * end. The category button opens MallVariety; a category picked there
 * (GoodsClassifyActivity.home_type_id) opens GoodsClassifyActivity, the goods of that category.
 * A cell opens MALLGoodsActivity with the goods_id and image.
 */
public class MallActivity extends BaseActivity {

	private static final String TAG = MallActivity.class.getSimpleName();

	private ImageView back_Iv;
	private TextView mall_variety_Tv;
	private GridView mall_Gv;
	private TextView mall_nodata_Tv;

	private MallAdapter mAdapter;

	/** 当前页, from 1 */
	private int page = 0;
	private boolean isLoading = false;
	private boolean hasMore = true;
	/** 当前分类, "" = all */
	protected String typeId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		back_Iv = (ImageView) findViewById(R.id.back_Iv);
		mall_variety_Tv = (TextView) findViewById(R.id.mall_variety_Tv);
		mall_Gv = (GridView) findViewById(R.id.mall_Gv);
		mall_nodata_Tv = (TextView) findViewById(R.id.mall_nodata_Tv);
	}

	@Override
	protected void setListener() {
		back_Iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mall_variety_Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsClassifyActivity.home_type_id = null;
				startActivity(new Intent(MallActivity.this, MallVariety.class));
			}
		});
		mall_Gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MallBean bean = (MallBean) mAdapter.getItem(position);
				Intent intent = new Intent(MallActivity.this, MALLGoodsActivity.class);
				intent.putExtra("goods_id", bean.getGoods_id());
				intent.putExtra("image", bean.getGoods_image());
				startActivity(intent);
			}
		});
		mall_Gv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// the next page is asked for once the last cell shows
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasMore
						&& !isLoading) {
					requestMallList(page + 1);
				}
			}
		});
	}

	@Override
	protected void init() {
		// the mall starts with all goods, GoodsClassifyActivity with the chosen category
		typeId = startType();
		GoodsClassifyActivity.STATE = 0;
		mAdapter = new MallAdapter(this);
		mall_Gv.setAdapter(mAdapter);
		requestMallList(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// back from the category screen (MallVariety sets STATE 1, and home_type_id when one is picked)
		if (GoodsClassifyActivity.STATE == 1) {
			GoodsClassifyActivity.STATE = 0;
			onCategoryChosen(StringUtils.nullStrToEmpty(GoodsClassifyActivity.home_type_id));
		}
	}

	/** The category the grid starts with: all goods. */
	protected String startType() {
		return "";
	}

	/** A category picked in MallVariety ("0" = all) opens the goods of that category. */
	protected void onCategoryChosen(String chosen) {
		if (chosen.length() > 0 && !"0".equals(chosen)) {
			startActivity(new Intent(this, GoodsClassifyActivity.class));
		}
	}

	/** Shows the goods of another category from page 1. */
	protected void reload(String chosen) {
		typeId = chosen;
		requestMallList(1);
	}

	/**
	 * Asks for one page of goods; page 1 replaces the grid, later pages are added to it.
	 */
	private void requestMallList(final int requestPage) {
		isLoading = true;
		if (requestPage == 1) {
			initProgressDialog();
		}
		HashMap<String, String> params = RequestParamsHelper.GetMallList(requestPage + "", typeId, "", "", "", "",
				"", "");
		EncryptGetRequest req = new EncryptGetRequest(Urls.BASE_URL_MALL + "act=goods&op=list", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissProgressDialog();
						isLoading = false;
						LogUtils.i(TAG, "response:" + response);
						if (response == null) {
							return;
						}
						if (!"1".equals(response.optString("sta"))) {
							String msg = response.optString("msg");
							if (!StringUtils.isBlank(msg)) {
								ToastUtils.showOnceToast(MallActivity.this, msg);
							}
							if (requestPage == 1) {
								showList(requestPage, null);
							}
							hasMore = false;
							return;
						}
						showList(requestPage, MallBean.parse(response));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						isLoading = false;
						LogUtils.e(TAG, "VolleyError: " + error);
						ToastUtils.showOnceToast(MallActivity.this, getString(R.string.network_error));
					}
				});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	private void showList(int requestPage, List<MallBean> list) {
		if (requestPage == 1) {
			mAdapter.clear();
		}
		if (list != null && list.size() > 0) {
			mAdapter.appendToList(list);
			page = requestPage;
			hasMore = true;
		} else {
			// an empty page ends the paging
			hasMore = false;
		}
		mall_nodata_Tv.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}
}
