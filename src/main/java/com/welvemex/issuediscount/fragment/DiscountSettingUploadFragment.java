/*
 * Lets the user gather up to eight photos, by camera or through an image bucket fragment, uploads
 * each chosen path on a small thread pool, and then posts the discount details along with the file
 * names the server returned. The selection lives in Bimp.selectedPaths, which uploadList points at
 * after onResume. Worker threads write returned names into imgData and report back through
 * mHandler on the main thread. When the last pending path is removed from uploadList, one
 * addDiscountInfo request is sent, and on success the activity finishes with a result code.
 */
package com.welvemex.issuediscount.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.AppManager;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.BaseFragment;
import com.welvemex.common.https.HttpClientUpload;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.JsonObjectDefaultPostRequest;
import com.welvemex.common.util.Bimp;
import com.welvemex.common.util.CommonClickUtils;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.LoadingDialog;
import com.welvemex.common.view.PhotoPopupWindow;
import com.welvemex.coupon.activity.R;
import com.welvemex.issuediscount.activity.ProductDiscountActivity;
import com.welvemex.issuediscount.adapter.BusinessUploadGridAdapter;
import com.welvemex.issuediscount.bean.DiscountInfoBean;
import com.welvemex.issuediscount.bean.StoreUploadDataBean;
import com.welvemex.issuediscount.bean.StoreUploadResponseBean;
import com.welvemex.ui.bean.User;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountSettingUploadFragment extends BaseFragment {
	private ProductDiscountActivity mActivity;
	private FragmentManager mFragmentManager = null;
	private GridView noScrollgridview;
	private LinearLayout back_Llyt;
	private Button upload_Btn;
	private BusinessUploadGridAdapter adapter;
	private View layoutView;
	private PhotoPopupWindow popupWindow;
	/**
	 * Request code for the camera intent; onActivityResult only acts when the returned code
	 * matches it.
	 */
	static final int REQUEST_TAKE_PHOTO = 11111;
	private ExecutorService excuService;
	private String storeClass=""; 
	private String favorableTerms=""; 
	private String startTime=""; 
	private String endTime=""; 
	private String areaCode=""; 
	private String disName=""; 
	private List<String> disType = new ArrayList<String>(); 
	private String disLowest=""; 
	private String disHighest=""; 
	private String tel="";
	private String address=""; 
	private String disDes=""; 
	private DiscountInfoBean discountBean;
	/**
	 * Filled from upload worker threads, hence the synchronized wrapper; it is cleared at the
	 * start of each upload round and sent with the discount info.
	 */
	private List<String> imgData=Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Replaced in onResume by Bimp.selectedPaths itself, so removing a path here also removes it
	 * from the shared selection.
	 */
	private List<String> uploadList = new Vector<String>();
	/**
	 * Guard so only one addDiscountInfo request is sent per upload round, even if the list empties
	 * more than once.
	 */
	private boolean isrequestaddDiscountInfo=true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = (ProductDiscountActivity) getActivity();
		LogUtils.d(TAG, "当前的fragment....onCreateView===" + toString() + "   stack===="
				+ (getFragmentManager().getBackStackEntryCount()));
		// The inflated view is kept across onCreateView calls, for example when returning from the
		// back stack, so lookups and listeners are wired only once.
		if (layoutView == null) {
			layoutView = inflater.inflate(
					R.layout.fragment_discount_settingupload, container, false);
			findViewById();
			setListener();
			init();
		}

		// A View can have only one parent, so the kept view is detached from its old container
		// before it is returned again.
		ViewGroup parent = (ViewGroup) layoutView.getParent();
		if (parent != null) {
			parent.removeView(layoutView);
		}
		return layoutView;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the grid and re-aliases the selection after returning from the camera or the
		// image bucket fragment.
		adapter.update();
		uploadList = Bimp.selectedPaths;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (excuService != null) {
			// Interrupts running uploads and drops queued ones; setting the field to null lets
			// requestUpLoadImage build a new pool later.
			excuService.shutdownNow();
			excuService = null;
		}
	}

	@Override
	protected void findViewById() {
		back_Llyt = (LinearLayout) layoutView.findViewById(R.id.back_Llyt);
		upload_Btn = (Button) layoutView.findViewById(R.id.upload_Btn);
	}

	@Override
	protected void setListener() {
		back_Llyt.setOnClickListener(onclickListener);
		upload_Btn.setOnClickListener(onclickListener);
	}

	@Override
	protected void init() {
		getIntentData();	
		noScrollgridview = (GridView) layoutView
				.findViewById(R.id.discount_settingupload_product_GV);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new BusinessUploadGridAdapter(getActivity());
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						LogUtils.d(TAG, "arg2...." + position);
						// Only position 0 reacts to taps. The picker is offered while the adapter
						// count is at most 8; otherwise a toast shows the limit.
						if (position == 0) {
							if (adapter.getCount() <= 8) {
								// The first tap only builds the popup and attaches the click
								// listener; later taps show it if it is not already showing.
								if (popupWindow==null) {
									popupWindow=new PhotoPopupWindow(getActivity(), noScrollgridview);
									popupWindow.setOnClickListener(onclickListener);
								}else if (popupWindow!=null &&!popupWindow.isShowing()) {
									popupWindow.showPop();
								}
							} else {
								Toast.makeText(getActivity(), "最多选择8张图片", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				});
	}

	private void getIntentData() {
		// Requires arguments holding a DiscountInfoBean under this key; getArguments() returning
		// null would throw here.
		discountBean = (DiscountInfoBean) getArguments().get("DiscountInfoBean");
		if (discountBean != null) {
			discountBean.toString();
		}
	}

	private void requestUpLoadImage(String srcPath) {	
		if (excuService == null) {
			// Three threads, so at most three uploads run at once and the rest wait in the pool
			// queue.
			excuService = Executors.newFixedThreadPool(3);
		}
		// Each call replaces the previous dialog, so with several paths only the newest dialog
		// stays up until a result dismisses it.
		initProgressDialog();
		excuService.submit(new uploadRunnable(srcPath));
	
	}

	class uploadRunnable implements Runnable {
		private String srcPath;
		public uploadRunnable(String srcPath) {
			this.srcPath=srcPath;
		}
		@Override
		public void run() {
			try {
				User userInfos = PreferencesUtils.getUserInfo(mActivity);
				// A missing user or blank id sends 33 with no text, which shows the generic
				// response error; the checks below then skip the upload.
				if (userInfos == null || StringUtils.isBlank(userInfos.id)) {
					mHandler.sendEmptyMessage(33);
				}
				if (userInfos != null) {
					String userId = userInfos.id;
					if (!StringUtils.isBlank(userId)) {
						String response = HttpClientUpload
								.uploadFile(
										"http://api.discount.example/?act=discount"
												+ "&op=image_upload&userId="
												+ userId+"&publisher=1", srcPath);
						// A null response is reported as a network error (message 3) rather than a
						// server error.
						if (response != null) {
							Message message = Message.obtain();
							StoreUploadResponseBean bean = StoreUploadResponseBean
									.parseResponse(response);
							String sta = bean.getSta();
							String msg = bean.getMsg();
							// On sta "1" the returned file name is stored and the source path is
							// posted as message 1; any other status posts the server's msg as
							// message 33.
							if ("1".equals(sta)) {
								// 上传成功
								StoreUploadDataBean data = bean.getData();
								String file_name = data.getFile_name();
								data.getImg_name();
								imgData.add(file_name);
								message.obj = srcPath;
								message.what = 1;
								mHandler.sendMessage(message);
							} else {
								message.obj = msg;
								message.what = 33;
								mHandler.sendMessage(message);
							}
						} else {
							mHandler.sendEmptyMessage(3);
						}
					}				
				}				
			} catch (Exception e) {
				// Any exception, including a parse failure or missing data, dismisses the dialog
				// and is reported as a network error.
				dismissProgressDialog();
				mHandler.sendEmptyMessage(3);
				e.printStackTrace();
			}
		
		}
	}

	
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the fragment, and
	 * all UI updates below run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Each success removes its path. For example, with three paths the third success
			// leaves size 0, which triggers the single discount-info post; the dialog stays up
			// until that request answers.
			case 1:
				String srcPath=(String) msg.obj;
				if (srcPath != null) {
					adapter.refresh(srcPath);
					upload_Btn.setClickable(true);
					uploadList.remove(srcPath);
					if (uploadList.size()==0) {
						
						if (isrequestaddDiscountInfo) {
							isrequestaddDiscountInfo=false;
							requestaddDiscountInfo();
						}
						ToastUtils.showLongToast(mActivity, "上传成功");
					}
				}				
				break;
			// Network failure: re-enables the button, closes the dialog, and shows a generic
			// network message.
			case 3:
				upload_Btn.setClickable(true);
				dismissProgressDialog();
				ToastUtils.showOnceToast(getActivity(), getResources().getString(R.string.network_error));
				break;
			// Server failure: shows the server's message, or a default text when none came back.
			case 33:
				upload_Btn.setClickable(true);
				dismissProgressDialog();
				String errorMsg = (String) msg.obj;
				if (!StringUtils.isBlank(errorMsg)) {
					ToastUtils.showOnceToast(getActivity(), errorMsg);
				}else {
					ToastUtils.showOnceToast(getActivity(), getResources().getString(R.string.response_error_msg));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stamps the user id on the bean, keeps the bean on BaseApplication, and posts it with the
	 * uploaded file names gathered in imgData.
	 */
	protected void requestaddDiscountInfo() {
		User userInfos = PreferencesUtils.getUserInfo(mActivity);
		if (userInfos != null) {
			String userId = userInfos.id;
			if (!StringUtils.isBlank(userId)) {
				if (StringUtils.isBlank(userId)) {
					ToastUtils.showLongToast(getActivity(), getString(R.string.account_error));
					AppManager.getAppManager().AppExit(getActivity());
				} else {
					discountBean.setUserId(userId);
					BaseApplication.discountBean=discountBean;
					HashMap<String, String> params = RequestParamsHelper
							.addDiscountInfo(discountBean, imgData);
					JsonObjectDefaultPostRequest req = new JsonObjectDefaultPostRequest(
							"http://api.discount.example/?act=discount"
									+ "&op=addDiscountInfo" + "&userId=" + userId+ "&publisher=1",
							params, new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									dismissProgressDialog();
									Message msg = Message.obtain();
									LogUtils.i(TAG, "打折资讯上传response = " + response);
									try {
										String responseMsg = "";
										if (response != null) {
											responseMsg = response.getString("msg");
											String sta = response.getString("sta");
											// Success returns early so the error path below is
											// skipped. A non-success status, a null response or a
											// JSONException all fall through to message 33.
											if ("1".equals(sta)) {
												//成功
												upload_Btn.setClickable(true);
												ToastUtils.showOnceToast(getActivity(), "添加资讯成功");
												mActivity.setResult(DiscountSettingFragment.RESULT_CODE);
												mActivity.finish();
												return;
											}

											if (responseMsg != null) {
												msg.obj = responseMsg;
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									msg.what = 33;
									mHandler.sendMessage(msg);
								}

							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {

									dismissProgressDialog();
									mHandler.sendEmptyMessage(3);
								}
							});
					// The request is tagged with this fragment when it is queued.
					BaseApplication.getInstance().addToRequestQueue(req, this);
				}
			}
		}
	}

	
	protected void dispatchTakePictureIntent() {
		Context context=getActivity();
		PackageManager pm = context.getPackageManager();
		// Devices without a camera get a toast and no intent is sent.
		if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				Toast.makeText(getActivity(), getString(R.string.device_no_camera), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				photoFile = mActivity.createImageFile();
			} catch (IOException ex) {
				// Error occurred while creating the File
				Toast toast = Toast.makeText(mActivity, "There was a problem saving the photo...", Toast.LENGTH_SHORT);
				toast.show();
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				LogUtils.d(TAG, "photoFile.getPath()=="+photoFile.getPath());
				
				Uri fileUri = Uri.fromFile(photoFile);
				// The URI and path are kept on the activity so onActivityResult can still read
				// them when the camera returns; EXTRA_OUTPUT makes the camera write the full image
				// to that file.
				mActivity.setCapturedImageURI(fileUri);
				mActivity.setCurrentPhotoPath(fileUri.getPath());
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mActivity.getCapturedImageURI());
				startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A captured photo is added to the gallery and to Bimp.selectedPaths; the grid and
		// uploadList see it on the next onResume.
		if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
				mActivity.addPhotoToGallery();
			LogUtils.d(TAG, "activity.getCurrentPhotoPath()........"+mActivity.getCurrentPhotoPath());
				Bimp.selectedPaths.add(mActivity.getCurrentPhotoPath());
		}
	}
	
	protected LoadingDialog loadingDialog = null;
	
	@Override
	public void initProgressDialog() {
		// Any dialog still showing is closed before the field is replaced, so the old one is not
		// left on screen without a reference.
		dismissProgressDialog();
		loadingDialog = null;
		loadingDialog = new LoadingDialog(getActivity(), R.style.loading_dialog);
		// Not cancelable, so the back key cannot close the dialog while uploads are running.
		loadingDialog.setCancelable(false);
		// No dialog is shown on an activity that is finishing.
		if (getActivity().isFinishing() || loadingDialog.isShowing()) {
			return;
		}
		loadingDialog.show();
	}

	@Override
	public void dismissProgressDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	View.OnClickListener onclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_Llyt:
				// Returns to the previous fragment on the back stack.
				getFragmentManager().popBackStack();
				LogUtils.d(TAG,"stack.........."+ (getFragmentManager().getBackStackEntryCount()));
				break;
			case R.id.upload_Btn:
				// Taps in quick succession are ignored; an empty selection or more than eight
				// paths only shows a toast.
				if (!CommonClickUtils.isFastDoubleClick()) {
					if (uploadList.size() == 0) {
						ToastUtils
								.showOnceToast(getActivity(), "请选择图片");
					} else if(uploadList.size()>8){
						ToastUtils.showOnceToast(getActivity(), "一次最多上传8张");
					}else {
						// Clearing imgData stops file names from an earlier round being sent
						// again. The button stays disabled until a result message re-enables it.
						imgData.clear();
						upload_Btn.setClickable(false);
						isrequestaddDiscountInfo=true;
						// The handler also runs on the main thread, so no path is removed from
						// uploadList while this loop submits uploads.
						for (int i = 0; i < uploadList.size(); i++) {
							requestUpLoadImage(uploadList.get(i));
						}						
					}
				}
				break;
			// These two ids come from the photo popup, whose clicks are routed to this listener.
			case R.id.item_popupwindows_camera:
				dispatchTakePictureIntent();
				popupWindow.dismiss();
				break;
			case R.id.item_popupwindows_Photo:
				/* 添加Fragment */
				FragmentTransaction ft1 = mActivity.getSupportFragmentManager().beginTransaction();
				Bundle bundle = new Bundle();
				bundle.putString("fromFragment", DiscountSettingUploadFragment.class.getSimpleName());
				ImageBucketFragment imageBucketFragment = new ImageBucketFragment();
				imageBucketFragment.setArguments(bundle);
				ft1.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in,R.anim.back_left_in, R.anim.back_right_out);
				ft1.add(R.id.fragment_productmanager_container,imageBucketFragment,ImageBucketFragment.class.getSimpleName());
				ft1.addToBackStack(null);
				ft1.commit();
				popupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};
}
