package com.EldaLio.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The fuse server's answer to a YSDK pay confirmation: the amount charged (fen) and new = 1 when
 * it is the player's first pay.
 */
public class YsdkAmountDao {
    private int amount;
    @SerializedName("new")
    private int isNew;

    public int getAmount() {
        return amount;
    }

    public int getNew() {
        return isNew;
    }
}
