package com.xiaomi.mgp.sdk.plugins.share;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享插件。实现类由 osdk_plugins.json 的 sharePlugin 按类名创建（其code需列在 SHARE_TYPES 中），
 * 需有无参构造；分享结果经 MiGameSdk.onShareCompleted 交给游戏。
 */
public interface IShare {

    void init(Activity activity);

    void shareLink(MiGameShareParams params);

    void sharePhoto(MiGameShareParams params);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
