/*
 * Checks that ShareProxy.loadShareBitmap finds a drawable by image name both with and without the
 * .png extension.
 */
package com.xiaomi.mgp.sdk.presenter;

import static org.junit.Assert.assertNotNull;

import com.xiaomi.mgp.sdk.TestGame;
import com.xiaomi.mgp.sdk.plugins.share.MiGameShareParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareProxyTest {

    @Test
    public void aPhotoNamedWithOrWithoutItsExtensionIsFoundAmongTheDrawables() {
        TestGame game = TestGame.start();
        // Both spellings name the same drawable, so a non-null bitmap for each shows the extension
        // is optional.
        for (String name : new String[] {"migame_pay_alipay.png", "migame_pay_alipay"}) {
            MiGameShareParams params = new MiGameShareParams();
            params.setImageName(name);
            assertNotNull(name, ShareProxy.getInstance().loadShareBitmap(params, game.activity));
        }
    }
}
