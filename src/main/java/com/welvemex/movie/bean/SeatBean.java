/*
 * Holds one chosen seat in public fields that callers set and read directly, with no parsing; row
 * and column are strings counted from 1, while SeatType and SeatStatus are ints that use the codes
 * given in their comments.
 */
package com.welvemex.movie.bean;

import java.io.Serializable;

/**
 * 存储选座位后的座位数据
 */
public class SeatBean implements Serializable {
    /** 座位编号 */
    public String seatName;
    public String rowName; //Row Name（显示有几排）
    public String row; //第几排（从1开始）
    public String column; //第几列（从1开始）
    /** 区域1.默认，2.最佳，3.情侣区 */
    public int SeatType;
    /** 1. 可售，0。已售 */
    public int SeatStatus;



    @Override
    public String toString() {
        return "SeatBean [seatName=" + seatName + ", rowName=" + rowName + ", row=" + row + ", column=" + column + ", SeatType=" + SeatType + ", SeatStatus=" + SeatStatus + "]";
    }


}
