package com.yiyou.data.bean;

import java.io.Serializable;

public class NetBean {

    /**
     * The base URLs of the teacher web app and of the api.
     */
    public static class DataBean implements Serializable {
        private final String web;
        private final String api;

        public DataBean(String web, String api) {
            this.web = web;
            this.api = api;
        }

        public String getWeb() {
            return web;
        }

        public String getApi() {
            return api;
        }
    }
}
