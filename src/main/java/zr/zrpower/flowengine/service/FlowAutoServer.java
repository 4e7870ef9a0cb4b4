/*
 * Holds one process-wide static mode number, shared by all callers without synchronization and 0
 * until assigned.
 */
package zr.zrpower.flowengine.service;

/**
 * 流程自动服务的运行方式
 */
public class FlowAutoServer {
    public static int runMode;
}
