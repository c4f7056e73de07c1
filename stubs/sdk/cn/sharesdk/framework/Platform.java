// Stand-in for the ShareSDK framework: a platform content is shared to, named by its NAME.
package cn.sharesdk.framework;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;
    /** The action a share reports to its PlatformActionListener. */
    public static final int ACTION_SHARE = 9;

    public abstract String getName();

    /** What is shared; a share-content callback may change it before the share. */
    public static class ShareParams {
        public String text;
    }
}
