/*
 * Gson target for the updateResourcePosition response, filled from JSON keys success and message.
 * If the body lacks success, Gson leaves it false, so updateResourcePosition reports failure.
 */
package com.hikvision.gis.map.data;

public class UpdateResult {
    private boolean success;
    private String  message;

    /**
     * 获取是否更新成功的标志
     * 
     * @return
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * 设置是否更新成功的标志
     * 
     * @param success
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * 获取任务处理的结果描述
     * 
     * @return
     */
    public String getMessage() {
        return message;
    }

    /**
     * 设置任务处理的结果描述
     * 
     * @param message
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
