/*
 * Declares a callback that receives one int result code for each reported step; the enum maps each
 * outcome name to that code.
 */
package com.mivaro.statistics;

/**
 * Told the outcome of an uploadLogFile call: first the zip step, then the upload.
 */
public interface CloudytraceLogFileUploadListener {
    void getUploadLogFileResult(int resultCode);

    enum UploadLogFileResult {
        ZIP_SUCCESS(0),
        FILE_NO_EXIST(1),
        EMPTY_DIRECTORY(2),
        LOG_FILE_TOO_LARGE(3),
        ZIP_FAILED(4),
        ZIP_TOO_LARGE(5),
        PACKAGE_WRITE_FAILED(6),
        UPLOAD_SUCCESS(7),
        UPLOAD_FAILED(8);

        /**
         * Each code currently equals its constant's ordinal. Listeners see only the int, so
         * changing a code changes what they receive.
         */
        private final int code;

        UploadLogFileResult(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
