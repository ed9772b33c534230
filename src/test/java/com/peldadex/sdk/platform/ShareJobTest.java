package com.peldadex.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.peldadex.sdk.ShareParams;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.plugins.share.IShare;
import com.xiaomi.mgp.sdk.plugins.share.MiGameShareParams;
import com.xiaomi.mgp.sdk.presenter.ShareProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    private final GameRecorder game = new GameRecorder();
    private final List<MiGameShareParams> shared = new CopyOnWriteArrayList<>();

    /** A share channel as a host build would plug into the core (none ships): links succeed, photos fail. */
    private class ShareChannel implements IShare {
        @Override public void init(Activity activity) { }
        @Override public void shareLink(MiGameShareParams params) { shared.add(params); MiGameSdk.getInstance().onShareCompleted(58001, "shared"); }
        @Override public void sharePhoto(MiGameShareParams params) { shared.add(params); MiGameSdk.getInstance().onShareCompleted(58002, "failed"); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    }

    @Test
    public void sharesReachTheCoreShareAndItsAnswerIsMapped() throws Exception {
        Activity activity = game.startGame();
        // 1009 is the channel MiGamePlatform.share uses
        MiGameSdk.getInstance().getPluginParams().getSharePlugins().put(1009, new ShareChannel());
        ShareProxy.getInstance().init(activity);
        ShareParams params = new ShareParams();
        params.setTitle("Come play");
        params.setContent("level 12");
        params.setSourceUrl("http://127.0.0.1:18765/share");
        params.setSourceName("shot.png");

        PeldaDexPlatform.getInstance().share(activity, params);
        game.awaitEvent("share 23");
        PeldaDexPlatform.getInstance().shareLink(activity, params);
        game.awaitEvent("share 23");
        // a photo is shared from the game's files
        File shot = new File(activity.getExternalFilesDir(null), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        params.setSourceUrl(shot.getPath());
        PeldaDexPlatform.getInstance().sharePhoto(activity, params);
        game.awaitEvent("share 24");

        assertEquals(10010, shared.get(0).getType());
        assertEquals("http://127.0.0.1:18765/share", shared.get(1).getSourceUrl());
        assertEquals(10020, shared.get(2).getType());
        assertEquals(shot.getPath(), shared.get(2).getImagePath());
        assertNotNull(shared.get(2).getBitmap());
        assertEquals("Come play", shared.get(2).getTitle());
    }
}
