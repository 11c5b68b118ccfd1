package com.velritix.linghangeducation.datewheel;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

    /**
     * 获得数量
     *
     * @return the items count
     */
    int getItemsCount();

    /**
     * 获取数据
     *
     * @param index the item index
     * @return the wheel item text
     */
    String getItem(int index);

    /**
     * 获取数据最大长度
     *
     * @return the maximum length
     */
    int getMaximumLength();
}
