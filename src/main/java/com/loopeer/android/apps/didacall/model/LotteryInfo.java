/*
 * Response of LotteryService.prizeList; prizes holds the wheel's Prize entries, the same type that
 * prizeDraw returns.
 */
package com.loopeer.android.apps.didacall.model;

import java.util.List;

import com.laputapp.model.BaseModel;

/** The lottery wheel: prizes, cost per draw and draws left today. */
public class LotteryInfo extends BaseModel {
    public int costMin;
    public int maxDrawCount;
    public int remainingCount;
    public List<Prize> prizes;
}
