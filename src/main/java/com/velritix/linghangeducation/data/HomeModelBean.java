/*
 * Mutable pair of two int resource values, set through one of three constructors or the setters.
 */
package com.velritix.linghangeducation.data;

public class HomeModelBean {

	private int imgResId; // 图片资源id
	private int modelNameResId; // 模块名称资源id

	public HomeModelBean() {
		super();
	}
	
	/**
	 * Leaves imgResId at 0, so new HomeModelBean(5).getImgResId() returns 0 while
	 * getModelNameResId() returns 5.
	 */
	public HomeModelBean(int modelNameResId) {
		super();
		this.modelNameResId = modelNameResId;
	}

	public HomeModelBean(int imgResId, int modelNameResId) {
		super();
		this.imgResId = imgResId;
		this.modelNameResId = modelNameResId;
	}

	public int getImgResId() {
		return imgResId;
	}

	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
	}

	public int getModelNameResId() {
		return modelNameResId;
	}

	public void setModelNameResId(int modelNameResId) {
		this.modelNameResId = modelNameResId;
	}

}
