package com.velritix.linghangeducation.view;

/**
 * refresh加载header与footer状态接口
 *
 */
public interface ILoadingLayout {


	enum State {
		/**
		 * 初始状态
		 */
		NONE,
		/**
		 * 重置状态
		 */
		RESET,
		/**
		 * 下来刷新状态
		 */
		PULL_TO_REFRESH,
		/**
		 * 释放刷新状态
		 */
		RELEASE_TO_REFRESH,

		/**
		 * 正在刷新中
		 */
		REFRESHING,
		/**
		 * release to load status
		 * @deprecated
		 */
		@Deprecated
		LOADING,
		/**
		 * 没有更多的数据
		 */
		NO_MORE_DATA
	}

	/**
	 * 获取加载布局的大小
	 * @return the loading layout size
	 */
	int getContentSize();

	/**
	 * 获取状态
	 * @return
	 */
	State getState();

	/**
	 * 设置状态
	 * @param state
	 */
	void setState(State state);

	 /**
	  * 下拉的距离
	  * @param delta
	  */
	void onPull(float delta);
}
