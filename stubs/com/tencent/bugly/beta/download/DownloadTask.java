/* Stand-in for the Tencent Bugly upgrade SDK's download task (see Beta): holds the download status. */
package com.tencent.bugly.beta.download;

public class DownloadTask {
    public static final int INIT = 0;
    public static final int COMPLETE = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSED = 3;
    public static final int DELETED = 4;

    private int status = INIT;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
