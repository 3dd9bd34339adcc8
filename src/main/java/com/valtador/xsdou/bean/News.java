/*
 * Carries the values of a paged request: access token, web user id, page number, page size, and a
 * flag. Its getters and setters store and return values with no checks, so unset fields keep
 * Java's defaults of null, zero, or false.
 */
package com.valtador.xsdou.bean;

public class News {


        private String accesstoken;
        private int currentpage;
        private boolean issee;
        private int pagesize;
        private String webuserid;

        public String getAccesstoken() {
            return accesstoken;
        }

        public void setAccesstoken(String accesstoken) {
            this.accesstoken = accesstoken;
        }

        public String getWebuserid() {
            return webuserid;
        }

        public void setWebuserid(String webuserid) {
            this.webuserid = webuserid;
        }

        public boolean isIssee() {
            return issee;
        }

        public void setIssee(boolean issee) {
            this.issee = issee;
        }

        public int getCurrentpage() {
            return currentpage;
        }

        public void setCurrentpage(int currentpage) {
            this.currentpage = currentpage;
        }

        public int getPagesize() {
            return pagesize;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }
    }
