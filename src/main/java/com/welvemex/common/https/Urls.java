/*
 * Holds the app's server endpoint addresses as string constants, so request code can name an
 * endpoint instead of spelling out its address. A few base addresses come first, each ending in
 * '?'. Most other constants join one of these bases to a fixed query that picks a server handler:
 * either an act=...&op=... pair, or a single r=... route on BASE_OLD_URL. A small group is written
 * out as full literal addresses instead. Every field is a static final String set from literals
 * and other such constants, so each is a compile-time constant. The compiler folds it into one
 * string and copies it into any class that reads it, which means callers must be recompiled after
 * a value changes here.
 */
package com.welvemex.common.https;

/**
 * Only its static fields are used. It declares no constructor, so Java supplies a public
 * no-argument one, but no instance holds any state of its own.
 */
public class Urls {
    /**
     * Ends in '?', so each derived constant adds its query with no separator. Without the trailing
     * '?', the path and the first act parameter would run together. It must stay declared above
     * every constant that uses it, because Java rejects a static initializer that reads a later
     * static field by its simple name.
     */
    public static final String BASE_URL = "https://api.vendor.example/?";
    /**
     * In this class only GO_TO_LIGHTING_PAY is built on this base. It addresses index.php on a
     * different host from BASE_URL, so requests to it go to another server.
     */
    public static final String BASE_QR_CODE_URL = "https://www.vendor.example/index.php?";
    public static final String BASE_LZH = "https://svc-one.vendor.example/api_phone/index.php?";
    /**
     * Endpoints on this base are picked by one r= parameter holding a slash-separated route, not
     * by act and op. For example, HISHENGHUO_CATEGORY_LIST_URL gives this base's text followed by
     * r=www/PhoneApi/catlist.
     */
    public static final String BASE_OLD_URL = "https://www.vendor.example/?";
    /**
     * Uses the same act/op query style as BASE_URL but a different host and path. The same query
     * text, such as act=order&op=addOrder, therefore reaches a different handler depending on
     * which base it is joined to.
     */
    public static final String BASE_URL_MALL = "https://mall.vendor.example/phone_api/index.php?";
    public static final String BASE_XWJ = "https://svc-two.vendor.example/api_phone/index.php?";

    //地址相关
    public static final String CITY_LIST_URL = BASE_URL + "act=city_area&op=getCityList";
    public static final String GET_USERINFO_URL = BASE_URL + "act=users&op=getUserInfo";
    public static final String UPDATE_USERINFO_URL = BASE_URL + "act=users&op=updateUserInfo";
    public static final String REGISTER_URL = BASE_URL + "act=api&op=fastRegister";
    /**
     * Holds the same string as BOOK_CITY_AREA, GET_CITY_AREA_URL and AREA_CODE_URL. These are
     * separate constants, so editing one leaves the others pointing at the old endpoint.
     */
    public static final String CITY_AREADATA_URL = BASE_URL + "act=city_area&op=getCityArea";

    //自助崔优惠券
    public static final String GET_MY_TICKET = BASE_URL + "act=movie&op=get_order_list";//自助崔优惠券的总订单列表
    public static final String GET_ORDER_DETAIL = BASE_URL + "act=movie&op=get_order_info";//自助崔优惠券的总订单的详情
    public static final String GET_TICKET_MESSAGE = BASE_URL + "act=movie&op=send_voucher";//成功现在页面的详情
    public static final String GET_GROUP_TICKET_CREATE = BASE_URL + "act=movie&op=create_ticket_order";//生成订单的接口

    //逛动召相关
    public static final String GET_BUSINESSLIST = BASE_URL + "act=store&op=getStoreRankByType";//获取逛动召列表
    /**
     * Holds the same text as BUSINESS_DETAIL_URL further down. Both reach
     * act=store&op=getStoreByStoreId on BASE_URL.
     */
    public static final String GET_BUSINESS_DETAIL_URL = BASE_URL + "act=store&op=getStoreByStoreId";//获取逛动召商家详情
    public static final String GET_HOTCBD = BASE_URL + "act=store&op=getHotCBD";//获取热门商圈
    public static final String GET_COMMISSION_LIST = BASE_URL + "act=member_distribution&op=overview";//获取佣金收益列表
    public static final String GET_COMMISSION_DETAIL_LIST = BASE_URL + "act=member_distribution&op=details";//获取佣金商城明细
    public static final String GET_REWARD_DETAIL_LIST = BASE_URL + "act=member_distribution&op=rewardetails";//获取佣金悬赏宝
    /**
     * Holds the same string as DEFAULT_ADDRESS_URL in the address management group.
     */
    public static final String GET_DEFAULT_ADDRESS = BASE_URL + "act=points&op=getDefaultAddress";//获取默认地址
    public static final String GET_SELECTION_URL = BASE_URL + "act=store&op=RecommonStore";//获取推荐商家
    public static final String JUDGE_COLLECT_URL = BASE_URL + "act=member&op=getFavoritesSta";//判断是否收藏
    public static final String COLLECT_SHOP_URL = BASE_URL + "act=member&op=favoritesStore";//收藏商家接口
    public static final String CANCEL_COLLECT_SHOP_URL = BASE_URL + "act=member&op=delfavorites";//取消收藏
    public static final String GET_SHOP_COMMENT = BASE_URL + "act=store&op=getStoreCommentsList";//获取商家评论列表接口
    public static final String COMMIT_SHOP_COMMENT = BASE_URL + "act=store&op=commitComment";//提交评论
    public static final String SHOP_CATEGORY_URL = BASE_URL + "act=store&op=getStoreClass";//商家分类
    public static final String GET_NEW_ADVERTISING = BASE_URL + "act=api&op=getAdvContent";//获取新广告页

    //查询表单
    public static final String SEARCH_NEW_ORDER_ = BASE_URL + "act=api&op=searchGoods";//	商品搜索
    public static final String GET_NEW_BOOK_PAYEDORDER_DETAIL_URL = BASE_URL + "act=order&op=orderDetail";//	获取订单详情

    //优惠券兑换 COUPON
    public static final String COUPON_EXCHANGE_URL = "http://www.vendor-cn.example/user.php？act=cash_coupon_app";//	优惠券兑换
    /**
     * The dis_id parameter is left with no value and the string ends with '='. Appending an id,
     * for example 12, gives an address ending in dis_id=12. It is a literal, not derived from
     * BASE_OLD_URL, even though it uses the same r= style.
     */
    public static final String COUPON_SHARE_URL = "http://www.vendor.example/?r=wap/discount/detail&dis_id=";


    //flash
    public static final String CHECK_VERSION_URL = BASE_URL + "act=api&op=checkAndroidVersion";//	版本更新检测

    //辉生活
    public static final String HISHENGHUO_CATEGORY_LIST_URL = BASE_OLD_URL + "r=www/PhoneApi/catlist";//辉生活-分类
    public static final String HISHENGHUO_CITYAREA_LIST_URL = BASE_OLD_URL + "r=www/PhoneApi/arealist";//辉生活-三级联动，省市区
    /**
     * Routes under PhoneYshApi form a separate group from those under PhoneApi on the same base.
     * Only the text after r= decides which one a request reaches.
     */
    public static final String HISHENGHUO_VERIFICATION_CODE_URL = BASE_OLD_URL + "r=www/PhoneYshApi/SendVcode";//辉生活-发送验证码
    public static final String HISHENGHUO_BOUND_PHONE_URL = BASE_OLD_URL + "r=www/PhoneYshApi/MobileValidate";//辉生活-绑定电话号码
    public static final String HISHENGHUO_ACTIVITY_LIST_URL = BASE_OLD_URL + "r=www/PhoneYshApi/GetActivityList";//辉生活-获取逛动召商家优惠券接口包
    public static final String HISHENGHUO_ORDER_SUBMIT_URL = BASE_OLD_URL + "r=www/PhoneYshApi/OrderAdd";//辉生活-提交订单
    public static final String HISHENGHUO_ORDER_LIST_URL = BASE_OLD_URL + "r=www/PhoneYshApi/GetOrderDetailsy";//辉生活-订单列表
    public static final String HISHENGHUO_ORDER_DETAIL_URL = BASE_OLD_URL + "r=www/PhoneYshApi/GetOrderDetails";//辉生活-订单详情
    public static final String HISHENGHUO_ACTIVITY_DETAIL_URL = BASE_OLD_URL + "r=www/PhoneYshApi/GetActivityInfo";//辉生活-辉生活详情
    public static final String HISHENGHUO_PAY_URL = BASE_OLD_URL + "r=www/PhoneYshApi/Pay";//辉生活-支付
    public static final String HISHENGHUO_ORDER_EDIT_URL = BASE_OLD_URL + "r=www/PhoneYshApi/EditOrder";//辉生活-订单取消
    public static final String HISHENGHUO_GET_ORDERLIST_URL = BASE_OLD_URL + "r=www/PhoneYshApi/getorderlist";//辉生活-会员订单
    public static final String HISHENGHUO_GET_CHECKCODE_URL = BASE_OLD_URL + "r=www/phoneYshApi/CheckPhone";//辉生活-验证手机号
    public static final String HISHENGHUO_ORDER4DEL_URL = BASE_OLD_URL + "r=www/PhoneYshApi/OrderDell";//辉生活-订单删除

    //广告语
    public static final String GET_DISCOUNT_COMMENT = BASE_URL + "act=discount&op=getDiscountComment";//获取优惠券评论
    public static final String BOOK_GET_DISCOUNTLIST = BASE_URL + "act=discount&op=getDiscountList";//获取发表的广告语
    public static final String BOOK_GET_DELDISCOUNTINFO = BASE_URL + "act=discount&op=delDiscountInfo";//删除广告语
    public static final String BOOK_ADDDISCOUNTINFO = BASE_URL + "act=discount&op=addDiscountInfo";//上传广告语
    public static final String BOOK_DISCOUNT_UPLOAD_IMAGE = BASE_URL + "act=discount&op=image_upload";//上传图片
    public static final String BOOK_CITY_AREA = BASE_URL + "act=city_area&op=getCityArea";//获取三级联动
    /**
     * Unlike BOOK_CITY_AREA just above, this goes to BASE_URL_MALL with
     * act=address&op=getAreaByPid. The two area lookups therefore go to different servers.
     */
    public static final String BOOK_CITY_AREA2 = BASE_URL_MALL + "act=address&op=getAreaByPid";//获取三级联动子id

    //逛优惠
    public static final String GET_DISCOUNT_DETAIL_LIST_URL = BASE_URL + "act=discount&op=detail";// 获取优惠券详情
    public static final String GET_DISCOUNT_DETAIL_URL = BASE_URL + "act=discount&op=detail";// 获取优惠券列表详情
    public static final String GET_ATTITUDE_URL = BASE_URL + "act=discount&op=attitude";//顶踩优惠券接口
    //其他
    public static final String SERVICE_LIST_URL = BASE_URL + "act=api&op=getServiceList";//智能生活更多页面扩展说明更新
    //收藏相关
    public static final String GET_BOOK_COLLECT_LIST_URL = BASE_URL + "act=member&op=fglist";//获取优惠券收藏列表
    public static final String COLLECT_GOODS_URL = BASE_URL + "act=member&op=favoritesgoods";//商品详情收藏
    public static final String GET_SHOP_COLLECT_LIST_URL = BASE_URL + "act=member&op=fslist";//获取商家/商品收藏列
    //优惠券相关
    public static final String GET_SHOP_DISCOUNT_LIST_URL = BASE_URL + "act=api&op=shopDiscount";//商家优惠券
    //支付相关
    public static final String CONFIRM_ORDER_URL = BASE_URL + "act=order&op=addOrder";//支付
    public static final String PAYMENT_ORDER_URL = BASE_URL + "act=api&op=pay";//付款列表
    public static final String LIGHTING_PAYMENT_ORDER_URL = BASE_URL + "act=api&op=ddpay";//叮咚付款
    /**
     * The query names only act=show_store with no op. It is the one constant built on
     * BASE_QR_CODE_URL.
     */
    public static final String GO_TO_LIGHTING_PAY = BASE_QR_CODE_URL + "act=show_store";//APP界面的大屏幕显示付款界面
    public static final String DDPAY_MYORDER = BASE_URL + "act=api&op=ddpay_order_list";//叮咚付款的我的订单
    public static final String DDPAY_MYORDER_DETAIL = BASE_URL + "act=api&op=ddpay_order_detail";//叮咚付款的我的订单的详情
    public static final String DDPay_COMMIT_ORDER = BASE_URL + "act=api&op=ddpayAddOrder";//叮咚付款的提交订单
    /**
     * This entry and DISCOUNT_ITEM_INFO_URL sit among BASE_URL payment constants but use
     * BASE_OLD_URL with an r= route.
     */
    public static final String COMMENTSLIST_INFO_URL = BASE_OLD_URL + "r=www/PhoneApi/CommentsList";//评论详情
    public static final String DISCOUNT_ITEM_INFO_URL = BASE_OLD_URL + "r=www/PhoneApi/DisInfo";//优惠券详情

    //分类相关
    public static final String GET_CATOGORY_LIST_URL = BASE_URL + "act=api&op=classList";//逛动召分类
    public static final String SHOP_CATALOG_URL = BASE_URL + "act=api&op=classList";//商家分类目录

    //加盟相关
    public static final String GET_CITY_AREA_URL = BASE_URL + "act=city_area&op=getCityArea";//选择城市

    //地址管理
    public static final String GET_SCROE = BASE_URL + "act=points&op=savePointsLog";//送积分选择地址之后返回积分
    public static final String ADDRESS_MANAGE_URL = BASE_URL + "act=points&op=getUserAddressList";//地址列表
    public static final String AREA_CODE_URL = BASE_URL + "act=city_area&op=getCityArea";//地区码
    public static final String DEFAULT_ADDRESS_URL = BASE_URL + "act=points&op=getDefaultAddress";//默认地址
    public static final String SAVE_ADDRESS_URL = BASE_URL + "act=points&op=handleUserAddress";//保存地址
    public static final String DELETE_ADDRESS_URL = BASE_URL + "act=points&op=delUserAddress";//删除地址
    /**
     * These five mall address constants use BASE_URL_MALL with act=address. The points address
     * constants above use BASE_URL with act=points, so the two sets manage addresses on different
     * servers.
     */
    public static final String STORE_RECEIVE_ADDRESS_LIST = BASE_URL_MALL + "act=address&op=addressList";//仓库门店收货地址列表
    public static final String STORE_RECEIVE_ADDRESS_SET_DEFAULT = BASE_URL_MALL + "act=address&op=setDefaultOrNo"; //仓库门店收货地址设置默认
    public static final String STORE_RECEIVE_ADDRESS_ADD = BASE_URL_MALL + "act=address&op=addAddress";//仓库门店收货地址添加
    public static final String STORE_RECEIVE_ADDRESS_CHANGE = BASE_URL_MALL + "act=address&op=upAddress";//仓库门店收货地址修改
    public static final String STORE_RECEIVE_ADDRESS_DELETE = BASE_URL_MALL + "act=address&op=delAddress";//仓库门店收货地址删除

    //优惠
    public static final String GET_USER_ORDER = BASE_URL + "act=order&op=orderList";//用户盯咚付款订单列表
    /**
     * Shares op=change_state under act=order with STORE_CHANGE_ORDER. This one is joined to
     * BASE_URL, that one to BASE_URL_MALL.
     */
    public static final String DELETE_ORDER_URL = BASE_URL + "act=order&op=change_state";//修改订单状态
    public static final String CANCEL_HOTEL_ORDER = BASE_URL + "act=hotel&op=cancelOrder";//取消订单
    public static final String GET_PAYBACK_RUL = BASE_URL + "act=order&op=refundAdd";//申请退款
    public static final String GET_PAYBACK_DETAIL_RUL = BASE_URL + "act=order&op=getRefundLog";//退款详情
    public static final String GET_CANCEL_PAYBACK_RUL = BASE_URL + "act=order&op=cancel";//订单取消退款
    public static final String REST_MONEY_PAY = BASE_URL + "act=api&op=predepositPay";//余额支付
    public static final String GET_USER_TICKETS_ORDER = BASE_URL + "act=order&op=getSceneryOrderList";//订单列表
    public static final String GET_TICKETS_PAYEDORDER_DETAIL_URL = BASE_URL + "act=order&op=getSceneryOrderInfo";//订单详情
    public static final String GET_TICKETS_PAYBACK_RUL = BASE_URL + "act=order&op=sceneryRefundAdd";//提交退款
    /**
     * Built on BASE_URL_MALL even though the constants around it use BASE_URL.
     */
    public static final String ALERT_TO_SEND = BASE_URL_MALL + "act=order&op=sendMobile";//提醒先次

    //个人内部
    public static final String MALL_SHOP_ORDERS = BASE_URL_MALL + "act=order&op=addOrder";
    public static final String MALL_SHOP_PAY = BASE_URL_MALL + "act=order&op=pay";
    public static final String STORE_CHANGE_ORDER = BASE_URL_MALL + "act=order&op=change_state";
    public static final String GET_STORE_ALL_ORDER = BASE_URL_MALL + "act=order&op=orderList";//商城订单列表
    //个人中心
    public static final String LOG_OUT_URL = BASE_URL + "act=member&op=logout";//用户注销
    public static final String UPLOAD_USER_FACE = BASE_URL + "act=member&op=avatarUpload";//头像上传
    public static final String EDIT_PWD_URL = BASE_URL + "act=member&op=editpwd";//修改密码
    public static final String DIVIDEND_HEAD = BASE_URL + "act=gold&op=bonusActivityNotice";//分红头部
    public static final String DIVIDEND_INFO = BASE_URL + "act=gold&op=bonusList";//分红信息列表
    public static final String DIVIDEND_DETAIL = BASE_URL + "act=gold&op=bonusDetail";//分红明细
    public static final String DIVIDEND_SETTING = BASE_URL + "act=gold&op=getBonusSet";//分红设置
    public static final String DIVIDEND_SETTING_CONFIRM = BASE_URL + "act=gold&op=bonusConfirmSet";//分红确认设置
    public static final String DIVIDEND_SETTING_JOIN = BASE_URL + "act=gold&op=bonusJoinSet";//分红设置
    /**
     * Holds the same string as GET_GOLD_EXCHANGE_REBATE, act=gold&op=getGoldExchangeRebate, so
     * both reach one endpoint.
     */
    public static final String DIVIDEND_EXCHANGE_CONFIRM = BASE_URL + "act=gold&op=getGoldExchangeRebate";//分红兑换金币比例确认
    public static final String DIVIDEND_BUOUNSDO_CONFIRM = BASE_URL + "act=gold&op=bonusDo";//分红参与分红
    public static final String GET_GOLD_EXCHANGE_REBATE = BASE_URL + "act=gold&op=getGoldExchangeRebate";//金币兑换比例
    public static final String BOUND_PARTNER = BASE_URL + "act=gold&op=BindPartner";//绑定合伙人
    public static final String BOUND_REFERREF = BASE_URL + "act=gold&op=BindRecommendMember";//绑定推荐人
    public static final String RECOMMEND_PEOPLE_TOTAL = BASE_URL + "act=gold&op=MyRecommendMemberSummary";//我的推荐人统计
    public static final String RECOMMEND_PEOPLE_DETAIL = BASE_URL + "act=gold&op=MyRecommendMemberDetail";//我的推荐人
    public static final String RECOMMEND_GOLD_TOTAL = BASE_URL + "act=gold&op=MyRecommendGoldSummary";//推荐佣金统计
    public static final String RECOMMEND_GOLD_DETAIL = BASE_URL + "act=gold&op=MyRecommendGoldDetail";//推荐佣金详情
    public static final String EXTRACT_GOLD_TO_BALANCE = BASE_URL + "act=gold&op=goldToBalance";//提取佣金
    public static final String EXTRACT_GOLD_TO_BALANCE_DO = BASE_URL + "act=gold&op=goldToBalanceDo";//提取佣金进行确认
    public static final String RECOMMEND_CONSUME_DETAIL = BASE_URL + "act=gold&op=getRecomRegGold";//推荐佣金明细
    public static final String GET_MY_GOLD_DETAILS = BASE_URL + "act=gold&op=goldDetail";//获取我的金币明细
    public static final String GET_MYGOLD_TOTAL_NUM = BASE_URL + "act=gold&op=myGold";//获取我的金币总数
    /**
     * Unlike the act=gold entries above, the recharge pair uses act=api, so the handler is chosen
     * by a different act value on the same base.
     */
    public static final String GOLD_RECHARGE_COMMIT = BASE_URL + "act=api&op=goldAddOrder";// 提交金币充值
    public static final String GOLD_RECHARGE_RULE = BASE_URL + "act=api&op=getRechargeGoldRule";// 查询金币充值的规则
    public static final String GET_POINTS_RULES = BASE_URL + "act=users&op=getPointsRules";// 查询积分规则列表

    //金币交易
    public static final String GOLD_TRADE_BEGIN_INFO = BASE_URL + "act=gold&op=goldDealSetInfo";//发布交易前的信息
    public static final String GOLD_TRADE_PUBLISH = BASE_URL + "act=gold&op=goldDealPublish";//发布交易
    public static final String GOLD_TRADE_MY_PUBLISH_LIST = BASE_URL + "act=gold&op=myGoldDealPublishList";//我发布的交易列表
    public static final String GOLD_TRADE_MY_PUBLISH_CANCEL = BASE_URL + "act=gold&op=goldDealCancel";//取消发布的交易
    public static final String GOLD_TRANSACTION_LIST = BASE_URL + "act=gold&op=goldDealList";//交易列表
    public static final String GOLD_TRANSACTION_DETAIL = BASE_URL + "act=gold&op=goldDealDetail";//交易详情
    public static final String GOLD_TRANSACTION_DOPAY = BASE_URL + "act=gold&op=goldDealBuy";//购买金币

    //积分/余额
    public static final String BALANCE_RECHARGE_PAY_URL = BASE_URL + "act=api&op=predeposit";//充值
    public static final String BALANCE_DETAILS_LIST = BASE_URL + "act=member&op=moneylog";//余额明细
    public static final String BALANCE_WITHDRAW_URL = BASE_URL + "act=member&op=predepositcash";// 余额提现
    public static final String INTEGRAL_SHOP_URL = BASE_URL + "act=points&op=getPointsProductList";//积分商品列表
    public static final String INTEGRAL_GIFT_CASH_URL = BASE_URL + "act=points&op=memberPointsOrder";//积分兑换现金礼券
    public static final String INTEGRAL_CONFIRM_ORDER_URL = BASE_URL + "act=points&op=confirmPointsOrder";//确认积分商品订单
    public static final String CONFIRM_CASH_GIFT_URL = BASE_URL + "act=points&op=receivingOrder";//确认接收订单
    public static final String CANCLE_CASH_GIFT_URL = BASE_URL + "act=points&op=cancelOrder";//取消兑换
    public static final String INTEGRAL_SHOP_DETAIL_URL = BASE_URL + "act=points&op=getGiftDetail";//积分商品详情
    public static final String ADVERTISING_CLICK_URL = BASE_URL + "act=api&op=advClick";//广告点击量接口
    public static final String ADVERTISING_URL = BASE_URL + "act=api&op=getAdvPhone";//广告接口
    public static final String BALANCE_WITHDRAW_GETBANK_URL = BASE_URL + "act=member&op=getMemberBankInfo";//获取银行卡信息
    public static final String BANK_CARD_MANAGER_URL = BASE_URL + "act=member&op=setMemberBankInfo";//银行卡管理

    //商品相关
    public static final String TOP_RECOMMENDED_BOOK_URL = BASE_URL + "act=goods&op=getRecommendGoods";//逛优鉴
    public static final String BUSINESS_DETAIL_URL = BASE_URL + "act=store&op=getStoreByStoreId";//商家详情
    public static final String BUSINESS_DETAIL_LIST_URL = BASE_URL + "act=goods&op=getGoodsByStoreId";//商家的商品列表
    public static final String RESERVATION_DETAIL_URL = BASE_URL + "act=goods&op=getGoodsInfo";//商品详情预定与订餐
    //优惠券
    public static final String TOP_RECOMMENDED_DISCOUNT_URL = BASE_URL + "act=api&op=recommendDiscount";//推荐优惠券
    public static final String BRAND_BUSINESS_URL = BASE_URL + "act=api&op=newRecommendStore";//品牌商家
    /**
     * Built on BASE_OLD_URL with an r= route, while AROUND_DISCOUNT_URL below uses BASE_URL with
     * act/op.
     */
    public static final String AROUND_DISCOUNT_INFO_URL = BASE_OLD_URL + "r=www/phoneApi/getCatsTotal";//逛优惠详情
    /**
     * Holds the same string as GET_DISCOUNT_LIST_URL near the end of the class.
     */
    public static final String AROUND_DISCOUNT_URL = BASE_URL + "act=api&op=discountList";//逛优惠列表
    public static final String NEAR_DISCOUNT_INFO_URL = BASE_OLD_URL + "r=www/PhoneApi/SearchNearShop";//附近商家

    //按条件搜索
    public static final String AROUND_BOOK_URL = BASE_URL + "act=api&op=storeSearch";//商家搜索
    public static final String SHOPLIST_URL = BASE_URL + "act=api&op=storeSearch";//商家列表

    //即时搜索
    public static final String INSTANTSEARCH_URL = BASE_URL + "act=api&op=instantSearch&pageSize=20";//即时搜索
    public static final String GET_HOTSEARCHWORD_UEL = BASE_URL + "act=api&op=getSearchHotWord";//热门搜索词


    //合伙人接口
    public static final String SEND_MOBLE_FIND_PWD_URL = BASE_URL + "act=member&op=sendMobileFindPwd";//找回密码发送手机验证码
    //登录注册
    public static final String LOGIN_URL = BASE_URL + "act=login&op=login";//登录
    /**
     * Holds the same string as GET_REGISTER_CHECKCODE, act=api&op=sendMobileCode, so both request
     * a code from one endpoint.
     */
    public static final String SEND_AUTH_CODE = BASE_URL + "act=api&op=sendMobileCode";//注册验证码
    public static final String COMMUNITY_LOGIN_URL = BASE_URL + "act=login&op=CommunityLogin";//社区登陆
    public static final String BOUNDPHONE_NUMBER_URL = BASE_URL + "act=member&op=mobileBindPost";//绑定手机号
    public static final String FIND_PWD_SEND_EMAIL_URL = BASE_URL + "act=login&op=findPwdSendEmail";//获取邮件找回密码
    public static final String FIND_PWD_URL = BASE_URL + "act=login&op=findpwd";//找回密码
    public static final String RESET_PWD_MOBILE_URL = BASE_URL + "act=login&op=resetPwdMobile";//手机找回密码
    public static final String CHECK_MOBILE_CODE = BASE_URL + "act=api&op=checkMobileCode";//手机验证码确认

    public static final String GET_REGISTER_CHECKCODE = BASE_URL + "act=api&op=sendMobileCode";//获取验证码
    public static final String SET_PAY_PASSWORD = BASE_URL + "act=api&op=setPayPwd";//更改支付密码

    //新增订单
    public static final String GET_RED_PAPER = BASE_URL + "act=order&op=getUsableBonus";//查看可用红包
    public static final String USE_RED_PAPER = BASE_URL + "act=order&op=lockBonus";//使用红包
    public static final String GET_REDPACKET_LIST = BASE_URL + "act=users&op=getMemberBonusList";//红包列表
    public static final String GET_SHARE_INFO = BASE_URL + "act=api&op=shareApkDownloadLink";//获取分享下载链接
    /**
     * A full literal address rather than BASE_URL plus a query. It has its own scheme and no path
     * before '?', so changes to BASE_URL do not reach it.
     */
    public static final String RECORD_REDPACKET_SHARE = "http://api.vendor.example?act=api&op=addBonusChange";//分享记录成功获取

    //附加产品
    public static final String GET_SINGLEROOM_INFO = BASE_URL + "act=hotel&op=roomPlanOne";//获取门店一般平面图

    //酒店
    public static final String GET_HOTEL_AREA_INFO = BASE_URL + "act=hotel&op=getCounty";//获取县级表
    public static final String GET_HOTEL_LIST = BASE_URL + "act=hotel&op=searchHotel";//获取酒店列表信息
    public static final String GET_HOTEL_SEARCH_INFO = BASE_URL + "act=hotel&op=getHotSearch";//获取热门搜索信息
    public static final String GET_HOTEL_BRAND_LIST = BASE_URL + "act=hotel&op=getChain";//获取品牌列表信息
    public static final String GET_HOTEL_CITY_LIST = BASE_URL + "act=hotel&op=getCityList";//获取城市列表信息
    public static final String GET_HOTEL_DETAIL = BASE_URL + "act=hotel&op=getHotelInfo";//获取酒店基本信息
    public static final String GET_HOTEL_ROOM_INFO_ALL = BASE_URL + "act=hotel&op=getRoomInfo";//获取所有房间列表
    public static final String GET_HOTEL_SEND_CODE = BASE_URL + "act=hotel&op=sendCode";//获取手机验证码
    public static final String COMMIT_HOTEL_ORDER = BASE_URL + "act=hotel&op=newOrder";//提交订单
    public static final String GET_HOTEL_ORDER_LIST = BASE_URL + "act=hotel&op=getHotelOrderList";//获取酒店订单列表
    public static final String GET_HOTEL_ORDER_DETAIL = BASE_URL + "act=hotel&op=getOrderDetail";//获取酒店订单详情
    public static final String GET_HOTEL_CHECK_CODE = BASE_URL + "act=hotel&op=checkMobileCode";//验证手机号码接口

    //补充接口
    public static final String COMMIT_DISCOUNT_COMMENT = BASE_URL + "act=discount&op=commitComment";//评论接口

    //电影
    public static final String FILM_DETAIL_URL = BASE_URL + "act=movie&op=get_film_detail";//电影详情接口
    public static final String MOVIE_UPCOMING_FILM_URL = BASE_URL + "act=movie&op=get_upcomming_film";//即将上映列内
    public static final String CINEMA_DETAIL_URL = BASE_URL + "act=movie&op=get_city_detail";//电影院详情view

    //mall
    public static final String MALL_VARIETY_INFP = BASE_URL_MALL + "act=goods&op=category";//器材商城分类
    /**
     * Already includes type_id=goods after the op, so any parameter added to it must be joined
     * with '&'.
     */
    public static final String MALL_SHOP_LIST = BASE_URL_MALL + "act=goods&op=list&type_id=goods";//器材商城信息列表
    public static final String MALL_GOODS_INFO = BASE_URL_MALL + "act=goods&op=detail";//用品详情

    //电影
    public static final String MOVIE_LIST_URL = BASE_URL + "act=movie&op=get_hot_film";//电影首页服务端
    public static final String MOVIE_LIST_DETAIL_URL = BASE_URL + "act=movie&op=get_film_detail";//电影详情
    public static final String MOVIE_CITY_LIST_URL = BASE_URL + "act=movie&op=get_city_list";//地址城市级数据
    public static final String MOVIE_CITY_AREA_LIST_URL = BASE_URL + "act=movie&op= get_area_list";//电影三级联动
    public static final String SEAT_LIST_URL = BASE_URL + "act=movie&op=get_seat";//座位列表
    public static final String THEATER_LIST_URL = BASE_URL + "act=movie&op=get_city_cinema";//电影院列表
    public static final String CREATE_SEAT_TICKET_ORDER_URL = BASE_URL + "act=movie&op=create_seat_ticket_order";//生成订单
    public static final String HOT_FILM_URL = BASE_URL + "act=movie&op=get_hot_film";//获取热映电影列表
    public static final String TICKET_LIST_URL = BASE_URL + "act=movie&op=get_ticket_list";//优惠券列表

    //请求电影场次
    public static final String SHOWTIME_AREA_CINEMA_URL = BASE_URL + "act=movie&op=get_showtime_area_cinema";//更加地域，获取电影院信息
    public static final String SHOWTIME_CINEMA_FILM_URL = BASE_URL + "act=movie&op=get_showtime_cinema_film";//某个电影院所有电影场次

    //工具
    public static final String ATTRACTIONS_PERSONAL_URL = "http://m.vendor.example/index.php?act=cheapskate";//吝啬进行中
    public static final String PEONYAIR_ENTRANCE_URL = "http://m.vendor.example/index.php?act=airplane";//飞机进行中
    public static final String PEONYAIR_ORDER_ENTRANCE_URL = "http://m.vendor.example/index.php?act=airplane&op=orderList";//我的订单
    /**
     * Ends with area_code= and no value. Appending a code, for example 110000, gives an address
     * ending in area_code=110000.
     */
    public static final String ATTRACTIONS_TICKETS_URL_1 = "http://m.vendor.example/index.php?act=index&redirect=1&area_code=";//吝啬地址进行传输
    public static final String ATTRACTIONS_TICKETS_URL_2 = "http://m.vendor.example/index.php?act=search&op=trip";
    /**
     * The host root with a trailing slash, holding no query or '?', unlike the bases at the top of
     * the class.
     */
    public static final String BUSINESS_URL = "http://m.vendor.example/";

    /**
     * Uses act=subject, which appears nowhere else in this class.
     */
    public static final String GET_SPECIAL_LIST = BASE_URL + "act=subject&op=listing";//逛专题

    public static final String GET_CLASSIFY_LIST = BASE_URL + "act=api&op=classList"; //卡券分类
    public static final String GET_DISCOUNT_LIST_URL = BASE_URL + "act=api&op=discountList";//优惠券列表

    /**
     * Uses act=distribution, which is separate from the act=member_distribution commission
     * constants near the top.
     */
    public static final String GET_GOODS_DISTRIBUTION_LIST = BASE_URL + "act=distribution&op=goods_list";//获取商品提成列表

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    //获取通话相关的接口

    public static final String GET_VOIP_ACTIVE_STATE = BASE_URL + "act=voip&op=voipInfo";
    public static final String GET_VOIP_VCODE = BASE_URL + "act=voip&op=verifyCode";
    public static final String GET_VOIP_REGISTER = BASE_URL + "act=voip&op=regHjt";

    /**
     * Built on BASE_URL with act=users, the same act value as GET_USERINFO_URL and
     * UPDATE_USERINFO_URL at the top.
     */
    public static final String CONTACTINFO_URL = BASE_URL + "act=users&op=getContactInfo";

}
