/*
 * Serializable holder for one notice's title and content, kept in public fields.
 */
package com.welvemex.hsh.bean;

import java.io.Serializable;

public class NoticeBean implements Serializable {

	public String content;
	public String title;

}
