package com.android.cheyooh.Models.adhub;

import java.util.List;

/**
 * The AdHub ad answer, read from JSON (Gson names are the field names): per ad space its ads, each
 * with its content (a JSON template with Headline, Body and Image), its landing page and the
 * third-party view and click trackers.
 */
public class AdHubRep {

    /**
     * Gson leaves status 0 when the key is absent, so 0 alone does not show the answer carried a
     * status.
     */
    private int status;
    /**
     * A missing key leaves a list null, not empty, at every level: spaceInfo, adResponse,
     * contentInfo and thirdpartInfo.
     */
    private List<SpaceInfoBean> spaceInfo;

    public int getStatus() {
        return status;
    }

    public List<SpaceInfoBean> getSpaceInfo() {
        return spaceInfo;
    }

    public static class SpaceInfoBean {
        private List<AdResponseBean> adResponse;

        public List<AdResponseBean> getAdResponse() {
            return adResponse;
        }

        public static class AdResponseBean {
            private List<ContentInfoBean> contentInfo;
            private InteractInfoBean interactInfo;

            public List<ContentInfoBean> getContentInfo() {
                return contentInfo;
            }

            public InteractInfoBean getInteractInfo() {
                return interactInfo;
            }

            public static class ContentInfoBean {
                /**
                 * Kept as the raw JSON text; its Headline, Body and Image are not parsed here.
                 */
                private String template;

                public String getTemplate() {
                    return template;
                }
            }

            public static class InteractInfoBean {
                private String landingPageUrl;
                private List<ThirdpartInfoBean> thirdpartInfo;

                public String getLandingPageUrl() {
                    return landingPageUrl;
                }

                public List<ThirdpartInfoBean> getThirdpartInfo() {
                    return thirdpartInfo;
                }

                public static class ThirdpartInfoBean {
                    private String clickUrl;
                    private String viewUrl;

                    public String getClickUrl() {
                        return clickUrl;
                    }

                    public String getViewUrl() {
                        return viewUrl;
                    }
                }
            }
        }
    }
}
