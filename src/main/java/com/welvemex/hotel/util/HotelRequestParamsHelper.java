package com.welvemex.hotel.util;

import java.util.HashMap;

/**
 * 生成酒店请求参数的帮助类
 */
public class HotelRequestParamsHelper {

    /**
     * 获取酒店列表请求参数
     *
     * @param searchContent     搜索值
     * @param sortType          排序类型
     * @param price             价格范围
     * @param star              星级
     * @param distance          距离
     * @param brandId           品牌ID
     * @param facilityServicesId 服务ID
     * @param cityCode          城市ID
     * @param cbdId             商圈ID
     * @param countyCode        区域ID
     * @param longitude         经度
     * @param latitude          纬度
     * @param page              页数
     * @param pageSize          分页大小
     * @return 以Map形式存储的请求参数
     */
    public static HashMap<String, String> getHotelListParams(String searchContent,
                                                             String sortType, String price, String star,
                                                             String distance, String brandId, String facilityServicesId,
                                                             String cityCode, String cbdId, String countyCode,
                                                             String longitude, String latitude, String page,
                                                             String pageSize) {
        // searchContent and cityCode are always put, even when null; every other value is put only
        // when non-null, so null means leave the key out.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("searchContent", searchContent);
        params.put("cityCode", cityCode);
        if (sortType != null) {
            params.put("sortType", sortType);
        }
        if (price != null) {
            params.put("price", price);
        }
        if (star != null) {
            // The star level is sent under the key "rate", not "star".
            params.put("rate", star);
        }
        if (distance != null) {
            params.put("distance", distance);
        }
        if (brandId != null) {
            params.put("brandId", brandId);
        }
        if (facilityServicesId != null) {
            params.put("facilityServicesId", facilityServicesId);
        }
        if (cbdId != null) {
            params.put("cbdId", cbdId);
        }
        if (countyCode != null) {
            params.put("countyCode", countyCode);
        }
        if (longitude != null) {
            params.put("longitude", longitude);
        }
        if (latitude != null) {
            params.put("latitude", latitude);
        }
        if (page != null) {
            params.put("page", page);
        }
        if (pageSize != null) {
            params.put("pageSize", pageSize);
        }
        return params;
    }

    /**
     * 获取酒店详情请求参数
     *
     * @param id 酒店ID
     * @return 以Map形式存储的请求参数
     */
    public static HashMap<String, String> getHotelDetailParams(String id) {
        // The detail request carries only hotelId.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("hotelId", id);
        return params;
    }

    /**
     * 获取酒店房间请求参数
     *
     * @param id           酒店ID
     * @param startDate 入住时间
     * @param endDate   离开时间
     * @return 以Map形式存储的请求参数
     */
    public static HashMap<String, String> getHotelRoomListParams(String id, String startDate, String endDate) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The room list is keyed by dldHotelId; the check-in and check-out dates go out exactly as
        // given, with no format check here.
        params.put("dldHotelId", id);
        params.put("comeDate", startDate);
        params.put("leaveDate", endDate);
        return params;
    }
}
