/*
 * Callback contract for requests that deliver one Serializable result or report failure.
 */
package com.welvemex.common.request;

import java.io.Serializable;

public interface requestSucessListener {

	public void responseSuccess(Serializable obj);

	/** 请求失败时回调。 **/
	public void netWorkError();
}
