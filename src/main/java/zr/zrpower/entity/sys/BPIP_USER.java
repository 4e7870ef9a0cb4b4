package zr.zrpower.entity.sys;

import zr.zrpower.common.db.dbRow;

/**
 * 系统用户
 */
public class BPIP_USER {

    /** 用数据行中同名的列填写 */
    public void fullData(dbRow row) {
    }
}
