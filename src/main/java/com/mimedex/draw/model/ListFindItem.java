package com.mimedex.draw.model;

import com.mimedex.draw.network.XListItem;

public class ListFindItem extends XListItem {
	
//	User = 用户名
//	Type = 类型
//	Title = 题目
//	Number = 作品量
//	PostTime = 发布时间
//	ID = 逐年id
//	UserID = 用户名id
//	Pic = 缩略图
	public String name;
	/**
	 * Every field is a String, including num, id and userid, so parse them before doing
	 * arithmetic.
	 */
	public String type;
	public String title;
	public String num;
	public String posttime;
	public String id;
	public String userid;
	public String pic;
}
