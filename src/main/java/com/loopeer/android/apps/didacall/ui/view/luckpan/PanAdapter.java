package com.loopeer.android.apps.didacall.ui.view.luckpan;

/**
 * Supplies the wheel's slices. getLabels must hold at least getCount entries.
 */
public abstract class PanAdapter {

    /**
     * 获取标签总数
     *
     * @return int
     */
    public abstract int getCount();

    /**
     * 获取标签数据数组
     * @return String[]
     */
    public abstract String[] getLabels();
}
