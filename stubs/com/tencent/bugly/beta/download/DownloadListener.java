/* Stand-in for the Tencent Bugly upgrade SDK's download listener (see Beta). */
package com.tencent.bugly.beta.download;

public interface DownloadListener {
    void onReceive(DownloadTask task);

    void onCompleted(DownloadTask task);

    void onFailed(DownloadTask task, int errorCode, String message);
}
