/*
 * Wraps one image string. fromElemList copies the text of each node's first child into a new
 * Image, in node order.
 */
package com.welvemex.hsh.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.NodeList;

public class Image implements Serializable {
	private static final long serialVersionUID = -873792324211677439L;
	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public static List<Image> fromElemList(NodeList ele)
			throws Exception {
		List<Image> list = new Vector<Image>();
		for(int i = 0 ; i < ele.getLength() ; i++){
			Image iele = new Image();
			// A node with no children makes getFirstChild return null, so this line throws
			// NullPointerException.
			iele.setImage(ele.item(i).getFirstChild().getNodeValue());
			list.add(iele);
		}
		return list;
	}
}
