package com.qualenor.examination.listener;

/**
 * 列表项点击
 */
public interface OnItemClickListener {

    /**
     * @param position 位置
     * @param object   数据
     * @param where    点击的位置或类型
     */
    void OnClock(int position, Object object, int where);
}
