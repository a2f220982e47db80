/*
 * Holds three int values with getters and setters, plus two op-type constants.
 */
package com.lornelia.gamestream.core.io.connection;

public class ExitServerMsgRes {


    public static final int OP_TYPE_1 = 1;
    public static final int OP_TYPE_2 = 2;
    private int free_minutes;
    private int refund_money;
    /**
     * Starts at 0 when never set, which matches neither OP_TYPE_1 nor OP_TYPE_2, so a check
     * against those two must allow a third case.
     */
    private int op_type;

    public int getFree_minutes() {
        return free_minutes;
    }

    public int getOp_type() {
        return op_type;
    }

    public int getRefund_money() {
        return refund_money;
    }

    public void setFree_minutes(int free_minutes) {
        this.free_minutes = free_minutes;
    }

    public void setOp_type(int op_type) {
        this.op_type = op_type;
    }

    public void setRefund_money(int refund_money) {
        this.refund_money = refund_money;
    }
}
