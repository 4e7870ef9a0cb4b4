package zr.zrpower.flowengine.mode.monitor;

import zr.zrpower.common.db.dbRow;

/**
 * 运行中的节点
 */
public class FLOW_RUNTIME_ACTIVITY {

    /** 用数据行中同名的列填写 */
    public void fullData(dbRow row) {
    }
}
