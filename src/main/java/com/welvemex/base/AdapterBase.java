/*
 * Base for list adapters that keep their rows in one ArrayList: the append and clear methods
 * change it and call notifyDataSetChanged, getCount and getItem read it, and getView hands each
 * row to the subclass's getExView.
 */
package com.welvemex.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter基类: 持有数据列表, 子类只需实现getExView
 */
public abstract class AdapterBase<T> extends BaseAdapter {

	private final List<T> mList = new ArrayList<T>();

	/** 当前数据列表(可直接读写, 改后需notifyDataSetChanged) **/
	public List<T> getList() {
		return mList;
	}

	/** 追加到末尾并刷新 **/
	public void appendToList(List<T> list) {
		// A null list is ignored, so no refresh happens either.
		if (list == null) {
			return;
		}
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/** 插到最前面并刷新 **/
	public void appendToTopList(List<T> list) {
		if (list == null) {
			return;
		}
		mList.addAll(0, list);
		notifyDataSetChanged();
	}

	/** 清空并刷新 **/
	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so every existing row's id changes when appendToTopList
		// inserts rows in front.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getExView(position, convertView, parent);
	}

	protected abstract View getExView(int position, View convertView, ViewGroup parent);
}
