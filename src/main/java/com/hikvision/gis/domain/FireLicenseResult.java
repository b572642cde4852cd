package com.hikvision.gis.domain;

/**
 * Reply of hasRoleWithUnprocessAlarm: permit "true" when the user holds the role that may process
 * unprocessed alarms. All values are kept as the strings received.
 */
public class FireLicenseResult {
    private LicenseResult result;

    public LicenseResult getResult() {
        return result;
    }

    public void setResult(LicenseResult result) {
        this.result = result;
    }

    public static class LicenseResult {
        private String result_code;
        private String permit;
        private String message;

        public String getResult_code() {
            return result_code;
        }

        public void setResult_code(String result_code) {
            this.result_code = result_code;
        }

        public String getPermit() {
            return permit;
        }

        public void setPermit(String permit) {
            this.permit = permit;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
