package com.android.cheyooh.Models.toutiao;

import java.util.List;

/**
 * The partner's news stream answer, read from JSON: ret (0 = OK), msg and the articles.
 */
public class ToutiaoListModel {

    /**
     * A reply without ret also reads 0, the OK value, so data still needs a null check.
     */
    private int ret;
    private String msg;
    private List<Data> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String title;
        private String article_url;
        /**
         * Both times read 0 when absent.
         */
        private long behot_time;
        private long publish_time;
        /**
         * Any of the three image fields may be null; field names must match the JSON keys exactly.
         */
        private List<ImageBean> large_image_list;
        private List<ImageBean> image_list;
        private ImageBean middle_image;

        public String getTitle() {
            return title;
        }

        public String getArticle_url() {
            return article_url;
        }

        public long getBehot_time() {
            return behot_time;
        }

        public long getPublish_time() {
            return publish_time;
        }

        public List<ImageBean> getLarge_image_list() {
            return large_image_list;
        }

        public List<ImageBean> getImage_list() {
            return image_list;
        }

        public ImageBean getMiddle_image() {
            return middle_image;
        }

        public static class ImageBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
