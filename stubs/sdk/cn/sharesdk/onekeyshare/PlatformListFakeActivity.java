// Stand-in for ShareSDK's one-key share platform list: only its share-button hook, called when a platform is
// picked, before the share.
package cn.sharesdk.onekeyshare;

import android.view.View;

import java.util.List;

public class PlatformListFakeActivity {

    public interface OnShareButtonClickListener {
        void onClick(View v, List<Object> checkedPlatforms);
    }
}
