package com.jalmetro.airtouch;

/**
 * @description 自定义监听接口
 * 
 */
public interface OnChangedListener
{
	/**
	 * @param groupName 线路名
	 * @param checkState 状态
	 */
	public void OnChanged(String groupName, boolean checkState);
}
