/*
 * Shows a map that either pins one place passed in the fragment arguments or, in list mode, shows
 * nearby discounts or shops around the map centre as markers drawn by category. onCreate reads the
 * mode, and onCreateView finds the views, attaches listeners and runs init, which sets the start
 * point and installs the map listeners once per inflated view. In list mode every finished pan or
 * zoom moves dlat/dlon to the new centre and sends a network request. Its response refills the
 * matching bean list, notifies that list's adapter and rebuilds all markers through reloadMapData
 * and initOverlay. Marker taps, the popup list dialog and the info windows all share the bean
 * lists, markerList and lastIndex, and they open the detail screens.
 */
package com.welvemex.map.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.xutils.BitmapUtils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.BaseFragment;
import com.welvemex.book.activity.BusinessDetails;
import com.welvemex.city.bean.CityBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LocationUtil;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.ScreenUtil;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.DiscountDetailActivity;
import com.welvemex.coupon.activity.R;
import com.welvemex.map.MapActivity;
import com.welvemex.map.bean.MapBean;
import com.welvemex.ui.bean.BookBean;
import com.welvemex.ui.bean.DiscountBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Hosted by MapActivity. onCreateView casts getActivity() to that class, so any other host
 * activity fails with a ClassCastException.
 */
public class AroundMapFragment extends BaseFragment {

    /**
     * Used both as the log tag and as the analytics page name, so the onPageStart call in onResume
     * and the onPageEnd call in onPause pair up under the same key.
     */
    private final String TAG = AroundMapFragment.class.getSimpleName();

    private MapActivity mActivity;
    /**
     * Inflated root that onCreateView keeps and returns while it is non-null. onDestroyView sets
     * it to null, so the next onCreateView inflates a new layout and builds a new map.
     */
    private View layoutView;

    // MapView
    private MapView mMapView = null;
    /**
     * init takes this from mMapView only while it is null. onCreateView sets it to null before
     * calling init, so each newly inflated MapView gets its own map setup and listeners.
     */
    private BaiduMap mBaiduMap;
    private InfoWindow mInfoWindow;
    private LinearLayout mRightTopLL;
    private TextView mActionDZ;
    private TextView mActionSJ;
    private ImageView mZoomInTV;
    private ImageView mZoomOutTV;
    private ImageView mItemListBtn;
    private ImageView mLocationReload;
    private ImageView list_Iv;
    private ProgressBar mProgressBar;

    // BitmapUtils
    private BitmapUtils mBitmapUtils;

    // Discount and Book list
    private List<DiscountBean> discountBeanList = new ArrayList<>();
    private List<BookBean> bookBeanList = new ArrayList<>();
    /**
     * Markers in the order initOverlay added them. In list mode, position i holds the marker for
     * bean i of the current list. The index stored in each marker's extra Bundle and lastIndex
     * both point into this list. It is always cleared together with the map overlays.
     */
    private List<Marker> markerList = new ArrayList<>();

    // MapBean : if type == -1
    private MapBean mMapBean;

    // -1: single map point; 19: discounts; 20: shops
    private int type = -1;
    /**
     * Current map centre. In single-point mode it stays at the MapBean location, because initData
     * only changes it for a non-null target and map moves never call initData in that mode. In
     * list mode it follows the centre after each finished move and is sent with each request.
     */
    private double dlat = 0.00;
    private double dlon = 0.00;

    /**
     * Position in markerList of the marker drawn with its pressed icon, or -1 for none. It is
     * reset to -1 wherever markerList is cleared, so it never indexes past a rebuilt list.
     */
    private int lastIndex = -1;

    /**
     * Only the zoom buttons set this, and checkZoomState consumes it. Reaching a zoom limit by
     * gesture alone therefore shows no toast.
     */
    private boolean needToast;

    // Location
    private CityBean mCityBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry an int under "type". Bundle.getInt returns 0 for a missing key,
        // and 0 matches none of the modes -1, 19 or 20.
        type = getArguments().getInt("type");
        if (type == -1) {
            // Only single-point mode carries a MapBean. init and initOverlay read it without a
            // null check, so this argument must be present whenever type is -1.
            mMapBean = (MapBean) getArguments().getSerializable("MapBean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (MapActivity) getActivity();
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.fragment_around_map, container, false);
            // Clearing the map reference makes init build fresh map settings and listeners for the
            // MapView that was just inflated.
            mBaiduMap = null;
            findViewById();
            setListener();
            init();
            // resetData clears mBaiduMap and may read it for requests, so it must run after init
            // has set it.
            resetData(type);
            mLocationReload.setVisibility(View.VISIBLE);
        }
        // A View can have only one parent. Detaching the kept view lets the new container attach
        // it without an IllegalStateException.
        ViewGroup parent = (ViewGroup) layoutView.getParent();
        if (parent != null) {
            parent.removeView(layoutView);
        }
        return layoutView;
    }

    @Override
    protected void findViewById() {
        list_Iv = (ImageView) layoutView.findViewById(R.id.list_Iv);
        mMapView = (MapView) layoutView.findViewById(R.id.bmapsView);
        mRightTopLL = (LinearLayout) layoutView.findViewById(R.id.right_top_ll);
        mZoomInTV = (ImageView) layoutView.findViewById(R.id.action_zoom_in);
        mZoomOutTV = (ImageView) layoutView.findViewById(R.id.action_zoom_out);
        mItemListBtn = (ImageView) layoutView.findViewById(R.id.item_list);
        mLocationReload = (ImageView) layoutView.findViewById(R.id.location_reload);
        mProgressBar = (ProgressBar) layoutView.findViewById(R.id.loading_pb);
        // Single-point mode hides the category switch, the list button and the centre icon. List
        // mode looks up both switch views and shows the centre icon.
        if (type == -1) {
            mRightTopLL.setVisibility(View.GONE);
            mItemListBtn.setVisibility(View.GONE);
            layoutView.findViewById(R.id.center_icon).setVisibility(View.GONE);
        } else {
            mActionDZ = (TextView) layoutView.findViewById(R.id.action_dz);
            mActionDZ.setVisibility(View.GONE);
            mActionSJ = (TextView) layoutView.findViewById(R.id.action_sj);
            layoutView.findViewById(R.id.center_icon).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        // mActionDZ and mActionSJ are only looked up in list mode, so their listeners are only
        // attached then. Each switch reloads only when the mode actually changes; tapping the
        // active one does nothing.
        if (type != -1) {
            mActionDZ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type != 19) {
                        resetData(19);
                    }
                }
            });
            mActionSJ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type != 20) {
                        resetData(20);
                    }
                }
            });
        }
        mZoomInTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zooms in by one step, but only while below the maximum. needToast lets
                // checkZoomState announce the limit once the animation finishes on it.
                if (mBaiduMap.getMapStatus().zoom < mBaiduMap.getMaxZoomLevel()) {
                    needToast = true;
                    MapStatusUpdate msMapStatus = MapStatusUpdateFactory.zoomIn();
                    updateMapWithAnim(msMapStatus);
                }
            }
        });
        mZoomOutTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mirror of zoom-in: zooms out one step only while above the minimum, which
                // init raises to 15.
                if (mBaiduMap.getMapStatus().zoom > mBaiduMap.getMinZoomLevel()) {
                    needToast = true;
                    MapStatusUpdate msMapStatus = MapStatusUpdateFactory.zoomOut();
                    updateMapWithAnim(msMapStatus);
                }
            }
        });
        mLocationReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single-point mode recentres on the stored place at zoom 17. List mode asks
                // LocationUtil for a fresh fix and recentres on that fix when it arrives.
                if (type == -1) {
                    LatLng mLatLng = new LatLng(dlat, dlon);
                    MapStatus status = new MapStatus.Builder().target(mLatLng).zoom(17).build();
                    MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(status);
                    updateMapWithAnim(u);
                } else {
                    LocationUtil.getInstance().requestLocation(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // Code 18 carries the CityBean in msg.obj. Code 19 shows an error
                            // toast only when no earlier CityBean is held. In every case, a held
                            // CityBean then recentres the map at zoom 17.
                            switch (msg.what) {
                                case 18:
                                    mCityBean = (CityBean) msg.obj;
                                    ToastUtils.showOnceLongToast(mActivity, mActivity.getResources().getString(R.string.location_done));
                                    break;
                                case 19:
                                    if (mCityBean == null) {
                                        ToastUtils.showOnceLongToast(mActivity, mActivity.getResources().getString(R.string.network_error));
                                        break;
                                    }
                                default:
                                    break;
                            }
                            if (mCityBean != null) {
                                LatLng mLatLng = new LatLng(mCityBean.getLocationBean().getLatitude(), mCityBean.getLocationBean()
                                        .getLongitude());
                                MapStatus status = new MapStatus.Builder().target(mLatLng).zoom(17).build();
                                MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(status);
                                updateMapWithAnim(u);
                            }
                        }
                    });
                }
            }
        });
        list_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list icon leaves this map through the host activity's back handling.
                mActivity.onBackPressed();
            }
        });
        mItemListBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showItemsPopupDialog();
            }
        });
    }

    @Override
    protected void init() {
        // The guard makes repeated init calls from the location callback reuse one BitmapUtils.
        // The shop placeholder image shows while a picture loads and when it fails.
        if (mBitmapUtils == null) {
            mBitmapUtils = new BitmapUtils(mActivity);
            mBitmapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
            mBitmapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
            mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        }
        // Start point: the MapBean location in single-point mode, otherwise the cached city
        // location. With no cached city, a location request is sent, and dlat/dlon keep their
        // current values until the callback calls init again.
        if (type == -1) {
            dlat = mMapBean.getLocationBean().getLatitude();
            dlon = mMapBean.getLocationBean().getLongitude();
        } else {
            mCityBean = LocationUtil.getInstance().cityBean;
            if (mCityBean == null) {
                LocationUtil.getInstance().requestLocation(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            // init is re-entered here. It reads LocationUtil's cityBean again, not
                            // the msg.obj stored a line above, and then pans to whatever dlat/dlon
                            // hold. The map setup block below is skipped this time because
                            // mBaiduMap is already set.
                            case 18:
                                mCityBean = (CityBean) msg.obj;
                                init();
                                updateMapWithAnim(MapStatusUpdateFactory.newLatLng(new LatLng(dlat, dlon)));
                                break;
                            case 19:
                                if (mCityBean != null) {
                                    init();
                                    updateMapWithAnim(MapStatusUpdateFactory.newLatLng(new LatLng(dlat, dlon)));
                                } else {
                                    ToastUtils.showOnceLongToast(mActivity, mActivity.getResources().getString(R.string.network_error));
                                }
                                break;
                        }
                    }
                });
            } else {
                dlat = mCityBean.getLocationBean().getLatitude();
                dlon = mCityBean.getLocationBean().getLongitude();
            }
        }
        // Runs once per inflated view. Later init calls from the location callback only refresh
        // dlat/dlon.
        if (mBaiduMap == null) {
            // 隐藏缩放控件
            mMapView.showZoomControls(false);

            // 隐藏比例尺
            mMapView.showScaleControl(false);

            // 百度地图
            mBaiduMap = mMapView.getMap();

            // 隐藏默认指南针
            mBaiduMap.getUiSettings().setCompassEnabled(false);

            // Keeps the SDK maximum but raises the minimum to 15. This also fixes the lower bound
            // that the zoom-out button and checkZoomState test against.
            mBaiduMap.setMaxAndMinZoomLevel(mBaiduMap.getMaxZoomLevel(), 15);

            LatLng mLatLng = new LatLng(dlat, dlon);
            MapStatus status = new MapStatus.Builder().target(mLatLng).zoom(17).build();
            MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(status);
            // Initial camera at zoom 17. If no location is known yet, dlat/dlon are still 0.00, so
            // the map starts at 0,0 until the location callback pans it.
            updateMapWithAnim(u);

            mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus status) {
                    // The compass stays hidden until the first map movement. It is then placed at
                    // 40 dp by 90 dp and enabled, and the enabled check stops this setup from
                    // repeating on later gestures.
                    if (!mBaiduMap.getUiSettings().isCompassEnabled()) {
                        Point point = new Point(ScreenUtil.Dp2Px(getActivity(), 40), ScreenUtil.Dp2Px(getActivity(), 90));
                        mBaiduMap.getUiSettings().setCompassPosition(point);
                        mBaiduMap.getUiSettings().setCompassEnabled(true);
                    }
                }

                @Override
                public void onMapStatusChangeFinish(MapStatus status) {
                    // In list mode each finished move reloads items around the new centre.
                    // Single-point mode keeps its one marker and only updates the zoom buttons.
                    if (type != -1) {
                        initData(status.target);
                    }
                    checkZoomState(status);
                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {
                }
            });
            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public boolean onMapPoiClick(MapPoi poi) {
                    return false;
                }

                @Override
                public void onMapClick(LatLng latLng) {
                    // Tapping empty map closes an open info window. The pressed marker icon and
                    // lastIndex stay as they are.
                    mBaiduMap.hideInfoWindow();
                }
            });
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Raises the tapped marker above any markers that overlap it.
                    marker.setToTop();
                    if (type == -1) {
                        marker.setIcon(getBdFromCategoryName(mMapBean.getParentCategoryName(), false));
                        // Single-point mode has exactly one marker, which initOverlay put at index
                        // 0. The tap redraws it with the pressed icon, stores it back in that slot
                        // and reopens its info window.
                        markerList.set(0, marker);
                        processSingleItem(mMapBean);
                    } else if (type == 19) {
                        DiscountBean discountBean = (DiscountBean) marker.getExtraInfo().getSerializable("bean");
                        int index = marker.getExtraInfo().getInt("index");
                        // Restores the previously selected marker to its normal icon. It rebuilds
                        // the icon from the category of the bean stored in that marker's extra
                        // Bundle.
                        if (lastIndex != -1) {
                            markerList.get(lastIndex).setIcon(
                                    getBdFromCategoryName(
                                            ((DiscountBean) (markerList.get(lastIndex).getExtraInfo().getSerializable("bean")))
                                                    .getParentCategoryName(), true));
                        }
                        // Tapping the selected marker again deselects it. Example: tap marker 2
                        // and lastIndex becomes 2. Tap marker 5: marker 2 turns normal, 5 is
                        // pressed and lastIndex becomes 5. Tap 5 again: it turns normal, the
                        // window closes and lastIndex returns to -1.
                        if (lastIndex == index) {
                            mBaiduMap.hideInfoWindow();
                            lastIndex = -1;
                        } else {
                            processItemAroundDiscount(discountBean);
                            marker.setIcon(getBdFromCategoryName(discountBean.getParentCategoryName(), false));
                            lastIndex = index;
                        }
                    } else if (type == 20) {
                        // The same select and toggle logic as the discount branch, applied to shop
                        // beans and the shop popup.
                        BookBean bookBean = (BookBean) marker.getExtraInfo().getSerializable("bean");
                        int index = marker.getExtraInfo().getInt("index");
                        if (lastIndex != -1) {
                            markerList.get(lastIndex).setIcon(
                                    getBdFromCategoryName(
                                            ((BookBean) (markerList.get(lastIndex).getExtraInfo().getSerializable("bean")))
                                                    .getParentCategoryName(), true));
                        }
                        if (lastIndex == index) {
                            mBaiduMap.hideInfoWindow();
                            lastIndex = -1;
                        } else {
                            processItemAroundBook(bookBean);
                            marker.setIcon(getBdFromCategoryName(bookBean.getParentCategoryName(), false));
                            lastIndex = index;
                        }
                    }
                    // Reports every marker tap as handled by this listener.
                    return true;
                }
            });
        }

    }

    private void checkZoomState(MapStatus status) {
        // The upper limit is matched with == and the lower with <=. At either limit, only the
        // button that would pass it is disabled, and a toast appears once if a button started the
        // zoom.
        if (status.zoom == mBaiduMap.getMaxZoomLevel()) {
            mZoomInTV.setEnabled(false);
            mZoomOutTV.setEnabled(true);
            if (needToast) {
                needToast = false;
                ToastUtils.showOnceToast(mActivity, "已放大到最大级别");
            }
        } else if (status.zoom <= mBaiduMap.getMinZoomLevel()) {
            mZoomInTV.setEnabled(true);
            mZoomOutTV.setEnabled(false);
            if (needToast) {
                needToast = false;
                ToastUtils.showOnceToast(mActivity, "已缩放到最小级别");
            }
        } else {
            mZoomInTV.setEnabled(true);
            mZoomOutTV.setEnabled(true);
        }
    }

    /**
     * Removes all markers and the selection, optionally moves the centre first, then redraws
     * markers from the current bean lists.
     */
    protected void reloadMapData(LatLng la) {
        lastIndex = -1;
        markerList.clear();
        mBaiduMap.clear();
        if (la != null) {
            dlon = la.longitude;
            dlat = la.latitude;
        }
        initOverlay();
    }

    /**
     * Single-point mode redraws its one marker locally. List modes call the network instead, and
     * reloadMapData runs later from the response handler.
     */
    private void initData(LatLng target) {
        if (target != null) {
            dlon = target.longitude;
            dlat = target.latitude;
        }
        if (type == -1) {
            reloadMapData(null);
        } else if (type == 20) {
            requestAroundBookLocation();
        } else if (type == 19) {
            requestAroundDiscountLocation();
        }
    }

    /**
     * Rows for the shop list in the popup dialog. Each row's sub-views are cached in a Holder set
     * as the row's tag, so findViewById runs only when a row is first inflated.
     */
    private BaseAdapter mBookItemAdapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_map_listview, null);
                holder = new Holder();
                holder.photo = (ImageView) convertView.findViewById(R.id.image_Iv);
                holder.title = (TextView) convertView.findViewById(R.id.title_Tv);
                holder.address = (TextView) convertView.findViewById(R.id.address_Tv);
                holder.distance = (TextView) convertView.findViewById(R.id.default_distance_Tv);
                holder.count = (TextView) convertView.findViewById(R.id.common_book_count_Tv);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            BookBean bean = bookBeanList.get(position);
            String image = bean.getImage();
            if (!StringUtils.isBlank(image)) {
                mBitmapUtils.display(holder.photo, image);
            } else {
                holder.photo.setImageResource(R.drawable.shoplistpic);
            }
            holder.title.setText(bean.getTitle());
            holder.address.setText(bean.getAddress());
            // The distance goes through a format string resource. The count shows only for a
            // positive number, and the empty check runs first, so parseInt never receives an empty
            // string.
            holder.distance.setText(String.format(getString(R.string.ditance_content), bean.getDistance()));
            if (!bean.getPrearrangeCategory().isEmpty() && Integer.parseInt(bean.getPrearrangeCategory()) > 0) {
                holder.count.setVisibility(View.VISIBLE);
                holder.count.setText(String.format(getString(R.string.common_content), bean.getPrearrangeCategory()));
            } else {
                holder.count.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return bookBeanList.get(position);
        }

        @Override
        public int getCount() {
            return bookBeanList.size();
        }
    };

    /**
     * Uses the same row layout as the shop adapter, but discount rows always hide the count field.
     */
    private BaseAdapter mDiscountItemAdapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_map_listview, null);
                holder = new Holder();
                holder.photo = (ImageView) convertView.findViewById(R.id.image_Iv);
                holder.title = (TextView) convertView.findViewById(R.id.title_Tv);
                holder.address = (TextView) convertView.findViewById(R.id.address_Tv);
                holder.distance = (TextView) convertView.findViewById(R.id.default_distance_Tv);
                holder.count = (TextView) convertView.findViewById(R.id.common_book_count_Tv);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            DiscountBean bean = discountBeanList.get(position);
            String image = bean.getImage();
            if (!StringUtils.isBlank(image)) {
                mBitmapUtils.display(holder.photo, image);
            } else {
                holder.photo.setImageResource(R.drawable.shoplistpic);
            }
            holder.title.setText(bean.getTitle());
            holder.address.setText(bean.getAddress());
            holder.distance.setText(String.format(getString(R.string.ditance_content), bean.getDistance()));
            holder.count.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return discountBeanList.get(position);
        }

        @Override
        public int getCount() {
            return discountBeanList.size();
        }
    };

    /**
     * Sub-views of one list row, stored as the row's tag so both adapters can reuse recycled rows.
     */
    class Holder {
        ImageView photo;
        TextView title;
        TextView address;
        TextView distance;
        TextView count;
    }

    /**
     * Opens the detail screen for the tapped row. The size check skips positions past the current
     * list, which a response can replace while the dialog is open.
     */
    private AdapterView.OnItemClickListener mItemListOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (type == 20) {
                if (position < bookBeanList.size()) {
                    BookBean bookBean = bookBeanList.get(position);
                    Intent intent = new Intent();
                    intent.setClass(mActivity, BusinessDetails.class);
                    intent.putExtra("shopId", bookBean.getShopId());
                    intent.putExtra("distance", bookBean.getDistance());
                    intent.putExtra("parentCategoryId", bookBean.getParentCategoryId());
                    intent.putExtra("parentCategoryName", bookBean.getParentCategoryName());
                    startActivity(intent);
                }
            } else if (type == 19) {
                if (position < discountBeanList.size()) {
                    DiscountBean bean = discountBeanList.get(position);
                    Intent intent = new Intent(mActivity, DiscountDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("constant_disid", "" + bean.getDiscountId());
                    startActivity(intent);
                }
            }
        }

    };

    /**
     * Builds a new dialog on each tap, bound to the shared adapter for the current mode, so later
     * responses also refresh an open list. The size is 90% of screen width and 80% of height; for
     * example, 1080 by 1920 pixels gives 972 by 1536.
     */
    private void showItemsPopupDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_map_item_list, null, true);
        ListView mListView = (ListView) view.findViewById(R.id.item_listview);
        if (type == 20) {
            mListView.setAdapter(mBookItemAdapter);
        } else if (type == 19) {
            mListView.setAdapter(mDiscountItemAdapter);
        }
        mListView.setOnItemClickListener(mItemListOnItemClickListener);
        Dialog dialog = new Dialog(getActivity(), R.style.popup_dialog_anim);
        dialog.setContentView(view);
        ScreenUtil.Screen screen = ScreenUtil.getScreenPix(getActivity());
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (screen.widthPixels * 0.9);
        p.height = (int) (screen.heightPixels * 0.8);
        dialog.getWindow().setAttributes(p);
        dialog.show();
    }

    /**
     * Stores the new mode and marks the matching switch as selected. Any other value changes type
     * without touching either switch.
     */
    private void setTypeChecked(int mType) {
        type = mType;
        if (type == 20) {
            mActionSJ.setSelected(true);
            mActionDZ.setSelected(false);
        } else if (type == 19) {
            mActionSJ.setSelected(false);
            mActionDZ.setSelected(true);
        }
    }

    /**
     * In list mode, adds one marker per bean in list order, with the bean and its list position in
     * an extra Bundle that the marker click handler reads back. Single-point mode adds its marker
     * with the pressed icon and opens the info window straight away.
     */
    private void initOverlay() {
        Marker mMarker;
        if (type == -1) {
            mMarker = initMarkerOverlay(mMapBean, false);
            markerList.add(mMarker);
            processSingleItem(mMapBean);
        }

        else if (type == 19) {
            for (int i = 0; i < discountBeanList.size(); i++) {
                DiscountBean discountBean = discountBeanList.get(i);
                mMarker = initMarkerOverlay(discountBean, true);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", discountBean);
                bundle.putInt("index", i);
                mMarker.setExtraInfo(bundle);
                markerList.add(mMarker);
            }
        }

        else if (type == 20) {
            for (int i = 0; i < bookBeanList.size(); i++) {
                BookBean bookBean = bookBeanList.get(i);
                mMarker = initMarkerOverlay(bookBean, true);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bookBean);
                bundle.putInt("index", i);
                mMarker.setExtraInfo(bundle);
                markerList.add(mMarker);
            }
        }
    }

    /**
     * Anchors the info window at the given point with a vertical offset of minus 27 dp, and keeps
     * it in mInfoWindow.
     */
    private void showMapInfoWindow(double latitude, double longitude, View view) {
        LatLng pt = new LatLng(latitude, longitude);
        mInfoWindow = new InfoWindow(view, pt, -ScreenUtil.Dp2Px(getActivity(), 27));
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * Chooses the popup layout for mode -1, 19 or 20. The view gets wrap-content layout params
     * before it is placed in the info window.
     */
    private View getMapInfoView(int type) {
        View view = null;
        if (type == -1) {
            view = getActivity().getLayoutInflater().inflate(R.layout.map_popup_window_text_only, null);
        } else if (type == 19) {
            view = getActivity().getLayoutInflater().inflate(R.layout.map_popup_window, null);
        } else if (type == 20) {
            view = getActivity().getLayoutInflater().inflate(R.layout.map_popup_window_shop, null);
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void processSingleItem(MapBean mMapBean) {
        if (mMapBean != null) {
            LogUtils.i(TAG, "MapBean:" + mMapBean.toString());
            View view = getMapInfoView(-1);
            String title = mMapBean.getTitle();
            // Title and snippet widths are capped at the screen width minus 32 dp. For example, a
            // 1080 px screen where 32 dp converts to 96 px gives 984 px. Blank texts keep the
            // layout defaults.
            int maxWidth = ScreenUtil.getScreenPix(getActivity()).widthPixels - ScreenUtil.Dp2Px(getActivity(), 32);
            if (!StringUtils.isBlank(title)) {
                ((TextView) view.findViewById(R.id.title)).setMaxWidth(maxWidth);
                ((TextView) view.findViewById(R.id.title)).setText(title);
            }
            String desc = mMapBean.getSnippet();
            if (!StringUtils.isBlank(desc)) {
                ((TextView) view.findViewById(R.id.desc)).setMaxWidth(maxWidth);
                ((TextView) view.findViewById(R.id.desc)).setText(desc);
            }
            showMapInfoWindow(mMapBean.getLocationBean().getLatitude(), mMapBean.getLocationBean().getLongitude(), view);
        }
    }

    /**
     * Fills the discount popup from the bean and leaves blank fields at their layout defaults.
     * Tapping anywhere on the popup opens the discount detail, with the id passed as a String
     * under "constant_disid".
     */
    private void processItemAroundDiscount(final DiscountBean discountBean) {
        if (discountBean != null) {
            LogUtils.i(TAG, "discountBean:" + discountBean.toString());
            View view = getMapInfoView(19);
            String title = discountBean.getTitle();
            if (!StringUtils.isBlank(title)) {
                ((TextView) view.findViewById(R.id.around_discount_title_Tv)).setText(title);
            }
            String discount = discountBean.getDiscount();
            if (!StringUtils.isBlank(discount)) {
                ((TextView) view.findViewById(R.id.around_discount_Tv)).setText(discount);
            }
            String image = discountBean.getImage();
            if (!StringUtils.isBlank(image)) {
                mBitmapUtils.display((ImageView) view.findViewById(R.id.around_discount_image_Iv), image);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, DiscountDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("constant_disid", "" + discountBean.getDiscountId());
                    startActivity(intent);
                }
            });
            showMapInfoWindow(discountBean.getLocationBean().getLatitude(), discountBean.getLocationBean().getLongitude(), view);
        }
    }

    /**
     * In the shop popup, the three count views show only for a non-blank value other than "0".
     * Tapping opens the shop detail with the same extras the list dialog sends.
     */
    private void processItemAroundBook(final BookBean bookBean) {
        if (bookBean != null) {
            LogUtils.i(TAG, "bookBean:" + bookBean.toString());
            View view = getMapInfoView(20);
            String title = bookBean.getTitle();
            if (!StringUtils.isBlank(title)) {
                ((TextView) view.findViewById(R.id.around_discount_title_Tv)).setText(title);
            }
            String prearrangeCategory = bookBean.getPrearrangeCategory();
            if (!StringUtils.isBlank(prearrangeCategory) && !prearrangeCategory.equals("0")) {
                ((TextView) view.findViewById(R.id.default_common_Tv)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.around_book_count_Tv)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.default_book_count_Tv)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.around_book_count_Tv)).setText(prearrangeCategory);
            } else {
                ((TextView) view.findViewById(R.id.default_common_Tv)).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.around_book_count_Tv)).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.default_book_count_Tv)).setVisibility(View.GONE);
            }
            String image = bookBean.getImage();
            if (!StringUtils.isBlank(image)) {
                mBitmapUtils.display((ImageView) view.findViewById(R.id.around_discount_image_Iv), image);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i(TAG, "bookBean:" + bookBean);
                    Intent intent = new Intent();
                    intent.setClass(mActivity, BusinessDetails.class);
                    intent.putExtra("shopId", bookBean.getShopId());
                    intent.putExtra("distance", bookBean.getDistance());
                    intent.putExtra("parentCategoryId", bookBean.getParentCategoryId());
                    intent.putExtra("parentCategoryName", bookBean.getParentCategoryName());
                    startActivity(intent);
                }
            });
            showMapInfoWindow(bookBean.getLocationBean().getLatitude(), bookBean.getLocationBean().getLongitude(), view);
        }
    }

    /**
     * Reads position and category from any of the three bean types. Any other object leaves 0,0
     * and an empty category, which gives the default icon. When isMarkerNormal is true, the
     * unselected icon is drawn.
     */
    private Marker initMarkerOverlay(Object mBean, boolean isMarkerNormal) {
        double lat = 0.00;
        double lon = 0.00;
        String categoryName = "";
        if (mBean instanceof MapBean) {
            lat = ((MapBean) mBean).getLocationBean().getLatitude();
            lon = ((MapBean) mBean).getLocationBean().getLongitude();
            categoryName = ((MapBean) mBean).getParentCategoryName();
        } else if (mBean instanceof DiscountBean) {
            lat = ((DiscountBean) mBean).getLocationBean().getLatitude();
            lon = ((DiscountBean) mBean).getLocationBean().getLongitude();
            categoryName = ((DiscountBean) mBean).getParentCategoryName();
        } else if (mBean instanceof BookBean) {
            lat = ((BookBean) mBean).getLocationBean().getLatitude();
            lon = ((BookBean) mBean).getLocationBean().getLongitude();
            categoryName = ((BookBean) mBean).getParentCategoryName();
        }
        BitmapDescriptor mBd = getBdFromCategoryName(categoryName, isMarkerNormal);
        LatLng mLatLng = new LatLng(lat, lon);
        OverlayOptions ooA = new MarkerOptions().position(mLatLng).icon(mBd).draggable(true);
        return (Marker) mBaiduMap.addOverlay(ooA);
    }

    /**
     * Maps six fixed category names to pairs of normal and pressed icons. Blank or unmatched names
     * get the default locate icon. When isMarkerNormal is false, the pressed variant is returned,
     * which marks the selected marker. A new descriptor is created from the resource on every
     * call.
     */
    private BitmapDescriptor getBdFromCategoryName(String categoryName, boolean isMarkerNormal) {
        BitmapDescriptor mBd;
        if (!StringUtils.isBlank(categoryName)) {
            if (isMarkerNormal) {
                if (categoryName.equals("美食")) {
                    mBd = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_food_normal);
                } else if (categoryName.equals("住宿")) {
                    mBd = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_stay_normal);
                } else if (categoryName.equals("旅游出行")) {
                    mBd = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_travel_normal);
                } else if (categoryName.equals("休闲娱乐")) {
                    mBd = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_recreation_normal);
                } else if (categoryName.equals("生活服务")) {
                    mBd = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_service_normal);
                } else if (categoryName.equals("购物")) {
                    mBd = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_shopping_normal);
                } else {
                    mBd = BitmapDescriptorFactory.fromResource(R.drawable.icon_dingwei_normal);
                }
            } else {
                if (categoryName.equals("美食")) {
                    mBd = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_food_press);
                } else if (categoryName.equals("住宿")) {
                    mBd = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_stay_press);
                } else if (categoryName.equals("旅游出行")) {
                    mBd = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_travel_press);
                } else if (categoryName.equals("休闲娱乐")) {
                    mBd = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_recreation_press);
                } else if (categoryName.equals("生活服务")) {
                    mBd = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_service_press);
                } else if (categoryName.equals("购物")) {
                    mBd = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_shopping_press);
                } else {
                    mBd = BitmapDescriptorFactory.fromResource(R.drawable.icon_dingwei_press);
                }
            }
        } else {
            if (isMarkerNormal) {
                mBd = BitmapDescriptorFactory.fromResource(R.drawable.icon_dingwei_normal);
            } else {
                mBd = BitmapDescriptorFactory.fromResource(R.drawable.icon_dingwei_press);
            }
        }
        return mBd;
    }

    /**
     * 商家活动
     * 
     * @param citycode
     *            citycode
     * @param x
     *            x
     * @param y
     *            y
     * @param rueqestType
     *            rueqestType
     * @param pageIndex
     *            pageIndex
     * @param pageSize
     *            pageSize
     */
    private void requestAroundBook(String citycode, String x, String y, final int rueqestType, final int pageIndex, int pageSize,
            int dist) {
        mProgressBar.setVisibility(View.VISIBLE);
        // Cancels every request queued under this fragment before sending a new one. A response
        // from an earlier map move therefore cannot redraw markers over a newer one.
        BaseApplication.getInstance().getRequestQueue().cancelAll(this);
        // The radius sent depends on zoom: (max + 1 - zoom) / max * 5000, cut to an int. With a
        // maximum of 21, zoom 17 gives 5 / 21 * 5000 = 1190, and the minimum zoom 15 gives 1666.
        // Zooming in shrinks the search area.
        HashMap<String, String> params = RequestParamsHelper.getAroundBookParams(citycode, x, y, 0, 500,
                (int) (((mBaiduMap.getMaxZoomLevel() + 1) - mBaiduMap.getMapStatus().zoom) / mBaiduMap.getMaxZoomLevel() * 5000));

        EncryptGetRequest req = new EncryptGetRequest("http://api.shop-service.example/?act=api&op=storeSearch", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // On a response, replaces the shop list, refreshes the adapter for an open
                        // dialog, redraws all markers and hides the progress bar.
                        if (response != null) {
                            bookBeanList.clear();
                            bookBeanList.addAll(BookBean.parse(response));
                            mBookItemAdapter.notifyDataSetChanged();
                            reloadMapData(null);
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.e(TAG, "VolleyError: " + error);
                        // On failure, the old list and markers stay in place, and only the toast
                        // and the hidden progress bar show the error.
                        ToastUtils.showOnceLongToast(mActivity, mActivity.getResources().getString(R.string.network_error));
                        mProgressBar.setVisibility(View.GONE);
                    }
                });

        // Queued with this fragment passed as the tag argument, the same object that cancelAll
        // receives above.
        BaseApplication.getInstance().addToRequestQueue(req, this);
    }

    /**
     * Clears markers, overlays and the selection, switches the mode (except in single-point mode,
     * where type stays -1) and loads data for the current centre.
     */
    private void resetData(int mType) {
        lastIndex = -1;
        markerList.clear();
        mBaiduMap.clear();
        if (type != -1) {
            setTypeChecked(mType);
        }
        initData(null);
    }

    private void requestAroundBook(String citycode, String x, String y, int rueqestType, int pageIndex) {
        // Reads the saved "dist" setting, default 3, and multiplies it by 1000, so 3 becomes 3000.
        // It forwards that value with 1000 as the page size.
        int dist = PreferencesUtils.getInt(mActivity, "dist", 3) * 1000;
        requestAroundBook(citycode, x, y, rueqestType, pageIndex, 1000, dist);
    }

    /**
     * Uses the cached city when there is one; otherwise it waits for a location fix before sending
     * the request. The query always uses the current map centre dlon/dlat, and the city supplies
     * only the city code.
     */
    private void requestAroundBookLocation() {
        mCityBean = LocationUtil.getInstance().cityBean;
        if (mCityBean != null) {
            requestAroundBook(mCityBean.getCityCode(), String.valueOf(dlon), String.valueOf(dlat), 6, 1);
        } else {
            LocationUtil.getInstance().requestLocation(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // Code 18 carries a CityBean in msg.obj and sends the request. Code 19
                        // falls back to an earlier city if one is held and otherwise shows a
                        // network error.
                        case 18:
                            mCityBean = (CityBean) msg.obj;
                            requestAroundBook(mCityBean.getCityCode(), String.valueOf(dlon), String.valueOf(dlat), 6, 1);
                            break;
                        case 19:
                            if (mCityBean != null) {
                                requestAroundBook(mCityBean.getCityCode(), String.valueOf(dlon), String.valueOf(dlat), 6, 1);
                            } else {
                                ToastUtils.showOnceLongToast(mActivity, mActivity.getResources().getString(R.string.network_error));
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * 优惠活动
     * 
     * @param citycode
     *            citycode
     * @param x
     *            x
     * @param y
     *            y
     * @param rueqestType
     *            rueqestType
     * @param pageIndex
     *            pageIndex
     * @param pageSize
     *            pageSize
     */
    private void requestAroundDiscount(String citycode, String x, String y, final int rueqestType, final int pageIndex, int pageSize,
            int dist) {
        mProgressBar.setVisibility(View.VISIBLE);
        // Same cancel-first rule as the shop request, so only the newest discount query can
        // rebuild the markers.
        BaseApplication.getInstance().getRequestQueue().cancelAll(this);
        // Uses the same zoom-based radius as the shop request; for example, zoom 17 with a maximum
        // of 21 gives 1190.
        HashMap<String, String> params = RequestParamsHelper.getAroundDiscountParams(citycode, x, y, 0, 500,
                (int) (((mBaiduMap.getMaxZoomLevel() + 1) - mBaiduMap.getMapStatus().zoom) / mBaiduMap.getMaxZoomLevel() * 5000));

        EncryptGetRequest req = new EncryptGetRequest("http://api.shop-service.example/?act=api&op=discountList", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Replaces the discount list, refreshes its adapter, redraws markers and
                        // hides the progress bar.
                        if (response != null) {
                            discountBeanList.clear();
                            discountBeanList.addAll(DiscountBean.parse(response));
                            mDiscountItemAdapter.notifyDataSetChanged();
                            reloadMapData(null);
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.e(TAG, "VolleyError: " + error);
                        ToastUtils.showOnceLongToast(mActivity, mActivity.getResources().getString(R.string.network_error));
                        mProgressBar.setVisibility(View.GONE);
                    }
                });

        BaseApplication.getInstance().addToRequestQueue(req, this);
    }

    private void requestAroundDiscount(String citycode, String x, String y, int rueqestType, int pageIndex) {
        // Same scaling as the shop overload: the stored value times 1000, default 3000, with a
        // page size of 1000.
        int dist = PreferencesUtils.getInt(mActivity, "dist", 3) * 1000;
        requestAroundDiscount(citycode, x, y, rueqestType, pageIndex, 1000, dist);
    }

    /**
     * Same flow as the shop version: the cached city or a location request supplies the city code,
     * while the query position is always the map centre.
     */
    private void requestAroundDiscountLocation() {
        mCityBean = LocationUtil.getInstance().cityBean;
        if (mCityBean != null) {
            requestAroundDiscount(mCityBean.getCityCode(), String.valueOf(dlon), String.valueOf(dlat), 6, 1);
        } else {
            LocationUtil.getInstance().requestLocation(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 18:
                            mCityBean = (CityBean) msg.obj;
                            requestAroundDiscount(mCityBean.getCityCode(), String.valueOf(dlon), String.valueOf(dlat), 6, 1);
                            break;
                        case 19:
                            if (mCityBean != null) {
                                requestAroundDiscount(mCityBean.getCityCode(), String.valueOf(dlon), String.valueOf(dlat), 6, 1);
                            } else {
                                ToastUtils.showOnceLongToast(mActivity, mActivity.getResources().getString(R.string.network_error));
                            }
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.d(TAG, "onSaveInstanceState");
    }

    @Override
    public void onResume() {
        // MapView needs the fragment's lifecycle forwarded to it. It is hidden while paused and
        // made visible again here before it resumes.
        mMapView.setVisibility(View.VISIBLE);
        mMapView.onResume();
        super.onResume();
        // Paired with onPageEnd in onPause under the same TAG.
        MobclickAgent.onPageStart(TAG);
        LogUtils.d(TAG, "onPause");
    }

    @Override
    public void onPause() {
        // Hides the MapView before pausing it, which mirrors onResume.
        mMapView.setVisibility(View.INVISIBLE);
        mMapView.onPause();
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        LogUtils.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        mMapView.clearAnimation();
        // Forwards destruction to the MapView so the map SDK can release it together with the
        // fragment.
        mMapView.onDestroy();
        super.onDestroy();
        LogUtils.d(TAG, "onDestory");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.d(TAG, "onConfigurationChanged");
    }

    @Override
    public void onDestroyView() {
        // Dropping the kept view makes the next onCreateView inflate a new layout and build a new
        // map instead of returning this one.
        layoutView = null;
        super.onDestroyView();
        LogUtils.d(TAG, "onDestory");
    }

    private void updateMapWithAnim(MapStatusUpdate u) {
        // Location and network callbacks can arrive after the activity is gone or finishing. The
        // check skips the camera animation in that case.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mBaiduMap.animateMapStatus(u);
        }
    }

}
