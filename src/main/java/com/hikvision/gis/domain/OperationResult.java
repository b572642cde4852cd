package com.hikvision.gis.domain;

/**
 * Reply of an operation on alarms (mark read, delete, confirm, sign, report): the attributes of
 * the reply's result element.
 */
public class OperationResult {
    private Operation result;

    public Operation getResult() {
        return result;
    }

    public void setResult(Operation result) {
        this.result = result;
    }

    /**
     * result_code "0" means success; message carries the server's text otherwise.
     */
    public static class Operation {
        private String result_code;
        private String message;

        public String getResult_code() {
            return result_code;
        }

        public void setResult_code(String result_code) {
            this.result_code = result_code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
