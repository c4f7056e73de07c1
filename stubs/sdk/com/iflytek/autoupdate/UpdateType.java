// Stand-in for the iFlytek auto-update SDK: the kind of update the service reports.
package com.iflytek.autoupdate;

public enum UpdateType {
    NoNeed
}
