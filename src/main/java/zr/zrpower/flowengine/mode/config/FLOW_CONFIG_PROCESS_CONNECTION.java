package zr.zrpower.flowengine.mode.config;

import zr.zrpower.common.db.dbRow;

/**
 * 流程过程连线
 */
public class FLOW_CONFIG_PROCESS_CONNECTION {

    /** 用数据行中同名的列填写 */
    public void fullData(dbRow row) {
    }
}
