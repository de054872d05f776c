/*
 * Stand-in for the maker's network library (com.ea.net), which no registry serves: the upload server's reply,
 * as a JSON parser (Gson) fills it from the fields' names.
 */
package com.ea.net.utils;

import java.util.List;

public class UploadFileEntity {
    private String ids;
    private List<UploadResultListEntity> uploadResultList;

    public String getIds() {
        return ids;
    }

    public List<UploadResultListEntity> getUploadResultList() {
        return uploadResultList;
    }

    public static class UploadResultListEntity {
        private String origialFileName;
        /** "0" when this file was stored. */
        private String isSuccess;
        private String fullFilePath;

        public String getOrigialFileName() {
            return origialFileName;
        }

        public String getIsSuccess() {
            return isSuccess;
        }

        public String getFullFilePath() {
            return fullFilePath;
        }
    }
}
