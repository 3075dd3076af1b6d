/*
 * Collects decoded records in the order they are added; parseValuesHexData fills it slot by slot.
 * getRecordList returns the field itself, not a copy.
 */
package com.norvefen.tools.thermo;

import java.util.ArrayList;

public class IrValues {
    /**
     * 记录列表对象，用于保存所有的记录信息
     */
    private ArrayList<IrRecord> aRecordList;

    /**
     * 构造函数，初始化列表对象
     */
    public IrValues() {
        aRecordList = new ArrayList<>();
    }

    /**
     * 添加一条记录
     *
     * @param record 欲加入的一条记录
     */
    public void addRecord(IrRecord record) {
        aRecordList.add(record);
    }

    /**
     * 获取记录列表对象
     *
     * @return 记录列表对象
     */
    public ArrayList<IrRecord> getRecordList() {
        return aRecordList;
    }
}
