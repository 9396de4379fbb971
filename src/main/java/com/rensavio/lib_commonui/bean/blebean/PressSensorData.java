/*
 * Read-only holder of column and row counts plus a raw byte frame, which is returned as the stored
 * array.
 */
package com.rensavio.lib_commonui.bean.blebean;

public class PressSensorData {
    private int column;
    private int row;
    private byte[] frame;
    public int getColumn() {
        return column;
    }
    public int getRow() {
        return row;
    }
    public byte[] getFrame() {
        return frame;
    }
}
