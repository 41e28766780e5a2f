/*
 * Compound view that inflates a gender row into itself, fills its icon and label from XML
 * attributes and toggles a selection mark. Both constructors run init, which binds the child views
 * and applies the attributes. The mark starts visible until setIsSelect shows or hides it.
 */
package com.ixnefen.h3y.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;

//性别选择的自定义RelativeLayout
public class GenderSelectView extends RelativeLayout {
	
	//性别对应的标志图
	private ImageView img_view_gender_select_tag;
	//是否被选中的标志图
	private ImageView img_view_gender_select_isSelect;
	//性别对应的文字描述控件
	private TextView tv_view_gender_select_desc;
	
	//布局文件中的性别标志图
	private int genderImgTag;
	//布局文件中的性别文字描述
	private String genderDesc;
	//是否已经选中
	private boolean isSelect;
	
	public GenderSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public GenderSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}

	//初始化自定义属性
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.view_gender_select, this);
		img_view_gender_select_tag =  (ImageView) findViewById(R.id.img_view_gender_select_tag);
		img_view_gender_select_isSelect = (ImageView) findViewById(R.id.img_view_gender_select_isSelect);
		tv_view_gender_select_desc = (TextView) findViewById(R.id.tv_view_gender_select_desc);
		//获取自定义属性
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GenderSelectView);
		 // Indexes 0 and 1 are read directly from the styleable. A missing icon attribute yields
		 // -1, and the check below then leaves the layout's own image in place.
		 genderImgTag = ta.getResourceId(0, -1);
		 genderDesc = ta.getString(1);
		ta.recycle();
		//性别的标志图
		if (genderImgTag != -1) {
			img_view_gender_select_tag.setImageResource(genderImgTag);
		}
		//性别的文字描述
		tv_view_gender_select_desc.setText(genderDesc);
		//有选中标志应该显示
		img_view_gender_select_isSelect.setVisibility(VISIBLE);
	}
	
	//设置改自定义组件的选中属性
	public void setIsSelect(boolean isSelect){
		// INVISIBLE keeps the mark's space, so the row does not shift when the selection changes.
		this.isSelect = isSelect;
		//是否显示  选中状态图片
		img_view_gender_select_isSelect.setVisibility(isSelect ? VISIBLE : INVISIBLE);
	}
}
