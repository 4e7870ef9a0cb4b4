/*
 * Call result carrying a success flag, false until set, and a message, empty until set.
 */
package zr.zrpower.common.util;

/**
 * 功能调用的结果：成功与否和提示信息
 */
public class FunctionMessage {
    private boolean result = false;
    private String message = "";

    /**
     * The type argument is ignored.
     */
    public FunctionMessage(int type) {
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
