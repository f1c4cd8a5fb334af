/*
 * Turns a JSON reply into a bean that carries a status code, a message and, on success, a list of
 * BonusBean entries. The static parse method is the only way in: it fills the fields through the
 * setters and returns the same bean whether parsing finishes or stops on a JSONException, so
 * callers get whatever was set before the failure.
 */
package com.welvemex.book.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BonusResponseBean implements Serializable {

    private static final long serialVersionUID = -9001417755230570469L;

    private String sta;

    private String msg;

    private List<BonusBean> bonusListBean;

    /**
     * A null response gives a bean whose fields are all null. sta and msg are set first, so they
     * survive a later failure. The list is set only when sta is exactly "1" and data holds a
     * bonusList array.
     */
    public static BonusResponseBean parse(JSONObject response) {
        BonusResponseBean bounsResponsBean = new BonusResponseBean();
        JSONObject jsonObject = null;
        JSONObject dataObject = null;
        JSONArray bonusJsonArray = null;
        if (response != null) {
            try {
                bounsResponsBean.setSta(response.getString("sta"));

                bounsResponsBean.setMsg(response.getString("msg"));

                // The test compares exact text, so a status of "0" or " 1" leaves the list null
                // while sta and msg stay filled.
                if (response.getString("sta").equals("1")) {
                    dataObject = response.getJSONObject("data");
                    if (dataObject != null) {
                        bonusJsonArray = dataObject.getJSONArray("bonusList");
                        if (bonusJsonArray != null) {
                            List<BonusBean> bonusBeanList = new ArrayList<BonusBean>();
                            for (int i = 0; i < bonusJsonArray.length(); i++) {
                                BonusBean bonusListBean = new BonusBean();
                                // Each entry needs id, use_end_time, price and use_desc. One
                                // missing key throws before the list is stored, so the bean comes
                                // back with no list at all rather than a partial one.
                                jsonObject = bonusJsonArray.getJSONObject(i);

                                bonusListBean.setId(jsonObject.getString("id"));
                                bonusListBean.setUse_end_time(jsonObject.getString("use_end_time"));
                                bonusListBean.setPrice(jsonObject.getString("price"));
                                bonusListBean.setUseDesc(jsonObject.getString("use_desc"));
                                bonusBeanList.add(bonusListBean);
                            }
                            bounsResponsBean.setBonusListBean(bonusBeanList);
                            return bounsResponsBean;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return bounsResponsBean;
    }

    public String getSta() {
        return sta;
    }

    public void setSta(String sta) {
        this.sta = sta;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<BonusBean> getBonusListBean() {
        return bonusListBean;
    }

    public void setBonusListBean(List<BonusBean> bonusListBean) {
        this.bonusListBean = bonusListBean;
    }

}
