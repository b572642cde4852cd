/*
 * Holds a response whose only content is a RiverResult carrying a permit value and a result code,
 * both as unparsed strings.
 */
package com.hikvision.gis.domain;

public class RiverPemsResult {
    private RiverResult result;

    public RiverResult getResult() {
        return result;
    }

    public void setResult(RiverResult result) {
        this.result = result;
    }

    /**
     * Both fields are plain strings with no validation, so checking them is left to callers.
     */
    public static class RiverResult{
        private String permit;
        private String result_code;
        public String getPermit() {
            return permit;
        }

        public void setPermit(String permit) {
            this.permit = permit;
        }

        public String getResult_code() {
            return result_code;
        }

        public void setResult_code(String result_code) {
            this.result_code = result_code;
        }
    }
}
